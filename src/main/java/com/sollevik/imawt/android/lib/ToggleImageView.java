package com.sollevik.imawt.android.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

/**
 * Image view with an on/off state that a single tap flips; the view shows as selected while on.
 * Other gestures are passed to the optional gesture listener.
 */
public class ToggleImageView extends ImageView {
    boolean toggled;
    GestureDetector.SimpleOnGestureListener gestureListener;
    final GestureDetector gestureDetector;

    public ToggleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in the constructor, so the detector exists before any touch arrives.
        this.gestureDetector = new GestureDetector(context, new ToggleGestureListener(this));
        setOnTouchListener(new ToggleTouchListener(this));
    }

    /**
     * Sets the flag and the selected state together, so the drawable's selected look always
     * matches the toggle.
     */
    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        setSelected(toggled);
    }
}
