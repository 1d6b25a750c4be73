/*
 * Timer task that cancels a shown alert dialog when it fires; ShowNoticeRunnable schedules it 5000
 * ms after showing a code-based notice.
 */
package com.sollevik.imawt.android.map;

import android.app.AlertDialog;

import java.util.TimerTask;

final class DismissDialogTask
		extends TimerTask {
	final ShowNoticeRunnable parent;
	final AlertDialog dialog;

	DismissDialogTask(ShowNoticeRunnable parent, AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	public final void run() {
		this.dialog.cancel();
	}
}
