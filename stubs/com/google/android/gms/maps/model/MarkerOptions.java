// Stand-in for Google Maps' MarkerOptions (Play services): b is the position and e the icon.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	public LatLng b;
	public BitmapDescriptor e;

	/** The options as set. */
	public MarkerOptions a() {
		return this;
	}
}
