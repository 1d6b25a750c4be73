package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.google.android.gms.maps.model.CameraPosition;
import com.sollevik.imawt.android.events.FollowLocationEvent;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GMapActivityTest {
	/** What a map screen posts on the bus. */
	public static class Bus {
		/**
		 * The last entry is the latest follow value posted on the bus.
		 */
		final List<Boolean> follow = new CopyOnWriteArrayList<>();

		public void onEvent(FollowLocationEvent event) {
			// The event value must be a Boolean, or this cast throws.
			follow.add((Boolean) event.getValue());
		}
	}

	/** The map tab's events (MapTabTest.DATA) loaded by the loader service; the bus listener registered. */
	static Bus loadEvents() throws Exception {
		MapTabTest.loadEvents();
		Bus bus = new Bus();
		EventBus.getDefault().register(bus);
		return bus;
	}

	/** A fix as the device's location manager hands it on. */
	static void fix(double lat, double lon) throws Exception {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		MainScreens.idleUntil(() -> true);
	}

	/** A tap on a panel button; its listener runs after the button's fade, on a timer. */
	static void click(Activity screen, int id, BooleanSupplier done) throws Exception {
		// The listener runs later, on a timer, so the caller passes a condition to wait for.
		screen.findViewById(id).performClick();
		MainScreens.idleUntil(done);
	}

	private ActivityController<GMapActivity> controller;

	@After
	public void tearDown() {
		// The screen is torn down before loading stops.
		controller.pause().stop().destroy();
		MapTabTest.stopLoading();
	}

	@Test
	public void showsEventsInViewWithFilterListSelectionAndTracking() throws Exception {
		final Bus bus = loadEvents();
		controller = Robolectric.buildActivity(GMapActivity.class).setup();
		final GMapActivity map = controller.get();
		// Markers appear only after layout and loading, hence the wait.
		MainScreens.idleUntil(() -> map.googleMap.markers.size() > 0);

		// once laid out, the camera covers the country: the four ends near Rome make one cluster,
		// the two ends near Milan and the province road's point are markers; the Rome routes are lines
		assertEquals(4, map.googleMap.markers.size());
		assertEquals(2, map.googleMap.polylines.size());
		assertTrue(map.trackingEnabled);

		// the filter keeps high and above: near Rome two ends are left, too few for a cluster
		click(map, R.id.filter, () -> map.googleMap.polylines.size() == 1);
		assertEquals(4, map.googleMap.markers.size());

		// the list shows the filtered events in view, newest first
		final ListView list = (ListView) map.findViewById(R.id.traffic_events_list_v);
		click(map, R.id.up_down_icon, () -> list.getAdapter() != null);
		// Two events remain in view once filtered; the newest comes first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("SS1 Civitavecchia - Ladispoli", ((RoadEvent) list.getAdapter().getItem(0)).title);

		// choosing one stops tracking and brings the camera onto the event, marked on the map
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MainScreens.idleUntil(() -> true);
		CameraPosition camera = map.googleMap.a();
		assertEquals(42.02, camera.b.b, 0.05);
		assertEquals(11.94, camera.b.c, 0.05);
		// A zoom above 8 shows the camera has closed in on the event.
		assertTrue(camera.c > 8);
		assertEquals("SS1 Civitavecchia - Ladispoli", map.selectedEvent.title);
		// The selected event gets two markers, one at each end.
		assertEquals(2, ((List) map.eventMarkers.get(map.selectedEvent.title)).size());
		assertFalse(map.trackingEnabled);
		assertEquals(false, bus.follow.get(bus.follow.size() - 1));

		// fixes move the camera only while tracking
		fix(45.0, 9.4);
		// A fix received while tracking is off leaves the camera position exactly as it was.
		assertEquals(camera, map.googleMap.a());
		click(map, R.id.toggle_gps, () -> map.trackingEnabled);
		assertEquals(true, bus.follow.get(bus.follow.size() - 1));
		// Turning tracking on moves the camera to the fix received while it was off (45.0, 9.4).
		assertEquals(45.0, map.googleMap.a().b.b, 1e-6);
		fix(41.9, 12.48);
		// While tracking, each new fix moves the camera at once; the 1e-6 tolerance makes this an
		// exact match.
		assertEquals(12.48, map.googleMap.a().b.c, 1e-6);
	}
}
