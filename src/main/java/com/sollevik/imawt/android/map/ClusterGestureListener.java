package com.sollevik.imawt.android.map;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Any pan, fling or double tap turns GPS tracking off, so following the user does not fight manual
 * map movement. The base results are passed on, so gestures still reach the map.
 */
final class ClusterGestureListener extends GestureDetector.SimpleOnGestureListener {

	final OsmMapActivityOsmCluster activity;
	ClusterGestureListener(OsmMapActivityOsmCluster activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		activity.setTrackingEnabled(Boolean.valueOf(false));
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		activity.setTrackingEnabled(Boolean.valueOf(false));
		return super.onFling(motionevent, motionevent1, f, f1);
	}

	@Override
	public final boolean onDoubleTap(MotionEvent motionevent) {
		activity.setTrackingEnabled(Boolean.valueOf(false));
		return super.onDoubleTap(motionevent);
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent motionevent) {
		activity.setTrackingEnabled(Boolean.valueOf(false));
		return super.onDoubleTapEvent(motionevent);
	}
}
