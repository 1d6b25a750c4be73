/*
 * Turns off location tracking on the cluster map as soon as the gesture detector reports a scroll,
 * a fling, a double tap or a double-tap event.
 */
package com.sollevik.imawt.android.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ClusterGestureListener extends GestureDetector.SimpleOnGestureListener {

	final OsmMapActivityOsmCluster activity;
	ClusterGestureListener(OsmMapActivityOsmCluster activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		activity.setTrackingEnabled(Boolean.valueOf(false));
		// A scroll returns false so the event is not consumed. The other handlers return the
		// default SimpleOnGestureListener result, which is also false.
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		activity.setTrackingEnabled(Boolean.valueOf(false));
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		activity.setTrackingEnabled(Boolean.valueOf(false));
		return super.onDoubleTap(e);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		activity.setTrackingEnabled(Boolean.valueOf(false));
		return super.onDoubleTapEvent(e);
	}
}
