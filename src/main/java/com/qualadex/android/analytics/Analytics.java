package com.qualadex.android.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.carnival.sdk.AttributeMap;
import com.carnival.sdk.Carnival;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.Trace;
import com.localytics.android.Localytics;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Front of the analytics endpoints (Localytics, Carnival, Crashlytics, Apptimize, AppsFlyer,
 * Facebook, Google Analytics and Firebase). Every call is turned into a task that runs, in order,
 * on a single analytics thread, so callers never wait on an endpoint.
 */
public class Analytics {
    private static final Analytics sInstance = new Analytics();

    /**
     * Firebase names are at most 40 letters, digits and underscores.
     */
    private static final int FIREBASE_MAX_LENGTH = 40;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "Analytics");
        thread.setDaemon(true);
        return thread;
    });

    private Context mContext;
    private boolean mLocalyticsInitialized;
    private boolean mCarnivalInitialized;
    private boolean mFirebaseInitialized;

    /**
     * The advertising id, or null until it is known.
     */
    public AdInfo mAdInfo;
    public Tracker mGoogleTracker;
    public FirebaseAnalytics mFirebaseAnalytics;
    public AppEventsLogger mFacebookLogger;

    /**
     * The device's advertising id and whether ad tracking is limited.
     */
    public static class AdInfo {
        public String id;
        public boolean lat;
    }

    private Analytics() {
    }

    @NonNull
    public static Analytics getInstance() {
        return sInstance;
    }

    /**
     * Sets up the endpoints. Must run once, when the app starts, before any other call.
     *
     * @param context A context; its application context is kept.
     */
    public static void initialize(@NonNull final Context context) {
        Debug.v();

        sInstance.mContext = context.getApplicationContext();
        sInstance.mGoogleTracker = new Tracker();
        sInstance.mFirebaseAnalytics = FirebaseAnalytics.getInstance(sInstance.mContext);
        sInstance.mFacebookLogger = AppEventsLogger.newLogger(sInstance.mContext);
        sInstance.mLocalyticsInitialized = true;
        sInstance.mCarnivalInitialized = true;
        sInstance.mFirebaseInitialized = true;
    }

    public boolean isLocalyticsInitialized() {
        return mLocalyticsInitialized;
    }

    public boolean isCarnivalInitialized() {
        return mCarnivalInitialized;
    }

    public boolean isFirebaseInitialized() {
        return mFirebaseInitialized;
    }

    /**
     * @return The executor of the analytics thread.
     */
    @NonNull
    public Executor getExecutor() {
        return mExecutor;
    }

    public void trackEvent(@StringRes final int eventId) {
        trackEvent(eventId, (Map<String, String>) null);
    }

    /**
     * Tracks an event. The properties are copied, so the caller may reuse its map.
     */
    public void trackEvent(@StringRes final int eventId, @Nullable final Map<String, String> properties) {
        Debug.v();

        final BaseAnalyticsTask.AnalyticsInfo info = createInfo(mContext.getString(eventId), properties);
        new TrackEventTask(mContext).queue(info);
    }

    /**
     * Tracks an event about a certification, with its id and type as properties.
     */
    public void trackEvent(@StringRes final int eventId, @Nullable final CertificationAsset certification) {
        Debug.v();

        final Map<String, String> properties = new HashMap<>();
        if (certification != null) {
            properties.put(mContext.getString(R.string.property_asset_id), String.valueOf(certification.getId()));
            properties.put(mContext.getString(R.string.property_asset_type), certification.getType());
        }
        trackEvent(eventId, properties);
    }

    /**
     * Identifies the current user; the properties may carry the result code, method and first name.
     */
    public void identify(@Nullable final Map<String, String> properties) {
        Debug.v();

        new IdentifyTask(mContext).queue(createInfo(null, properties));
    }

    public void trackPurchase(final long priceCents, @Nullable final Map<String, String> properties) {
        Debug.v();

        final BaseAnalyticsTask.AnalyticsInfo info = createInfo(null, properties);
        info.priceCents = priceCents;
        new TrackPurchaseTask(mContext).queue(info);
    }

    public void trackException(@Nullable final String description, @Nullable final Throwable throwable) {
        Debug.v();

        final BaseAnalyticsTask.AnalyticsInfo info = createInfo(description, null);
        info.throwable = throwable;
        new TrackExceptionTask(mContext).queue(info);
    }

    /**
     * Syncs remote configuration and experiment values into the user's profile.
     */
    public void syncAnalyticsData() {
        Debug.v();

        new SyncDataTask(mContext).queue(null);
    }

    public void incrementProfileProperty(@StringRes final int propertyId, final long value) {
        Debug.v();

        final String property = mContext.getString(propertyId);
        mExecutor.execute(() -> {
            if (isLocalyticsInitialized()) {
                Localytics.incrementProfileAttribute(property, value);
            }
        });
    }

    /**
     * Puts the user's upgrade status (trial active, trial expired ...) in the profile.
     */
    public void updateTrialStatus() {
        Debug.v();

        mExecutor.execute(() -> setProfileProperty(R.string.property_trial_status,
                UserHelper.getUpgradeStatus(mContext).status.name()));
    }

    /**
     * Puts the names of the purchase orders the user owns in the profile.
     */
    public void updatePurchasedPackageInfo() {
        Debug.v();

        mExecutor.execute(() -> {
            final ArrayList<String> names = new ArrayList<>();
            for (PurchaseOrderAsset purchaseOrder : AssetHelper.loadPurchaseOrdersOwned(mContext.getContentResolver(),
                    null, false, false, false, false, false)) {
                names.add(purchaseOrder.getName());
            }
            setProfileProperty(R.string.property_purchased_packages, TextUtils.join(",", names));
        });
    }

    /**
     * Puts the time (seconds) the active user last reset their progress in the profile.
     */
    public void updateLastResetAt() {
        Debug.v();

        mExecutor.execute(() -> {
            final UserAsset user = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
            if (user != null) {
                setProfileProperty(R.string.property_last_reset_at, String.valueOf(user.getLastResetAt()));
            }
        });
    }

    /**
     * Makes a value valid as a Firebase name: characters other than letters, digits and
     * underscores become underscores, and it is cut to 40 characters. Null stays null.
     */
    @Nullable
    public static String getFirebaseEventValidValue(@Nullable final String value) {
        if (value == null) {
            return null;
        }
        final String valid = value.trim().replaceAll("[^A-Za-z0-9_]", "_");
        return valid.length() > FIREBASE_MAX_LENGTH ? valid.substring(0, FIREBASE_MAX_LENGTH) : valid;
    }

    /**
     * Starts a performance trace, or returns null when Firebase is not ready.
     */
    @Nullable
    public static Trace startFirebasePerformanceTrace(@NonNull final String name) {
        Debug.v(name);

        if (!sInstance.isFirebaseInitialized()) {
            return null;
        }
        final Trace trace = new Trace(name);
        trace.start();
        return trace;
    }

    public static void stopFirebasePerformanceTrace(@Nullable final Trace trace) {
        Debug.v(trace);

        if (trace != null) {
            trace.stop();
        }
    }

    public static void incrementFirebasePerformanceTraceCounter(@Nullable final Trace trace, @NonNull final String counterName) {
        if (trace != null) {
            trace.incrementCounter(counterName);
        }
    }

    @NonNull
    private static BaseAnalyticsTask.AnalyticsInfo createInfo(@Nullable final String event, @Nullable final Map<String, String> properties) {
        final BaseAnalyticsTask.AnalyticsInfo info = new BaseAnalyticsTask.AnalyticsInfo();
        info.event = event;
        info.eventProperties = (properties != null ? new HashMap<>(properties) : new HashMap<>());
        return info;
    }

    /**
     * Sets a profile property in Localytics and a user attribute in Carnival.
     */
    private void setProfileProperty(@StringRes final int propertyId, @Nullable final String value) {
        final String property = mContext.getString(propertyId);
        Debug.v("%s: %s", property, value);

        if (isLocalyticsInitialized()) {
            Localytics.setProfileAttribute(property, value);
        }
        if (isCarnivalInitialized()) {
            final AttributeMap attributeMap = new AttributeMap();
            attributeMap.putString(property, value);
            Carnival.setAttributes(attributeMap, null);
        }
    }
}
