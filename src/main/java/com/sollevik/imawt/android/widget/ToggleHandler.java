/*
 * Handles ToggleCycler messages. With two or more frames, it resets the current transition and
 * advances; in every case it then notifies the click listener.
 */
package com.sollevik.imawt.android.widget;

import android.os.Handler;
import android.os.Message;

final class ToggleHandler extends Handler {
	final ToggleCycler owner;
	
	ToggleHandler(ToggleCycler cycler) {
		owner = cycler;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (owner.frames.size() > 1) {
			owner.reset();
			owner.advance();
		}
		
		if (owner.clickListener != null) {
			owner.clickListener.onClick(owner.imageView);
		}
	}
}
