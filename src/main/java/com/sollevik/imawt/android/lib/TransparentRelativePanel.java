/*
 * RelativeLayout that paints a rounded, half-transparent grey panel with a white outline behind
 * its children. Both constructors build the paints in initPaints, and the setters can swap them.
 * dispatchDraw draws the fill, then the border, then the children, so the children always appear
 * on top.
 */
package com.sollevik.imawt.android.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TransparentRelativePanel extends RelativeLayout {
    private Paint innerPaint;
    private Paint borderPaint;

    public TransparentRelativePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TransparentRelativePanel(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        this.innerPaint = new Paint();
        // Alpha 130 of 255 makes the grey fill about 51% opaque.
        this.innerPaint.setARGB(130, 75, 75, 75);
        this.innerPaint.setAntiAlias(true);
        this.borderPaint = new Paint();
        this.borderPaint.setARGB(255, 255, 255, 255);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0F);
    }

    /**
     * The setters do not call invalidate, so a new paint shows only on the next redraw.
     */
    public void setInnerPaint(Paint innerPaint) {
        this.innerPaint = innerPaint;
    }

    public void setBorderPaint(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    /**
     * Drawing here rather than in onDraw still works even though layouts skip onDraw when they
     * have no background.
     */
    protected void dispatchDraw(Canvas canvas) {
        RectF rect = new RectF();
        rect.set(0.0F, 0.0F, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rect, 5.0F, 5.0F, this.innerPaint);
        canvas.drawRoundRect(rect, 5.0F, 5.0F, this.borderPaint);
        super.dispatchDraw(canvas);
    }
}
