/*
 * An ImageCycler with on/off state. start flips the state, and the setters force it. When turned
 * on, the current frame fades in and a timer later lets ToggleHandler advance and notify the click
 * listener. When turned off, the frame is reset, and unless done silently the handler is messaged
 * at once.
 */
package com.sollevik.imawt.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVGParseException;
import com.sollevik.svg.icons.IconPair;
import com.sollevik.svg.toggles.ImageFramePair;

public final class ToggleCycler extends ImageCycler {
	/**
	 * Single-pair toggles use a 10 ms fade and delay.
	 */
	private ToggleCycler(Context context, ImageView imageView, View.OnClickListener listener, IconPair iconPair) throws SVGParseException {
		super(context, imageView, listener, iconPair);
		duration = 10;
	}

	/**
	 * The byte is not read.
	 */
	public ToggleCycler(Context context, ImageView imageView, View.OnClickListener onClick, IconPair iconPair, byte b) throws SVGParseException {
		this(context, imageView, onClick, iconPair);
	}

	public ToggleCycler(Context context, ImageView imageView, View.OnClickListener onClick, ImageFramePair pair) throws SVGParseException {
		// Two pairs give two frames; duration stays 300 unless either pair lacks a selected icon.
		super(context, imageView, onClick, (IconPair) pair.first, (IconPair) pair.second);
	}

	public final void setToggled(boolean toggled) {
		this.toggled = toggled;
		updateToggle(true);
	}

	public final void setToggledSilently(boolean toggled) {
	    this.toggled = toggled;
		updateToggle(false);
	}

	/**
	 * toggle false skips the timer and the handler message, so no listener is called.
	 */
	private void updateToggle(boolean toggle) {
		if (toggled) {
			super.startCycle(toggle);
		} else {
			if (toggle) {
				// The message is queued, so when called on the handler's thread, the reset below
				// runs before ToggleHandler handles it.
				handler.sendEmptyMessage(0);
			}
			reset();
		}
	}

	@Override
	public final void createHandler() {
		if (handler == null) {
			handler = new ToggleHandler(this);
		}
	}

	public final boolean isToggled() {
		return toggled;
	}

	protected boolean toggled;
	protected String label;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	@Override
	public final void start() {
		// Each call flips the state and fires the handler path; GroupClickListener and
		// TabSwipeController call it only while untoggled.
		toggled = !toggled;
		updateToggle(true);
	}
}
