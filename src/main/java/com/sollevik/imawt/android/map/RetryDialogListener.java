/*
 * Dialog button handler that calls the activity's shutdownApp when pressed; it performs no retry
 * of its own.
 */
package com.sollevik.imawt.android.map;

import android.content.DialogInterface;

final class RetryDialogListener 
implements DialogInterface.OnClickListener {
	final TsdGuiActivity activity;

	RetryDialogListener(TsdGuiActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		this.activity.shutdownApp();
	}
}
