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
        ToggleCycler togglecycler = (ToggleCycler)activity.buttonManager.findById(R.id.up_down_icon);
        // The list is filled before it is made visible, so opening it never shows stale rows from
        // earlier.
        if(togglecycler.isToggled())
        {
            List list = activity.getDisplayedEvents();
            activity.populateList(list);
        }
        activity.setListVisible(Boolean.valueOf(togglecycler.isToggled()));
    }
}
