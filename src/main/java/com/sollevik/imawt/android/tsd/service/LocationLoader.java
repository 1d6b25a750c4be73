/*
 * Turns device location fixes into tracking data. getInstance creates one LocationLoader, whose
 * constructor reads the tracking preference, sets up the location request and calls
 * updateConnection, which connects or disconnects the Play services client. Once connected,
 * onConnected requests updates and feeds the last known fix into onLocationChanged.
 * onLocationChanged filters fixes by accuracy, saves significant ones as TrackPoints in
 * TrackingConfig.records, and posts every non-null fix on the EventBus. The EventBus handlers
 * change the flags and call updateConnection again. The connecting flag, shared by connect, the
 * callbacks and disconnect, keeps connection attempts from overlapping.
 */
package com.sollevik.imawt.android.tsd.service;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.sollevik.imawt.android.map.CCISSApplication;
import com.sollevik.imawt.android.map.R;
import com.sollevik.imawt.android.tsd.cache2.TrackingConfig;
import com.sollevik.imawt.android.tsd.util.AppUtils;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.events.FollowLocationEvent;
import com.sollevik.imawt.android.events.GpsTrackingEvent;
import com.sollevik.track.device.TrackPoint;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ay;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.greenrobot.event.EventBus;

import java.util.Date;

public final class LocationLoader
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private LocationLoader(){
        Context appContext = CCISSApplication.getContext();

        String key=appContext.getString(R.string.gps_tracking_key);
        // Tracking counts as on when the preference has never been saved.
        trackingEnabled = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(key, true);
        locationAvailable = AppUtils.isFollowLocationEnabled(CCISSApplication.getContext());

        connecting = false;
        locationRequest = LocationRequest.create();
        // Updates come every 30 s, and never more often than every 10 s.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000L);
        locationRequest.setFastestInterval(10000L);

        // playServicesAvailable is read only in disconnect, which does nothing while it is false.
        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(CCISSApplication.getContext()) ==
                ConnectionResult.SUCCESS)
        {
            Log.e("LocationLoaderService", "GooglePlayServicesAvailable true");
            playServicesAvailable = true;
        } else
        {
            Log.e("LocationLoaderService", "GooglePlayServicesAvailable false");
            playServicesAvailable = false;
        }
        Log.e("LocationLoaderService", " created");
        // Runs last so that the request and flags are ready; with tracking on, this builds the
        // client and starts connecting.
        this.updateConnection();
    }

    /**
     * Created by the first getInstance call; nothing in this class resets it.
     */
    private static LocationLoader instance = null;
    
    public GoogleApiClient apiClient;
    private boolean trackingEnabled;
    private boolean locationAvailable;
    private Boolean playServicesAvailable = false;
    private boolean connecting;
    private LocationRequest locationRequest;
    private GpsStatus.Listener gpsListener = new GpsStatusListener(this);
	public static int accuracyLimit = 50;

	/* min measurement accuracy, locations with lower accuracy will be ignored */
	private int minAccuracy = 40;

	/**
	 * Returns at once while the app is in the background. The isRegistered check keeps repeated
	 * calls from registering this object on the EventBus twice.
	 */
	public synchronized void connect() {
         if (CCISSApplication.isInBackground()) {
             return;
         }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (apiClient == null)
        {
            Log.d("LocationLoaderService", "Setting up location service");
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(CCISSApplication.getContext()).addApi(LocationServices.API).addApi(com.google.android.gms.location.a_2.a);
            ay.a(this, "Listener must not be null");
            builder.b.add(this);
            ay.a(this, "Listener must not be null");
            builder.c.add(this);
            // The client is built once and reused until disconnect sets it back to null.
            apiClient = builder.build();
        }

        Log.d("LocationLoaderService", "client connected=" + apiClient.isConnected() + ";" + " client connecting= " + apiClient.isConnecting() + ";" + " inProgress=" + connecting);
        // Skips the reconnect when the client is connected or a connection attempt is already under
        // way, so callbacks are not doubled.
        if(apiClient.isConnected() || apiClient.isConnecting() || connecting)
            return;
        Log.d("LocationLoaderService", "reconnecting location service");
        // Stays true until onConnected, onConnectionFailed or disconnect resets it.
        connecting = true;
        // Connecting is asynchronous; the result arrives in onConnected or onConnectionFailed.
        apiClient.connect();

	}

    private void disconnect(){
        // Stops updates only when the client is connected, then detaches both callbacks and drops
        // the client, so the next connect builds a fresh one.
        if(playServicesAvailable && apiClient != null)
        {
            Log.d("LocationLoaderService", "disconnecting google apis");
            if(apiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.unregisterConnectionCallbacks(this);
            apiClient.unregisterConnectionFailedListener(this);
            apiClient.disconnect();
            apiClient = null;
            // Clearing the flag lets a later connect start a new attempt.
            connecting = false;
        }
    }

	/**
	 * Tears down in three steps: the GPS status listener, the Play services client, and the
	 * EventBus registration. A later connect registers again and builds a new client.
	 */
	public final void stop() {
        //remove listener
        LocationManager lm = (LocationManager)CCISSApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            lm.removeGpsStatusListener(gpsListener);
        } catch (UnsupportedOperationException e) {
            // From Android 12 (API 31) the GpsStatus calls throw; the listener does nothing, so
            // going on without it loses nothing (onConnected's add fails the same way and is caught).
            Log.d("LocationLoaderService", "GpsStatus listener not supported");
        }
        disconnect();
        EventBus.getDefault().unregister(this);
	}


    @Override
    public final void onConnectionFailed(ConnectionResult result)
    {
        // Clearing the flag lets the next connect try again.
        connecting = false;
        Log.e("LocationLoaderService", "connection failed");
    }

    @Override
    public final void onConnected(Bundle bundle)
    {
        try
        {
            if(apiClient.isConnected())
            {
                // Updates use the interval and priority set in the constructor.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
                // handle the last known location right away
                Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                // getLastLocation can return null; onLocationChanged logs and returns in that
                // case.
                this.onLocationChanged(lastLocation);
                //add GpsStatusListener
                LocationManager locationmanager = (LocationManager)CCISSApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
                locationmanager.addGpsStatusListener(gpsListener);
                Log.d("LocationLoaderService", "Location service connected");
                connecting = false;
                return;
            }
            if(apiClient.isConnecting())
                Log.d("LocationLoaderService", "Location service still connecting");
        }
        catch(Exception exception)
        {
            Log.e("LocationLoaderService", null, exception);
        }

    }

    @Override
    public final void onConnectionSuspended(int cause)
    {
        Log.i("LocationLoaderService", "LocationLoader connection has been suspended");
    }

    /**
     * EventBus delivers events to these methods by their onEvent name and argument type once
     * connect has registered this object; each value must be a Boolean, or the cast throws.
     */
    public final void onEvent(GpsTrackingEvent trackingevent)
    {
        trackingEnabled = ((Boolean)trackingevent.getValue()).booleanValue();
        updateConnection();
    }

    public final void onEvent(FollowLocationEvent followEvent)
    {
        // updateConnection decides by trackingEnabled alone, so this stores the flag and
        // re-applies the current tracking state.
        locationAvailable = ((Boolean)followEvent.getValue()).booleanValue();
        updateConnection();
    }

    /**
     * Tracking on calls connect, which also applies the background check; tracking off tears the
     * client down.
     */
    private void updateConnection()
    {
        if(trackingEnabled)
            connect();
        else
            disconnect();
    }

    /**
     * The first call runs the constructor, which may start connecting at once.
     */
    public static LocationLoader getInstance() {
	    if (instance == null) {
	        instance = new LocationLoader();
	    }
	    return instance;
	}

    @Override
    public final void onLocationChanged(Location location)
    {
        if(location == null) {
            ImaLog.INSTANCE.debug("LocationLoaderService", "location received is null");
            return;
        }
        ImaLog.INSTANCE.debug("LocationLoaderService", "location received: " + " lat:" + location.getLatitude() + "; lon:" + location.getLongitude());
        // A fix counts only if it reports an accuracy radius of at most minAccuracy metres. For
        // example, 35 m passes, while 55 m or no accuracy is not saved. Both cases are still
        // posted below.
        boolean isValidLocation = location.hasAccuracy() && location.getAccuracy() <= minAccuracy;
       
        if(isValidLocation && trackingEnabled){
             saveTrackPoint(location);
        }
		// Every non-null fix is posted, whatever its accuracy or the tracking state.
		EventBus.getDefault().post(location);
    }

	/**
	 * Register new location.
	 * 
	 * @param newLocation
	 *            new location
	 */
	private void saveTrackPoint(Location newLocation) {
		TrackingConfig config = TrackingConfig.getInstance(CCISSApplication.getContext());
		// save track point only if distance, speed or bearing changes reach their thresholds
		if (config.lastLocation != null)  {
			float distance = config.lastLocation.distanceTo(newLocation);
			// The bearing change is folded into 0..180. For a new bearing of 350 and an old one of
			// 10: |340 - 180| = 160, and 180 - 160 = 20 degrees.
			float bearing = newLocation.hasBearing() && config.lastLocation.hasBearing() ? 180 - Math.abs(Math.abs(newLocation.getBearing() - config.lastLocation.getBearing()) - 180) : 0;
			float deltaSpeed = 0;
			if (newLocation.hasSpeed() && config.lastLocation.hasSpeed()) {
				// Dividing m/s by 1000/3600 gives km/h; for example, a change of 5 m/s becomes 18.
				deltaSpeed = Math.abs(newLocation.getSpeed() - config.lastLocation.getSpeed()) / (1000f / 3600f);
			}

			// check thresholds
			if (distance < config.minDistance && deltaSpeed < config.minSpeedDelta && bearing < config.minBearingDelta) {
				// A point is skipped only when the distance, speed change and bearing change are
				// all below their limits; any one of them reaching its limit saves the point.
				ImaLog.INSTANCE.debug("TrackingLocationsCollection",
						"distance: " + distance + "; deltaSpeed: " + deltaSpeed + "; deltaBearing:" + bearing);
				return;
			}
		}

		// register track point
		TrackPoint trackPoint = new TrackPoint();
		trackPoint.location.coords[1] = newLocation.getLatitude();
		trackPoint.location.coords[0] = newLocation.getLongitude();
		// Location.getBearing returns 0 when the fix has no bearing.
		trackPoint.heading = newLocation.getBearing();
		trackPoint.timestamp = new Date(newLocation.getTime());
		// convert speed in attribute unit 'speed'
		trackPoint.speed = newLocation.getSpeed() / (1000f / 3600f);
		trackPoint.altitude = (float) newLocation.getAltitude();

		// add to collection
		if (config.records.size() == config.recordsLimit) {
			// When the list holds exactly recordsLimit points, the oldest is removed first,
			// keeping the list at that size as points arrive one at a time.
			config.records.remove(0);
		}
		config.records.add(trackPoint);
		// lastLocation, set next, is the baseline the threshold checks above compare against, and
		// EventsLoadTask sends it as the track location.
		config.lastUpdate = new Date();
		//save current position
		config.lastLocation = newLocation;

		ImaLog.INSTANCE.debug("TrackingLocationsCollection", "added new location to tracking data: " + newLocation);
	}

}
