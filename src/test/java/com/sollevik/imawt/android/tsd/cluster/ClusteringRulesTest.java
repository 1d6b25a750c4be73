/*
 * Tests the grouping of items by on-screen distance and the manager that draws and routes taps for
 * the groups, on a bare MapView. setUp wires one EventClusterManager with a renderer that treats
 * only groups of more than one as clusters and with tap listeners that record into two lists, then
 * adds four items. The first test calls the algorithm directly at two zooms; the second goes
 * through refresh, the marker layer and the tap overlay.
 */
package com.sollevik.imawt.android.tsd.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sollevik.testsupport.QuietZoomButtons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuietZoomButtons.class)
public class ClusteringRulesTest {
	/**
	 * Item whose point is made on each call; a latitude of 0 gives a null point, an item that
	 * cannot be placed.
	 */
	private static ClusterItem at(final double lat, final double lon) {
		return () -> lat == 0 ? null : new GeoPoint(lat, lon);
	}

	// at zoom 12 one degree of longitude is about 2900 map pixels, at zoom 5 about 23
	private final ClusterItem rome = at(41.9, 12.48), romeNear = at(41.9, 12.485), tivoli = at(41.96, 12.8);
	private MapView mapView;
	private EventClusterManager manager;
	private final List<ClusterGroup> tappedClusters = new ArrayList<>();
	private final List<ClusterItem> tappedItems = new ArrayList<>();

	@Before
	public void setUp() {
		// A MapView needs the context of a set-up activity; zoom controls are turned off.
		mapView = new MapView(Robolectric.buildActivity(Activity.class).setup().get());
		mapView.setBuiltInZoomControls(false);
		final TapAwareOverlay overlay = new TapAwareOverlay(mapView);
		manager = new EventClusterManager(mapView.getContext(), mapView, overlay);
		// renderItemMarker does nothing, so item markers keep their defaults; a single item is
		// never drawn as a cluster.
		manager.setRenderer(new ClusterRenderer(mapView.getContext(), mapView, manager) {
			@Override
			protected void renderItemMarker(ClusterItem item, Marker marker) {
			}

			@Override
			protected boolean shouldRenderAsCluster(ClusterGroup group) {
				return group.getSize() > 1;
			}
		});
		overlay.setClusterTapListener(group -> tappedClusters.add(group));
		overlay.setItemTapListener(item -> tappedItems.add(item));
		// Order matters: rome comes first, so it starts the group that romeNear, added after
		// tivoli, joins.
		manager.algorithm.addItems(Arrays.asList(rome, tivoli, romeNear, at(0, 0)));
	}

	@Test
	public void itemsWithinTheDistanceOnScreenJoinTheFirstItemsGroup() {
		// At zoom 12 rome and romeNear are 0.005 degrees apart, about 14.5 pixels, within 40;
		// tivoli is 0.32 degrees east, about 930 pixels, so it stands alone.
		final List groups = manager.algorithm.cluster(12, 40);
		assertEquals(2, groups.size());
		final ClusterGroup first = (ClusterGroup) groups.get(0);
		assertEquals(Arrays.asList(rome, romeNear), first.getItems());
		// The group sits on its first item's point, not on a mean of its items.
		assertEquals(rome.toGeoPoint(), first.getPosition());
		assertEquals(Arrays.asList(tivoli), ((ClusterGroup) groups.get(1)).getItems());

		// zoomed out, all three fall within 40 pixels; the item without a point is never placed
		assertEquals(1, manager.algorithm.cluster(5, 40).size());
		// Three, not four: the pointless item is left out.
		assertEquals(3, ((ClusterGroup) manager.algorithm.cluster(5, 40).get(0)).getSize());
	}

	@Test
	public void refreshDrawsOneMarkerPerGroupAndTapsReachTheListeners() {
		// At zoom 12 the groups are those of the first test: the pair and tivoli.
		mapView.getController().setZoom(12);
		manager.refresh();
		assertTrue(mapView.getOverlays().contains(manager.listeners));
		assertEquals(2, manager.pointLayer.size());
		// The pair's group comes first, so its cluster marker is the first in the layer.
		final Marker clusterMarker = (Marker) manager.pointLayer.get(0);
		final Marker tivoliMarker = manager.renderer.getMarker(tivoli);
		assertSame(manager.pointLayer.get(1), tivoliMarker);
		// Rome is drawn inside the cluster, so it has no item marker of its own.
		assertNull(manager.renderer.getMarker(rome));

		assertTrue(manager.listeners.onMarkerTap(clusterMarker, mapView));
		assertEquals(2, tappedClusters.get(0).getSize());
		assertTrue(manager.listeners.onMarkerTap(tivoliMarker, mapView));
		assertEquals(Arrays.asList(tivoli), tappedItems);
		// A marker the manager did not make is not handled and gives false.
		assertEquals(false, manager.listeners.onMarkerTap(new Marker(mapView), mapView));

		// Reset drops the items, so the next refresh draws nothing.
		manager.reset();
		manager.refresh();
		assertEquals(0, manager.pointLayer.size());
	}
}
