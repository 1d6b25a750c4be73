// Stand-in for a Google Play services internal (shortened name f): a known key entry held as bytes.
package com.google.android.gms.common;

import java.nio.charset.StandardCharsets;

abstract class f {
	final byte[] bytes;

	f(byte[] bytes) {
		this.bytes = bytes;
	}

	// the bytes of a key given as text
	static byte[] a(String text) {
		return text.getBytes(StandardCharsets.ISO_8859_1);
	}

	protected abstract byte[] b();
}
