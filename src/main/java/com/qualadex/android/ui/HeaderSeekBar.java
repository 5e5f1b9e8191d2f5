package com.qualadex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualadex.android.R;

/**
 * A SeekBar presented with a header and lower and upper limit indicator texts.
 */
public class HeaderSeekBar extends LinearLayout {

    private TextView mHeaderText;
    private SeekBar mSeekBar;
    private int mLowerLimit;
    private TextView mLowerLimitText;
    private TextView mUpperLimitText;

    public HeaderSeekBar(@NonNull final Context context) {
        super(context);
        initialize(context, null);
    }

    public HeaderSeekBar(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    private void initialize(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The layout is attached to this view, so the lookups below can only find its children
        // after this call.
        inflate(context, R.layout.header_seek_bar, this);

        mHeaderText = findViewById(R.id.header_text);
        mSeekBar = findViewById(R.id.seek_bar);
        mLowerLimitText = findViewById(R.id.limit_lower);
        mUpperLimitText = findViewById(R.id.limit_upper);

        // With no attributes both limits stay 0, which gives a SeekBar max of 0 and a single
        // position.
        int lowerLimit = 0;
        int upperLimit = 0;

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderSeekBar);

            // Styleable indices: 0 = lower limit, 1 = thumb drawable, 2 = upper limit
            Drawable thumbDrawable = a.getDrawable(1);
            if (thumbDrawable != null) {
                // The thumb is replaced only when the attribute is present, so the SeekBar keeps
                // its default thumb otherwise.
                setThumbDrawable(thumbDrawable);
            }

            lowerLimit = a.getInteger(0, 0);
            upperLimit = a.getInteger(2, 0);

            // Recycled only after the last read from the TypedArray.
            a.recycle();
        }

        // Runs even without attributes, so the limit texts and the SeekBar max are always set
        // once.
        setLimits(lowerLimit, upperLimit);
    }

    /**
     * Sets the header text.
     *
     * @param text the header text.
     */
    public void setHeaderText(CharSequence text) {
        mHeaderText.setText(text);
    }

    /**
     * Gets the progress value the SeekBar is positioned on, offset by the lower limit.
     * <br>
     * The range of returned values is {@code [lowerLimit, upperLimit]} per {@link #setLimits(int,
     * int)}.
     *
     * @return the position of the SeekBar (in progress units) plus the lower limit.
     */
    public int getSeekBarProgress() {
        // Example: limits 5 and 20 give a max of 15, so a raw progress of 3 returns 8.
        return mSeekBar.getProgress() + mLowerLimit;
    }

    /**
     * Sets the raw progress position of the SeekBar.
     * <br>
     * The allowed range of values is {@code [0, getSeekBarUpperLimit()]}.
     *
     * @param value the progress value.
     */
    public void setSeekBarProgress(final int value) {
        mSeekBar.setProgress(value);
    }

    /**
     * Gets the maximum position of the seek bar.
     * <br>
     * This is the difference between the upper and lower limits provided in
     * {@link #setLimits(int, int)}.
     *
     * @return the maximum seek bar position in progress units; the minimum position of the SeekBar is 0.
     */
    public int getSeekBarUpperLimit() {
        return mSeekBar.getMax();
    }

    /**
     * Sets the lower and upper limits of the seek bar.
     *
     * @param lowerLimit the value to indicate as the lower limit of the SeekBar.
     * @param upperLimit the value to indicate as the upper limit of the SeekBar.
     */
    public void setLimits(int lowerLimit, int upperLimit) {
        // Only the lower limit is kept. The upper limit is implied by the SeekBar max plus this
        // value, so the two must be updated together.
        mLowerLimit = lowerLimit;
        mLowerLimitText.setText(String.valueOf(lowerLimit));
        mUpperLimitText.setText(String.valueOf(upperLimit));
        // Example: limits 5 and 20 give a max of 15.
        mSeekBar.setMax(upperLimit - lowerLimit);
    }

    /**
     * Sets the thumb drawable.
     *
     * @param resId the thumb drawable.
     */
    public void setThumbDrawable(Drawable resId) {
        mSeekBar.setThumb(resId);
    }

    /**
     * Set a listener that will be called when the progress of the SeekBar changes.
     *
     * @param onChangeListener the onChangeListener to set.
     */
    public void setSeekBarOnChangeListener(final SeekBar.OnSeekBarChangeListener onChangeListener) {
        mSeekBar.setOnSeekBarChangeListener(onChangeListener);
    }
}
