/*
 * Shows the time left in a trial as three rings for hours, minutes and seconds, each with a value
 * label and a unit label. A countdown timer, rebuilt on each start, refreshes every ring and label
 * on each update. It calls the finished listener when it ends.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.TrialCountDownTimer;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;

public class TrialTimer extends LinearLayout {

    /**
     * Called from the countdown's onFinish, and only if a listener has been set.
     */
    public interface OnFinishedListener {
        void onFinished();
    }

    private View mHoursHolder;
    private View mMinutesHolder;
    private View mSecondsHolder;

    private TimerProgressRing mHoursProgressRing;
    private TextView mHoursValue;
    private TextView mHoursUnit;

    private TimerProgressRing mMinutesProgressRing;
    private TextView mMinutesValue;
    private TextView mMinutesUnit;

    private TimerProgressRing mSecondsProgressRing;
    private TextView mSecondsValue;
    private TextView mSecondsUnit;

    private CountDownTimer mCountDownTimer;
    private OnFinishedListener mOnFinishedListener;

    public TrialTimer(@NonNull Context context) {
        super(context);
        initialize();
    }

    public TrialTimer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Inflates the ring layout into this view. Each holder uses the same value and units ids, so
     * those lookups are scoped to their holder to get that unit's views.
     */
    private void initialize() {
        Debug.v();

        // Set up the timer based upon the ring layout
        inflate(getContext(), R.layout.timer_rings, this);

        // Get the hours layout
        mHoursProgressRing = findViewById(R.id.trial_hours);

        mHoursHolder = findViewById(R.id.timer_ring_hours);

        mHoursValue = mHoursHolder.findViewById(R.id.value);
        mHoursUnit = mHoursHolder.findViewById(R.id.units);

        // Get the minutes layout
        mMinutesProgressRing = findViewById(R.id.trial_minutes);

        mMinutesHolder = findViewById(R.id.timer_ring_minutes);

        mMinutesValue = mMinutesHolder.findViewById(R.id.value);
        mMinutesUnit = mMinutesHolder.findViewById(R.id.units);

        // Get the seconds layout
        mSecondsProgressRing = findViewById(R.id.trial_seconds);

        mSecondsHolder = findViewById(R.id.timer_ring_seconds);

        mSecondsValue = mSecondsHolder.findViewById(R.id.value);
        mSecondsUnit = mSecondsHolder.findViewById(R.id.units);
    }

    /**
     * The argument is an absolute expiry time in wall-clock milliseconds; the timer runs for the
     * gap between it and the current time.
     */
    public void startCountDownTimer(long timeUntilTrialExpiredMillis) {

        Debug.v();

        Context context = getContext();

        // Handle unit plurality
        final String hour = context.getString(R.string.hour);
        final String min = context.getString(R.string.min);
        final String sec = context.getString(R.string.sec);

        // Get the trial duration that the user is able to access
        int durationOfTrialInHours = ApptimizeHelper.getTrialDuration(context);
        // When the trial duration helper returns 0, the app's default trial duration is used. The
        // result is captured as a final local so the anonymous timer can read it.
        final int durationOfTrialInHoursFinal;
        if (durationOfTrialInHours == 0) {
            AppAsset app = App.getInstance(context);
            durationOfTrialInHoursFinal = app.getDefaultTrialDuration();
        } else {
            durationOfTrialInHoursFinal = durationOfTrialInHours;
        }

        // Create the countdown timer
        stopCountDownTimer();
        // Any running timer is cancelled first, so repeated starts leave only one countdown
        // updating the rings.
        mCountDownTimer = new TrialCountDownTimer(timeUntilTrialExpiredMillis - System.currentTimeMillis()) {
            @Override
            public void updateTimerView(@NonNull TrialCountDownTimer.TimeHolder timeHolder) {

                // Calculate the progress fraction
                float progressHours = ((float) timeHolder.hours) / durationOfTrialInHoursFinal;
                // Minutes and seconds become fractions of 60; hours become a fraction of the trial
                // duration.
                float progressMinutes = ((float) timeHolder.minutes) / 60;
                float progressSeconds = ((float) timeHolder.seconds) / 60;

                // Each ring also gets the smaller units folded in. With a 24-hour trial and 12h
                // 30m 0s left, it gets 0.5 + 0.5/24 ≈ 0.521.
                mHoursProgressRing.setProgress(progressHours + (progressMinutes / durationOfTrialInHoursFinal) + (progressSeconds / (durationOfTrialInHoursFinal * 60)));
                mHoursValue.setText(timeHolder.getHoursAsString());
                // The unit label takes a trailing "s" unless the count is exactly 1, so 0 is also
                // plural.
                mHoursUnit.setText(timeHolder.hours == 1 ? hour : hour + "s");

                // With 30m 30s left, this gets 0.5 + 0.5/60 ≈ 0.508.
                mMinutesProgressRing.setProgress(progressMinutes + (progressSeconds / 60));
                mMinutesValue.setText(timeHolder.getMinutesAsString());
                mMinutesUnit.setText(timeHolder.minutes == 1 ? min : min + "s");

                mSecondsProgressRing.setProgress(progressSeconds);
                mSecondsValue.setText(timeHolder.getSecondsAsString());
                mSecondsUnit.setText(timeHolder.seconds == 1 ? sec : sec + "s");
            }

            @Override
            public void onFinish() {
                Debug.v("Time's up!");
                if (mOnFinishedListener != null) {
                    mOnFinishedListener.onFinished();
                }
            }
        }.start();
    }

    /**
     * Cancels without clearing the reference, so a later call just cancels the same timer again.
     */
    public void stopCountDownTimer() {
        Debug.v();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Replaces any earlier listener; passing null means nothing is notified when the countdown
     * ends.
     */
    public void setOnFinishedListener(OnFinishedListener listener) {
        Debug.v();
        mOnFinishedListener = listener;
    }
}
