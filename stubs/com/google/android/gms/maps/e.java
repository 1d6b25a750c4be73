// Stand-in for Google Maps' wrapper (shortened name e) that hands a map's my-location fixes to an
// OnMyLocationChangeListener.
package com.google.android.gms.maps;

public final class e {
	final GoogleMap.OnMyLocationChangeListener listener;

	public e(GoogleMap map, GoogleMap.OnMyLocationChangeListener listener) {
		this.listener = listener;
	}
}
