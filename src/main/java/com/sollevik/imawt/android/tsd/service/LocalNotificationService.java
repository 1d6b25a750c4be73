/*
 * Turns traffic events into user notifications through EventBus. A Location update queues a
 * message for each nearby very-high-priority event that is not yet known. Each timer tick posts at
 * most one queued message whose key is not in shownKeys, while PayloadEvent messages are posted at
 * once, once per id. A FlagEvent switches notifications on or off and starts or cancels
 * fixed-period scheduling. pendingNotifications and shownKeys are shared by the EventBus handlers
 * and the timer thread.
 */
package com.sollevik.imawt.android.tsd.service;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.sollevik.imawt.android.events.FlagEvent;
import com.sollevik.imawt.android.events.PayloadEvent;
import com.sollevik.imawt.android.map.R;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficMessage;
import com.sollevik.imawt.android.tsd.util.DefaultSituationTranslator;
import com.sollevik.track.attributes.api.AttributeMap;
import com.sollevik.track.types.Priority;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class LocalNotificationService extends BaseTimedService {
	private boolean notificationsEnabled;
	/**
	 * FIFO queue filled by onEvent(Location) and drained one message per tick.
	 */
	private LinkedList pendingNotifications = new LinkedList();
	/**
	 * Keys of messages already posted, either ids as strings or codes; event titles are also
	 * checked against it.
	 */
	private List shownKeys = new ArrayList();

	@Override
	public void onCreate() {
		super.onCreate();
		Context context = getBaseContext();
		String preferenceKey = context.getString(R.string.user_notification_key);
		// Defaults to false, so isEnabled() keeps onStartCommand from scheduling anything until
		// notifications are switched on.
		notificationsEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(preferenceKey, false);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Enabling starts periodic polling of the queue; disabling cancels the scheduled task, and
	 * messages already queued stay in the queue.
	 */
	public void onEvent(FlagEvent event) {
		notificationsEnabled = (Boolean) event.getValue();
		// 1: fixed-period execution
		reschedule(notificationsEnabled, 1);
	}
	public void onEvent(PayloadEvent pe){
		TrafficMessage msg = (TrafficMessage) pe.getValue();
		if(!shownKeys.contains(msg.id.toString())){
			shownKeys.add(""+msg.id);
			EventBus.getDefault().post(msg);
		}
		
	}

	@Override
	protected final int getPeriodMillis() {
		return getResources().getInteger(R.integer.minNotificationPeriod);
	}

	@Override
	protected final boolean isEnabled() {
		return notificationsEnabled;
	}

	@Override
	protected final String getLogTag() {
		return "LocalNotificationService";
	}

	@Override
	protected final void execute() {
		if (!notificationsEnabled) {
			return;
		}
		// Taking one message per tick spaces notifications by minNotificationPeriod.
		TrafficMessage msg = (TrafficMessage) pendingNotifications.poll();
		if (msg == null) {
			return;
		}
		// The id is preferred; the code becomes the key only when the id is null.
		String key = msg.id != null ? msg.id.toString() : msg.code;
		if (shownKeys.contains(key)) {
			return;
		}
		// The key is recorded before posting, so each key is posted at most once.
		shownKeys.add(key);
		EventBus.getDefault().post(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from delivering further events to the destroyed service.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Queues a message for every VERY_HIGH priority event within minNotificationRadius of the
	 * location that is neither shown nor queued yet; a failed translation skips only that event.
	 */
	public void onEvent(final Location location) {
		Priority priority = Priority.VERY_HIGH;
		int radius =  getResources().getInteger(R.integer.minNotificationRadius);
		List roadEvents = TrafficEventsCollection.getInstance(LocalNotificationService.this).getEventsNear(location, radius, priority);
		Iterator iterator = roadEvents.iterator();

		while (iterator.hasNext()) {

			RoadEvent roadEvent = (RoadEvent) iterator.next();
			try {

				// an event already shown or waiting is not queued again
				boolean known = shownKeys.contains(roadEvent.title);
				for (Object pending : pendingNotifications) {
					known |= TextUtils.equals(roadEvent.title, ((TrafficMessage) pending).code);
				}
				if (known) {
					continue;
				}
				TrafficMessage trafficMessage = new TrafficMessage(roadEvent.title);
				AttributeMap attributes = DefaultSituationTranslator.getInstance().buildParams(roadEvent);

				trafficMessage.firstLine = (String) attributes.get("MLOC");
				trafficMessage.text = (String) attributes.get("ALL");
				pendingNotifications.add(trafficMessage);
			} catch (Exception exception) {
				Log.e("LocalNotificationService", "error create user notification", exception);
			}

		}
	}

}
