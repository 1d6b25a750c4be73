package com.sollevik.imawt.android.map;

import com.google.android.gms.maps.model.Marker;

/**
 * Pairs a selection marker with the zoom bucket (plus one) its icon was made for.
 */
final class MarkerHolder {
	final GMapActivity activity;
	/**
	 * Not final, so a holder can be reused with a new marker and generation.
	 */
	Marker marker;
	int generation;

	MarkerHolder(GMapActivity activity, Marker marker, int generation) {
		this.activity = activity;
		this.marker = marker;
		this.generation = generation;
	}
}
