/*
 * Shows or hides the main map's event list according to the up/down toggle.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

import java.util.List;

import com.sollevik.imawt.android.widget.ToggleCycler;

final class UpDownToggleListener implements View.OnClickListener {
	final OsmMapActivity activity;

	UpDownToggleListener(OsmMapActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View v) {
        ToggleCycler toggle = (ToggleCycler)activity.cycleGroup.findById(R.id.up_down_icon);
        // The list is refilled with the displayed events only when it is being shown. Hiding it
        // leaves its content unchanged.
        if(toggle.isToggled())
        {
            List events = activity.getDisplayedEvents();
            activity.showEventList(events);
        }
        activity.setListVisible(Boolean.valueOf(toggle.isToggled()));
    }
}
