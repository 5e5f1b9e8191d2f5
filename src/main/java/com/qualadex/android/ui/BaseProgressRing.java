/*
 * Abstract FrameLayout base for ring-shaped progress views. The constructor builds background,
 * foreground and fill paints from resource defaults, overridden by XML attributes when given.
 * onMeasure keeps an inset drawing rect in step with the view size, and setProgress animates
 * mCurrentProgress toward a target while invalidating each frame. Subclasses supply getDegrees and
 * their own drawing from these shared fields.
 */
package com.qualadex.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.qualadex.android.R;

public abstract class BaseProgressRing extends FrameLayout {
    protected RectF mLayoutRect;
    protected float mStrokeWidth;

    protected Paint mRingBackgroundPaint;
    protected Paint mRingForegroundPaint;
    protected Paint mFillPaint;

    protected float mCurrentProgress;

    private ValueAnimator mProgressAnimator;

    public BaseProgressRing(@NonNull Context context) {
        this(context, null);
    }

    public BaseProgressRing(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Default stroke width. It stays in use when no attributes are given or the XML omits the
        // stroke attribute.
        mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.progress_circle_stroke_width);
        mLayoutRect = new RectF();

        mRingBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mRingForegroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseProgressRing);
            mRingBackgroundPaint.setColor(
                    a.getColor(1,
                            ContextCompat.getColor(context, R.color.primary_10_transparent)));
            mRingForegroundPaint.setColor(
                    a.getColor(2,
                            ContextCompat.getColor(context, R.color.primary)));
            // A missing fill attribute falls back to 0, a fully transparent color, so no fill
            // shows unless one is set.
            mFillPaint.setColor(
                    a.getColor(0,
                            0));
            mStrokeWidth = a.getDimensionPixelSize(
                    3, (int) mStrokeWidth);
            // Releases the TypedArray once all four values have been read; it must not be used
            // after this.
            a.recycle();
        }

        // Style and width are set after the attributes are read, so a stroke width from XML
        // reaches all three paints.
        mRingBackgroundPaint.setStyle(Paint.Style.STROKE);
        mRingBackgroundPaint.setStrokeWidth(mStrokeWidth);

        mRingForegroundPaint.setStyle(Paint.Style.STROKE);
        mRingForegroundPaint.setStrokeWidth(mStrokeWidth);

        mFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFillPaint.setStrokeWidth(mStrokeWidth);

        // A ViewGroup skips its own drawing by default; this call is needed for any ring drawing
        // to happen.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // Each edge is inset by the full stroke width, based on the measured sizes. For example,
        // 100x100 with an 8px stroke gives a rect from 8 to 92.
        mLayoutRect.set(mStrokeWidth, mStrokeWidth, width - mStrokeWidth, height - mStrokeWidth);
    }

    public void setProgress(float progress) {
        // Cancels a running animation first, so two animators never write mCurrentProgress at
        // once.
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        // Starts from the current animated value, so a new target mid-animation continues
        // smoothly; at 30, setProgress(80) animates 30 to 80.
        ValueAnimator animation = ValueAnimator.ofFloat(mCurrentProgress, progress);
        mProgressAnimator = animation;
        animation.addUpdateListener(animation1 -> {
            mCurrentProgress = (Float) animation1.getAnimatedValue();
            postInvalidate();
        });
        animation.setFloatValues(mCurrentProgress, progress);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.progress_animation_duration));
        animation.start();
    }

    protected abstract float getDegrees(float percent);

}
