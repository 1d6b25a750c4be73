/*
 * Play/pause button handler that toggles the activity's player between paused and playing; it does
 * nothing while the bulletin list view has no items.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

import com.sollevik.imawt.android.lib.ImaLog;

final class PlayPauseClickListener
implements View.OnClickListener {
	final BulletinPlayerActivity activity;

	PlayPauseClickListener(BulletinPlayerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		ImaLog.INSTANCE.debug("BulletinPlayerActivity", "start-pause clicked");
		if (this.activity.listView.getCount() == 0) {
			return;
		}
		if (this.activity.player.isPlaying()) {
			this.activity.player.pause();
		} else {
			this.activity.player.start();
		}
	}
}
