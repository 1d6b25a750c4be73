// Stand-in for protobuf's shortened Parser: a(byte[]) is parseFrom, a(h, l) parsePartialFrom.
package com.google.a;

public interface u {
	Object a(byte[] data) throws p;

	Object a(h input, l extensionRegistry) throws p;
}
