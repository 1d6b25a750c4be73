/*
 * Passes every touch on the tab host to the controller's gesture detector and returns the inverse
 * of the detector's result.
 */
package com.sollevik.imawt.android.widget;

import android.view.MotionEvent;
import android.view.View;

final class SwipeTouchListener implements View.OnTouchListener {
	final TabSwipeController owner;

	SwipeTouchListener(TabSwipeController controller) {
		owner = controller;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		return !owner.gestureDetector.onTouchEvent(event);
	}
}
