package com.sollevik.imawt.android.tsd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.sollevik.imawt.android.events.DataUpdatedEvent;
import com.sollevik.imawt.android.events.ErrorEvent;
import com.sollevik.imawt.android.map.SharedState;
import com.sollevik.imawt.android.tsd.cache.CacheRegistry;
import com.sollevik.imawt.android.tsd.cache.DatabaseHelper;
import com.sollevik.imawt.android.tsd.cache.LocationCache;
import com.sollevik.imawt.android.tsd.cache.PhraseCache;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrackingConfig;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.cache2.TrafficRecord;
import com.sollevik.imawt.stubs.TrafficServer;
import com.sollevik.track.device.TrackPoint;
import com.sollevik.track.types.LocationRole;
import com.sollevik.track.types.Priority;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventsLoaderServiceTest {
	/**
	 * Two events: the A1 one with start time, colour, path and start, end and affected locations;
	 * the SS1 one with locations only. Tests derive end and move replies from it by replace.
	 */
	static final String DATA = "serial = 1\n"
			+ "event = A1 Milano Sud - Lodi\nstart = -2h\nupdated = -30m\npriority = VERY_HIGH\ncode = ACI\n"
			+ "location_text = A1 Milano Sud - Lodi\ncolor = #ff0000\npath = 9.26 45.4097, 9.464 45.295\n"
			+ "locations = start:1001, end:1002, affected:200\n"
			+ "event = SS1 Civitavecchia - Ladispoli\nupdated = -10m\npriority = HIGH\ncode = LOS\n"
			+ "locations = start:2001, end:2002, affected:201\n";

	/** Records what the service posts on the bus. */
	public static class Bus {
		/**
		 * A copy-on-write list, since posts may arrive from the loading thread while the test
		 * thread reads.
		 */
		public final List<Object> events = new CopyOnWriteArrayList<>();
		/**
		 * Run after each recorded update; a test sets it to act in the middle of a load.
		 */
		Runnable onUpdate = () -> { };

		public void onEvent(DataUpdatedEvent event) {
			events.add(event);
			onUpdate.run();
		}

		public void onEvent(ErrorEvent event) {
			events.add(event);
		}
	}

	/**
	 * Static, because clearSingletons is static and is also called from freshApp.
	 */
	static final List<ServiceController<?>> STARTED = new ArrayList<>();
	TrafficServer server;
	final Bus bus = new Bus();

	@Before
	public void setUp() throws Exception {
		freshApp();
		EventBus.getDefault().register(bus);
	}

	@After
	public void tearDown() throws Exception {
		if (server != null) {
			server.stop();
		}
		clearSingletons();
	}

	/** Stops the services started here and clears the process-wide singletons. */
	static void clearSingletons() throws Exception {
		// Services go first, before the singletons they use are nulled.
		for (ServiceController<?> controller : STARTED) {
			controller.destroy();
		}
		STARTED.clear();
		CacheRegistry.helper = null;
		CacheRegistry.caches = null;
		// Pairs of class name and static field; nulling them makes the next getInstance build
		// anew. The EventBus default is among them, so the Bus registration is dropped as well.
		for (String[] field : new String[][] {{TrafficEventsCollection.class.getName(), "instance"},
				{TrackingConfig.class.getName(), "instance"}, {LocationLoader.class.getName(), "instance"},
				{EventBus.class.getName(), "defaultInstance"}}) {
			Field f = Class.forName(field[0]).getDeclaredField(field[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Copies the database as SplashScreen does and registers its caches. */
	static void freshApp() throws Exception {
		// Cleared first, so freshApp can run again in the same process.
		clearSingletons();
		Context context = RuntimeEnvironment.getApplication();
		File db = context.getDatabasePath("cciss_it.db");
		// The databases directory may not exist yet in a fresh application.
		db.getParentFile().mkdirs();
		try (InputStream input = context.getAssets().open("cciss_it.db.png")) {
			Files.copy(input, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The helper is set before the caches that take it; caches are keyed by the class name of
		// the type they resolve.
		CacheRegistry.helper = new DatabaseHelper(context);
		CacheRegistry.caches = new HashMap<>();
		CacheRegistry.caches.put(TrafficItem.class.getName(), new LocationCache(CacheRegistry.helper));
		CacheRegistry.caches.put(TrafficRecord.class.getName(), new PhraseCache(CacheRegistry.helper));
	}

	/** Starts the server stand-in and points the app's base URL at it. */
	static TrafficServer startServer(String data) throws Exception {
		TrafficServer server = new TrafficServer(data);
		// baseUrl is set by reflection to the address returned by server.start.
		Field baseUrl = SharedState.class.getDeclaredField("baseUrl");
		baseUrl.setAccessible(true);
		baseUrl.set(SharedState.getInstance(), server.start());
		return server;
	}

	/** Starts the service as TsdGuiActivity does; its timer runs the first load at once. */
	static EventsLoaderService startService() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventsLoaderService.class).putExtra("PERIOD_TYPE", 1);
		return awaitLoad(start(EventsLoaderService.class, intent));
	}

	static <T extends android.app.Service> T start(Class<T> type, Intent intent) {
		ServiceController<T> controller = Robolectric.buildService(type, intent);
		// Recorded so the teardown destroys it.
		STARTED.add(controller);
		return controller.create().startCommand(0, 1).get();
	}

	/** Waits until the load in progress ends in a final state and is done. */
	static EventsLoaderService awaitLoad(EventsLoaderService service) throws InterruptedException {
		// Polls up to 3000 times every 10 ms, about 30 seconds, until the state is one of the
		// three final ones and busy is false; on timeout it returns without failing and the
		// assertions catch it.
		for (int i = 0; i < 3000 && (!(service.state == ServiceState.DATA_UPDATED || service.state == ServiceState.DATA_LOAD_ERROR
				|| service.state == ServiceState.DATA_UPDATE_ERROR) || service.busy); i++) {
			Thread.sleep(10);
		}
		return service;
	}

	/** Runs the next timer tick's load. */
	static void runAgain(EventsLoaderService service) throws InterruptedException {
		// Reset first; with the old final state left, awaitLoad would return before the new load
		// starts.
		service.setState(ServiceState.UNKNOWN);
		service.execute();
		awaitLoad(service);
	}

	/**
	 * Keyed by title; a duplicate title would keep only the last event.
	 */
	static Map<String, RoadEvent> events() {
		Map<String, RoadEvent> byTitle = new HashMap<>();
		for (Object event : TrafficEventsCollection.getInstance(RuntimeEnvironment.getApplication()).getEvents()) {
			byTitle.put(((RoadEvent) event).title, (RoadEvent) event);
		}
		return byTitle;
	}

	@Test
	public void loadsEventsWithDatabaseDetails() throws Exception {
		server = startServer(DATA);
		EventsLoaderService service = startService();

		assertEquals(ServiceState.DATA_UPDATED, BaseTimedService.getState(EventsLoaderService.class.getName()));
		// The last post, not the first, is the one that follows the load.
		assertTrue(bus.events.get(bus.events.size() - 1) instanceof DataUpdatedEvent);
		Map<String, RoadEvent> events = events();
		// The message lists the titles found when the count is wrong.
		assertEquals(events.keySet().toString(), 2, events.size());
		RoadEvent a1 = events.get("A1 Milano Sud - Lodi");
		assertEquals(Priority.VERY_HIGH, a1.eventType);
		assertEquals("Incidente", a1.source);
		// The data's #ff0000 is parsed into Color.RED.
		assertEquals(Color.RED, a1.color);
		assertEquals(2, a1.allLocations.size());
		// The start location carries the coordinates of the path's first point, which is given
		// longitude first: 9.26 45.4097.
		TrafficItem start = a1.findLocation(LocationRole.START_LOCATION);
		assertEquals("Milano Sud", start.subtitle);
		assertEquals("A1", start.title);
		assertEquals(45.4097, start.latitude, 1e-6);
		assertEquals(9.26, start.longitude, 1e-6);
		assertEquals("Ladispoli", events.get("SS1 Civitavecchia - Ladispoli").findLocation(LocationRole.END_LOCATION).subtitle);
		// One load means exactly one request.
		assertEquals(1, server.requests().size());
		assertFalse(service.busy);
	}

	static TrackPoint point(long time) {
		TrackPoint point = new TrackPoint();
		point.timestamp = new Date(time);
		return point;
	}

	@Test
	public void eachTrackPointGoesOutOnceAndOneTakenDuringTheLoadWaits() throws Exception {
		server = startServer(DATA);
		List<Object> records = TrackingConfig.getInstance(RuntimeEnvironment.getApplication()).records;
		// the second fix's time is 150 ms before the first one's
		records.add(point(1_700_000_000_000L));
		records.add(point(1_700_000_000_000L - 150));
		TrackPoint meanwhile = point(1_700_000_030_000L);
		// Added while the load is under way, after the upload was built, so it must stay for the
		// next one.
		bus.onUpdate = () -> records.add(meanwhile);
		startService();
		// the 37-byte header, the first point with its full time (22 bytes), the next with its time step (16)
		assertEquals(37 + 22 + 16, server.requests().get(0).length);
		// Both sent points are removed; only the one taken during the load is left.
		assertEquals(Collections.singletonList(meanwhile), records);
	}

	@Test
	public void endedEventsUnknownPhrasesAndServerDown() throws Exception {
		// An extra event whose code XYZ has no phrase.
		server = startServer(DATA + "event = Unknown phrase\nupdated = -5m\ncode = XYZ\nlocations = affected:3001\n");
		EventsLoaderService service = startService();
		// an unknown phrase code drops that event only
		assertEquals(2, events().size());
		assertFalse(events().containsKey("Unknown phrase"));

		// the incremental reply ending an event removes it and keeps the other
		server.load(DATA.replace("priority = VERY_HIGH", "type = END\nupdated = now"));
		runAgain(service);
		assertEquals(ServiceState.DATA_UPDATED, service.state);
		assertEquals("[SS1 Civitavecchia - Ladispoli]", events().keySet().toString());

		// Cleared after stopping the server so the count below holds only the error of the failed
		// load.
		server.stop();
		bus.events.clear();
		runAgain(service);
		assertEquals(ServiceState.DATA_LOAD_ERROR, BaseTimedService.getState(EventsLoaderService.class.getName()));
		assertEquals(1, bus.events.size());
		// One ErrorEvent and no update event.
		assertEquals("Data load error", ((ErrorEvent) bus.events.get(0)).getData());
	}

	@Test
	public void locationIndexHoldsOnlyKeptEvents() throws Exception {
		server = startServer(DATA);
		EventsLoaderService service = startService();
		TrafficEventsCollection collection = TrafficEventsCollection.getInstance(RuntimeEnvironment.getApplication());
		// Location 200 is the A1 event's affected location.
		assertEquals(1, collection.getEventsAtLocation(200).size());
		// an incremental reply ending the A1 event drops it from its location
		server.load(DATA.replace("priority = VERY_HIGH", "type = END\nupdated = now"));
		runAgain(service);
		assertEquals(0, collection.getEventsAtLocation(200).size());
		// a full update indexes the SS1 event at its new location only
		server.load(DATA.replace("affected:201", "affected:202"));
		// Cleared so the next load is a full update rather than an incremental one.
		service.versionTime = null;
		runAgain(service);
		// Null rather than empty: location 201 no longer has an entry at all.
		assertEquals(null, collection.getEventsAtLocation(201));
		assertEquals(1, collection.getEventsAtLocation(202).size());
	}
}
