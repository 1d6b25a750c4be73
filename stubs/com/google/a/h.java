// Stand-in for protobuf's shortened CodedInputStream: hands each read on to protobuf-java's CodedInputStream.
package com.google.a;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class h {
	final CodedInputStream in;

	h(CodedInputStream in) {
		this.in = in;
	}

	/** readTag */
	public int a() throws IOException {
		return in.readTag();
	}

	/** skipField, copying the skipped field to output */
	public boolean a(int tag, j output) throws IOException {
		return in.skipField(tag, output.out);
	}

	/** readBytes */
	public e b() throws IOException {
		return new e(in.readBytes());
	}

	/** readInt32 / readEnum / readRawVarint32: one varint */
	public int c() throws IOException {
		return in.readRawVarint32();
	}

	/** readFixed32 */
	public int d() throws IOException {
		return in.readFixed32();
	}

	/** readFixed64 */
	public long e() throws IOException {
		return in.readFixed64();
	}

	/** pushLimit */
	public int b(int byteLimit) throws IOException {
		return in.pushLimit(byteLimit);
	}

	/** popLimit */
	public void c(int oldLimit) {
		in.popLimit(oldLimit);
	}

	/** getBytesUntilLimit */
	public int f() {
		return in.getBytesUntilLimit();
	}

	/** readMessage: a length-delimited nested message parsed by its own parser */
	public Object a(u parser, l extensionRegistry) throws IOException {
		// There is no nesting depth check here, unlike protobuf-java's readMessage, which stops at
		// its recursion limit.
		int length = in.readRawVarint32();
		int oldLimit = in.pushLimit(length);
		Object message = parser.a(this, extensionRegistry);
		in.checkLastTagWas(0);
		in.popLimit(oldLimit);
		return message;
	}
}
