// Stand-in for Google Play services' FusedLocationProviderApi: hands the work on to Android's
// LocationManager (GPS for high accuracy, else the network provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	private static LocationManager manager(GoogleApiClient client) {
		return (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(client, listener);
		android.location.LocationListener forward = listener::onLocationChanged;
		String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// The fastest interval becomes LocationManager's minimum time between fixes, with no
		// minimum distance; the request's other interval is not used.
		manager(client).requestLocationUpdates(provider, request.getFastestInterval(), 0f, forward, Looper.getMainLooper());
		listeners.put(listener, forward);
	}

	public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			manager(client).removeUpdates(forward);
		}
	}

	/** The newest last known fix of the GPS and network providers, or null. */
	public Location getLastLocation(GoogleApiClient client) {
		Location gps = manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location network = manager(client).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (gps == null || (network != null && network.getTime() > gps.getTime())) {
			return network;
		}
		return gps;
	}
}
