package com.sollevik.imawt.android.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Frame around a list that draws a scroll thumb at its right edge while the list scrolls; the
 * thumb fades out shortly after scrolling stops.
 */
public class FastScrollView extends FrameLayout implements AbsListView.OnScrollListener {
    int thumbY;
    int thumbWidth;
    int thumbHeight;
    private boolean thumbVisible;
    private final Paint thumbPaint = new Paint();
    private ScrollFadeTask fadeTask = new ScrollFadeTask(this);

    public FastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        this.thumbWidth = (int) (8 * density);
        this.thumbHeight = (int) (48 * density);
        this.thumbPaint.setColor(Color.GRAY);
        setWillNotDraw(false);
    }

    public FastScrollView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0 && getChildAt(0) instanceof AbsListView) {
            ((AbsListView) getChildAt(0)).setOnScrollListener(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount <= visibleItemCount) {
            return;
        }
        this.thumbY = (getHeight() - this.thumbHeight) * firstVisibleItem / (totalItemCount - visibleItemCount);
        this.thumbVisible = true;
        removeCallbacks(this.fadeTask);
        this.fadeTask = new ScrollFadeTask(this);
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && this.thumbVisible) {
            postDelayed(this.fadeTask, 1000);
        }
    }

    final void hideThumb() {
        this.thumbVisible = false;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (this.thumbVisible) {
            this.thumbPaint.setAlpha(this.fadeTask.getAlpha());
            int width = getWidth();
            canvas.drawRect(width - this.thumbWidth, this.thumbY, width, this.thumbY + this.thumbHeight, this.thumbPaint);
            if (this.fadeTask.fading) {
                post(this.fadeTask);
            }
        }
    }
}
