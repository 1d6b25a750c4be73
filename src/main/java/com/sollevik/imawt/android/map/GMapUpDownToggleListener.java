/*
 * Shows or hides the event list to match the up/down toggle; each time the list is shown, the
 * activity's currently displayed events are sorted and loaded into it.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

import com.sollevik.imawt.android.widget.ToggleCycler;

final class GMapUpDownToggleListener
		implements View.OnClickListener {
	final GMapActivity activity;

	GMapUpDownToggleListener(GMapActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		ToggleCycler icon = (ToggleCycler) this.activity.buttonGroup.findById(R.id.up_down_icon);
		this.activity.setListVisible(icon.isToggled());
		if (icon.isToggled()) {
			this.activity.sortAndShowList(this.activity.getDisplayedEvents());
		}
	}
}
