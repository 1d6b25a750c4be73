package com.sollevik.imawt.android.map;

import org.osmdroid.views.overlay.j;

/**
 * Pairs a marker overlay with an index for lookups in roadOverlays.
 */
public final class OverlayEntry {
	public int index;
	final OsmMapActivity activity;
	public j overlay;
	public OverlayEntry(OsmMapActivity activity1, j marker, int i) {
		activity = activity1;
		overlay = marker;
		index = i;
	}
}
