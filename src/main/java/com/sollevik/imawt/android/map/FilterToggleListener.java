/*
 * Applies the priority filter toggle on the main map. It shows a toast saying whether all events
 * or only important ones are shown, and stores the chosen minimum priority. It then redraws the
 * map with that priority and refreshes the event list when the list is visible.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

import java.util.List;

import com.sollevik.imawt.android.widget.ToggleCycler;
import com.sollevik.track.types.Priority;

final class FilterToggleListener implements View.OnClickListener {
	final OsmMapActivity activity;
	FilterToggleListener(OsmMapActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View v) {
        // A toggled filter means HIGH priority only; untoggled shows everything down to VERY_LOW.
        // minPriority is stored before refreshMap reads it.
        ToggleCycler toggle = (ToggleCycler)activity.cycleGroup.findById(R.id.filter);
        // The toast wording follows the toggle state: untoggled announces all events, and toggled
        // announces only important events.
        String message = !toggle.isToggled() ? activity.getString(R.string.all_events) : activity.getString(R.string.important_events);
        OsmMapActivity.showToast(activity, message, 40);
        activity.minPriority = toggle.isToggled() ? Priority.HIGH : Priority.VERY_LOW;
        activity.refreshMap(activity.minPriority, false);
        if(activity.listVisible)
        {
            List events = activity.getVisibleEvents();
            activity.showEventList(events);
        }
    }
}
