package com.sollevik.imawt.android.tsd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import com.sollevik.imawt.android.events.GpsTrackingEvent;
import com.sollevik.imawt.android.map.TsdGuiActivity;
import com.sollevik.imawt.android.tsd.cache2.TrackingConfig;
import com.sollevik.imawt.stubs.TrafficServer;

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

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackingTest {
	final Application app = RuntimeEnvironment.getApplication();
	TrafficServer server;
	long seconds;

	@Before
	public void setUp() throws Exception {
		EventsLoaderServiceTest.freshApp();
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
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loader.apiClient.d());
		return loader;
	}

	/** A GPS fix 10 s after the previous one, handed to the device's location manager. */
	void fix(double lat, double lon, float accuracy, float speed, float bearing) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(accuracy);
		if (speed >= 0) {
			location.setSpeed(speed);
		}
		if (bearing >= 0) {
			location.setBearing(bearing);
		}
		seconds += 10;
		location.setTime(1_700_000_000_000L + seconds * 1000L);
		location.setElapsedRealtimeNanos(seconds * 1_000_000_000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<?> points() {
		return TrackingConfig.getInstance(app).records;
	}

	@Test
	public void pointsGoWithTheNextRequestAndBackgroundOrTrackingOffDisconnects() throws Exception {
		LocationLoader loader = connectedLoader();
		ActivityController<TsdGuiActivity> main = Robolectric.buildActivity(TsdGuiActivity.class).setup();
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = manager.getRunningAppProcesses().get(0);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		main.pause().stop();
		assertNull("in the background", loader.apiClient);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		main.start();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("in front again", loader.apiClient.d());

		fix(45.4097, 9.26, 10, -1, -1);
		assertEquals(1, points().size());

		server = EventsLoaderServiceTest.startServer(EventsLoaderServiceTest.DATA);
		assertEquals(ServiceState.DATA_UPDATED, EventsLoaderServiceTest.startService().state);
		byte[] track = server.requests().get(0);
		assertEquals(1, ByteBuffer.wrap(track).order(ByteOrder.LITTLE_ENDIAN).getShort(35));
		assertEquals(0, points().size());

		EventBus.getDefault().post(new GpsTrackingEvent(Boolean.FALSE));
		assertNull(loader.apiClient);
	}

	@Test
	public void fixesPastAThresholdBecomeTrackPoints() {
		connectedLoader();
		fix(45.4097, 9.26, 60, -1, -1);
		assertEquals("less accurate than 40 m", 0, points().size());
		fix(45.4097, 9.26, 40, 10, 0);
		assertEquals(1, points().size());
		fix(45.4100, 9.26, 10, 10, 0);
		assertEquals("33 m on, same speed and course", 1, points().size());
		fix(45.4130, 9.26, 10, 10, 0);
		assertEquals("370 m on", 2, points().size());
		fix(45.4131, 9.26, 10, 17, 0);
		assertEquals("25 km/h faster", 3, points().size());
		fix(45.4134, 9.2605, 10, 17, 0);
		assertEquals("to the north-east", 4, points().size());
	}

	@Test
	public void aFixNearAVeryHighEventShowsOneNoticeOnce() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("user_notification", true).commit();
		server = EventsLoaderServiceTest.startServer(EventsLoaderServiceTest.DATA);
		EventsLoaderServiceTest.startService();
		Intent intent = new Intent(app, LocalNotificationService.class).putExtra("PERIOD_TYPE", 1);
		LocalNotificationService notifications = EventsLoaderServiceTest.start(LocalNotificationService.class, intent);
		Robolectric.buildActivity(TsdGuiActivity.class).setup();
		connectedLoader();

		fix(45.42, 9.27, 10, -1, -1);
		notifications.execute();
		fix(45.42, 9.27, 10, -1, -1);
		notifications.execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
