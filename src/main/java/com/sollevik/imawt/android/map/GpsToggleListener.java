/*
 * Turns location tracking on or off from the GPS toggle. The toggle state after the click picks
 * the toast text and is passed to setLocationTracking. LocationChangeListener moves the camera
 * only while the activity's trackingEnabled flag is set.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

import com.sollevik.imawt.android.widget.ToggleCycler;

final class GpsToggleListener
		implements View.OnClickListener {
	final GMapActivity activity;

	GpsToggleListener(GMapActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		ToggleCycler icon = (ToggleCycler) this.activity.buttonGroup.findById(R.id.toggle_gps);
		// The final argument is the toast's x offset in showToast.
		this.activity.showToast(icon.isToggled() ? this.activity.getString(R.string.tracking_on) :
				this.activity.getString(R.string.tracking_off), 20);
		this.activity.setLocationTracking(icon.isToggled());
	}
}
