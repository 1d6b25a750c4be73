// Stand-in for protobuf's shortened ExtensionRegistryLite: the messages have no extensions, so it is only passed along.
package com.google.a;

public final class l {
}
