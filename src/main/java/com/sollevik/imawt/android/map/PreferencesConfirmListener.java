/*
 * Dialog button listener held by the preferences screen that posts a new QuitRequestEvent on the
 * default EventBus. It does this for any button and ignores the dialog and the button index.
 */
package com.sollevik.imawt.android.map;

import android.content.DialogInterface;

import com.sollevik.imawt.android.events.QuitRequestEvent;

import de.greenrobot.event.EventBus;

final class PreferencesConfirmListener implements DialogInterface.OnClickListener {
	final PreferencesFromXml preferences;
	PreferencesConfirmListener(PreferencesFromXml preferences) {
		this.preferences = preferences;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        EventBus.getDefault().post(new QuitRequestEvent());
    }
}
