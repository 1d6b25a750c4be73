// Stand-in for a Google Play services internal (shortened name t): one known key entry.
package com.google.android.gms.common;

final class t extends fg {
	t(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return this.bytes;
	}
}
