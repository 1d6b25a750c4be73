package com.sollevik.imawt.android.map;

import android.view.View;

import com.sollevik.imawt.android.widget.ToggleCycler;

final class ClusterTrackingToggleListener implements View.OnClickListener {
	final OsmMapActivityOsmCluster cluster;

	ClusterTrackingToggleListener(OsmMapActivityOsmCluster cluster1) {
		cluster = cluster1;
	}

	@Override
    public final void onClick(View v) {
        // Reads the toggle state after the click has flipped it, so the message and the tracking
        // flag both follow the new state.
        ToggleCycler togglecycler = (ToggleCycler)cluster.buttonManager.findById(R.id.toggle_gps);
        String s = togglecycler.isToggled() ? cluster.getString(R.string.tracking_on) : cluster.getString(R.string.tracking_off);
        OsmMapActivityOsmCluster.showToast(cluster, s, 20);
        cluster.setTrackingEnabled(Boolean.valueOf(togglecycler.isToggled()));
    }
}
