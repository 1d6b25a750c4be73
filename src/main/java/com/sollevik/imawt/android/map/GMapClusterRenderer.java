package com.sollevik.imawt.android.map;

import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * GMapActivity's cluster renderer; the activity asks it for the marker of a clustered location.
 */
final class GMapClusterRenderer extends DefaultClusterRenderer {
	final GMapActivity activity;

	GMapClusterRenderer(GMapActivity activity) {
		// The activity's googleMap and clusterManager are read once here; later changes are not
		// seen.
		super(activity, activity.googleMap, activity.clusterManager);
		this.activity = activity;
	}
}
