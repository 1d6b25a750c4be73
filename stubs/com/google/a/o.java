// Stand-in for protobuf's shortened Internal.EnumLiteMap: a marker the generated enums hold.
package com.google.a;

public interface o {
}
