package com.qualadex.android.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.carnival.sdk.Carnival;
import com.carnival.sdk.EventSource;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.qualadex.android.Debug;
import com.localytics.android.Localytics;

/**
 * Implementation of {@link BaseAnalyticsTask} that tracks an event with various analytics endpoints.
 */
class TrackEventTask extends BaseAnalyticsTask {
    /**
     * Instantiates a new TrackEventTask.
     *
     * @param context A context.
     */
    TrackEventTask(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected void processTask() {
        Debug.v();

        // Ensure the queued data is valid;
        if (mAnalyticsInfo != null) {
            // A null mAnalyticsInfo means nothing was queued, so the task does nothing.
            trackEvent();
        }
    }

    /**
     * Does the work for tracking the event with various analytics endpoints.
     */
    private void trackEvent() {
        Debug.v();

        // Log the event in Facebook.
        if (sAnalytics.mFacebookLogger != null) {
            // Facebook receives only the event name, without its properties.
            sAnalytics.mFacebookLogger.logEvent(mAnalyticsInfo.event);
        }

        // Ensure Localytics is ready.
        if (sAnalytics.isLocalyticsInitialized()) {
            // Log event in Localytics.
            Localytics.tagEvent(mAnalyticsInfo.event, mAnalyticsInfo.eventProperties);
        }

        // Ensure Carnival is ready.
        if (sAnalytics.isCarnivalInitialized()) {
            // Log event in Carnival.
            Carnival.logEvent(EventSource.SOURCE_LOCALYTICS, mAnalyticsInfo.event);
        }

        // Ensure Google is ready.
        if (sAnalytics.mGoogleTracker != null) {
            // Log event in Google Analytics.
            sAnalytics.mGoogleTracker.send(new HitBuilders
                    .EventBuilder()
                    .setAction(mAnalyticsInfo.event)
                    .setLabel(mAnalyticsInfo.eventProperties.toString())
                    .build());
        }

        // Ensure Firebase is ready.
        if (sAnalytics.isFirebaseInitialized() && sAnalytics.mFirebaseAnalytics != null) {
            // Create a set of parameters.
            final Bundle parameters = new Bundle();
            // Firebase restricts names and values, so both are passed through
            // getFirebaseEventValidValue. If two keys map to the same valid name, the later one
            // overwrites the earlier in the Bundle.
            for (String property : mAnalyticsInfo.eventProperties.keySet()) {
                parameters.putString(Analytics.getFirebaseEventValidValue(property), Analytics.getFirebaseEventValidValue(mAnalyticsInfo.eventProperties.get(property)));
            }

            // Log event in Firebase.
            sAnalytics.mFirebaseAnalytics.logEvent(Analytics.getFirebaseEventValidValue(mAnalyticsInfo.event), parameters);
        }

        // Log event in AppsFlyer.
        final AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // AppsFlyer is called on every event, with no readiness check and no properties.
        appsFlyer.trackEvent(mContext, mAnalyticsInfo.event, null);

        // Record in Crashlytics.
        Crashlytics.log(mAnalyticsInfo.event);
    }
}
