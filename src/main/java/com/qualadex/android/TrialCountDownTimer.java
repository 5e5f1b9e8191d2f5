package com.qualadex.android;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/**
 * A count-down timer for timed trials.
 */
public abstract class TrialCountDownTimer extends CountDownTimer {

    private static final DecimalFormat mDecimalFormat = new DecimalFormat("00");

    /**
     * {@code countDownInterval} is fixed at one second.
     */
    protected TrialCountDownTimer(long millisInFuture) {
        // With a one-second interval, onTick fires about once per second.
        super(millisInFuture, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TimeHolder timeHolder = new TimeHolder();
        timeHolder.hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
        timeHolder.minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1);
        timeHolder.seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1);

        // Now update the timer view.
        updateTimerView(timeHolder);
    }

    /**
     * Delegate method used whenever the timer "ticks" so the view
     * can be updated accordingly.
     */
    abstract public void updateTimerView(@NonNull TimeHolder timeHolder);

    /**
     * Data structure used to hold time units. It also provides helper methods
     * for returning the units as strings and a formatted string.
     */
    public static class TimeHolder {

        public long hours;
        public long minutes;
        public long seconds;

        public String getHoursAsString() {
            return Long.toString(hours);
        }

        public String getMinutesAsString() {
            return Long.toString(minutes);
        }

        public String getSecondsAsString() {
            return Long.toString(seconds);
        }

        @NonNull
        public String toString() {
            // Each part is zero-padded to at least two digits, so 1 h 2 m 5 s prints as
            // "01:02:05". Hours above 99 print in full.
            return mDecimalFormat.format(hours) + ":" + mDecimalFormat.format(minutes) + ":" + mDecimalFormat.format(seconds);
        }
    }
}
