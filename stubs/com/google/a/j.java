// Stand-in for protobuf's shortened CodedOutputStream: hands each write on to protobuf-java's CodedOutputStream.
package com.google.a;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public final class j {
	final CodedOutputStream out;

	private j(CodedOutputStream out) {
		this.out = out;
	}

	/** newInstance */
	public static j a(OutputStream output) {
		return new j(CodedOutputStream.newInstance(output));
	}

	/** writeRawVarint32 */
	public void b(int value) throws IOException {
		out.writeRawVarint32(value);
	}

	/** flush */
	public void b() throws IOException {
		out.flush();
	}
}
