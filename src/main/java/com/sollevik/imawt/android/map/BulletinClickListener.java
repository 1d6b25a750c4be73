package com.sollevik.imawt.android.map;

import android.view.View;

final class BulletinClickListener implements View.OnClickListener {
	final BulletinPlayerActivity activity;

	BulletinClickListener(BulletinPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every click is forwarded to the activity's playPrevious handler; the clicked view is ignored.
	 */
	@Override
    public final void onClick(View v) {
        BulletinPlayerActivity.playPrevious(activity);
    }
}
