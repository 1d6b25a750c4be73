/*
 * Reload button handler: shows a reload toast and starts EventsLoaderService with the PERIOD_TYPE
 * extra set to 1, leaving the actual loading of events to that service.
 */
package com.sollevik.imawt.android.map;

import android.content.Intent;
import android.view.View;

import com.sollevik.imawt.android.tsd.service.EventsLoaderService;

final class GMapReloadClickListener
implements View.OnClickListener {
	final GMapActivity activity;

	GMapReloadClickListener(GMapActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.showToast(this.activity.getString(R.string.reload), 0);
		Intent intent = new Intent(this.activity, EventsLoaderService.class);

		intent.putExtra("PERIOD_TYPE", 1);
		this.activity.startService(intent);
	}
}
