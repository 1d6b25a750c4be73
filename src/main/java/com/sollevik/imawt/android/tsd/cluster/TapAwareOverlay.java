package com.sollevik.imawt.android.tsd.cluster;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.List;

/**
 * The map overlay of a cluster manager: draws its line and marker layers and turns a tap on a
 * marker into a call to the cluster or item tap listener.
 */
public class TapAwareOverlay extends Overlay {
	protected final MapView mapView;
	EventClusterManager manager;
	private ClusterTapListener clusterTapListener;
	private ItemTapListener itemTapListener;

	public TapAwareOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setClusterTapListener(ClusterTapListener listener) {
		clusterTapListener = listener;
	}

	public void setItemTapListener(ItemTapListener listener) {
		itemTapListener = listener;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Lines first, then markers, so markers paint over lines.
		drawLayer(manager.lineLayer, canvas, mapView, shadow);
		drawLayer(manager.pointLayer, canvas, mapView, shadow);
	}

	private static void drawLayer(List layer, Canvas canvas, MapView mapView, boolean shadow) {
		for (Object obj : layer) {
			Overlay overlay = (Overlay) obj;
			if (overlay.isEnabled()) {
				overlay.draw(canvas, mapView, shadow);
			}
		}
	}

	/** The topmost shown marker under the tap gets it. */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		// manager must be set already, which the cluster manager's constructor does.
		List markers = manager.pointLayer;
		// Walks from the end, since later markers are drawn on top.
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = (Marker) markers.get(i);
			if (marker.isEnabled() && marker.hitTest(event, mapView)) {
				// Returns at the first hit even if its listener declines, so markers underneath
				// never get this tap.
				return onMarkerTap(marker, mapView);
			}
		}
		return false;
	}

	/** True when the marker is a cluster or item marker and its listener consumed the tap. */
	public boolean onMarkerTap(Marker marker, MapView mapView) {
		// No renderer, or a marker from an earlier render, gives no target, and the tap is not
		// consumed.
		Object target = manager.renderer == null ? null : manager.renderer.markerTargets.get(marker);
		if (target instanceof ClusterGroup) {
			return clusterTapListener != null && clusterTapListener.onClusterTap((ClusterGroup) target);
		}
		if (target instanceof ClusterItem) {
			return itemTapListener != null && itemTapListener.onClusterItemTap((ClusterItem) target);
		}
		return false;
	}
}
