package com.sollevik.imawt.android.map;

/**
 * Any map event of either osmdroid type updates the map overlays; returning false lets other listeners
 * still see it.
 */
final class MapTapCloseListener implements org.osmdroid.events.MapListener {
	final OsmMapActivity activity;
	MapTapCloseListener(OsmMapActivity activity) {
		this.activity = activity;
	}

	@Override
    public final boolean onScroll(org.osmdroid.events.ScrollEvent eventsource) {
        activity.updateOverlays();
        return false;
    }

    @Override
    public final boolean onZoom(org.osmdroid.events.ZoomEvent eventsource) {
        activity.updateOverlays();
        return false;
    }
}
