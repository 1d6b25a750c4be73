package com.sollevik.imawt.android.map;

import android.view.View;

import com.sollevik.imawt.android.widget.ToggleCycler;

final class ClusterTrackingToggleListener implements View.OnClickListener {
	final OsmMapActivityOsmCluster activity;

	ClusterTrackingToggleListener(OsmMapActivityOsmCluster activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View v) {
        // Reads the toggle state after the click has flipped it, so the message and the tracking
        // flag both follow the new state.
        ToggleCycler togglecycler = (ToggleCycler)activity.buttonManager.findById(R.id.toggle_gps);
        String s = togglecycler.isToggled() ? activity.getString(R.string.tracking_on) : activity.getString(R.string.tracking_off);
        OsmMapActivityOsmCluster.showToast(activity, s, 20);
        activity.setTrackingEnabled(Boolean.valueOf(togglecycler.isToggled()));
    }
}
