// Stand-in for Google Maps' CameraPosition.Builder (Play services, shortened name c): a is the
// target, b the zoom and d the bearing.
package com.google.android.gms.maps.model;

public final class c {
	public LatLng a;
	public float b;
	public float d;

	/** build */
	public CameraPosition a() {
		return new CameraPosition(this.a, this.b, this.d);
	}
}
