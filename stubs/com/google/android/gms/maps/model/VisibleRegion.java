// Stand-in for Google Maps' VisibleRegion (Play services): f is the box in view.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
	public final LatLngBounds f;

	public VisibleRegion(LatLngBounds bounds) {
		this.f = bounds;
	}
}
