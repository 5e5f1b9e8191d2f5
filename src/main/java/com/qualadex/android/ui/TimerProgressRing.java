package com.qualadex.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * A filled ring used as the visual to hold a remaining time value.
 */
public class TimerProgressRing extends BaseProgressRing {

    public TimerProgressRing(@NonNull final Context context) {
        super(context);
    }

    public TimerProgressRing(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Paints the view.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        // The fill is drawn first so both rings paint over it.
        super.onDraw(canvas);

        // Draw Ellipse Fill
        canvas.drawOval(mLayoutRect, mFillPaint);

        // Ring background
        canvas.drawArc(mLayoutRect, 0, 360, false, mRingBackgroundPaint);
        // Draw progress ring
        canvas.drawArc(mLayoutRect, -90, getDegrees(mCurrentProgress), false, mRingForegroundPaint);
    }

    /**
     * The value is a fraction from 0 to 1, not a percentage. Example: 0.25 gives -90 degrees,
     * swept counterclockwise from the top.
     */
    @Override
    protected float getDegrees(final float value) {
        // We use a negative sign here to have the ring draw in the opposite direction of
        // how it is drawn in ProgressRing
        return -360 * (value);
    }
}
