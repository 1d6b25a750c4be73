/*
 * For each location update from the map, stores the location on the activity, posts it to the
 * default EventBus for any subscribers, and centres the camera on it while tracking is enabled.
 */
package com.sollevik.imawt.android.map;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;

import de.greenrobot.event.EventBus;

final class LocationChangeListener implements GoogleMap.OnMyLocationChangeListener {

	final GMapActivity activity;
	
	LocationChangeListener(GMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMyLocationChange(Location location) {
    	this.activity.lastLocation = location;
    	EventBus.getDefault().post(activity.lastLocation);
    	if (this.activity.trackingEnabled) {
    		this.activity.moveCameraToLocation(activity.lastLocation);
    	}
	}

}
