package com.sollevik.imawt.android.tsd.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns cluster groups into markers: a group drawn as a cluster becomes one round marker showing
 * its size, otherwise each item gets its own marker, styled by renderItemMarker.
 */
public abstract class ClusterRenderer {
	protected final Context context;
	protected final MapView mapView;
	protected final EventClusterManager manager;
	/** The marker of each item drawn on its own in the last render. */
	private final Map itemMarkers = new HashMap();
	/** What each marker stands for: a ClusterGroup or a ClusterItem. */
	final Map markerTargets = new HashMap();

	public ClusterRenderer(Context context, MapView mapView, EventClusterManager manager) {
		this.context = context;
		this.mapView = mapView;
		this.manager = manager;
	}

	/** The item's own marker, or null when the item is inside a cluster or not drawn. */
	public Marker getMarker(ClusterItem item) {
		return (Marker) itemMarkers.get(item);
	}

	protected abstract void renderItemMarker(ClusterItem item, Marker marker);

	protected abstract boolean shouldRenderAsCluster(ClusterGroup group);

	final List render(List groups) {
		// Both maps are cleared first, so lookups only find markers of this render; markers from
		// earlier renders map to nothing.
		itemMarkers.clear();
		markerTargets.clear();
		List markers = new ArrayList();
		for (Object obj : groups) {
			ClusterGroup group = (ClusterGroup) obj;
			if (shouldRenderAsCluster(group)) {
				Marker marker = newMarker();
				marker.setPosition(group.getPosition());
				marker.setIcon(clusterIcon(group.getSize()));
				// Anchored at the centre so the circle sits on the group's point, not above it.
				marker.setAnchor(0.5f, 0.5f);
				markerTargets.put(marker, group);
				markers.add(marker);
			} else {
				for (Object o : group.getItems()) {
					ClusterItem item = (ClusterItem) o;
					Marker marker = newMarker();
					// Set before renderItemMarker, so the subclass may still move the marker.
					marker.setPosition(item.toGeoPoint());
					renderItemMarker(item, marker);
					// An item listed twice keeps only its last marker here, though both markers
					// are returned.
					itemMarkers.put(item, marker);
					markerTargets.put(marker, item);
					markers.add(marker);
				}
			}
		}
		return markers;
	}

	private Marker newMarker() {
		Marker marker = new Marker(mapView);
		// No info window, so a tap opens no bubble on the marker itself.
		marker.setInfoWindow((org.osmdroid.views.overlay.infowindow.MarkerInfoWindow) null);
		return marker;
	}

	/** A filled circle with the group size written in it. */
	protected BitmapDrawable clusterIcon(int size) {
		// 36 dp in pixels, truncated; for example density 2.0 gives a 72 px square.
		int px = (int) (36 * context.getResources().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(200, 40, 40));
		canvas.drawCircle(px / 2f, px / 2f, px / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(px / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Lowering the baseline by half of ascent plus descent centres the digits vertically.
		canvas.drawText(String.valueOf(size), px / 2f, px / 2f - (paint.descent() + paint.ascent()) / 2, paint);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
