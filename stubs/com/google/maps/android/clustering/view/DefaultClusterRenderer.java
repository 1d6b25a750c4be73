// Stand-in for android-maps-utils' DefaultClusterRenderer: one marker per group of four or more
// items, one per item otherwise, put on the map through the cluster manager's marker collections;
// a click on one of its markers goes to the cluster or item listener.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer {
	private static final int MIN_CLUSTER_SIZE = 4;
	private final ClusterManager manager;
	private ClusterManager.OnClusterClickListener clusterClickListener;
	private ClusterManager.OnClusterItemClickListener itemClickListener;
	private final Map<Marker, Cluster> clusters = new HashMap<Marker, Cluster>();
	private final Map<Marker, ClusterItem> items = new HashMap<Marker, ClusterItem>();
	private final Map<ClusterItem, Marker> markers = new HashMap<ClusterItem, Marker>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager manager) {
		this.manager = manager;
	}

	/** setOnClusterClickListener */
	public void a(ClusterManager.OnClusterClickListener listener) {
		this.clusterClickListener = listener;
	}

	/** setOnClusterItemClickListener */
	public void a(ClusterManager.OnClusterItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/** getMarker: the marker showing the item on its own, or null. */
	public Marker a(ClusterItem item) {
		return this.markers.get(item);
	}

	public void onClustersChanged(Set<Cluster> clusters) {
		// All markers are redone, unanimated, each time here; the real renderer keeps unchanged
		// ones and animates.
		this.manager.b.a();
		this.manager.c.a();
		this.clusters.clear();
		this.items.clear();
		this.markers.clear();
		for (Cluster cluster : clusters) {
			if (cluster.b().size() >= MIN_CLUSTER_SIZE) {
				// No count icon here, unlike the real renderer.
				MarkerOptions options = new MarkerOptions();
				options.b = cluster.a();
				this.clusters.put(this.manager.c.addMarker(options), cluster);
				continue;
			}
			for (Object each : cluster.b()) {
				ClusterItem item = (ClusterItem) each;
				MarkerOptions options = new MarkerOptions();
				options.b = item.a();
				Marker marker = this.manager.b.addMarker(options);
				this.items.put(marker, item);
				this.markers.put(item, marker);
			}
		}
	}

	public boolean onMarkerClick(Marker marker) {
		if (this.clusters.containsKey(marker)) {
			return this.clusterClickListener != null && this.clusterClickListener.onClusterClick(this.clusters.get(marker));
		}
		if (this.items.containsKey(marker)) {
			return this.itemClickListener != null && this.itemClickListener.onClusterItemClick(this.items.get(marker));
		}
		return false;
	}
}
