package com.sollevik.imawt.android.map;

/**
 * Any map event of either osmdroid type re-runs initMap; returning false lets other listeners
 * still see it.
 */
final class MapTapCloseListener implements org.osmdroid.c.e {
	final OsmMapActivity activity;
	MapTapCloseListener(OsmMapActivity activity1) {
		activity = activity1;
	}

	@Override
    public final boolean a(org.osmdroid.c.f eventsource) {
        activity.initMap();
        return false;
    }

    @Override
    public final boolean a(org.osmdroid.c.g eventsource) {
        activity.initMap();
        return false;
    }
}
