/*
 * Listens for scroll, fling and double-tap gestures and, for each of them, calls
 * setLocationTracking(false) on GMapActivity before answering the detector.
 */
package com.sollevik.imawt.android.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final GMapActivity activity;
	GestureListener(GMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		activity.setLocationTracking(false);
		// False leaves the scroll unconsumed; fling and double tap return whatever the base
		// listener returns instead.
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		activity.setLocationTracking(false);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		activity.setLocationTracking(false);
		return super.onDoubleTap(e);
	}
}
