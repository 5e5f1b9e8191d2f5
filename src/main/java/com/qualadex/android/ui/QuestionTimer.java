package com.qualadex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

import java.util.concurrent.TimeUnit;

/**
 * Class for managing and painting the {@link com.qualadex.android.ui.QuestionTimer} view.
 */
public class QuestionTimer extends LinearLayout {

    // ---------------------------------------------------------------------------------------------
    // Classes and Interfaces
    // ---------------------------------------------------------------------------------------------

    /**
     * A callback interface to receive results from this class.
     */
    public interface QuestionTimerNotifications {

        /**
         * Called when the timer should be started.
         */
        void startTimer();

        /**
         * Called when the timer should be stopped.
         */
        void stopTimer();

        /**
         * Called when the timer has completed.
         */
        void onTimesUp(boolean alreadyExpired);
    }

    // ---------------------------------------------------------------------------------------------
    // Variables
    // ---------------------------------------------------------------------------------------------

    /** The view that will paint the timer countdown text. */
    private TextView mTimerText;

    /** The timer left half. */
    private ProgressBar mTimerBarLeft;

    /** The timer right half. */
    private ProgressBar mTimerBarRight;

    /** The total time in milliseconds. */
    private long mTotalTimeMillis;

    /** The remaining timer milliseconds. */
    private long mMillisUntilFinished;

    /** The countdown timer. */
    private CountDownTimer mCountDownTimer;

    /** A callback to receive results. */
    private QuestionTimerNotifications mNotifications;

    // ---------------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------------

    public QuestionTimer(Context context) {
        this(context, null);
    }

    public QuestionTimer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionTimer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QuestionTimer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Every shorter constructor ends here, so the view is built the same way whichever
        // constructor is used.
        super(context, attrs, defStyleAttr, defStyleRes);
        Debug.v();

        // Get any attributes; these attributes are optional
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QuestionTimer);

            // Styleable indices: 0 = total time in seconds, 1 = remaining time in seconds
            mTotalTimeMillis = TimeUnit.SECONDS.toMillis(a.getInt(0, 0));
            // Both attributes are given in seconds and stored in milliseconds. A missing attribute
            // gives 0.
            mMillisUntilFinished = TimeUnit.SECONDS.toMillis(a.getInt(1, 0));

            a.recycle();
        }

        // Create the display
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Get the dimensions and padding
        int circleSize = getResources().getDimensionPixelSize(R.dimen.question_timer_circle_size);
        int circlePadding = getResources().getDimensionPixelSize(R.dimen.global_padding_xsmall);
        int barHeight = getResources().getDimensionPixelSize(R.dimen.question_timer_progress_bar_height);

        // Create the timer progress bar layout params
        LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                1.0f
        );
        // The fixed bar height replaces WRAP_CONTENT. The weight of 1 splits the width left over
        // by the circle equally between the two bars.
        barLayoutParams.height = barHeight;

        // Create the timer left half
        mTimerBarLeft = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Both bars share this same LayoutParams instance.
        mTimerBarLeft.setLayoutParams(barLayoutParams);
        // The 180 degree rotation makes the left bar fill outward from the circle, mirroring the
        // right bar. It also moves this bar's left padding to the side next to the circle.
        mTimerBarLeft.setRotation(180.0f);
        mTimerBarLeft.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.question_timer_gradient));
        mTimerBarLeft.setPadding(circlePadding, 0, 0, 0);
        addView(mTimerBarLeft);

        // Create the circle FrameLayout
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        frameLayoutParams.width = circleSize;
        frameLayoutParams.height = circleSize;
        frameLayoutParams.gravity = Gravity.CENTER;

        FrameLayout circleLayout = new FrameLayout(context);
        circleLayout.setLayoutParams(frameLayoutParams);

        // Add the circle background
        View circle = new View(context);
        circle.setBackground(ContextCompat.getDrawable(context, R.drawable.question_timer_circle));
        circleLayout.addView(circle);

        // Create the countdown text
        mTimerText = new TextView(context);
        mTimerText.setGravity(Gravity.CENTER);
        mTimerText.setTextColor(ContextCompat.getColor(context, R.color.text_primary));
        mTimerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.text_size_14));
        // Added after the circle background, so the text draws on top of it.
        circleLayout.addView(mTimerText);

        // Add the circle
        addView(circleLayout);

        // Create the timer right half
        mTimerBarRight = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mTimerBarRight.setLayoutParams(barLayoutParams);
        mTimerBarRight.setRotation(0.0f);
        mTimerBarRight.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.question_timer_gradient));
        mTimerBarRight.setPadding(circlePadding, 0, 0, 0);
        addView(mTimerBarRight);

        // Update the progress display
        updateProgress();
    }

    // ---------------------------------------------------------------------------------------------
    // Public Methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Sets up the timer.
     *
     * @param millisUntilFinished    the remaining timer milliseconds.
     * @param totalTimeMillis        the total timer milliseconds.
     * @param questionTimerListeners the callback to wire up.
     */
    public void setupTimer(long millisUntilFinished,
                           long totalTimeMillis,
                           @Nullable QuestionTimerNotifications questionTimerListeners) {
        Debug.v("remainingTimeMillis: %s, timeMillis: %s", millisUntilFinished, totalTimeMillis);

        // Keep track of the callbacks for result
        mNotifications = questionTimerListeners;

        // Set the time to continue
        mMillisUntilFinished = millisUntilFinished;
        // A timer that is already running is not restarted. Its next tick overwrites
        // mMillisUntilFinished.
        mTotalTimeMillis = totalTimeMillis;

        // Update the progress display
        updateProgress();
    }

    /**
     * Starts the timer ticking.
     */
    public void startTimer() {
        Debug.v("startTimer");

        // Log the remaining time
        Debug.v("mMillisUntilFinished: %s", mMillisUntilFinished);

        // Start the timer
        if (mMillisUntilFinished > 0) {
            // While a timer exists, repeated start calls do nothing. stopTimer clears it so that a
            // later start resumes from the stored remaining time.
            if (mCountDownTimer == null) {

                // The remaining time is saved on every 100 ms tick, so stop and start resume close
                // to where the countdown left off.
                mCountDownTimer = new CountDownTimer(mMillisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Update the remaining time
                        mMillisUntilFinished = millisUntilFinished;

                        // Update the progress
                        updateProgress();
                    }

                    @Override
                    public void onFinish() {
                        // Forces exactly zero, because the last tick can leave a small remainder.
                        Debug.v();

                        // Update the remaining time
                        mMillisUntilFinished = 0;
                        mCountDownTimer = null;

                        // Update the progress
                        updateProgress();

                        // Notify the callback
                        if (mNotifications != null) {
                            // false means the countdown ran out while ticking.
                            mNotifications.onTimesUp(false);
                        }
                    }
                };

                mCountDownTimer.start();
            }
        } else {
            if (mNotifications != null) {
                // true means no time was left when start was requested, so no timer is created.
                mNotifications.onTimesUp(true);
            }
        }
    }

    /**
     * Stops the timer ticking.
     */
    public void stopTimer() {
        Debug.v("stopTimer");

        // Log the remaining time
        Debug.v("mMillisUntilFinished: %s", mMillisUntilFinished);

        // Stop the timer
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Cleared so the next startTimer builds a new timer from the remaining time.
        mCountDownTimer = null;
    }

    // ---------------------------------------------------------------------------------------------
    // Private Methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Updates the various timer friendly displays.
     */
    private void updateProgress() {

        // Display the time remaining in the circle
        setTimerText(mTimerText, mMillisUntilFinished);

        // Calculate the progress of the timer bars
        if (mTotalTimeMillis > 0) {
            // Multiplying before dividing keeps long-integer precision. Example: 15000 of 60000 ms
            // gives 25. A zero total leaves the bars unchanged.
            int progress = (int) ((mMillisUntilFinished * 100) / mTotalTimeMillis);
            mTimerBarLeft.setProgress(progress);
            mTimerBarRight.setProgress(progress);
        }
    }

    /**
     * Sets the timer text display.
     *
     * @param textView the TextView displaying the countdown text.
     * @param timeInMillis the milliseconds remaining to display.
     */
    private void setTimerText(@NonNull TextView textView, long timeInMillis) {
        // Truncates toward zero. Example: 1999 ms shows "1", and the last partial second shows
        // "0".
        textView.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(timeInMillis)));
    }
}
