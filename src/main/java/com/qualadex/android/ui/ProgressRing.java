package com.qualadex.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.qualadex.android.Debug;

/**
 * A ring that displays a progress value as a fraction of the whole.
 */
public class ProgressRing extends BaseProgressRing {

    public ProgressRing(@NonNull Context context) {
        super(context);
    }

    public ProgressRing(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints the view.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Ring background
        canvas.drawArc(mLayoutRect, 0, 360, false, mRingBackgroundPaint);
        // Draw progress ring
        canvas.drawArc(mLayoutRect, -90, getDegrees(mCurrentProgress), false, mRingForegroundPaint);
    }

    /**
     * Pass in the initial value to set the progress ring.
     *
     * @param value the value to set initially.
     */
    public void setInitialValue(float value) {
        Debug.v();
        mCurrentProgress = value;
        // Only schedules a redraw, and it may be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * The value is a percentage from 0 to 100. Example: 25 gives 90 degrees, swept clockwise from
     * the top (-90).
     */
    @Override
    protected float getDegrees(float value) {
        return 360 * (value / 100);
    }
}
