package com.sollevik.imawt.android.tsd.cluster;

import android.content.Context;
import android.graphics.Point;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;
import org.osmdroid.views.MapView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps the items to show on the map and, on each refresh, groups those whose points fall within
 * a marker's width of each other at the current zoom. The renderer turns the groups into markers,
 * which the tap overlay draws and hands taps on.
 */
public class EventClusterManager {
	/** Markers of the last refresh, drawn by the tap overlay above the line layer. */
	public final List pointLayer = new ArrayList();
	/** Overlays drawn by the tap overlay below the markers. */
	public final List lineLayer = new ArrayList();
	public final TapAwareOverlay listeners;
	public ClusterTapListener clusterTapListener;
	public ItemTapListener itemTapListener;
	/** Items are added under the write lock of algorithmLock; refresh reads them under its read lock. */
	public final Algorithm algorithm = new Algorithm();
	public final ReadWriteLock algorithmLock = new ReentrantReadWriteLock();

	final MapView mapView;
	ClusterRenderer renderer;
	/** Screen distance in pixels under which two markers join one group. */
	final int clusterDistance;

	public EventClusterManager(Context context, MapView mapView, TapAwareOverlay listeners) {
		this.mapView = mapView;
		this.listeners = listeners;
		// Links the overlay back to this manager; the overlay reads its layers and renderer
		// through it.
		listeners.manager = this;
		// 40 dp in pixels; for example density 1.5 gives 60.
		clusterDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Must be set before refresh, which calls render on it without a null check.
	 */
	public void setRenderer(ClusterRenderer renderer) {
		this.renderer = renderer;
	}

	/** Drops all items; the markers stay until the next refresh. */
	public void reset() {
		algorithmLock.writeLock().lock();
		try {
			algorithm.clearItems();
		} finally {
			algorithmLock.writeLock().unlock();
		}
	}

	/** Groups the items at the current zoom, renders the groups and puts the tap overlay on the map. */
	public void refresh() {
		List groups;
		algorithmLock.readLock().lock();
		try {
			// Only clustering runs under the read lock; rendering below works on the returned
			// groups outside it.
			groups = algorithm.cluster(mapView.getZoomLevel(), clusterDistance);
		} finally {
			algorithmLock.readLock().unlock();
		}
		// Filled in place rather than reassigned, because the overlay reads this same list.
		pointLayer.clear();
		pointLayer.addAll(renderer.render(groups));
		// Added once; later refreshes find it already present.
		if (!mapView.getOverlays().contains(listeners)) {
			mapView.getOverlays().add(listeners);
		}
		mapView.invalidate();
	}

	/**
	 * Greedy distance grouping: each item not yet grouped starts a group, which takes every later
	 * ungrouped item within the distance (in map pixels at the zoom, on both axes).
	 */
	public static class Algorithm {
		private final List items = new ArrayList();

		public void addItems(Collection newItems) {
			items.addAll(newItems);
		}

		public void clearItems() {
			items.clear();
		}

		/**
		 * Groups follow item order; an item with no close neighbour forms a group of one.
		 */
		public List cluster(int zoom, int distance) {
			List groups = new ArrayList();
			// Indexed like items; marks those already taken by an earlier group.
			boolean[] grouped = new boolean[items.size()];
			Point first = new Point();
			Point other = new Point();
			for (int i = 0; i < items.size(); i++) {
				ClusterItem item = (ClusterItem) items.get(i);
				GeoPoint point = item.toGeoPoint();
				// Skipped when an earlier group took the item or it has no point.
				if (grouped[i] || point == null) {
					continue;
				}
				TileSystem.LatLongToPixelXY(point.getLatitude(), point.getLongitude(), zoom, first);
				ClusterGroup group = new ClusterGroup(point);
				group.add(item);
				for (int j = i + 1; j < items.size(); j++) {
					ClusterItem candidate = (ClusterItem) items.get(j);
					GeoPoint p = candidate.toGeoPoint();
					if (grouped[j] || p == null) {
						continue;
					}
					TileSystem.LatLongToPixelXY(p.getLatitude(), p.getLongitude(), zoom, other);
					// Measured against the first item only, per axis, so members can lie up to
					// twice the distance apart: with 60, items at -60 and +60 both join and are
					// 120 apart.
					if (Math.abs(other.x - first.x) <= distance && Math.abs(other.y - first.y) <= distance) {
						group.add(candidate);
						grouped[j] = true;
					}
				}
				groups.add(group);
			}
			return groups;
		}
	}
}
