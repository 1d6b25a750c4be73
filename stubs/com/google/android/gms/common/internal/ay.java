// Stand-in for Google Play services' internal precondition helper (shortened name ay): a() is checkNotNull.
package com.google.android.gms.common.internal;

public final class ay {
	public static <T> T a(T reference, Object message) {
		if (reference == null) {
			throw new NullPointerException(String.valueOf(message));
		}
		return reference;
	}
}
