package com.sollevik.imawt.android.map;

import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * GMapActivity's cluster renderer; the activity asks it for the marker of a clustered location.
 */
final class GMapClusterRenderer extends DefaultClusterRenderer {
	final GMapActivity activity;

	GMapClusterRenderer(GMapActivity activity1) {
		super(activity1, activity1.googleMap, activity1.clusterManager);
		activity = activity1;
	}
}
