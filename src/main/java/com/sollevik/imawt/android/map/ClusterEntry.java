package com.sollevik.imawt.android.map;

import org.osmdroid.views.overlay.j;

/**
 * Pairs a marker overlay with its index for lookups by the cluster activity.
 */
public final class ClusterEntry {
	public int index;
	final OsmMapActivityOsmCluster cluster;
	public j overlay;
	public ClusterEntry(OsmMapActivityOsmCluster cluster1, j marker, int i) {
		cluster = cluster1;
		overlay = marker;
		index = i;
	}
}
