// Stand-in for a Google Play services internal (shortened name fg): a key entry whose bytes are given.
package com.google.android.gms.common;

abstract class fg extends f {
	fg(byte[] bytes) {
		super(bytes);
	}
}
