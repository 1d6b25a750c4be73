/*
 * Pairs a cluster-map marker overlay with an integer index and keeps a reference to the owning
 * activity.
 */
package com.sollevik.imawt.android.map;

import org.osmdroid.views.overlay.Marker;

public final class ClusterEntry {
	public int index;
	final OsmMapActivityOsmCluster activity;
	public Marker overlay;
	public ClusterEntry(OsmMapActivityOsmCluster activity, Marker marker, int index) {
		this.activity = activity;
		overlay = marker;
		this.index = index;
	}
}
