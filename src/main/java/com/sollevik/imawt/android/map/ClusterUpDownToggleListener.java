package com.sollevik.imawt.android.map;

import android.view.View;

import java.util.List;

import com.sollevik.imawt.android.widget.ToggleCycler;

final class ClusterUpDownToggleListener implements View.OnClickListener {
	final OsmMapActivityOsmCluster cluster;

	ClusterUpDownToggleListener(OsmMapActivityOsmCluster cluster1) {
		cluster = cluster1;
	}

	@Override
    public final void onClick(View v) {
        ToggleCycler togglecycler = (ToggleCycler)cluster.buttonManager.findById(R.id.up_down_icon);
        // The list is filled before it is made visible, so opening it never shows stale rows from
        // earlier.
        if(togglecycler.isToggled())
        {
            List list = cluster.getDisplayedEvents();
            cluster.populateList(list);
        }
        cluster.setListVisible(Boolean.valueOf(togglecycler.isToggled()));
    }
}
