// Stand-in for android-maps-utils' StaticCluster: a cluster with a fixed position.
package com.google.maps.android.clustering.algo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Equality is by identity here, whereas android-maps-utils' StaticCluster compares position and
 * items.
 */
public class StaticCluster implements Cluster {
	private final LatLng position;
	private final List<ClusterItem> items = new ArrayList<ClusterItem>();

	public StaticCluster(LatLng position, Collection<ClusterItem> items) {
		this.position = position;
		this.items.addAll(items);
	}

	public LatLng a() {
		return this.position;
	}

	public Collection b() {
		return this.items;
	}
}
