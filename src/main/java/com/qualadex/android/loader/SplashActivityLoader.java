/*
 * Does the startup work behind the splash screen on a background thread and reports whether the
 * app must go online before use. It rebuilds two singletons, runs sync maintenance and restores
 * the user after a reset. For a signed-in user it may also sync content, then downloads and
 * validates states, removes cached image files and sends identity details to analytics. It then
 * initializes FdbData and works out the online requirement from the user's certifications. Finally
 * it pads the work so the splash lasts at least START_DELAY.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.apptimize.Apptimize;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SplashLoaderResults;
import com.qualadex.android.UserHelper;
import com.qualadex.android.UserUtils;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.fdb.FdbData;
import com.qualadex.android.model.App;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserCertificationAsset;
import com.qualadex.android.sync.SyncUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SplashActivityLoader extends AsyncTaskLoader<SplashLoaderResults> {

    // Constants

    private static final long START_DELAY = TimeUnit.SECONDS.toMillis(2);

    // Data

    private SplashLoaderResults mSplashLoaderResults;

    /**
     * Optional launch arguments. When present they supply the result code and method sent to
     * analytics, and the message copied into the result.
     */
    private Bundle mArgs;

    public SplashActivityLoader(@NonNull Context context, @Nullable Bundle args) {
        super(context);

        mArgs = args;
    }

    @Override
    protected void onStartLoading() {
        // Set only at the end of a completed load, so a canceled load leaves it null and the next
        // start loads again.
        if (mSplashLoaderResults == null) {
            forceLoad();
        }
    }

    @Override
    public SplashLoaderResults loadInBackground() {
        Debug.v();

        long timeStart = System.currentTimeMillis();
        Context context = getContext();

        // Reset things
        App.destroy();
        // Each singleton is destroyed and then recreated at once, so the later steps work with a
        // newly built instance.
        App.getInstance(context);
        FlashcardStatus.destroy();
        FlashcardStatus.getInstance(context);

        // Maintenance
        SyncUtils.updateLastAppUsageTime(context);
        SyncUtils.setupSyncAccount(context);
        SyncUtils.updateSyncLogic(context);

        // Restore user after an app reset
        UserUtils.restoreUserForAppReset(context);

        UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));

        // A signed-out user keeps the row but has no token: like SplashActivity, treat it as none.
        if (userAsset != null && userAsset.getAuthenticationToken() != null) {

            // Only testers and previewers sync content at startup, while every signed-in user
            // downloads states below.
            boolean shouldSyncOnStartup = userAsset.isTester() || userAsset.isPreviewer();
            Debug.v("shouldSyncOnStartup: %b", shouldSyncOnStartup);

            if (shouldSyncOnStartup) {
                Debug.v("Starting sync");
                SyncUtils.syncContent();
            }

            Debug.v("Starting state download");
            SyncUtils.downloadStates(context, userAsset);

            Debug.v("Validating states");
            SyncUtils.validateDatabaseAssociations(context.getContentResolver());

            Debug.v("Cleaning up states");
            ArrayList<FlashcardState> flashcardStates = AssetHelper.loadFlashcardStates(context.getContentResolver(), userAsset, false, true);
            for (FlashcardState flashcardState : flashcardStates) {
                if (Utils.getImagePathIfExists(context, flashcardState.getImageUrl(), false) != null) {
                    Utils.deleteFile(Utils.getImagePathIfExists(context, flashcardState.getLocalImageUrl(), false));
                }
            }

            // Update identity information
            UserAsset dbUser = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
            // The user is read again here, not reused from above, so analytics get the row as it
            // stands after the sync steps.
            if (dbUser != null) {
                HashMap<String, String> identityInformation = new HashMap<>();
                if (mArgs != null) {
                    // Bundle.getInt gives 0 when the key is absent, so the result code is then
                    // sent as "0"; a missing method is sent as null.
                    identityInformation.put(context.getString(R.string.property_result_code),
                            String.valueOf(mArgs.getInt(context.getString(R.string.property_result_code))));
                    identityInformation.put(context.getString(R.string.property_method),
                            mArgs.getString(context.getString(R.string.property_method)));
                }
                identityInformation.put(context.getString(R.string.first_name), dbUser.getFirstName());
                Analytics.getInstance().identify(identityInformation);

                // Disable Apptimize for users who opted out of A/B tests
                if (dbUser.isABTestOptOut()) {
                    Apptimize.disable();
                }
            }
        }

        // Initialize FDB
        FdbData.getInstance().initialize(context);

        // Determine if online connection is required based on max free non-sync days for all certifications for user
        boolean requiresOnlineConnection = requiresOnlineConnection(context);

        // Force pause up to START_DELAY
        long timeEnd = System.currentTimeMillis();
        long processTime = timeEnd - timeStart;
        long pauseTime = START_DELAY - processTime;
        // For example, work that took 500 ms sleeps for 1500 ms, while work of 2000 ms or more
        // skips the pause. An interrupt only cuts the pause short.
        if (pauseTime > 0) {
            try {
                Thread.sleep(pauseTime);
            } catch (InterruptedException e) {
                Debug.v(e);
            }
        }

        // Checked after the pause, so a canceled load returns null without storing a result.
        if (isLoadInBackgroundCanceled()) {
            return null;
        }

        Debug.v("time: %dms", System.currentTimeMillis() - timeStart);

        // Post Loader call results
        mSplashLoaderResults = new SplashLoaderResults();
        mSplashLoaderResults.requiresOnlineConnection = requiresOnlineConnection;

        if (mArgs != null) {
            mSplashLoaderResults.message = mArgs.getString(UserAccountActivity.USER_ACTION);
        }

        return mSplashLoaderResults;
    }

    /**
     * Determine if an online connection is required based on max free non-sync days for all
     * certifications for user.
     *
     * @param context {@link android.content.Context}
     * @return True if online connection is required (connection is out-of-date), otherwise false.
     */
    private boolean requiresOnlineConnection(@NonNull Context context) {
        Debug.v();

        boolean requiresOnlineConnection = false;
        // With no active user the method answers false without reading any certifications.
        UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        if (userAsset != null) {

            // Get max free non-sync days for all certifications for user
            int maxFreeNonSyncDays = 0;
            // The largest daysInPeriod over all certifications sets the allowed offline window.
            // With no certifications it stays 0, and no connection is required.
            ArrayList<UserCertificationAsset> userCertificationAssets = AssetHelper.loadUserCertifications(context.getContentResolver(), false, false);
            for (UserCertificationAsset userCertificationAsset : userCertificationAssets) {
                int daysInPeriod = userCertificationAsset.getCertificationAsset().getDaysInPeriod();
                if (daysInPeriod > maxFreeNonSyncDays) {
                    maxFreeNonSyncDays = daysInPeriod;
                }
            }

            Debug.v("maxNonSyncDays: %d", maxFreeNonSyncDays);

            if (maxFreeNonSyncDays > 0) {

                // Get lastUpdateAt date
                Api api = UserAsset.class.getAnnotation(Api.class);
                // The path from the Api annotation on UserAsset picks which stored timestamp is
                // read. It is in seconds, hence the conversion below.
                long lastUpdateAtSeconds = SyncUtils.getLastUpdateAtForUserStates(context, userAsset, api.path());
                // Example: with a 30-day window, a last update 31 days ago is more than 30 ×
                // 86,400,000 ms in the past, so a connection is required. Exactly 30 days is not
                // enough, because the check is strictly greater.
                long lastUpdateAtMilliseconds = lastUpdateAtSeconds * 1000;

                // Determine if online connection is required based on max free non-sync days for all certifications for user
                requiresOnlineConnection = (System.currentTimeMillis() - lastUpdateAtMilliseconds > TimeUnit.DAYS.toMillis(maxFreeNonSyncDays));
            }
        }

        Debug.v("requiresOnlineConnection: %b", requiresOnlineConnection);

        return requiresOnlineConnection;
    }

}
