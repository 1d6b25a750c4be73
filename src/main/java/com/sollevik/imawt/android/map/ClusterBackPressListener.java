/*
 * Handles a confirmed single tap on the cluster map itself. It closes every info window on the map
 * view and clears the selection. If the event list is showing, it refills the list with the
 * displayed events. It then expands the list.
 */
package com.sollevik.imawt.android.map;

import java.util.List;

import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

final class ClusterBackPressListener implements MapEventsReceiver {
	final OsmMapActivityOsmCluster activity;

	ClusterBackPressListener(OsmMapActivityOsmCluster activity) {
		this.activity = activity;
	}

	@Override
    public final boolean singleTapConfirmedHelper(GeoPoint p) {
        InfoWindow.closeAllInfoWindowsOn(activity.mapView);
        activity.clearSelection();
        if(activity.listVisible)
        {
            List events = activity.getDisplayedEvents();
            activity.populateList(events);
        }

        activity.expandList();
        // Returning false reports the tap as not consumed by this receiver.
        return false;
    }

	/** Long presses are left to the map. */
	@Override
	public final boolean longPressHelper(GeoPoint p) {
		return false;
	}
}
