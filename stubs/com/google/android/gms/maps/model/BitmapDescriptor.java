// Stand-in for Google Maps' BitmapDescriptor (Play services): the image a marker shows.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	public final Bitmap a;

	BitmapDescriptor(Bitmap bitmap) {
		this.a = bitmap;
	}
}
