/*
 * Reload button handler for the main map. It shows the reload toast and starts EventsLoaderService
 * with a PERIOD_TYPE extra of 1, so the loading runs in that service.
 */
package com.sollevik.imawt.android.map;

import android.content.Intent;
import android.view.View;

import com.sollevik.imawt.android.tsd.service.EventsLoaderService;

final class ReloadClickListener implements View.OnClickListener {
	final OsmMapActivity activity;
	ReloadClickListener(OsmMapActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onClick(View v) {
        OsmMapActivity.showToast(activity, activity.getString(R.string.reload), 0);
        Intent intent = new Intent(activity, EventsLoaderService.class);
        intent.putExtra("PERIOD_TYPE", 1);
        activity.startService(intent);
    }
}
