// Stand-in for protobuf's shortened ByteString: wraps protobuf-java's ByteString.
package com.google.a;

import com.google.protobuf.ByteString;

public final class e {
	/** EMPTY */
	public static final e b = new e(ByteString.EMPTY);

	private final ByteString bytes;

	e(ByteString bytes) {
		this.bytes = bytes;
	}

	/** newOutput */
	public static g g() {
		return new g();
	}

	/** toStringUtf8 */
	public String e() {
		return bytes.toStringUtf8();
	}

	/** isValidUtf8 */
	public boolean f() {
		return bytes.isValidUtf8();
	}
}
