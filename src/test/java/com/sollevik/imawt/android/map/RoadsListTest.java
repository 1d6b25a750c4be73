package com.sollevik.imawt.android.map;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.sollevik.imawt.android.events.DataUpdatedEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.cache2.TrafficType;
import com.sollevik.testsupport.PlatformTabs;
import com.sollevik.testsupport.QuietZoomButtons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlatformTabs.Host.class, PlatformTabs.Spec.class, PlatformTabs.Tabs.class, PlatformTabs.Children.class, QuietZoomButtons.class})
public class RoadsListTest {
	private ActivityController<TsdGuiActivity> controller;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		// The loader and server were started in the test by startLoading.
		MapTabTest.stopLoading();
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getItem(i).toString());
		}
		return rows;
	}

	@Test
	public void sectionsPerRoadTypeSearchNarrowsAndClickOpensTheRoadOnTheMap() throws Exception {
		// start loads no events, so the list stays empty until startLoading.
		controller = MainScreens.start();
		final TsdGuiActivity main = controller.get();
		final TabHost tabs = main.getTabHost();
		tabs.setCurrentTabByTag(TsdGuiActivity.roadsTabTag);
		// The tab's activity is created only once its tab is shown.
		MainScreens.idleUntil(() -> main.getLocalActivityManager().getActivity(TsdGuiActivity.roadsTabTag) != null);
		final RoadsList roads = (RoadsList) main.getLocalActivityManager().getActivity(TsdGuiActivity.roadsTabTag);
		final ListView list = roads.listView;
		assertEquals(0, list.getAdapter().getCount());
		// the list is rebuilt when the loaded events arrive
		MapTabTest.startLoading();
		MainScreens.idleUntil(() -> list.getAdapter().getCount() > 0);

		// one affected location per event under the header of its road type, types without roads left
		// out; the two A1 events share theirs
		assertEquals(Arrays.asList(main.getString(R.string.AUTOSTRADA), "A1 Autostrada del Sole", main.getString(R.string.STATALE), "SS1 Via Aurelia",
				main.getString(R.string.PROVINCIALE), "SP412 Castel San Giovanni"), rows(list));

		// the search box narrows each section to the roads whose words start with the text
		((EditText) roads.findViewById(R.id.search_box)).setText("ss1");
		// 4 is three headers plus the SS1 row; headers stay even when their sections are empty.
		MainScreens.idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList(main.getString(R.string.AUTOSTRADA), main.getString(R.string.STATALE), "SS1 Via Aurelia",
				main.getString(R.string.PROVINCIALE)), rows(list));
		// and keeps narrowing the list rebuilt on new data
		EventBus.getDefault().post(new DataUpdatedEvent(new Date()));
		MainScreens.idleUntil(() -> list.getAdapter().getCount() == 4);
		assertEquals("SS1 Via Aurelia", rows(list).get(2));

		// a click opens the map tab on that road, fitted to the start of its event
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		MainScreens.idleUntil(() -> tabs.getCurrentTab() == 0);
		assertEquals(0, tabs.getCurrentTab());
		final OsmMapActivity map = (OsmMapActivity) main.getLocalActivityManager().getActivity(TsdGuiActivity.mapTabTag);
		final IGeoPoint center = map.mapView.getMapCenter();
		// This is the first point of the SS1 path in DATA (lon 11.796, lat 42.093).
		assertEquals(42.093, center.getLatitude(), 0.01);
		assertEquals(11.796, center.getLongitude(), 0.01);
		assertEquals(12, map.mapView.getZoomLevel());

		// road type codes other than 0-3 and 10 are other roads; after equal numbers labels are
		// ordered by what follows
		assertEquals(TrafficType.ALTRO, TrafficType.fromCode(4));
		assertEquals(TrafficType.ALTRO, TrafficType.fromCode(-1));
		final List<TrafficItem> items = new ArrayList<>();
		for (String road : new String[] {"SS1bis", "SS1"}) {
			final TrafficItem item = new TrafficItem();
			item.title = road;
			item.subtitle = "Via Aurelia";
			items.add(item);
		}
		// SS1 must come before SS1bis, because the labels are compared on what follows the equal
		// numbers.
		Collections.sort(items, new RoadsLabelConverter(roads));
		assertEquals("[SS1 Via Aurelia, SS1bis Via Aurelia]", items.toString());
	}
}
