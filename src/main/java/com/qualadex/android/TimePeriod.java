package com.qualadex.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A billing period in ISO 8601 form (e.g. "P1M", "P3M", "P1Y", "P1W"), as given by the store's
 * subscriptionPeriod.
 */
public class TimePeriod {

    private static final Pattern PATTERN = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");

    private int mYears;
    private int mMonths;

    /**
     * Parses an ISO 8601 period. Null or an unreadable value gives an empty period (0 months).
     *
     * @param period The period, e.g. "P1Y".
     * @return The time period.
     */
    @NonNull
    public static TimePeriod parse(@Nullable String period) {
        Debug.v(period);

        TimePeriod timePeriod = new TimePeriod();

        if (period != null) {
            Matcher matcher = PATTERN.matcher(period.trim().toUpperCase());
            if (matcher.matches()) {
                timePeriod.mYears = (matcher.group(1) != null) ? Integer.parseInt(matcher.group(1)) : 0;
                timePeriod.mMonths = (matcher.group(2) != null) ? Integer.parseInt(matcher.group(2)) : 0;
            }
        }

        return timePeriod;
    }

    /**
     * Gets the whole months of the period; weeks and days count for none.
     *
     * @return Total months, e.g. 12 for "P1Y".
     */
    public int toTotalMonths() {
        return mYears * 12 + mMonths;
    }
}
