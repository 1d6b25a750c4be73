/*
 * Click handler that asks the bulletin player activity to play the next bulletin whenever its view
 * is tapped.
 */
package com.sollevik.imawt.android.map;

import android.view.View;

final class ActionClickListener
implements View.OnClickListener {
	final BulletinPlayerActivity activity;

	ActionClickListener(BulletinPlayerActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.playNext();
	}
}
