// Stand-in for Google Maps' wrapper (shortened name g) that hands a map's clicks to an
// OnMapClickListener.
package com.google.android.gms.maps;

public final class g {
	final GoogleMap.OnMapClickListener listener;

	public g(GoogleMap map, GoogleMap.OnMapClickListener listener) {
		this.listener = listener;
	}
}
