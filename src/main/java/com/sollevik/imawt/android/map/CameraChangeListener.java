/*
 * One-shot camera listener: on its first camera change it refreshes the map, then installs the
 * activity itself as the map's camera change listener.
 */
package com.sollevik.imawt.android.map;

import com.google.android.gms.maps.GoogleMap;

final class CameraChangeListener
implements GoogleMap.OnCameraChangeListener {
	final GMapActivity activity;

	CameraChangeListener(GMapActivity activity) {
		this.activity = activity;
	}

	public final void onCameraChange(com.google.android.gms.maps.model.CameraPosition newPosition) {
		this.activity.refreshMap(null, true);
		this.activity.googleMap.setOnCameraChangeListener(this.activity);
	}
}
