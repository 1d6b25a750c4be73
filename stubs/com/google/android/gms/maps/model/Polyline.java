// Stand-in for Google Maps' Polyline (Play services): a line kept by its map as a plain object.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	public final List<LatLng> points;
	public final float width;
	public final int color;

	public Polyline(PolylineOptions options) {
		this.points = new ArrayList<LatLng>(options.b);
		this.width = options.c;
		this.color = options.d;
	}
}
