package com.sollevik.imawt.android.map;

import java.util.List;

import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

final class ClusterBackPressListener implements MapEventsReceiver {
	final OsmMapActivityOsmCluster cluster;

	ClusterBackPressListener(OsmMapActivityOsmCluster cluster1) {
		cluster = cluster1;
	}

	/**
	 * On this map callback, selection is cleared and the list refreshed if visible, then expanded;
	 * returning false leaves the event unconsumed.
	 */
	@Override
    public final boolean singleTapConfirmedHelper(GeoPoint p) {
        InfoWindow.closeAllInfoWindowsOn(cluster.mapView);
        cluster.clearSelection();
        if(cluster.listVisible)
        {
            List list = cluster.getDisplayedEvents();
            cluster.populateList(list);
        }

        cluster.expandList();
        return false;
    }

	/** Long presses are left to the map. */
	@Override
	public final boolean longPressHelper(GeoPoint p) {
		return false;
	}
}
