package com.sollevik.imawt.android.map;

import org.osmdroid.views.overlay.Marker;

/**
 * Pairs a marker overlay with its index for lookups by the cluster activity.
 */
public final class ClusterEntry {
	public int index;
	final OsmMapActivityOsmCluster cluster;
	public Marker overlay;
	public ClusterEntry(OsmMapActivityOsmCluster cluster1, Marker marker, int i) {
		cluster = cluster1;
		overlay = marker;
		index = i;
	}
}
