// Stand-in for android-maps-utils' ClusterManager: keeps the items, groups them with the algorithm
// at the camera's zoom and has the renderer put markers for the groups on the map; marker clicks
// reach the cluster and item listeners through the renderer.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ClusterManager implements GoogleMap.OnMarkerClickListener {
	/** The markers of single items. */
	public final MarkerManager.Collection b;
	/** The markers of clusters. */
	public final MarkerManager.Collection c;
	/** The algorithm. */
	public final GridBasedAlgorithm d = new GridBasedAlgorithm();
	/** Guards the algorithm's items. */
	public final ReadWriteLock e = new ReentrantReadWriteLock();
	/** The renderer. */
	public DefaultClusterRenderer f;
	/** The cluster-item click listener. */
	public OnClusterItemClickListener g;
	/** The cluster click listener. */
	public OnClusterClickListener h;
	private final GoogleMap map;

	public ClusterManager(Context context, GoogleMap map, MarkerManager markerManager) {
		this.map = map;
		this.b = markerManager.newCollection();
		this.c = markerManager.newCollection();
		this.f = new DefaultClusterRenderer(context, map, this);
	}

	/** setRenderer: the new renderer takes over the click listeners; the old markers go. */
	public void a(DefaultClusterRenderer renderer) {
		this.b.a();
		this.c.a();
		this.f = renderer;
		renderer.a(this.h);
		renderer.a(this.g);
	}

	/** clearItems */
	public void a() {
		this.e.writeLock().lock();
		try {
			this.d.clearItems();
		} finally {
			this.e.writeLock().unlock();
		}
	}

	/** cluster: regroups the items at the camera's zoom and renders the groups. */
	public void b() {
		Set<Cluster> clusters;
		this.e.readLock().lock();
		try {
			clusters = this.d.getClusters(this.map.a().c);
		} finally {
			this.e.readLock().unlock();
		}
		// Runs at once on the calling thread here; the real manager clusters in a background task.
		this.f.onClustersChanged(clusters);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return this.f.onMarkerClick(marker);
	}

	public interface OnClusterClickListener {
		/** True when the click was handled. */
		boolean onClusterClick(Cluster cluster);
	}

	public interface OnClusterItemClickListener {
		/** True when the click was handled. */
		boolean onClusterItemClick(ClusterItem item);
	}
}
