/*
 * Handles the filter button: the cycler's toggle state after the click chooses the toast text,
 * important_events when toggled and all_events otherwise. The same state is passed to
 * setPriorityFilter.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

import com.sollevik.imawt.android.widget.ToggleCycler;

final class GMapFilterToggleListener
implements View.OnClickListener {
	final GMapActivity activity;

	GMapFilterToggleListener(GMapActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		ToggleCycler icon = (ToggleCycler)this.activity.buttonGroup.findById(R.id.filter);
		this.activity.showToast(!icon.isToggled() ? this.activity.getString(R.string.all_events) :
				this.activity.getString(R.string.important_events), 40);
		this.activity.setPriorityFilter(icon.isToggled());
	}
}
