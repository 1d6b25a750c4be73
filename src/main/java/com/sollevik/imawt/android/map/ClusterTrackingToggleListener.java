/*
 * Handles the GPS toggle on the cluster map. The toggle's current state decides both the toast
 * text (tracking on or off) and the value passed to setTrackingEnabled, so the toast and the
 * tracking state always agree.
 */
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
        ToggleCycler toggle = (ToggleCycler)activity.buttonManager.findById(R.id.toggle_gps);
        String message = toggle.isToggled() ? activity.getString(R.string.tracking_on) : activity.getString(R.string.tracking_off);
        OsmMapActivityOsmCluster.showToast(activity, message, 20);
        activity.setTrackingEnabled(Boolean.valueOf(toggle.isToggled()));
    }
}
