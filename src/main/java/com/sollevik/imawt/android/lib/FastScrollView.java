package com.sollevik.imawt.android.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose scroll thumb (at the right edge, thumbY down) ScrollFadeTask repaints and hides.
 */
public class FastScrollView extends FrameLayout {
    int thumbY;
    int thumbWidth;
    int thumbHeight;

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only requests a redraw; none of the thumb fields are changed here.
     */
    final void hideThumb() {
        invalidate();
    }
}
