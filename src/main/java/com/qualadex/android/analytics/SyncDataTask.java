/*
 * Copies remotely controlled configuration values into user profile attributes in Localytics and
 * Carnival. processTask first starts an asynchronous Firebase Remote Config fetch. Its completion
 * listener runs on the shared sAnalytics executor, activates the fetched values and pushes a fixed
 * set of nine prediction keys to each initialized SDK, then logs a sync event. Without waiting for
 * that fetch, processTask then reads every Apptimize value through ApptimizeHelper and pushes them
 * to the same two SDKs, so the two syncs can finish in either order.
 */
package com.qualadex.android.analytics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.carnival.sdk.AttributeMap;
import com.carnival.sdk.Carnival;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.localytics.android.Localytics;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of {@link BaseAnalyticsTask} that syncs data with third-party analytics endpoints.
 */
public class SyncDataTask extends BaseAnalyticsTask {
    /**
     * Instantiates a new SyncDataTask.
     *
     * @param context A context.
     */
    SyncDataTask(@NonNull final Context context) {
        super(context);
    }

    /**
     * Unlike the other tasks, this one does not read the queued mAnalyticsInfo, so it runs even
     * when no record is present.
     */
    @Override
    protected void processTask() {
        Debug.v();

        // Ensure Firebase is ready.
        if (sAnalytics.isFirebaseInitialized()) {
            // Update Firebase remote configuration.
            final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // Fetch remote configuration.
            final long cacheExpiration = TimeUnit.HOURS.toSeconds(1);
            // One hour is 3600 seconds; a fetch within that window may be answered from the cached
            // config instead of the network.
            firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(sAnalytics.getExecutor(),
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only a successful fetch is acted on. On failure the listener just
                            // logs, and because activateFetched is not called, the previously
                            // active values stay in place.
                            final boolean successful = task.isSuccessful();

                            Debug.v("successful: %b", successful);

                            // If fetch was successful, handle.
                            if (successful) {
                                // Activate fetched values.
                                firebaseRemoteConfig.activateFetched();

                                // Handle remote configuration values.
                                final HashSet<String> remoteConfigVariables = new HashSet<>();
                                // The keys come from string resources and are also used as
                                // attribute names in both SDKs. The HashSet merges duplicate
                                // resource values, and its iteration order is unspecified.
                                remoteConfigVariables.add(mContext.getString(R.string.remote_config_firebase_predictions_churn));
                                remoteConfigVariables.add(mContext.getString(R.string.remote_config_firebase_predictions_not_churn));
                                remoteConfigVariables.add(mContext.getString(R.string.remote_config_firebase_predictions_spend));
                                remoteConfigVariables.add(mContext.getString(R.string.remote_config_firebase_predictions_not_spend));
                                remoteConfigVariables.add(mContext.getString(R.string.remote_config_firebase_predictions_custom_1));
                                remoteConfigVariables.add(mContext.getString(R.string.remote_config_firebase_predictions_custom_2));
                                remoteConfigVariables.add(mContext.getString(R.string.remote_config_firebase_predictions_custom_3));
                                remoteConfigVariables.add(mContext.getString(R.string.remote_config_firebase_predictions_custom_4));
                                remoteConfigVariables.add(mContext.getString(R.string.remote_config_firebase_predictions_custom_5));

                                // Ensure Localytics is ready.
                                if (Analytics.getInstance().isLocalyticsInitialized()) {
                                    // Sync to Localytics.
                                    for (String remoteConfigVariable : remoteConfigVariables) {
                                        // Localytics takes one setProfileAttribute call per key,
                                        // after which a single event marks the sync.
                                        Localytics.setProfileAttribute(remoteConfigVariable, firebaseRemoteConfig.getString(remoteConfigVariable));
                                    }

                                    // Fire event notifying that remote config has been synced.
                                    Localytics.tagEvent(Analytics.getFirebaseEventValidValue(mContext.getString(R.string.event_remote_config_updated)));
                                }

                                // Ensure Carnival is ready.
                                if (Analytics.getInstance().isCarnivalInitialized()) {
                                    // Set attributes object.
                                    final AttributeMap attributeMap = new AttributeMap();

                                    // Sync to Carnival.
                                    for (String remoteConfigVariable : remoteConfigVariables) {
                                        // Carnival instead receives all values in one
                                        // AttributeMap, sent with a single setAttributes call.
                                        attributeMap.putString(remoteConfigVariable, firebaseRemoteConfig.getString(remoteConfigVariable));
                                    }

                                    // Post user attributes to Carnival.
                                    Carnival.setAttributes(attributeMap, null);

                                    // Post event indicating remote config has been synced.
                                    Carnival.logEvent(mContext.getString(R.string.event_remote_config_updated));
                                }
                            }
                        }
                    });
        }

        // Sync Apptimize data.
        final Map<String, String> apptimizeConfig = ApptimizeHelper.getAllApptimizeValues(mContext);

        // The map from ApptimizeHelper is used as returned, with no fixed key list, so whatever
        // keys it holds become attribute names.
        Debug.v("apptimizeConfig: %s", apptimizeConfig);

        // Tag specific values in Localytics.
        if (Analytics.getInstance().isLocalyticsInitialized()) {
            // Sync to Localytics.
            for (String configValueKey : apptimizeConfig.keySet()) {
                // Each key is looked up again with get, so a key whose value is null is written
                // with a null value.
                Localytics.setProfileAttribute(configValueKey, apptimizeConfig.get(configValueKey));
            }
        }

        // Ensure Carnival is ready.
        if (Analytics.getInstance().isCarnivalInitialized()) {
            // Set attributes object.
            final AttributeMap attributeMap = new AttributeMap();

            // Sync to Carnival.
            for (String configValueKey : apptimizeConfig.keySet()) {
                // As with the Firebase values, Carnival gets one batched AttributeMap instead of
                // one call per key.
                attributeMap.putString(configValueKey, apptimizeConfig.get(configValueKey));
            }

            // Post user attributes to Carnival.
            Carnival.setAttributes(attributeMap, null);
        }
    }
}
