/*
 * Drives the location loader, the events loader service and the local notification service inside
 * Robolectric, feeding simulated GPS fixes through the shadow LocationManager and reading the
 * records kept by TrackingConfig. setUp gives each test a fresh app with fine location granted,
 * and tearDown stops any stub traffic server and clears the singletons, so a test does not see the
 * records or services of the one before. fix() advances a clock kept in the seconds field, so
 * fixes carry increasing times in the order a test sends them.
 */
package com.sollevik.imawt.android.tsd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sollevik.imawt.android.events.FlagEvent;
import com.sollevik.imawt.android.events.GpsTrackingEvent;
import com.sollevik.imawt.android.map.TsdGuiActivity;
import com.sollevik.imawt.android.tsd.cache2.TrackingConfig;
import com.sollevik.imawt.stubs.TrafficServer;
import com.sollevik.track.device.TrackPoint;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest {
	/**
	 * Robolectric's application for the running test; JUnit builds a new instance of this class
	 * for each test method, so this field and seconds start afresh every time.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by tests that need the stub server and null otherwise, which is why tearDown checks
	 * it before stopping.
	 */
	TrafficServer server;
	/**
	 * Seconds on the simulated clock, advanced by 10 in each fix() call; it starts at 0, so a
	 * test's first fix is stamped at 10 s.
	 */
	long seconds;

	@Before
	public void setUp() throws Exception {
		EventsLoaderServiceTest.freshApp();
		// Granted after freshApp, so every test starts with fine location allowed.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.stop();
		}
		EventsLoaderServiceTest.clearSingletons();
	}

	/** Starts the loader as SplashScreen does and lets its client connect. */
	LocationLoader connectedLoader() {
		LocationLoader loader = LocationLoader.getInstance();
		// Idling the main looper runs whatever was posted to it; if apiClient were still null, the
		// isConnected call would throw rather than fail the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loader.apiClient.isConnected());
		return loader;
	}

	/** A GPS fix 10 s after the previous one, handed to the device's location manager. */
	void fix(double lat, double lon, float accuracy, float speed, float bearing) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(accuracy);
		location.setAltitude(120);
		// A negative speed or bearing means the value is left unset on the Location; tests pass -1
		// for fixes where only position and accuracy matter.
		if (speed >= 0) {
			location.setSpeed(speed);
		}
		if (bearing >= 0) {
			location.setBearing(bearing);
		}
		seconds += 10;
		// Wall time and elapsed-realtime nanos both follow seconds: the third fix has seconds 30,
		// so its time is the base plus 30000 ms and its elapsed time is 30_000_000_000 ns.
		location.setTime(1_700_000_000_000L + seconds * 1000L);
		location.setElapsedRealtimeNanos(seconds * 1_000_000_000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling after simulateLocation delivers the fix to listeners on the main looper before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The record list of the app's TrackingConfig, looked up afresh on each call.
	 */
	List<?> points() {
		return TrackingConfig.getInstance(app).records;
	}

	@Test
	public void pointsGoWithTheNextRequestAndBackgroundOrTrackingOffDisconnects() throws Exception {
		LocationLoader loader = connectedLoader();
		ActivityController<TsdGuiActivity> main = Robolectric.buildActivity(TsdGuiActivity.class).setup();
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = manager.getRunningAppProcesses().get(0);
		// The process is marked cached before the activity pauses and stops; with that importance,
		// the assertion below expects the loader's client to be gone.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		main.pause().stop();
		assertNull("in the background", loader.apiClient);
		// Importance is set back to foreground before start, and the idle lets queued work run
		// before connection is checked.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		main.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("in front again", loader.apiClient.isConnected());

		// One fix with 10 m accuracy gives one record, which the next request has to carry.
		fix(45.4097, 9.26, 10, -1, -1);
		assertEquals(1, points().size());

		server = EventsLoaderServiceTest.startServer(EventsLoaderServiceTest.DATA);
		assertEquals(ServiceState.DATA_UPDATED, EventsLoaderServiceTest.startService().state);
		byte[] track = server.requests().get(0);
		// Reads the little-endian short at byte offset 35 of the first request body the server
		// received and expects 1, matching the single point recorded above; the record list is
		// then expected to be empty.
		assertEquals(1, ByteBuffer.wrap(track).order(ByteOrder.LITTLE_ENDIAN).getShort(35));
		assertEquals(0, points().size());

		// Turning tracking off over the default EventBus must drop the client, as going to the
		// background did.
		EventBus.getDefault().post(new GpsTrackingEvent(Boolean.FALSE));
		assertNull(loader.apiClient);
	}

	@Test
	public void fixesPastAThresholdBecomeTrackPoints() {
		connectedLoader();
		// 60 m is rejected here and 40 m is accepted by the next fix, so a fix of exactly 40 m
		// passes.
		fix(45.4097, 9.26, 60, -1, -1);
		assertEquals("less accurate than 40 m", 0, points().size());
		fix(45.4097, 9.26, 40, 10, 0);
		assertEquals(1, points().size());
		fix(45.4100, 9.26, 10, 10, 0);
		assertEquals("33 m on, same speed and course", 1, points().size());
		fix(45.4130, 9.26, 10, 10, 0);
		assertEquals("370 m on", 2, points().size());
		// Speed goes from 10 to 17 m/s, that is 25.2 km/h more.
		fix(45.4131, 9.26, 10, 17, 0);
		assertEquals("25 km/h faster", 3, points().size());
		fix(45.4134, 9.26, 10, 17, 90);
		assertEquals("33 m on, course turns east", 4, points().size());
		fix(45.4134, 9.2606, 10, 17, 80);
		assertEquals("47 m east, course 10 degrees off", 4, points().size());
		// Index 3 is the fourth point, the one added by the fix with bearing 90.
		TrackPoint point = (TrackPoint) points().get(3);
		// Speed is stored in km/h: 17 m/s × 3.6 = 61.2.
		assertEquals("km/h", 61.2f, point.speed, 0.01f);
		assertEquals(90, point.heading, 0);
		// 120 is the altitude fix() sets on every location.
		assertEquals(120, point.altitude, 0);
	}

	@Test
	public void aFixNearAVeryHighEventShowsOneNoticeOnce() throws Exception {
		// The preference is committed before the notification service starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_notification", true).commit();
		server = EventsLoaderServiceTest.startServer(EventsLoaderServiceTest.DATA);
		EventsLoaderService service = EventsLoaderServiceTest.startService();
		Intent intent = new Intent(app, LocalNotificationService.class).putExtra("PERIOD_TYPE", 1);
		LocalNotificationService notifications = EventsLoaderServiceTest.start(LocalNotificationService.class, intent);
		Robolectric.buildActivity(TsdGuiActivity.class).setup();
		connectedLoader();

		fix(45.42, 9.27, 10, -1, -1);
		notifications.execute();
		fix(45.42, 9.27, 10, -1, -1);
		// Two fixes at the same spot, each followed by a notification run, must still leave a
		// single dialog.
		notifications.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// the shown event comes again, updated, and a new one starts near Lodi: the next period shows the new one
		server.load(EventsLoaderServiceTest.DATA.replace("updated = -30m", "updated = now")
				+ "event = A1 Lodi - Piacenza\nupdated = now\npriority = VERY_HIGH\ncode = ACI\nlocations = start:1002, end:1003\n");
		// runAgain makes the service fetch the reloaded data; both following fixes arrive before
		// the next execute, the last at 45.296, 9.465, and the dialog count must rise from 1 to 2.
		EventsLoaderServiceTest.runAgain(service);
		fix(45.42, 9.27, 10, -1, -1);
		fix(45.296, 9.465, 10, -1, -1);
		notifications.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aSecondStartOrNotificationsOffCancelTheScheduledTask() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_notification", true).commit();
		Intent intent = new Intent(app, LocalNotificationService.class).putExtra("PERIOD_TYPE", 1);
		LocalNotificationService notifications = EventsLoaderServiceTest.start(LocalNotificationService.class, intent);
		// The first start's timer is kept so it can be checked after the service is gone.
		Timer timer = notifications.timer;
		// task is private in BaseTimedService, so it is read by reflection after each start.
		Field task = BaseTimedService.class.getDeclaredField("task");
		task.setAccessible(true);
		TimerTask first = (TimerTask) task.get(notifications);
		notifications.onStartCommand(intent, 0, 2);
		// TimerTask.cancel returns false when the task was already cancelled, so this passes only
		// if the second onStartCommand cancelled the first task; the message is shown on failure.
		assertFalse("the first start's task still runs", first.cancel());
		TimerTask second = (TimerTask) task.get(notifications);
		EventBus.getDefault().post(new FlagEvent(Boolean.FALSE));
		// Same check for the second start's task after notifications are switched off with a
		// FlagEvent.
		assertFalse("notifications off leave the task running", second.cancel());
		// Singletons are cleared here, and not only in tearDown, because the last check must run
		// after this.
		EventsLoaderServiceTest.clearSingletons();
		try {
			// Timer.schedule throws IllegalStateException once the timer is cancelled; the task is
			// new and the delay positive, so the exception can come only from the timer's state.
			timer.schedule(new PeriodicTimerTask(notifications), 60000);
			fail("the first start's timer still runs after the service stopped");
		} catch (IllegalStateException stopped) {
		}
	}
}
