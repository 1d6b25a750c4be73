/*
 * OK button handler for server notice dialogs that only cancels the dialog; its activity goes
 * unused.
 */
package com.sollevik.imawt.android.map;

import android.content.DialogInterface;

final class CancelNoticeListener
implements DialogInterface.OnClickListener {
	final TsdGuiActivity activity;

	CancelNoticeListener(TsdGuiActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
