package com.sollevik.imawt.android.map;

import org.osmdroid.views.overlay.Marker;

/**
 * Pairs a marker overlay with an index for lookups in entriesByTitle.
 */
public final class OverlayEntry {
	public int index;
	final OsmMapActivity activity;
	public Marker overlay;
	public OverlayEntry(OsmMapActivity activity1, Marker marker, int i) {
		activity = activity1;
		overlay = marker;
		index = i;
	}
}
