/*
 * Marker manager built on the activity's GoogleMap that also keeps the GMapActivity it was created
 * for.
 */
package com.sollevik.imawt.android.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.MarkerManager;

/**
 * The marker manager of GMapActivity's cluster manager.
 */
final class ClusterMarkerManager extends MarkerManager {
	final GMapActivity activity;

	ClusterMarkerManager(GMapActivity activity, GoogleMap map) {
		super(map);
		this.activity = activity;
	}
}
