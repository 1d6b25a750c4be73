package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.service.EventsLoaderService;
import com.sollevik.imawt.stubs.TrafficServer;
import com.sollevik.testsupport.QuietZoomButtons;
import com.sollevik.track.types.Priority;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietZoomButtons.class)
public class MapTabTest {
	/** Two events near Rome (normal, and high and newest) with routes, one near Milan, one on a province road. */
	static final String DATA = "serial = 1\n"
			+ "event = A1 Roma Nord - Roma Sud\nupdated = -1h\npriority = NORMAL\ncode = RWK\nlocation_text = Roma\n"
			+ "path = 12.52 42.017, 12.644 41.832\nlocations = start:1005, end:1006, affected:200\n"
			+ "event = SS1 Civitavecchia - Ladispoli\nupdated = -10m\npriority = HIGH\ncode = LOS\nnote = Coda\nlocation_text = SS1 Aurelia\n"
			+ "path = 11.796 42.093, 12.077 41.954\nlocations = start:2001, end:2002, affected:201\n"
			+ "event = A1 Milano Sud - Lodi\nupdated = -30m\npriority = VERY_HIGH\ncode = ACI\nlocations = start:1001, end:1002, affected:200\n"
			+ "event = SP412 Val Tidone\nupdated = -2h\npriority = LOW\ncode = FOG\nlocations = affected:3001\n";

	static TrafficServer server;
	static ServiceController<EventsLoaderService> loader;

	/** Start-up up to the main screen (database and caches), then one load from the server stand-in. */
	static void loadEvents() throws Exception {
		// This is the same start-up as MainScreens.start, but without launching the main screen,
		// so a test can build the map activity on its own.
		MainScreens.freshProcess();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		MainScreens.splash();
		startLoading();
	}

	/** The loader service, as the main screen starts it, loads the events from the server stand-in. */
	static void startLoading() throws Exception {
		// made here first: the loader's thread and this one creating it at once would make two
		TrafficEventsCollection.getInstance(RuntimeEnvironment.getApplication());
		server = new TrafficServer(DATA);
		// Points the app at the local server before the loader service is built.
		SharedState.getInstance().baseUrl = server.start();
		loader = Robolectric.buildService(EventsLoaderService.class,
				new Intent(RuntimeEnvironment.getApplication(), EventsLoaderService.class).putExtra("PERIOD_TYPE", 1)).create().startCommand(0, 1);
		// 4 is the number of events in DATA.
		MainScreens.idleUntil(() -> TrafficEventsCollection.getInstance(RuntimeEnvironment.getApplication()).getEvents().size() == 4);
	}

	static void stopLoading() {
		// The loader is stopped before its server goes away.
		loader.destroy();
		server.stop();
	}

	/** Moves the map as a user would; the map listener reloads the overlays after its delay. */
	static void moveMap(OsmMapActivity map, double lat, double lon, int zoom) {
		// Zoom is set before the centre, so the centre is applied at the final zoom.
		map.mapView.getController().setZoom(zoom);
		map.mapView.getController().setCenter(new GeoPoint(lat, lon));
		// One second of looper time runs the listener's delayed reload; a delay longer than that
		// would leave the overlays stale.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static int count(List<Overlay> overlays, Class<?> type) {
		int n = 0;
		for (Overlay overlay : overlays) {
			// isInstance also counts subclasses of type.
			n += type.isInstance(overlay) ? 1 : 0;
		}
		return n;
	}

	static List<GeoPoint> markerPositions(OsmMapActivity map) {
		List<GeoPoint> positions = new ArrayList<>();
		for (Object marker : map.eventOverlay.pointLayer) {
			positions.add(((Marker) marker).getPosition());
		}
		return positions;
	}

	private ActivityController<OsmMapActivity> controller;

	@After
	public void tearDown() {
		stopLoading();
	}

	private static ListView list(OsmMapActivity map) {
		return (ListView) map.findViewById(R.id.traffic_events_list_v);
	}

	private static void click(OsmMapActivity map, int id, BooleanSupplier done) throws Exception {
		map.findViewById(id).performClick();
		MainScreens.idleUntil(done);
	}

	@Test
	public void showsEventsInViewFiltersListsAndSelects() throws Exception {
		loadEvents();
		controller = Robolectric.buildActivity(OsmMapActivity.class).setup();
		final OsmMapActivity map = controller.get();
		// No tile downloads during the test.
		map.mapView.setUseDataConnection(false);
		// The map has no size until layout, and the visible area cannot be worked out before then.
		MainScreens.idleUntil(() -> map.mapView.getWidth() > 0);

		// around Rome at zoom 8 the four ends of the two events there are each far enough apart for
		// a marker of their own; each event with a path has its route line
		moveMap(map, 41.95, 12.2, 8);
		final List<RoadEvent> visible = map.getVisibleEvents();
		assertEquals(2, visible.size());
		assertEquals(4, map.eventOverlay.pointLayer.size());
		for (RoadEvent event : visible) {
			for (Object location : event.getLocations()) {
				assertTrue(event.title, markerPositions(map).contains(((TrafficItem) location).toGeoPoint()));
			}
		}
		assertEquals(2, count(map.mapView.getOverlays(), Polyline.class));
		// a tap on the map, which clears a selection, stays heard through the refreshes
		assertEquals(1, count(map.mapView.getOverlays(), MapEventsOverlay.class));

		// the list toggle lists the events in view newest first, with their translated text; the hidden
		// list takes no room from the map, the shown one shares it
		final View mapArea = map.findViewById(R.id.main_map_layout);
		assertEquals(mapArea.getHeight(), map.mapView.getHeight());
		// The list toggle is applied asynchronously; wait until the map has shrunk.
		click(map, R.id.up_down_icon, () -> map.mapView.getHeight() < mapArea.getHeight());
		assertTrue(map.listVisible && map.mapView.getHeight() < mapArea.getHeight());
		// the smaller map keeps its top edge: back onto the same centre
		moveMap(map, 41.95, 12.2, 8);
		final ListView list = list(map);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("SS1 Civitavecchia - Ladispoli", ((RoadEvent) list.getAdapter().getItem(0)).title);
		assertEquals("A1 Roma Nord - Roma Sud", ((RoadEvent) list.getAdapter().getItem(1)).title);
		final View row = list.getAdapter().getView(0, null, list);
		assertTrue(((TextView) row.findViewById(R.id.event_item_text)).getText().toString().startsWith("Traffico rallentato\nCoda\nLast update "));
		assertEquals("SS1 Aurelia", ((TextView) row.findViewById(R.id.event_item_location)).getText().toString());

		// the filter keeps the high priority event only, on the map and in the list
		click(map, R.id.filter, () -> map.minPriority == Priority.HIGH);
		// In view only the SS1 event is HIGH or above: its two ends and its one route.
		assertEquals(2, map.eventOverlay.pointLayer.size());
		assertEquals(1, count(map.mapView.getOverlays(), Polyline.class));
		assertEquals(1, list.getAdapter().getCount());
		// A second click moves the filter on to VERY_LOW, and everything shows again.
		click(map, R.id.filter, () -> map.minPriority == Priority.VERY_LOW);
		assertEquals(4, map.eventOverlay.pointLayer.size());
		assertEquals(2, list.getAdapter().getCount());

		// a click selects the event: its ends get selection markers, and its own markers hide
		final RoadEvent selected = (RoadEvent) list.getAdapter().getItem(1);
		// Arguments are the row view, the position and the id.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		final List entries = (List) map.entriesByTitle.get("A1 Roma Nord - Roma Sud");
		assertEquals(2, entries.size());
		for (Object entry : entries) {
			assertTrue(map.mapView.getOverlays().contains(((OverlayEntry) entry).overlay));
		}
		int hidden = 0;
		for (Object marker : map.eventOverlay.pointLayer) {
			hidden += ((Marker) marker).isEnabled() ? 0 : 1;
		}
		// The two hidden markers are the ends of the selected event, replaced by its selection
		// markers.
		assertEquals(2, hidden);

		// the first move after a selection keeps it; zoomed in, its markers are made again, each on its end
		moveMap(map, 41.92, 12.58, 10);
		final List<GeoPoint> ends = new ArrayList<>();
		for (Object entry : entries) {
			ends.add(((OverlayEntry) entry).overlay.getPosition());
		}
		for (Object location : selected.getLocations()) {
			assertTrue(ends.contains(((TrafficItem) location).toGeoPoint()));
		}

		// at the next one, zoomed out, the four ends near Rome join one cluster and the three points near
		// Milan another; a tap on Milan's zooms in one level and lists its two events in place of the four
		moveMap(map, 43.6, 10.9, 6);
		// The wider view holds all four events.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(2, map.eventOverlay.pointLayer.size());
		Marker milan = (Marker) map.eventOverlay.pointLayer.get(0);
		// Milan's cluster is the one north of latitude 44; Rome's is near 42.
		milan = milan.getPosition().getLatitude() > 44 ? milan : (Marker) map.eventOverlay.pointLayer.get(1);
		assertTrue(map.eventOverlay.listeners.onMarkerTap(milan, map.mapView));
		// The tap zoomed from 6 to 7.
		assertEquals(7, map.mapView.getZoomLevel());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("A1 Milano Sud - Lodi", ((RoadEvent) list.getAdapter().getItem(0)).title);

		// location updates end with the screen
		controller.pause().stop().destroy();
		// The activity itself is the location listener, and it must be gone after destroy.
		assertFalse(shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(map));
	}
}
