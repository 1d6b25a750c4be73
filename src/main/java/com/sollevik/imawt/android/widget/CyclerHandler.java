/*
 * Runs when a cycler's timer fires. It resets the current frame's transition, moves to the next
 * frame, and then notifies the cycler's click listener with its image view.
 */
package com.sollevik.imawt.android.widget;

import android.os.Handler;
import android.os.Message;

final class CyclerHandler extends Handler {
	final ImageCycler owner;

	CyclerHandler(ImageCycler cycler) {
		owner = cycler;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.reset();
		owner.advance();
		if (owner.clickListener != null) {
			owner.clickListener.onClick(owner.imageView);
		}
	}
}
