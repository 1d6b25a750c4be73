// Stand-in for osmbonuspack's RadiusMarkerClusterer: an osmdroid overlay that
// groups the markers given to it by their distance on screen at the map's zoom; a group of one is
// its marker, a larger group one marker that zooms the map onto the group when tapped.
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

public class RadiusMarkerClusterer extends Overlay {
	/** Markers closer than this many pixels join one group. */
	private static final int RADIUS = 100;
	private final ArrayList<Marker> items = new ArrayList<Marker>();
	private final ArrayList<Marker> shown = new ArrayList<Marker>();
	private int shownZoom = -1;

	public RadiusMarkerClusterer(Context context) {
		super(context);
	}

	public void add(Marker marker) {
		this.items.add(marker);
		this.shownZoom = -1;
	}

	public ArrayList<Marker> getItems() {
		return this.items;
	}

	/** The markers shown at the map's zoom, grouped again when the zoom has changed. */
	List<Marker> clusters(final MapView mapView) {
		if (mapView.getZoomLevel() == this.shownZoom) {
			return this.shown;
		}
		this.shownZoom = mapView.getZoomLevel();
		this.shown.clear();
		List<Marker> left = new ArrayList<Marker>(this.items);
		while (!left.isEmpty()) {
			Marker first = left.remove(0);
			Point centre = mapView.getProjection().toPixels(first.getPosition(), null);
			final ArrayList<GeoPoint> group = new ArrayList<GeoPoint>();
			group.add(first.getPosition());
			for (int i = left.size() - 1; i >= 0; i--) {
				Point point = mapView.getProjection().toPixels(left.get(i).getPosition(), null);
				if (Math.hypot(point.x - centre.x, point.y - centre.y) <= RADIUS) {
					group.add(left.remove(i).getPosition());
				}
			}
			if (group.size() == 1) {
				this.shown.add(first);
				continue;
			}
			Marker cluster = new Marker(mapView);
			cluster.setPosition(first.getPosition());
			// Here only the title carries the group size; the library draws the size onto a
			// cluster icon bitmap, which this stub never makes.
			cluster.setTitle(String.valueOf(group.size()));
			cluster.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker, MapView map) {
					map.zoomToBoundingBox(BoundingBox.fromGeoPoints(group), false);
					return true;
				}
			});
			this.shown.add(cluster);
		}
		return this.shown;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow) {
			for (Marker marker : clusters(mapView)) {
				marker.draw(canvas, mapView, false);
			}
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
		List<Marker> markers = clusters(mapView);
		for (int i = markers.size() - 1; i >= 0; i--) {
			if (markers.get(i).onSingleTapConfirmed(event, mapView)) {
				return true;
			}
		}
		return false;
	}
}
