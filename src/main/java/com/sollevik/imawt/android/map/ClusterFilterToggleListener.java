package com.sollevik.imawt.android.map;

import android.view.View;

import java.util.List;

import com.sollevik.imawt.android.widget.ToggleCycler;
import com.sollevik.track.types.Priority;

final class ClusterFilterToggleListener implements View.OnClickListener {
	final OsmMapActivityOsmCluster cluster;
	

	ClusterFilterToggleListener(OsmMapActivityOsmCluster cluster1) {
		cluster = cluster1;
	}

	@Override
    public final void onClick(View v) {
        // A toggled filter means HIGH priority only; untoggled shows everything down to VERY_LOW.
        // refreshOverlays redraws markers by that minimum. The list is rebuilt only when shown.
        ToggleCycler togglecycler = (ToggleCycler)cluster.buttonManager.findById(R.id.filter);
        String s = !togglecycler.isToggled() ? cluster.getString(R.string.all_events) : cluster.getString(R.string.important_events);
        OsmMapActivityOsmCluster.showToast(cluster, s, 40);
        cluster.minPriority = togglecycler.isToggled() ? Priority.HIGH : Priority.VERY_LOW;
        cluster.refreshOverlays(cluster.minPriority);
        if(cluster.listVisible)
        {
            List list = cluster.getVisibleEvents();
            cluster.populateList(list);
        }
    }
}
