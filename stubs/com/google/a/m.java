// Stand-in for protobuf's shortened GeneratedMessageLite: the base of the generated messages, which keep their own fields.
package com.google.a;

public abstract class m implements t {
}
