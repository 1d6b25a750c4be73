// Stand-in for Google Maps' CameraPosition (Play services): b is the target, c the zoom and e_3 the
// bearing. Its Builder's fields are set directly: a is the target, b the zoom and d the bearing.
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng b;
	public final float c;
	public final float e_3;

	public CameraPosition(LatLng target, float zoom, float bearing) {
		// A null target is kept here; the real class rejects it.
		this.b = target;
		this.c = zoom;
		this.e_3 = bearing;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CameraPosition)) {
			return false;
		}
		CameraPosition other = (CameraPosition) o;
		return this.b.equals(other.b) && this.c == other.c && this.e_3 == other.e_3;
	}

	@Override
	public int hashCode() {
		return (this.b.hashCode() * 31 + Float.floatToIntBits(this.c)) * 31 + Float.floatToIntBits(this.e_3);
	}

	public static final class Builder {
		public LatLng a;
		public float b;
		public float d;

		public CameraPosition build() {
			return new CameraPosition(this.a, this.b, this.d);
		}
	}
}
