/*
 * One-shot timer task that posts an empty message to its cycler's handler, moving the work onto
 * that handler's thread.
 */
package com.sollevik.imawt.android.widget;

import java.util.TimerTask;

final class CycleTimerTask extends TimerTask {
    final ImageCycler owner;

    CycleTimerTask(ImageCycler cycler) {
        super();
        owner = cycler;
    }

    @Override
    public final void run() {
        owner.handler.sendEmptyMessage(0);
    }
}
