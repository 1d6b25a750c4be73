/*
 * Shows current traffic events as a searchable list of roads, split into sections, and opens a
 * chosen road on the map tab. populateList reads events from TrafficEventsCollection and keeps one
 * affected location per event. It groups these by TrafficType into sorted sections of a
 * SeparatedListAdapter. The list is rebuilt on resume and whenever a DataUpdatedEvent arrives, and
 * the search box text is applied again after each rebuild. The search text and the clicked
 * position survive configuration changes through the map built in onRetainNonConfigurationInstance
 * and read back in onCreate.
 */
package com.sollevik.imawt.android.map;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollevik.imawt.android.events.DataUpdatedEvent;
import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.lib.SeparatedListAdapter;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.cache2.TrafficEventsCollection;
import com.sollevik.imawt.android.tsd.cache2.TrafficItem;
import com.sollevik.imawt.android.tsd.cache2.TrafficType;
import com.sollevik.imawt.android.widget.ClearableEditText;
import com.sollevik.track.types.LocationRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoadsList extends BaseTabActivity implements
		AdapterView.OnItemClickListener {

	/** The last selected road in the list */
	TrafficItem selectedRoad;
	/**
	 * Gets a new adapter on every populateList call, so any filtering must be applied after the
	 * rebuild.
	 */
	ListView listView;

	/** The body of the search field */
	private ClearableEditText searchBox;

	/** Logic modifying the results of the delivered search criteria */
	private TextWatcher searchWatcher = new RoadsFilterWatcher(this);

	/** The position of the selected road */
	private int selectedPosition = -1;

	private int lastPosition = -1;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.all_roads_list);
		this.searchBox = (ClearableEditText) this.findViewById(R.id.search_box);
		this.searchBox.addTextChangedListener(this.searchWatcher);
		this.searchBox.setClearButtonAlwaysVisible(true);

		this.listView = (ListView) this.findViewById(R.id.all_roads_list);
		this.listView.setOnItemClickListener(this);
		this.listView.setTextFilterEnabled(true);

		try {
			// Keys match those written by onRetainNonConfigurationInstance. The text watcher is
			// attached first, so restoring the text also runs it. Any cast error is swallowed,
			// leaving an empty search and position -1.
			final Map savedState = (Map) this.getLastNonConfigurationInstance();
			if (savedState != null) {
				final String savedSearchText = "filter_text";
				if (savedState.containsKey(savedSearchText)) {
					this.searchBox.setText((CharSequence) savedState
							.get(savedSearchText));
				}

				final String savedPosition = "selected_position";
				if (savedState.containsKey(savedPosition)) {
					this.selectedPosition = (Integer) savedState
							.get(savedPosition);
				}
			}
		} catch (final Exception e) {
		}
	}

	public void onEventMainThread(final DataUpdatedEvent event) {
		ImaLog.debug("RoadsList", "events data updated");
		try {
			this.populateList();
			// The new adapter shows every road, so a non-empty search is applied to it again.
			if (this.searchBox.length() > 0) {
				((SeparatedListAdapter) this.listView.getAdapter())
						.filter2(this.searchBox.getText());
			}
		} catch (final Exception e) {
			ImaLog.logError("RoadsList",
					"Cannot populate  list of roads", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			this.populateList();

			if (this.searchBox.length() > 0) {
				((SeparatedListAdapter) this.listView.getAdapter())
						.filter2(this.searchBox.getText());
			}
			// Only a value from an earlier click or a restored state, which is 0 or more, moves
			// the list.
			if (this.selectedPosition >= 0) {
				this.listView.setSelection(this.selectedPosition);
			}
			this.searchBox.clearFocus();
		} catch (final Exception e) {
			ImaLog.logError("RoadsList", "Cannot populate  list of roads", e);
		}
	}

	private void populateList() {
		ImaLog.info("RoadsList", "populate list");
		final List<RoadEvent> events = TrafficEventsCollection.getInstance(this).getEvents();

		// Every type starts with an empty map, so the section loop below can call values() on any
		// TrafficType without a null check.
		final Map<TrafficType, Map<String, TrafficItem>> roadsByType = new HashMap<TrafficType, Map<String, TrafficItem>>();
		for (final TrafficType type : TrafficType.values()) {
			roadsByType.put(type, new HashMap<String, TrafficItem>());
		}

		for (final RoadEvent event : events) {
			// Events with a null or empty location list produce no row.
			if (event.locations == null || event.locations.size() == 0) {
				continue;
			}
			// we need only one location for every traffic event
			TrafficItem road = null;
			// The first AFFECTED_LOCATION item is used; an event with none is skipped.
			for (final TrafficItem item : (List<TrafficItem>) event.locations) {
				if (item.locationKind == LocationRole.AFFECTED_LOCATION) {
					road = item;
					break;
				}
			}

			if (road == null) {
				continue;
			}

			// The item's severity code picks the section through TrafficType.fromCode.
			final TrafficType type = TrafficType.fromCode(road.severity);
			final Map<String, TrafficItem> roadsById = roadsByType.get(type);
			// Items are keyed by location id, so for two events of the same type sharing a location
			// the first one met wins. Types not found in the map are dropped.
			if (roadsById != null && !roadsById.containsKey(String.valueOf(road.locationId))) {
				roadsById.put(String.valueOf(road.locationId), road);
			}
		}

		final SeparatedListAdapter adapter = new SeparatedListAdapter(this);
		// Sections follow TrafficType.values() order, and each is sorted with RoadsLabelConverter.
		// Types with no roads get no header, so if only two types have roads the adapter holds two
		// sections.
		for (final TrafficType type : TrafficType.values()) {
			final String title = this.getResources().getString(type.labelResId);
			final List<TrafficItem> roads = new ArrayList<TrafficItem>(
					roadsByType.get(type).values());
			Collections.sort(roads, new RoadsLabelConverter(this));

			if (roads.size() > 0) {
				final RoadListAdapter roadAdapter = new RoadListAdapter(this, this, roads);
				adapter.addSection(title, roadAdapter);
			}
		}

		this.listView.setAdapter(adapter);
		this.listView.invalidate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// The clicked position is stored so that onResume and a configuration change can restore
		// the selection.
		this.selectedRoad = (TrafficItem) parent.getAdapter().getItem(position);

		this.selectedPosition = position;

		// The intent is started through the parent TabActivity's local activity manager under
		// TsdGuiActivity.mapTabTag, so this activity must run inside that tab host.
		final Intent mapIntent = new Intent(this, OsmMapActivity.class);
		mapIntent.putExtra(this.getString(R.string.selected_road),
				this.selectedRoad.locationId);
		// Single-top reuses the map activity already running in its tab, which receives the
		// selected road's location id.
		mapIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		final InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard opened by the search box before the map tab takes over.
		imm.hideSoftInputFromWindow(this.searchBox.getWindowToken(), 0);

		((TabActivity) this.getParent()).getLocalActivityManager()
				.startActivity(TsdGuiActivity.mapTabTag, mapIntent);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		try {
			final Map<String, Object> stateMap = new HashMap<String, Object>();
			// Entries go in only when a road was clicked or the search text is non-empty, which is
			// why onCreate checks each key. Null is returned if building the map throws.
			if (this.selectedPosition >= 0) {
				stateMap.put("selected_position", this.selectedPosition);
			}

			if (this.searchBox.getText().toString() != null
					&& !"".equals(this.searchBox.getText().toString())) {
				stateMap.put("filter_text", this.searchBox.getText()
						.toString());
			}

			return stateMap;
		} catch (final Exception e) {
			ImaLog.logError("RoadsList", "", e);
		}
		return null;
	}
}
