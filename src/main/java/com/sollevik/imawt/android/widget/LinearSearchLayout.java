/*
 * A LinearLayout that takes the Back key before the input method sees it and routes it to an
 * activity held in a static field. Every instance shares that field.
 */
package com.sollevik.imawt.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class LinearSearchLayout extends LinearLayout {
	private static Activity searchActivity;

	public LinearSearchLayout(Context context, AttributeSet set) {
		super(context, set);
	}

	public LinearSearchLayout(Context context) {
		super(context);
	}

	public static void setSearchActivity(Activity activity) {
		searchActivity = activity;
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		Log.d("LinearSearchLayout", "dispatchKeyEventPreIme(" + event + ")");
		// Pre-IME dispatch lets Back reach here while the soft keyboard is open, before the
		// keyboard handles it.
		if ((searchActivity != null) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			KeyEvent.DispatcherState dispatcherState = getKeyDispatcherState();
			
			if (dispatcherState != null) {
				// The first down is tracked and consumed. A later up that is tracked and not
				// canceled calls onBackPressed. Repeats and untracked ups fall through to super.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (event.getRepeatCount() == 0)) {
					dispatcherState.startTracking(event, this);
					return true;
				}

				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& !event.isCanceled()
						&& dispatcherState.isTracking(event)) {
					searchActivity.onBackPressed();
					return true;
				}
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
