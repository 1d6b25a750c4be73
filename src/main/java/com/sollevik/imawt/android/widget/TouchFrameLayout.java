/*
 * A FrameLayout that shows each dispatched touch event to an optional callback before normal
 * dispatch.
 */
package com.sollevik.imawt.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchFrameLayout extends FrameLayout {
	private TouchCallback touchCallback;

	public TouchFrameLayout(Context context) {
		super(context);
	}

	public TouchFrameLayout(Context context, AttributeSet set) {
		super(context, set);
	}

	public TouchFrameLayout(Context context, AttributeSet set, int style) {
		super(context, set, style);
	}

	public void setTouchCallback(TouchCallback touchCallback) {
		this.touchCallback = touchCallback;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The callback sees each event before any child does, but it cannot consume it, because
		// the result of normal dispatch is returned unchanged.
		if (touchCallback != null) {
		    touchCallback.handleTouch(event);
		}
		return super.dispatchTouchEvent(event);
	}
}
