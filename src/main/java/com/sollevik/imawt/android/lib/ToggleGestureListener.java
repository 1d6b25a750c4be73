/*
 * Gesture callbacks for ToggleImageView, fed by the view's gesture detector. Each callback
 * forwards the event to the view's optional gestureListener and returns its result, or returns
 * false when none is set. A single tap up also flips the view's toggled state through setToggled
 * before forwarding, so tapping toggles the view even with no listener attached.
 */
package com.sollevik.imawt.android.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ToggleGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ToggleImageView toggleImageView;

    ToggleGestureListener(ToggleImageView toggleImageView) {
        this.toggleImageView = toggleImageView;
    }

    public final boolean onDoubleTap(MotionEvent e) {
        if (this.toggleImageView.gestureListener != null) {
            return this.toggleImageView.gestureListener.onDoubleTap(e);
        }
        return false;
    }

    public final boolean onDoubleTapEvent(MotionEvent e) {
        if (this.toggleImageView.gestureListener != null) {
            return this.toggleImageView.gestureListener.onDoubleTapEvent(e);
        }
        return false;
    }

    /**
     * ToggleTouchListener ignores the detector's result and always consumes the event, so a false
     * from onDown here does not stop the rest of the gesture from arriving.
     */
    public final boolean onDown(MotionEvent e) {
        if (this.toggleImageView.gestureListener != null) {
            return this.toggleImageView.gestureListener.onDown(e);
        }
        return false;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.toggleImageView.gestureListener != null) {
            return this.toggleImageView.gestureListener.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    public final void onLongPress(MotionEvent e) {
        if (this.toggleImageView.gestureListener != null) {
            this.toggleImageView.gestureListener.onLongPress(e);
        }
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (this.toggleImageView.gestureListener != null) {
            return this.toggleImageView.gestureListener.onScroll(e1, e2, distanceX, distanceY);
        }
        return false;
    }

    public final void onShowPress(MotionEvent e) {
        if (this.toggleImageView.gestureListener != null) {
            this.toggleImageView.gestureListener.onShowPress(e);
        }
    }

    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (this.toggleImageView.gestureListener != null) {
            return this.toggleImageView.gestureListener.onSingleTapConfirmed(e);
        }
        return false;
    }

    public final boolean onSingleTapUp(MotionEvent e) {
        // setToggled receives the negated current value, so two tap-ups in a row return the view
        // to its starting state.
        this.toggleImageView.setToggled(!this.toggleImageView.toggled);
        if (this.toggleImageView.gestureListener != null) {
            return this.toggleImageView.gestureListener.onSingleTapUp(e);
        }
        return false;
    }
}
