/*
 * Routes every touch on ToggleImageView into its gesture detector and always returns true,
 * consuming the event so the view keeps receiving the rest of each gesture whatever the detector
 * reports.
 */
package com.sollevik.imawt.android.lib;

import android.view.MotionEvent;
import android.view.View;

final class ToggleTouchListener implements View.OnTouchListener {
    final ToggleImageView toggleImageView;

    ToggleTouchListener(ToggleImageView toggleImageView) {
        this.toggleImageView = toggleImageView;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        this.toggleImageView.gestureDetector.onTouchEvent(event);
        return true;
    }
}
