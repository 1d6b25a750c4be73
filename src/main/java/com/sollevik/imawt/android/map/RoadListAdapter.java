package com.sollevik.imawt.android.map;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sollevik.imawt.android.tsd.cache2.TrafficItem;

import java.util.List;

/**
 * Adapter for the road list; the selected road is taken from the owning RoadsList at each bind, so
 * the highlight follows it without rebuilding the adapter.
 */
public final class RoadListAdapter extends ArrayAdapter<TrafficItem> {

	final RoadsList roadsList;

	public RoadListAdapter(RoadsList roadsList, Context context, List<TrafficItem> roads) {
		super(context, R.layout.road_list_item, roads);
		this.roadsList = roadsList;
	}

	/**
	 * Recycled rows are reused, so every bound property (background and text) must be set on each
	 * call, not only on inflation.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater =
					(LayoutInflater) this.roadsList.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.road_list_item, null);
		}
		TrafficItem road = getItem(position);
		// Roads count as the same when their location ids are equal, so two roads sharing a
		// location id are both highlighted.
		if (this.roadsList.selectedRoad != null && road.locationId == this.roadsList.selectedRoad.locationId) {
			v.setBackgroundColor(Color.LTGRAY);
		} else {
			// this is needed because the list cycles views for dynamic loading!
			v.setBackgroundResource(android.R.color.transparent);
		}
		String roadName = road.toString();
		TextView roadText = (TextView) v.findViewById(R.id.text_road);
		if (roadText != null) {
			roadText.setText(roadName);
		}
		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
}
