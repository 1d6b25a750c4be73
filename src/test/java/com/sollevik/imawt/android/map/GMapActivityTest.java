package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.google.android.gms.maps.model.CameraPosition;
import com.sollevik.imawt.android.events.FollowLocationEvent;
import com.sollevik.imawt.android.tsd.cache.CacheRegistry;
import com.sollevik.imawt.android.tsd.cache.DatabaseHelper;
import com.sollevik.imawt.android.tsd.cache.LocationCache;
import com.sollevik.imawt.android.tsd.cache.PhraseCache;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficCache;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.cache2.TrafficRecord;
import com.sollevik.imawt.android.tsd.service.EventsLoaderService;
import com.sollevik.imawt.stubs.TrafficServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GMapActivityTest {
	/** Three events: near Milan (very high, with a route), near Rome (normal) and on the coast (high, newest). */
	static final String DATA = "serial = 1\n"
			+ "event = A1 Milano Sud - Lodi\nupdated = -30m\npriority = VERY_HIGH\ncode = ACI\n"
			+ "path = 9.26 45.4097, 9.464 45.295\nlocations = start:1001, end:1002, affected:200\n"
			+ "event = A1 Roma Nord - Roma Sud\nupdated = -1h\npriority = NORMAL\ncode = RWK\nlocations = start:1005, end:1006, affected:200\n"
			+ "event = SS1 Civitavecchia - Ladispoli\nupdated = -10m\npriority = HIGH\ncode = LOS\nlocations = start:2001, end:2002, affected:201\n";

	static TrafficServer server;
	static ServiceController<EventsLoaderService> loader;

	/** What the screen posts on the bus. */
	public static class Bus {
		final List<Boolean> follow = new CopyOnWriteArrayList<>();

		public void onEvent(FollowLocationEvent event) {
			follow.add((Boolean) event.getValue());
		}
	}

	/** Singletons and database as SplashScreen leaves them, then one load by the loader service from the server stand-in. */
	static void loadEvents(String data) throws Exception {
		for (Class<?> singleton : new Class<?>[] {TrafficEventsCollection.class, EventBus.class}) {
			Field field = singleton.getDeclaredField(singleton == EventBus.class ? "defaultInstance" : "instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		TrafficCache.instance = null;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		File db = app.getDatabasePath("cciss_it.db");
		db.getParentFile().mkdirs();
		try (InputStream input = app.getAssets().open("cciss_it.db.png")) {
			Files.copy(input, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		CacheRegistry.helper = new DatabaseHelper(app);
		CacheRegistry.caches = new HashMap<>();
		CacheRegistry.caches.put(TrafficItem.class.getName(), new LocationCache(CacheRegistry.helper));
		CacheRegistry.caches.put(TrafficRecord.class.getName(), new PhraseCache(CacheRegistry.helper));
		server = new TrafficServer(data);
		SharedState.getInstance().baseUrl = server.start();
		loader = Robolectric.buildService(EventsLoaderService.class, new Intent(app, EventsLoaderService.class).putExtra("PERIOD_TYPE", 1))
				.create().startCommand(0, 1);
		MainScreens.idleUntil(() -> TrafficCache.instance != null && TrafficCache.instance.events.size() == 3);
	}

	static void stopLoading() {
		loader.destroy();
		server.stop();
	}

	/** A fix as the device's location manager hands it on. */
	static Location fix(double lat, double lon) throws Exception {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		MainScreens.idleUntil(() -> true);
		return location;
	}

	private ActivityController<GMapActivity> controller;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		stopLoading();
	}

	private static void click(GMapActivity map, int id) throws Exception {
		map.findViewById(id).performClick();
		MainScreens.idleUntil(() -> true);
	}

	@Test
	public void showsEventsInViewWithFilterListSelectionAndTracking() throws Exception {
		loadEvents(DATA);
		final Bus bus = new Bus();
		EventBus.getDefault().register(bus);
		controller = Robolectric.buildActivity(GMapActivity.class).setup();
		final GMapActivity map = controller.get();
		MainScreens.idleUntil(() -> map.googleMap.markers.size() > 0);

		// the camera covers the country once laid out: both ends of the three events, the Milan route
		assertEquals(6, map.googleMap.markers.size());
		assertEquals(1, map.googleMap.polylines.size());
		assertTrue(map.trackingEnabled);

		// the filter keeps high and above
		click(map, R.id.filter);
		assertEquals(4, map.googleMap.markers.size());

		// the list shows the filtered events in view, newest first
		click(map, R.id.up_down_icon);
		ListView list = (ListView) map.findViewById(R.id.traffic_events_list_v);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("SS1 Civitavecchia - Ladispoli", ((RoadEvent) list.getAdapter().getItem(0)).title);

		// choosing one stops tracking and brings the camera onto the event, marked on the map
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MainScreens.idleUntil(() -> true);
		CameraPosition camera = map.googleMap.a();
		assertEquals(42.02, camera.b.b, 0.05);
		assertEquals(11.94, camera.b.c, 0.05);
		assertTrue(camera.c > 8);
		assertEquals("SS1 Civitavecchia - Ladispoli", map.selectedEvent.title);
		assertEquals(2, ((List) map.eventMarkers.get(map.selectedEvent.title)).size());
		assertFalse(map.trackingEnabled);
		assertEquals(false, bus.follow.get(bus.follow.size() - 1));

		// fixes move the camera only while tracking
		fix(45.0, 9.4);
		assertEquals(camera, map.googleMap.a());
		click(map, R.id.toggle_gps);
		assertTrue(map.trackingEnabled);
		assertEquals(true, bus.follow.get(bus.follow.size() - 1));
		assertEquals(45.0, map.googleMap.a().b.b, 1e-6);
		fix(41.9, 12.48);
		assertEquals(12.48, map.googleMap.a().b.c, 1e-6);
	}
}
