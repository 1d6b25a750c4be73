package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.testsupport.QuietZoomButtons;
import com.sollevik.track.types.Priority;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietZoomButtons.class)
public class OsmClusterMapTest {
	private ActivityController<OsmMapActivityOsmCluster> controller;

	@After
	public void tearDown() {
		// Stops the loader and server held in MapTabTest's static fields.
		MapTabTest.stopLoading();
	}

	private static void idle() {
		// One second of looper time lets the map's delayed reloads run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void showsEventsInViewWithFilterListSelectionAndTracking() throws Exception {
		final GMapActivityTest.Bus bus = GMapActivityTest.loadEvents();
		controller = Robolectric.buildActivity(OsmMapActivityOsmCluster.class).setup();
		final OsmMapActivityOsmCluster map = controller.get();
		map.mapView.setUseDataConnection(false);
		MainScreens.idleUntil(() -> map.mapView.getWidth() > 0);
		// zoomed out south of Rome, the ends of the two events there go to the cluster overlay, their
		// routes to lines
		map.mapView.getController().setZoom(6);
		map.mapView.getController().setCenter(new GeoPoint(40.5, 12.48));
		idle();
		// Two events in view times two ends each.
		assertEquals(4, map.clusterOverlay.getItems().size());
		assertTrue(map.mapView.getOverlays().contains(map.clusterOverlay));
		int lines = 0;
		for (Object overlay : map.mapView.getOverlays()) {
			lines += overlay instanceof Polyline ? 1 : 0;
		}
		assertEquals(2, lines);
		// Tracking is on when the screen opens.
		assertTrue(map.buttonManager.isSelected(R.id.toggle_gps));

		// the filter keeps high and above
		GMapActivityTest.click(map, R.id.filter, () -> map.minPriority == Priority.HIGH);
		// Only the SS1 event's two ends are left.
		assertEquals(2, map.clusterOverlay.getItems().size());

		// the list shows the filtered events in view
		final ListView list = (ListView) map.findViewById(R.id.traffic_events_list_v);
		GMapActivityTest.click(map, R.id.up_down_icon, () -> map.listVisible);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("SS1 Civitavecchia - Ladispoli", ((RoadEvent) list.getAdapter().getItem(0)).title);

		// choosing it stops tracking and brings the map onto it, with a marker on each end
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		idle();
		assertEquals(2, MapTabTest.count(map.mapView.getOverlays(), Marker.class));
		// The centre is midway between SS1's ends: (42.093 + 41.954) / 2 ≈ 42.02, and (11.796 +
		// 12.077) / 2 ≈ 11.94.
		assertEquals(42.02, map.mapView.getMapCenter().getLatitude(), 0.05);
		assertEquals(11.94, map.mapView.getMapCenter().getLongitude(), 0.05);
		assertTrue(map.mapView.getZoomLevel() > 8);
		assertFalse(map.buttonManager.isSelected(R.id.toggle_gps));
		// Choosing the event posted a single follow-off.
		assertEquals(Arrays.asList(false), bus.follow);

		// fixes move the map only while tracking
		GMapActivityTest.fix(45.0, 9.4);
		idle();
		assertEquals(42.02, map.mapView.getMapCenter().getLatitude(), 0.05);
		// Turning tracking back on posts a second entry; wait for it.
		GMapActivityTest.click(map, R.id.toggle_gps, () -> bus.follow.size() == 2);
		idle();
		assertEquals(true, bus.follow.get(1));
		// the map animates onto the last fix as it draws its frames
		map.mapView.computeScroll();
		assertEquals(45.0, map.mapView.getMapCenter().getLatitude(), 1e-3);
		assertEquals(9.4, map.mapView.getMapCenter().getLongitude(), 1e-3);

		// location updates end with the screen
		controller.pause().stop().destroy();
		assertFalse(shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(map));
	}
}
