/*
 * Downloads traffic events on a timer and turns each binary EventsResponse into RoadEvent objects
 * for a TrafficEventsCollection. onCreate prepares the encoder, the servlet URL, an MD5 hash of
 * the device ID and an SSLContext. Each tick runs execute(), which cancels an unfinished load and
 * starts an EventsLoadTask on the thread pool. updateEvents takes the raw response bytes, fills
 * the reused eventStore, sorts it with EventTimeComparator and passes it to storage. versionTime
 * links the two: execute clears it once per full-events period, a null value makes the next
 * response a FULL upload, and each successful update sets it from the last sorted event.
 */
package com.sollevik.imawt.android.tsd.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sollevik.imawt.android.events.ErrorEvent;
import com.sollevik.imawt.android.events.PayloadEvent;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.net.SslContextProvider;
import com.sollevik.imawt.android.map.R;
import com.sollevik.imawt.android.tsd.cache.CacheRegistry;
import com.sollevik.imawt.android.tsd.cache.DataCache;
import com.sollevik.imawt.android.tsd.cache2.TrafficRecord;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficMessage;
import com.sollevik.imawt.android.tsd.util.DefaultEncoder;
import com.sollevik.track.session.TrackWriter;
import com.sollevik.track.session.UploadType;
import com.sollevik.track.types.TrackingEvent;
import com.sollevik.track.types.LocationRole;
import com.sollevik.track.types.Priority;
import com.sollevik.track.proto.messages.traffic.EventMessage;
import com.sollevik.track.proto.messages.traffic.EventsResponse;
import com.sollevik.track.proto.messages.traffic.LocationKind;
import com.sollevik.track.proto.messages.traffic.LocationMessage;
import com.google.android.gms.maps.model.LatLng;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import de.greenrobot.event.EventBus;

public class EventsLoaderService extends BaseTimedService {

	
	protected DefaultEncoder encoder;
	protected SSLContext sslContext;
	/**
	 * Reused for every response: emptied at the start of updateEvents and again right after
	 * storage.update, so it holds events only during one call.
	 */
	protected EventStore eventStore = new EventStore();
	TrackWriter trackWriter;
	String servletUrl = "https://events.example/api/bin/raw";
	/**
	 * Sixteen bytes, the MD5 digest length; onCreate replaces it with the digest.
	 */
	byte[] deviceIdHash = new byte[16];
	/**
	 * Null marks the next response as FULL; otherwise it is 10 ms past the timestamp of the last
	 * event after sorting.
	 */
	Date versionTime;
	private String deviceId;
	private Locale locale;
	/**
	 * Kept so the next execute() can cancel a load that is still running.
	 */
	private AsyncTask loadTask;

	@Override
	public void onCreate() {
		super.onCreate();
		trackWriter = new TrackWriter();
		encoder = new DefaultEncoder();
		servletUrl = getResources().getString(R.string.events_servlet_url);
		locale = Locale.getDefault();
		try{
			// From API 23, READ_PHONE_STATE must be granted at run time, so it is checked before
			// getDeviceId is called; without it a fixed fallback ID is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int checkPermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
				if (checkPermission != PackageManager.PERMISSION_GRANTED) {
					deviceId = "123456789012345";
				}else{
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					deviceId = tm.getDeviceId();
				}
			}else{
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();
			}
			// getDeviceId may return null; the fallback makes sure the hash below always has
			// input.
			if (deviceId == null) {
				deviceId = "123456789012345";
			}
             
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(deviceId.getBytes());
			deviceIdHash = md.digest();

			SslContextProvider sslContextProvider = new SslContextProvider();
			sslContext = sslContextProvider.getSslContext();
			
		} catch (Exception e) {
			ImaLog.INSTANCE.logError("EventsLoaderService"
					, " can't get device id [" + deviceId + "]  md5 ", e);
		}
	}

	@Override
	protected final void execute() {
		// At most one load runs at a time: an unfinished earlier task is cancelled, with
		// interruption, before a new one starts.
		if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadTask.cancel(true);
		}
		// The first call only records the time. After that, full becomes true once more than
		// full_events_period_millis has passed since the last full update; e.g. with period
		// 600000, last full 1000000 and now 1700000, 1100000 > 1000000.
		boolean full = false;
		if (lastFullUpdateMillis != 0) {
			if (System.currentTimeMillis() - getResources().getInteger(R.integer.full_events_period_millis) > lastFullUpdateMillis) {
				lastFullUpdateMillis = System.currentTimeMillis();
				full = true;
			}
		} else {
			lastFullUpdateMillis = System.currentTimeMillis();
		}
		// Clearing versionTime makes updateEvents mark the next response as a FULL upload.
		if (full) {
			versionTime = null;
		}
		
		
		loadTask = new EventsLoadTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected final int getPeriodMillis() {
		return getResources().getInteger(R.integer.refresh_events_period_millis);
	}

	boolean isGpsTrackingEnabled() {
		String preferenceKey = getString(R.string.gps_tracking_key);
		return PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean(preferenceKey, true);
	}

	/**
	 * Any exception aborts the whole batch before storage.update, sets DATA_UPDATE_ERROR and posts
	 * an ErrorEvent; on success the state goes from DATA_UPDATING to DATA_UPDATED.
	 */
	void updateEvents(byte[] data, TrafficEventsCollection storage) {
		try {
			setState(ServiceState.DATA_UPDATING);
			// Starts from an empty store so that events from an earlier or failed call are not
			// carried over.
			eventStore.clear();
			EventsResponse response = EventsResponse.parseFrom(data);
			// The serial is narrowed to short, so only its low 16 bits are kept.
			eventStore.version = (short) response.serial;
			// string fields hold either a String or not yet decoded bytes
			Object rawMessage = response.message;
			String message;
			if (rawMessage instanceof String) {
				message = (String) rawMessage;
			} else {
				com.google.a.e bytes = (com.google.a.e) rawMessage;
				message = bytes.e();
				if (bytes.f()) {
					response.message = message;
				}
			}
			eventStore.name = message;
			eventStore.timestamp = new Date(response.timestamp);
			// A non-empty message is posted as a PayloadEvent whose id is the text's hashCode, so
			// the same text always yields the same id.
			if (eventStore.name != null && eventStore.name.length() > 0) {
				EventBus.getDefault().post(new PayloadEvent(new TrafficMessage(eventStore.name.hashCode(), eventStore.name)));
			}
			if (versionTime == null) {
				eventStore.type = UploadType.FULL;
			} else {
				// Relies on the wire enum and UploadType declaring their constants in the same
				// order.
				eventStore.type = UploadType.values()[response.updateType.ordinal()];
			}

			// If the registry lookup or open() fails, the error is logged and parsing goes on.
			DataCache phraseCache = null;
			try {
				phraseCache = (DataCache) CacheRegistry.get(TrafficRecord.class.getName());
				phraseCache.open();
			} catch (Exception e) {
				ImaLog.INSTANCE.logError("Loader service", "can't obtain EventPhrase cache", e);
			}
			List events = response.events;
			if (events != null && !events.isEmpty()) {
				for (EventMessage eventMessage : (List<EventMessage>) events) {
					RoadEvent roadEvent = new RoadEvent();
					Object rawTitle = eventMessage.title;
					String title;
					if (rawTitle instanceof String) {
						title = (String) rawTitle;
					} else {
						com.google.a.e bytes = (com.google.a.e) rawTitle;
						title = bytes.e();
						if (bytes.f()) {
							eventMessage.title = title;
						}
					}
					roadEvent.title = title;
					// Enum values are mapped by ordinal, as with the update type; a null type
					// leaves category unset, and the same holds for priority below.
					if (eventMessage.type != null) {
						roadEvent.category = TrackingEvent.values()[eventMessage.type.ordinal()];
					}
					// Zero means no time was sent, so the date stays unset; a zero updateTime
					// clears the timestamp instead.
					if (eventMessage.startTime != 0L) {
						roadEvent.endDate = new Date(eventMessage.startTime);
					}
					if (eventMessage.updateTime != 0L) {
						roadEvent.timestamp = new Date(eventMessage.updateTime);
					} else {
						roadEvent.timestamp = null;
					}
					if (eventMessage.priority != null) {
						roadEvent.eventType = Priority.values()[eventMessage.priority.ordinal()];
					}
					roadEvent.source = "";
					// the phrase is looked up only when flag 0x20 is set
					if ((eventMessage.flags & 0x20) == 32) {
						eventMessage.getCode().equalsIgnoreCase("LOS");
						TrafficRecord phrase = (TrafficRecord) phraseCache.get(eventMessage.getCode());
						if (phrase != null) {
							roadEvent.source = phrase.detail;
						} else {
							// an unknown phrase code drops this event only
							ImaLog.INSTANCE.error("EventsLoaderService", "unknown phrase code " + eventMessage.getCode());
							continue;
						}
					}
					Object rawDescription = eventMessage.description;
					String description;
					if (rawDescription instanceof String) {
						description = (String) rawDescription;
					} else {
						com.google.a.e bytes = (com.google.a.e) rawDescription;
						description = bytes.e();
						if (bytes.f()) {
							eventMessage.description = description;
						}
					}
					roadEvent.description = description;
					Object rawLocationText = eventMessage.locationText;
					String locationText;
					if (rawLocationText instanceof String) {
						locationText = (String) rawLocationText;
					} else {
						com.google.a.e bytes = (com.google.a.e) rawLocationText;
						locationText = bytes.e();
						if (bytes.f()) {
							eventMessage.locationText = locationText;
						}
					}
					roadEvent.region = locationText;
					Object rawNote = eventMessage.note;
					String note;
					if (rawNote instanceof String) {
						note = (String) rawNote;
					} else {
						com.google.a.e bytes = (com.google.a.e) rawNote;
						note = bytes.e();
						if (bytes.f()) {
							eventMessage.note = note;
						}
					}
					roadEvent.address = note;
					if (eventMessage.coordinates != null && eventMessage.coordinates.size() > 0) {
						List coordinates = eventMessage.coordinates;
						// Color is set only for events with coordinates: a missing or empty color
						// gives blue, and a malformed one leaves the default in place.
						if (eventMessage.getColor() != null && !"".equals(eventMessage.getColor())) {
							try {
								roadEvent.color = Color.parseColor(eventMessage.getColor());
							} catch (Exception e) {
								// a malformed color is ignored
							}
						} else {
							roadEvent.color = Color.BLUE;
						}
						// coordinates come as longitude, latitude pairs
						for (int index = 0; index < coordinates.size(); index += 2) {
							// Each pair is read with index+1 as latitude and index as longitude:
							// coordinates [10.7, 59.9] give LatLng(59.9, 10.7). An odd count reads
							// past the end, and the outer catch then aborts the update.
							roadEvent.allLocations.add(new LatLng((Float) coordinates.get(index + 1),
									(Float) coordinates.get(index)));
						}
					}
					if (eventMessage.locations != null) {
						for (LocationMessage locationMessage : (List<LocationMessage>) eventMessage.locations) {
							TrafficItem location = new TrafficItem();
							location.locationKind = LocationRole.values()[locationMessage.kind.ordinal()];
							// Masking treats the code as unsigned 16-bit: a code of -1 becomes
							// 65535.
							location.locationId = locationMessage.code & 0xffff;
							location.direction = locationMessage.direction;
							location.offset = locationMessage.offset;
							location.extent = locationMessage.extent;
							if (locationMessage.extent == 0) {
								LocationKind kind = locationMessage.kind;
								LocationKind affected = LocationKind.AFFECTED_LOCATION;
							}
							// Created only on the first location, so an absent or empty list
							// leaves it null.
							if (roadEvent.locations == null) {
								roadEvent.locations = new ArrayList<>();
							}
							roadEvent.locations.add(location);
						}
					} else {
						ImaLog.INSTANCE.debug("EventsLoaderService", "No location list ");
					}
					// Events without any location are dropped and never reach the store.
					if (roadEvent.locations == null) {
						ImaLog.INSTANCE.debug("EventsLoaderService", "No location list in the event");
						continue;
					}
					eventStore.addEvent(roadEvent);
				}
			}
			ImaLog.INSTANCE.debug("EventsLoaderService", "loaded " + eventStore.getEntries().size() + " events");
			List entries = eventStore.getEntries();
			if (entries != null && entries.size() > 0) {
				// The last entry after sorting sets versionTime 10 ms past its timestamp, e.g.
				// 1000000 gives 1000010; if that entry has no timestamp, versionTime keeps its
				// earlier value.
				Collections.sort(entries, new EventTimeComparator(this));
				RoadEvent lastEvent = (RoadEvent) entries.get(entries.size() - 1);
				if (lastEvent.timestamp != null) {
					versionTime = new Date(lastEvent.timestamp.getTime() + 10L);
				}
			}
			Log.d("EventsLoaderService", "======> UpdateType = " + eventStore.type);
			ImaLog.INSTANCE.debug("EventsLoaderService", "set version time to " + versionTime);
			// eventStore is cleared straight after update returns, so it is ready for the next
			// response.
			storage.update(eventStore);
			eventStore.clear();
			ImaLog.INSTANCE.debug("EventsLoaderService", " event storage updated");
			setState(ServiceState.DATA_UPDATED);
		} catch (Exception e) {
			setState(ServiceState.DATA_UPDATE_ERROR);
			EventBus.getDefault().post(new ErrorEvent(name, e));
			ImaLog.INSTANCE.logError("EventsLoaderService", "error reading data", e);
		}
	}

	@Override
	protected final String getLogTag() {
		return "EventsLoaderService";
	}

}
