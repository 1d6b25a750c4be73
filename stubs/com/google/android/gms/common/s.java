// Stand-in for a Google Play services internal (shortened name s): one known key entry.
package com.google.android.gms.common;

final class s extends fg {
	s(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] b() {
		return this.bytes;
	}
}
