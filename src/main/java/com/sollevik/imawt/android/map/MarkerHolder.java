package com.sollevik.imawt.android.map;

import com.google.android.gms.maps.model.Marker;

/**
 * Pairs a selection marker with the zoom bucket (plus one) its icon was made for.
 */
final class MarkerHolder {
	final GMapActivity activity;
	Marker marker;
	int generation;

	MarkerHolder(GMapActivity activity1, Marker marker1, int generation1) {
		activity = activity1;
		marker = marker1;
		generation = generation1;
	}
}
