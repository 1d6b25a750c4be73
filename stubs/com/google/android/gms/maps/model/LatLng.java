// Stand-in for Google Maps' LatLng (Play services): a position in degrees; b is the latitude and c
// the longitude.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable {
	public static final Parcelable.Creator<LatLng> CREATOR = new Parcelable.Creator<LatLng>() {
		@Override
		public LatLng createFromParcel(Parcel in) {
			return new LatLng(in.readDouble(), in.readDouble());
		}

		@Override
		public LatLng[] newArray(int size) {
			return new LatLng[size];
		}
	};

	public final double b;
	public final double c;

	public LatLng(double latitude, double longitude) {
		this.b = Math.max(-90, Math.min(90, latitude));
		// Longitude is kept as given, unlike Play services' LatLng, which wraps it into the range
		// from -180 up to but not including 180.
		this.c = longitude;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LatLng && ((LatLng) o).b == this.b && ((LatLng) o).c == this.c;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(this.b).hashCode() * 31 + Double.valueOf(this.c).hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(this.b);
		out.writeDouble(this.c);
	}
}
