package com.sollevik.imawt.android.map;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Once the map view has its size, places the camera: on the saved centre and zoom when there are
 * some, otherwise over the four corner points of the country.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final GMapActivity activity;
	final View mapView;

	GlobalLayoutListener(GMapActivity activity, View mapView) {
		this.activity = activity;
		this.mapView = mapView;
	}

	@Override
	public final void onGlobalLayout() {
		// Removed first so the camera is placed once, on the first layout pass; global layout
		// fires again on every later layout.
		mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		if (activity.savedCenter != null) {
			CameraPosition.Builder cpb = new CameraPosition.Builder();
			cpb.a = activity.savedCenter;
			cpb.b = activity.defaultZoom;
			activity.googleMap.a(CameraUpdateFactory.newCameraPosition(cpb.build()));
		} else {
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			boundsBuilder.include(GMapActivity.ALPINE_CENTER).include(GMapActivity.SOUTHERN_CENTER).include(GMapActivity.APULIA_CENTER).include(GMapActivity.NORTHWEST_CENTER);
			// Bounds need the view's size, which is why this waits for layout; padding 0 fits the
			// points edge to edge.
			activity.googleMap.a(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0));
		}
	}
}
