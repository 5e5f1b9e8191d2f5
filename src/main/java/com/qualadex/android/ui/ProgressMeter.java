package com.qualadex.android.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A progress meter gives a visual representation of completion of a set of units.
 */
public class ProgressMeter extends LinearLayout {

    public ProgressMeter(Context context) {
        super(context);
        initialize(context);
    }

    public ProgressMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ProgressMeter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Initializes a progress bar with all default values.
     *
     * @param context the Context to use.
     */
    private void initialize(Context context) {
        setOrientation(HORIZONTAL);
        // A weight sum of 100 lets each section's weight be its percentage directly. Any unclaimed
        // share shows the background color.
        setWeightSum(100.0f);
        setBackgroundResource(R.color.accent_one_10_transparent);
        setColors(context, R.color.accent_two, R.color.accent_three, R.color.accent_four);
    }

    /**
     * Sets the number of colors and the actual color the progress meter should include.
     *
     * @param context     the Context to use to create each color view.
     * @param colorValues the array of color values to include in the progress meter, where each color value is passed
     *                    in to {@link View#setBackgroundResource(int)}.
     */
    public void setColors(@NonNull Context context, @NonNull int... colorValues) {
        Debug.v("colorValues: %s", Arrays.toString(colorValues));

        // Old sections are dropped so the colors replace the previous set, and any progress
        // weights are lost.
        removeAllViews();

        LayoutParams layoutParams;
        View view;

        for (int colorValue : colorValues) {
            view = new View(context);

            // A zero width and zero weight keep each new section invisible until updateProgressBar
            // gives it a weight.
            layoutParams = new LinearLayout.LayoutParams(
                    0,
                    LayoutParams.MATCH_PARENT,
                    0);
            view.setLayoutParams(layoutParams);

            view.setBackgroundResource(colorValue);

            addView(view);
        }

        Debug.v(getChildCount());
    }

    /**
     * Clears the current progress bar results.
     * <br>
     * This method resets every section of the progress bar to 0% without animation.
     */
    public void clearProgressBar() {
        LayoutParams layoutParams;
        View view;
        int childCount = getChildCount();

        for (int index = 0; index < childCount; index++) {
            view = getChildAt(index);
            layoutParams = (LayoutParams) view.getLayoutParams();
            layoutParams.weight = 0;
            // Changing the weight in place does not trigger layout on its own, so a layout pass is
            // requested for each child.
            view.requestLayout();
        }
    }

    /**
     * Updates the progress bar with the counts provided.
     *
     * @param animated whether this update should be animated.
     * @param total    the total.
     * @param counts   the array of the counts corresponding to each progress meter section.
     */
    public void updateProgressBar(boolean animated, int total, @NonNull int... counts) {
        Debug.v("total: %d, counts: %s", total, Arrays.toString(counts));

        AnimatorSet set = new AnimatorSet();
        List<Animator> animations = new ArrayList<>();
        int index = 0;
        // Each count drives the child at the same index, so counts should not outnumber the colors
        // passed to setColors.
        for (int count : counts) {
            View view = getChildAt(index);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            float startWeight = layoutParams.weight;
            float endWeight = getProgressPercentage(count, total);

            Debug.v("startWeight: %s", startWeight);
            // Sections whose weight would not change get no animator and no layout request.
            if (startWeight != endWeight) {
                if (animated) {
                    ValueAnimator animator = ValueAnimator.ofFloat(startWeight, endWeight);
                    // The weight is rebuilt from the animated fraction, which already reflects the
                    // interpolator set on the AnimatorSet.
                    animator.addUpdateListener(animation -> {
                        float fraction = animation.getAnimatedFraction();
                        Debug.v("updatedWeight: %s", fraction);

                        layoutParams.weight = startWeight + ((endWeight - startWeight) * fraction);
                        // The params are set again on every frame so the new weight is laid out.
                        view.setLayoutParams(layoutParams);
                    });
                    animations.add(animator);
                } else {
                    layoutParams.weight = endWeight;
                    view.requestLayout();
                }
            }
            index++;
        }

        // Non-animated updates are already applied above, so the set may start with no animators.
        set.playTogether(animations);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(getResources().getInteger(R.integer.animation_duration));
        set.start();
    }

    /**
     * Gets the percentage as represented by the count provided out of the total provided.  This value
     * is also the "progress" number expressed as value out of 100.
     *
     * @param count the section count.
     * @param total the total count.
     * @return the percentage.
     */
    private float getProgressPercentage(int count, int total) {
        float percentage;
        // A zero total gives 0 instead of dividing by zero, which would produce an infinite or NaN
        // weight.
        if (total == 0) {
            percentage = 0;
        } else {
            // Example: 3 out of 12 gives 25.0.
            percentage = ((float) count / (float) total) * 100.0f;
        }
        return percentage;
    }
}
