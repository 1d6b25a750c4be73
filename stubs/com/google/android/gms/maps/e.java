// Stand-in for Google Maps' wrapper (shortened name e) that hands a map's my-location fixes to an
// OnMyLocationChangeListener (l).
package com.google.android.gms.maps;

public final class e {
	final l listener;

	public e(GoogleMap map, l listener) {
		this.listener = listener;
	}
}
