package com.sollevik.imawt.android.map;

final class CameraChangeListener
implements com.google.android.gms.maps.h {
	final GMapActivity activity;

	CameraChangeListener(GMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * After each camera move, the map listener is set again to this activity.
	 */
	public final void a(com.google.android.gms.maps.model.CameraPosition newPosition) {
		this.activity.refreshMap(null, true);
		this.activity.googleMap.a(this.activity);
	}
}
