/*
 * Dialog click listener that, for any button it is attached to, posts a QuitRequestEvent on the
 * default EventBus; TsdGuiActivity answers that event by calling shutdownApp.
 */
package com.sollevik.imawt.android.map;

import android.content.DialogInterface;

import com.sollevik.imawt.android.events.QuitRequestEvent;

import de.greenrobot.event.EventBus;

final class QuitClickListener implements DialogInterface.OnClickListener {
	final android.app.Activity activity;

	QuitClickListener(final android.app.Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface diag, final int which) {
		EventBus.getDefault().post(new QuitRequestEvent());
	}
}
