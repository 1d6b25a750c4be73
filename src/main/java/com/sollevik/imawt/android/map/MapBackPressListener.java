/*
 * Handles a confirmed single tap on the main map itself. It closes every info window and clears
 * the overlays. If the list is visible, it refills the list with the displayed events. It then
 * toggles the list.
 */
package com.sollevik.imawt.android.map;

import java.util.List;

import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

final class MapBackPressListener implements MapEventsReceiver {
	final OsmMapActivity activity;
	MapBackPressListener(OsmMapActivity activity) {
		this.activity = activity;
	}

	@Override
    public final boolean singleTapConfirmedHelper(GeoPoint p) {
        InfoWindow.closeAllInfoWindowsOn(activity.mapView);
        activity.clearOverlays();
        if(activity.listVisible)
        {
            List events = activity.getDisplayedEvents();
            activity.showEventList(events);
        }

        activity.toggleList();
        // Returning false leaves the tap unconsumed by this receiver.
        return false;
    }

	/** Long presses are left to the map. */
	@Override
	public final boolean longPressHelper(GeoPoint p) {
		return false;
	}
}
