package com.sollevik.imawt.android.map;

import java.util.List;

import org.osmdroid.c.d;
import org.osmdroid.views.overlay.a.c;

final class MapBackPressListener implements d {
	final OsmMapActivity activity;
	MapBackPressListener(OsmMapActivity activity1) {
		activity = activity1;
	}

	/**
	 * On this map callback, selection is cleared and the list refreshed if visible, then expanded;
	 * false leaves the event unconsumed.
	 */
	@Override
    public final boolean a() {
        c.a(activity.mapView);
        activity.clearSelection();
        if(activity.listVisible)
        {
            List list = activity.getDisplayedEvents();
            activity.populateList(list);
        }

        activity.expandList();
        return false;
    }
}
