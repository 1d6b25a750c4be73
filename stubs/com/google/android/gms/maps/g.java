// Stand-in for Google Maps' wrapper (shortened name g) that hands a map's clicks to an
// OnMapClickListener (j).
package com.google.android.gms.maps;

public final class g {
	final j listener;

	public g(GoogleMap map, j listener) {
		this.listener = listener;
	}
}
