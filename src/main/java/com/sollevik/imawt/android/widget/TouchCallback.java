/*
 * Callback receiving each touch event a TouchFrameLayout dispatches.
 */
package com.sollevik.imawt.android.widget;

import android.view.MotionEvent;

public interface TouchCallback {
	void handleTouch(MotionEvent motionEvent);
}
