package com.sollevik.imawt.android.map;

import java.util.List;

import org.osmdroid.c.d;
import org.osmdroid.views.overlay.a.c;

final class ClusterBackPressListener implements d {
	final OsmMapActivityOsmCluster cluster;

	ClusterBackPressListener(OsmMapActivityOsmCluster cluster1) {
		cluster = cluster1;
	}

	/**
	 * On this map callback, selection is cleared and the list refreshed if visible, then expanded;
	 * returning false leaves the event unconsumed.
	 */
	@Override
    public final boolean a() {
        c.a(cluster.mapView);
        cluster.clearSelection();
        if(cluster.listVisible)
        {
            List list = cluster.getDisplayedEvents();
            cluster.populateList(list);
        }

        cluster.expandList();
        return false;
    }
}
