// Stand-in for Google Maps' PolylineOptions (Play services): b the points, c the width, d the colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	public final List<LatLng> b = new ArrayList<LatLng>();
	public float c;
	public int d;
}
