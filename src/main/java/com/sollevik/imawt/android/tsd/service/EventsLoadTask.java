/*
 * Runs one exchange with the traffic server in the background. onPreExecute announces the start on
 * the EventBus, and loadData then marks the service as loading and busy. It builds a Track holding
 * the device hash, the service's versionTime and, when GPS tracking is on, the last saved location
 * and pending track points. It encodes the Track, posts it to the base URL plus the service's
 * servlet path, and passes the response to service.updateEvents. Any failure sets DATA_LOAD_ERROR
 * and posts an ErrorEvent, and busy is cleared in every case.
 */
package com.sollevik.imawt.android.tsd.service;

import android.os.AsyncTask;

import com.sollevik.imawt.android.map.R;
import com.sollevik.imawt.android.map.SharedState;
import com.sollevik.imawt.android.tsd.cache2.TrackingConfig;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.events.ErrorEvent;
import com.sollevik.imawt.android.events.LoadingStartedEvent;
import com.sollevik.imawt.android.net.RequestSender;
import com.sollevik.math.Vector2;
import com.sollevik.track.device.Platform;
import com.sollevik.track.device.TrackPoint;
import com.sollevik.track.session.Track;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

final class EventsLoadTask extends AsyncTask {
	
    final EventsLoaderService service;

    EventsLoadTask(EventsLoaderService service)
    {
       this.service = service;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return loadData();
    }

    @Override
    protected final void onPreExecute()
    {
    	// AsyncTask runs this on the UI thread before doInBackground, so listeners see the loading
    	// event before any error event this run posts.
    	EventBus.getDefault().post(new LoadingStartedEvent(new Date()));
    }

    private Void loadData() {

        Track track;
        try {
        	// set service state
        	service.setState(ServiceState.DATA_LOADING);
        	// busy stays true for the whole exchange; the finally block clears it after success
        	// and after each caught failure.
        	service.busy = true;

        	// get data store
        	TrafficEventsCollection datastore = TrafficEventsCollection.getInstance(service.getBaseContext());
            // send to server current version or date
            ImaLog.INSTANCE.debug("EventsLoaderService", " send request:: start ");

			// build track message
            track = new Track();
			track.token = service.deviceIdHash;
			track.platform = Platform.ANDROID;
			track.flags = 0;
			track.startTime = service.versionTime;
			// append tracking data if tracking enabled
			boolean sendData = service.isGpsTrackingEnabled();
			if (sendData) {
				// get access to tracking locations
				TrackingConfig trackingData = TrackingConfig.getInstance(service.getBaseContext());
				// add last location
				Vector2 location;
				if (trackingData.lastLocation != null) {
					location = new Vector2();
					location.coords[0] = trackingData.lastLocation.getLongitude();
					location.coords[1] = trackingData.lastLocation.getLatitude();
				} else {
					// With no saved fix, or with tracking off (see the else branch below), the
					// track gets Vector2((byte) 0), so the message always carries a location.
					location = new Vector2((byte) 0);
				}
				track.location = location;
				// add track points collected since previous tracking
				if (!trackingData.records.isEmpty()) {
					// The point objects are copied into track.points so that removeAll can later
					// take exactly these objects out of records.
					for (Object point : trackingData.records) {
						track.points.add(point);
					}
				}
			} else {
				track.location = new Vector2((byte) 0);
			}

			// encode and send message to server
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			service.trackWriter.write(output, track);
			RequestSender requestSender = new RequestSender("EventsLoaderService", service.sslContext, SharedState.getInstance().getBaseUrl() + service.servletUrl);
			// send takes an array of byte arrays; here it holds a single part, the encoded track.
			byte response[] = requestSender.send(new byte[][] { output.toByteArray() });
			// read and process response
            if (!isCancelled()) {
                ImaLog.INSTANCE.debug("EventsLoaderService", " send request:: received response, decode stream");
				// If updateEvents throws, control goes to a catch block, and the sent points stay
				// in records.
				service.updateEvents(response, datastore);

				// clear tracking data after successful response
				if (sendData) {
					ImaLog.INSTANCE.debug("EventsLoaderService", "clear tracking data");
					// Only the sent points are removed, after the response was processed, so a failed
					// send keeps them for a retry and points taken meanwhile go with the next one.
					TrackingConfig.getInstance(service.getBaseContext()).records.removeAll(track.points);
				}
			} else {
                ImaLog.INSTANCE.debug("EventsLoaderService", "task is cancelled");
			}
        } catch(IllegalStateException illegalstateexception) {
			// All three handlers do the same thing: set DATA_LOAD_ERROR, put the error text in
			// service.name, post an ErrorEvent and log. Only the Throwable handler's log message
			// differs.
			service.setState(ServiceState.DATA_LOAD_ERROR);

            service.name = service.getString(R.string.field_data_load_error);
            EventBus.getDefault().post(new ErrorEvent(service.name, illegalstateexception));
			ImaLog.INSTANCE.logError("EventsLoaderService", "error receiving response data", illegalstateexception);
		} catch(IOException ioexception) {
			service.setState(ServiceState.DATA_LOAD_ERROR);

            service.name = service.getString(R.string.field_data_load_error);
            EventBus.getDefault().post(new ErrorEvent(service.name, ioexception));
			ImaLog.INSTANCE.logError("EventsLoaderService", "error receiving response data", ioexception);
		} catch(Throwable throwable) {
			service.setState(ServiceState.DATA_LOAD_ERROR);

            service.name = service.getString(R.string.field_data_load_error);
            EventBus.getDefault().post(new ErrorEvent(service.name, throwable));
			ImaLog.INSTANCE.logError("EventsLoaderService", "general error receiving and decoding response data", throwable);
		} finally {
			service.busy = false;
		}
        
        // The task returns nothing; its results reach other code through the service state,
        // updateEvents and EventBus events.
        return null;
    }
}
