/*
 * Dialog button handler that only cancels the dialog it belongs to and does not use its activity.
 */
package com.sollevik.imawt.android.map;

import android.content.DialogInterface;

final class CancelDialogListener
		implements DialogInterface.OnClickListener {
	final TsdGuiActivity activity;

	CancelDialogListener(TsdGuiActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
