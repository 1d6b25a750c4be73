/*
 * Radius-based marker clusterer for the cluster map that adds one step to single-tap handling.
 * When the base clusterer reports the tap as handled, the activity's list is expanded.
 */
package com.sollevik.imawt.android.map;

import android.content.Context;
import android.view.MotionEvent;

import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.views.MapView;

final class ClusterTapListener extends RadiusMarkerClusterer {
	final OsmMapActivityOsmCluster activity;

	public ClusterTapListener(OsmMapActivityOsmCluster activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
    public final boolean onSingleTapConfirmed(MotionEvent motionevent, MapView mapview) {
        if(super.onSingleTapConfirmed(motionevent, mapview))
        {
        	activity.expandList();
        	return true;
        }
        // The list expands only for taps the clusterer consumed; other taps return false and pass
        // on.
        return false;
    }
}
