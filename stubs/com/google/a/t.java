// Stand-in for protobuf's shortened MessageLiteOrBuilder: a() is isInitialized().
package com.google.a;

public interface t {
	boolean a();
}
