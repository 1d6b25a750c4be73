/*
 * Shows or hides the event list on the cluster map according to the up/down toggle.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

import java.util.List;

import com.sollevik.imawt.android.widget.ToggleCycler;

final class ClusterUpDownToggleListener implements View.OnClickListener {
	final OsmMapActivityOsmCluster activity;

	ClusterUpDownToggleListener(OsmMapActivityOsmCluster activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View v) {
        ToggleCycler toggle = (ToggleCycler)activity.buttonManager.findById(R.id.up_down_icon);
        // When the list is about to be shown, it is refilled with the displayed events first so it
        // opens with current content. Hiding leaves its content as it was.
        if(toggle.isToggled())
        {
            List events = activity.getDisplayedEvents();
            activity.populateList(events);
        }
        activity.setListVisible(Boolean.valueOf(toggle.isToggled()));
    }
}
