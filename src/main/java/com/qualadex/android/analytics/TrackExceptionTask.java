package com.qualadex.android.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.qualadex.android.Debug;

/**
 * Implementation of {@link BaseAnalyticsTask} that tracks a handled exception with various analytics
 * endpoints.
 */
class TrackExceptionTask extends BaseAnalyticsTask {
    /**
     * Instantiates a new TrackExceptionTask.
     *
     * @param context A context.
     */
    TrackExceptionTask(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected void processTask() {
        Debug.v();

        // Ensure the queued data is valid;
        if (mAnalyticsInfo != null) {
            // A null mAnalyticsInfo means nothing was queued, so no exception is reported.
            trackException();
        }
    }

    /**
     * Does the work for tracking the handled exception with various analytics endpoints.
     */
    private void trackException() {
        Debug.v();

        // Ensure Google is ready.
        if (sAnalytics.mGoogleTracker != null) {
            // Log event in Google Analytics.
            sAnalytics.mGoogleTracker.send(new HitBuilders
                    .ExceptionBuilder()
                    .setDescription(mAnalyticsInfo.event)
                    .setFatal(false)
                    .build());
        }

        // Record in Crashlytics.
        Crashlytics.log(mAnalyticsInfo.event);
        // The event text is logged first so it is recorded among the log lines attached to this
        // non-fatal report.
        Crashlytics.logException(mAnalyticsInfo.throwable);
    }
}
