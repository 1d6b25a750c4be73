/*
 * An EditText with a clear icon in its right compound-drawable slot; a tap on that icon empties
 * the text. setup runs after each superclass constructor, so any right drawable set from XML is
 * already present. It keeps that drawable as the icon, or else picks a platform drawable. It
 * registers this view as its own touch and focus listener, plus a text watcher. The public
 * listener setters are overridden to store the caller's listeners, so this class sees each event
 * first and then forwards it.
 */
package com.sollevik.imawt.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class ClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener {
	private OnTouchListener touchListener;
	private OnFocusChangeListener focusListener;
	private ClearListener listener;
	private Drawable clearIcon;

	public ClearableEditText(Context context) {
		super(context);
		setup();
	}

	public ClearableEditText(Context context, AttributeSet set) {
		super(context, set);
		setup();
	}

	public ClearableEditText(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		setup();
	}

	/**
	 * Stores the listener rather than replacing this view's own, so clear-icon taps are still
	 * caught and other touches are passed on from onTouch.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		this.touchListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.focusListener = listener;
	}

	public void setListener(ClearListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A touch on the clear icon at the right edge empties the text
		if ((getCompoundDrawables()[2] != null)
				&& ((event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())))) {
			// Example: width 400, right padding 16 and a 48-pixel icon make any x above 336 a hit.
			// Only ACTION_UP clears, but the whole gesture returns true, so the caller's listener
			// and the EditText's own touch handling never see it.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
			}
			return true;
		}

		// Touches away from the icon, or any touch while the icon is hidden (slot null), go to the
		// caller's listener, or are left unconsumed.
		if (touchListener != null) {
			return touchListener.onTouch(view, event);
		}
		return false;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus shows the icon even when the text is empty. Losing focus hides it unless
		// alwaysVisible is set.
		if (hasFocus) {
			updateClearIcon(true);
		} else {
			updateClearIcon(false);
		}

		if (focusListener != null) {
			focusListener.onFocusChange(view, hasFocus);
		}
	}

	private void setup() {
		clearIcon = getCompoundDrawables()[2];

		if (clearIcon == null) {
			Resources resources = getResources();
			int id = resources.getIdentifier("ic_clear", "drawable", "android");

			if (id != 0) {
				clearIcon = resources.getDrawable(id);
			} else {
				clearIcon = resources.getDrawable( android.R.drawable.presence_offline);
			}
		}

		// setCompoundDrawables uses the drawable's existing bounds, so they must be set here or
		// the icon would draw with empty bounds.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getMinimumHeight());
		updateClearIcon(false);
		// Calls go to super because this class's own setters only store the listener.
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new ClearTextWatcher(this));
	}
	
	protected final void updateClearIcon(boolean visible) {
		// The icon is null only when both visible and alwaysVisible are false. The other three
		// slots are read back each time, so they are kept.
		Drawable clearDrawable = !visible && !alwaysVisible ? null : this.clearIcon;
		
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], clearDrawable, getCompoundDrawables()[3]);
	}

	/**
	 * Defaults to false; when true, updateClearIcon keeps the icon even if asked to hide it.
	 */
	private boolean alwaysVisible;

	public void setClearButtonAlwaysVisible(boolean visible) {
		this.alwaysVisible = visible;
		// Passing false hides the icon at once, even in a focused field with text, until the next
		// focus change or focused edit.
		updateClearIcon(visible);
	}
}
