// Stand-in for protobuf's shortened ByteString.Output: collects bytes into protobuf-java's ByteString.Output.
package com.google.a;

import com.google.protobuf.ByteString;

import java.io.OutputStream;

public final class g extends OutputStream {
	private final ByteString.Output out = ByteString.newOutput();

	@Override
	public void write(int b) {
		out.write(b);
	}

	@Override
	public void write(byte[] bytes, int offset, int length) {
		out.write(bytes, offset, length);
	}

	/** toByteString */
	public e a() {
		return new e(out.toByteString());
	}
}
