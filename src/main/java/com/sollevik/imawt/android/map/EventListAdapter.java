/*
 * Builds the rows of the road event list. Each row shows the translated situation text with its
 * last-update time, the location and an icon for the event code. The text comes from the attribute
 * map that DefaultSituationTranslator builds for each event, read under the keys ALL, LTT and
 * MLOC. The event given as selectedEvent, matched by title, is drawn with a light grey background.
 */
package com.sollevik.imawt.android.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevik.imawt.android.lib.ImaLog;
import com.sollevik.imawt.android.tsd.cache2.RoadEvent;
import com.sollevik.imawt.android.tsd.icons.IconCache;
import com.sollevik.imawt.android.tsd.icons.IconSize;
import com.sollevik.imawt.android.tsd.util.DefaultSituationTranslator;
import com.sollevik.track.attributes.api.AttributeMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class EventListAdapter extends ArrayAdapter<RoadEvent> {

	/**
	 * Static formatters use the default locale and are shared by every adapter instance;
	 * SimpleDateFormat is not thread-safe, so they must only be used on the thread that draws the
	 * list.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");

	private boolean loading;
	private RoadEvent selectedEvent;
	
	/**
	 * Without a selected event no row is highlighted.
	 */
	public EventListAdapter(Context context, List<RoadEvent> trafficEvents) {
		super(context, R.layout.event_item, trafficEvents);
	}

	public EventListAdapter(Context context, List<RoadEvent> trafficEvents, RoadEvent selectedEvent) {
		super(context, R.layout.event_item, trafficEvents);
		this.selectedEvent = selectedEvent;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater =
					(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.event_item, null);
		}
		if (this.loading) {
			v.setTag(this);
			TextView tt1 = (TextView) v.findViewById(R.id.event_item_text);
			if (tt1 != null) {
				tt1.setText(getContext().getString(R.string.loading_text));
			}
			TextView tt2 = (TextView) v.findViewById(R.id.event_item_location);
			if (tt2 != null) {
				tt2.setText("");
			}
			ImageView iv = (ImageView) v.findViewById(R.id.event_item_icon);
			iv.setImageDrawable(null);
		} else {
			try {
				RoadEvent trafficEvent = getItem(position);
				String location = "";
				TextView textView1 = (TextView) v.findViewById(R.id.event_item_text);
				AttributeMap params = DefaultSituationTranslator.getInstance().buildParams(trafficEvent);
				if (textView1 != null) {
					String situationText = (String) params.get("ALL");
					Date incidentDate = (Date) params.get("LTT");
					// HH:mm gives a 24-hour time such as 14:05, and dd MMM yyyy gives the day, the
					// short month name and a four-digit year. A missing LTT date makes format
					// throw, and the outer catch handles it.
					String timeStr = getContext().getString(R.string.last_update) + " " + 
							timeFormat.format(incidentDate )+ " " +
						getContext().getString(R.string.hour_day_separator) +" " +
							dateFormat.format(incidentDate); 
					textView1.setText(situationText + "\n" + timeStr);
				}
				// A failing lookup or cast leaves the location as the empty string set above.
				try {
					location = (String) params.get("MLOC");
				} catch (Exception e1) {
					// keep the empty location
				}
				TextView textView2 = (TextView) v.findViewById(R.id.event_item_location);
				if (textView2 != null) {
					textView2.setText(location);
				}
				// The icon drawable is picked by the event's numeric code at medium size.
				int resource = IconCache.getDrawableId(trafficEvent.numericCode, IconSize.MEDIUM);
				Drawable d = getContext().getResources().getDrawable(resource);
				ImageView t = (ImageView) v.findViewById(R.id.event_item_icon);
				t.setImageDrawable(d);
				// Matching is by title only, so every event that shares the selected event's title
				// is highlighted.
				if (this.selectedEvent != null && this.selectedEvent.title.equals(trafficEvent.title)) {
					v.setBackgroundColor(Color.LTGRAY);
				} else {
					// this is needed because the list cycles views for dynamic loading!
					v.setBackgroundColor(Color.TRANSPARENT);
				}
			} catch (Exception e) {
				// Any error while filling the row is logged, and the row is returned with whatever
				// the recycled or freshly inflated view already held.
				ImaLog.INSTANCE.logError("TrafficSituationListAdapter", "error translating traffic event", e);
			}
		}
		return v;
	}
}
