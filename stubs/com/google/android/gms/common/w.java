// Stand-in for a Google Play services internal (shortened name w): one known key entry.
package com.google.android.gms.common;

final class w extends fg {
	w(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return this.bytes;
	}
}
