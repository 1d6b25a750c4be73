// Stand-in for Google Maps' GoogleMap (Play services): keeps the camera, markers and lines as plain
// objects, works out what is in view from the camera and the size of the view the map sits on,
// pans the camera with drags on that view, hands taps on it to the marker and map-click listeners
// and the device's fixes (from Android's LocationManager, while the view is shown) to the
// my-location listener. It draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;

	/** The map's delegate: its listeners and the my-location layer. */
	public final Delegate a = new Delegate();
	public final List<Marker> markers = new ArrayList<Marker>();
	public final List<Polyline> polylines = new ArrayList<Polyline>();
	final View view;
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0);
	private OnCameraChangeListener cameraListener;

	GoogleMap(View view) {
		this.view = view;
		final GestureDetector taps = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				return tap(event.getX(), event.getY());
			}

			@Override
			public boolean onScroll(MotionEvent start, MotionEvent event, float dx, float dy) {
				a(CameraUpdateFactory.newCameraPosition(new CameraPosition(fromScreen(GoogleMap.this.view.getWidth() / 2.0 + dx,
						GoogleMap.this.view.getHeight() / 2.0 + dy), camera.c, camera.e_3)));
				return true;
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				taps.onTouchEvent(event);
				return false;
			}
		});
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				((LocationManager) v.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(a);
			}
		});
	}

	/** getCameraPosition */
	public CameraPosition a() {
		return this.camera;
	}

	/** getMaxZoomLevel */
	public float b() {
		// Fixed here; the real map's maximum depends on the map type and the camera's position.
		return MAX_ZOOM;
	}

	/** clear: removes every marker and line. */
	public void c() {
		this.markers.clear();
		this.polylines.clear();
	}

	/** getUiSettings */
	public UiSettings d() {
		return this.uiSettings;
	}

	/** getProjection */
	public Projection e() {
		return new Projection(this);
	}

	/** A null listener removes the current one. */
	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraListener = listener;
	}

	/** moveCamera: the camera listener hears of the new position at once. */
	public void a(CameraUpdate update) {
		this.camera = update.bounds == null ? update.position : fit(update.bounds, update.padding);
		if (this.cameraListener != null) {
			this.cameraListener.onCameraChange(this.camera);
		}
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		this.markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		this.polylines.add(polyline);
		return polyline;
	}

	// Web Mercator: longitude and latitude to the 0..1 square of the world, and back.
	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	static double y(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double longitude(double x) {
		return Math.max(-180, Math.min(180, x * 360 - 180));
	}

	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Math.max(0, Math.min(1, y))))));
	}

	/** The world's width in view pixels at the zoom (256 dp tiles). */
	double worldSize(float zoom) {
		return 256 * Math.pow(2, zoom) * this.view.getResources().getDisplayMetrics().density;
	}

	/** Screen pixel of a position under the current camera. */
	PointF toScreen(LatLng position) {
		double size = worldSize(this.camera.c);
		return new PointF((float) ((x(position.c) - x(this.camera.b.c)) * size + this.view.getWidth() / 2.0),
				(float) ((y(position.b) - y(this.camera.b.b)) * size + this.view.getHeight() / 2.0));
	}

	/** Position under a screen pixel. */
	LatLng fromScreen(double px, double py) {
		double size = worldSize(this.camera.c);
		return new LatLng(latitude(y(this.camera.b.b) + (py - this.view.getHeight() / 2.0) / size),
				longitude(x(this.camera.b.c) + (px - this.view.getWidth() / 2.0) / size));
	}

	/** The camera that shows the bounds inside the view less the padding. */
	private CameraPosition fit(LatLngBounds bounds, int padding) {
		double west = x(bounds.southwest.c), east = x(bounds.northeast.c);
		double north = y(bounds.northeast.b), south = y(bounds.southwest.b);
		LatLng centre = new LatLng(latitude((north + south) / 2), longitude((west + east) / 2));
		float zoom = this.camera.c;
		double width = this.view.getWidth() - 2 * padding, height = this.view.getHeight() - 2 * padding;
		// A view not yet laid out keeps the current zoom here; the real map throws
		// IllegalStateException for bounds before layout.
		if (width > 0 && height > 0) {
			double fitted = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
			zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(fitted / worldSize(0)) / Math.log(2)));
		}
		return new CameraPosition(centre, zoom, this.camera.e_3);
	}

	/** A tap on the view: the topmost visible marker under it is clicked, else the map. */
	boolean tap(float px, float py) {
		float reach = 24 * this.view.getResources().getDisplayMetrics().density;
		for (int i = this.markers.size() - 1; i >= 0; i--) {
			Marker marker = this.markers.get(i);
			PointF point = toScreen(marker.b());
			if (marker.visible && Math.abs(point.x - px) <= reach && Math.abs(point.y - py) <= reach) {
				// A false result does nothing more here; the real map then centres on the marker
				// and opens its info window.
				return this.a.markerClick != null && this.a.markerClick.listener.onMarkerClick(marker);
			}
		}
		if (this.a.mapClick != null) {
			this.a.mapClick.listener.onMapClick(fromScreen(px, py));
			return true;
		}
		return false;
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	/** OnMarkerClickListener: true when the click was handled. */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public final class Delegate implements LocationListener {
		d markerClick;
		g mapClick;
		e locationChange;

		/** setOnMarkerClickListener */
		public void a(d listener) throws RemoteException {
			this.markerClick = listener;
		}

		/** setOnMyLocationChangeListener */
		public void a(e listener) throws RemoteException {
			this.locationChange = listener;
		}

		/** setOnMapClickListener */
		public void a(g listener) throws RemoteException {
			this.mapClick = listener;
		}

		/** setMyLocationEnabled: fixes from the GPS and network providers while enabled. */
		public void c(boolean enabled) throws RemoteException {
			LocationManager manager = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
			manager.removeUpdates(this);
			if (enabled) {
				for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
					try {
						// Errors are dropped here; the real map throws SecurityException without
						// location permission.
						manager.requestLocationUpdates(provider, 0L, 0f, this);
					} catch (Exception e) {
						// no such provider, or no permission for it
					}
				}
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			if (this.locationChange != null) {
				this.locationChange.listener.onMyLocationChange(location);
			}
		}
	}
}
