package com.sollevik.imawt.android.map;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdateFactory;

/**
 * Once the map view has its size, places the camera: on the saved centre and zoom when there are
 * some, otherwise over the four corner points of the country.
 */
final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final GMapActivity activity;
	final View mapView;

	GlobalLayoutListener(GMapActivity activity1, View mapView1) {
		activity = activity1;
		mapView = mapView1;
	}

	@Override
	public final void onGlobalLayout() {
		mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		if (activity.savedCenter != null) {
			com.google.android.gms.maps.model.c cpb = new com.google.android.gms.maps.model.c();
			cpb.a = activity.savedCenter;
			cpb.b = activity.defaultZoom;
			activity.googleMap.a(CameraUpdateFactory.newCameraPosition(cpb.a()));
		} else {
			com.google.android.gms.maps.model.d bld = new com.google.android.gms.maps.model.d();
			bld.a(GMapActivity.ALPINE_CENTER).a(GMapActivity.SOUTHERN_CENTER).a(GMapActivity.APULIA_CENTER).a(GMapActivity.NORTHWEST_CENTER);
			activity.googleMap.a(CameraUpdateFactory.newLatLngBounds(bld.a(), 0));
		}
	}
}
