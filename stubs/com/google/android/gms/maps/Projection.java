// Stand-in for Google Maps' Projection (Play services): the visible region worked out from the
// camera and the map view's size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final GoogleMap map;

	Projection(GoogleMap map) {
		this.map = map;
	}

	/** getVisibleRegion */
	public VisibleRegion a() {
		// Ignores the camera's bearing, unlike the real projection.
		return new VisibleRegion(new LatLngBounds(this.map.fromScreen(0, this.map.view.getHeight()),
				this.map.fromScreen(this.map.view.getWidth(), 0)));
	}
}
