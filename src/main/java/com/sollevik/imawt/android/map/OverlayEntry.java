package com.sollevik.imawt.android.map;

import org.osmdroid.views.overlay.Marker;

/**
 * Pairs a marker overlay with an index for lookups in entriesByTitle.
 */
public final class OverlayEntry {
	public int index;
	final OsmMapActivity activity;
	public Marker overlay;
	public OverlayEntry(OsmMapActivity activity, Marker marker, int index) {
		this.activity = activity;
		overlay = marker;
		this.index = index;
	}
}
