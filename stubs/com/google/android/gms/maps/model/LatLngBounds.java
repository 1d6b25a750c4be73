// Stand-in for Google Maps' LatLngBounds (Play services): a box of positions.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** builder */
	public static d a() {
		return new d();
	}

	public boolean contains(LatLng point) {
		return this.southwest.b <= point.b && point.b <= this.northeast.b
				&& this.southwest.c <= point.c && point.c <= this.northeast.c;
	}
}
