// Stand-in for Google Maps' wrapper (shortened name d) that hands a map's marker clicks to an
// OnMarkerClickListener.
package com.google.android.gms.maps;

public final class d {
	final GoogleMap.OnMarkerClickListener listener;

	public d(GoogleMap map, GoogleMap.OnMarkerClickListener listener) {
		this.listener = listener;
	}
}
