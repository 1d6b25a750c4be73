/*
 * Runnable that fades out a FastScrollView's thumb. The first run starts a 200 ms fade and
 * invalidates the whole view. Each later run invalidates only the thumb's rectangle while the
 * alpha is above zero. The run that finds the alpha at zero clears the fading flag and hides the
 * thumb.
 */
package com.sollevik.imawt.android.lib;

import android.os.SystemClock;

public final class ScrollFadeTask implements Runnable {
    long startTime;
    long duration;
    boolean fading;
    final FastScrollView view;

    public ScrollFadeTask(FastScrollView fastScroll) {
        this.view = fastScroll;
    }

    // Alpha decreases linearly from 255 to 0 over the fade duration
    final int getAlpha() {
        if (!this.fading) {
            return 255;
        }
        long now = SystemClock.uptimeMillis();
        if (now > this.startTime + this.duration) {
            return 0;
        }
        // Example: 100 ms into a 200 ms fade gives 255 - 25500/200 = 255 - 127 = 128; at exactly
        // startTime + duration the result is 0, because the check above uses a strict
        // greater-than.
        return (int) (255L - (((now - this.startTime) * 255L) / this.duration));
    }

    public final void run() {
        if (!this.fading) {
            this.duration = 200L;
            this.startTime = SystemClock.uptimeMillis();
            this.fading = true;
            this.view.invalidate();
        }
        // The invalidated region is the thumb's box at the right edge: x from width - thumbWidth
        // to width, y from thumbY to thumbY + thumbHeight.
        if (getAlpha() > 0) {
            int top = this.view.thumbY;
            int width = this.view.getWidth();
            this.view.invalidate(width - this.view.thumbWidth, top, width, this.view.thumbHeight + top);
        } else {
            this.fading = false;
            this.view.hideThumb();
        }
    }
}
