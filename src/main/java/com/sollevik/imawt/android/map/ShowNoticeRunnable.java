/*
 * Shows a traffic message to the user as an alert dialog on the activity. Code-based messages use
 * a plain title and message, and the activity's timer cancels them after 5000 ms. Any other
 * message type is shown as HTML in a WebView inside a custom layout and stays open until the user
 * closes it. Both kinds of dialog can be cancelled and have a single OK button that cancels the
 * dialog.
 */
package com.sollevik.imawt.android.map;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sollevik.imawt.android.tsd.cache2.MessageType;
import com.sollevik.imawt.android.tsd.cache2.TrafficMessage;

final class ShowNoticeRunnable
		implements Runnable {
	final TsdGuiActivity activity;
	final TrafficMessage notice;

	ShowNoticeRunnable(TsdGuiActivity activity, TrafficMessage message) {
		this.activity = activity;
		this.notice = message;
	}

	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		if (this.notice.type == MessageType.CODE_BASED) {
			builder.setMessage(this.notice.text)
					.setTitle(this.notice.firstLine).setCancelable(true)
					.setNeutralButton(this.activity.getString(R.string.ok),
							new CancelDialogListener(this.activity));
		} else {
			View view = this.activity.getLayoutInflater().inflate(R.layout.server_notification, null);
			((TextView) view.findViewById(R.id.notification_title))
					.setText(this.notice.firstLine);
			((WebView) view.findViewById(R.id.notification_content))
					.loadData("<html><body>" + this.notice.text + "</body></html>", "text/html", null);
			builder.setView(view).setCancelable(true)
					.setNeutralButton(this.activity.getString(R.string.ok),
							new CancelNoticeListener(this.activity));
		}
		AlertDialog alert = builder.create();
		alert.show();
		// Scheduled only after show, so the timer always cancels a dialog that is already showing.
		if (this.notice.type == MessageType.CODE_BASED) {
			this.activity.timer.schedule(new DismissDialogTask(this, alert),
					5000L);
		}
	}
}
