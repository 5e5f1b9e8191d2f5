/*
 * Sends the active user's identity, profile fields and any login, sign-up or logout outcome to
 * several analytics and crash-reporting SDKs, using the analytics record queued on the base task.
 * processTask runs executeIdentify only when that record is present. executeIdentify first reads
 * the result code, method and first name from the record's event properties, then loads the active
 * user's asset to get an email and id, and only after that clears the properties. Localytics and
 * Carnival are each updated only if they report being initialized. The method ends by refreshing
 * purchase and trial state through the shared sAnalytics instance and recording the install source
 * in Crashlytics.
 */
package com.qualadex.android.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.apptimize.Apptimize;
import com.carnival.sdk.AttributeMap;
import com.carnival.sdk.Carnival;
import com.carnival.sdk.EventSource;
import com.crashlytics.android.Crashlytics;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.model.App;
import com.qualadex.android.model.UserAsset;
import com.localytics.android.Customer;
import com.localytics.android.Localytics;

/**
 * Implementation of {@link BaseAnalyticsTask} that identifies the current user with various
 * analytics endpoints.
 */
class IdentifyTask extends BaseAnalyticsTask {
    /**
     * Instantiates a new IdentifyTask
     *
     * @param context A context.
     */
    IdentifyTask(@NonNull final Context context) {
        super(context);
    }

    /**
     * Does nothing when no record has been queued, so executeIdentify can use mAnalyticsInfo
     * without null checks.
     */
    @Override
    protected void processTask() {
        Debug.v();

        // Ensure the queued data is valid;
        if (mAnalyticsInfo != null) {
            executeIdentify();
        }
    }

    /**
     * Does the work for identifying the current user in various analytics endpoints.
     */
    private void executeIdentify() {
        Debug.v();

        // Parse the result code, if available (otherwise, 0).
        final String resultCodeStr = mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_result_code));
        // A missing property falls back to 0, and text such as "5" becomes 5; a value that is not
        // a decimal integer makes Integer.parseInt throw.
        final int resultCode = (resultCodeStr == null ? 0 : Integer.parseInt(resultCodeStr));

        // Try to customize the request using user-specific information.
        String identifier = null;
        // If no user asset loads, identifier stays null, these tracker calls are skipped, and the
        // customer id, email and Localytics dimension below are all set to null.
        final UserAsset asset = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
        if (asset != null) {
            identifier = asset.getEmail();

            // Set user data in individual trackers.
            Crashlytics.setUserEmail(identifier);
            Crashlytics.setBool(mContext.getString(R.string.property_user_tester), asset.isTester());
            // Apptimize gets the numeric asset id as text, not the email used as the identifier
            // everywhere else.
            Apptimize.setCustomerUserId(String.valueOf(asset.getId()));
        }

        // Try to customize the request using the method.
        final String method = mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_method));

        // Build customer object.
        final Customer customer = new Customer.Builder()
                .setCustomerId(identifier)
                .setEmailAddress(identifier)
                .setFirstName(mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.first_name)))
                .build();

        // Cleanup.
        mAnalyticsInfo.eventProperties.clear();

        // Ensure Localytics is ready.
        if (Analytics.getInstance().isLocalyticsInitialized()) {
            // Set the advertising id in Localytics.
            if (Analytics.getInstance().mAdInfo != null) {
                // The advertising values are sent only when ad info is available; the lat flag is
                // turned into text, so true becomes "true".
                Localytics.setProfileAttribute(mContext.getString(R.string.property_google_advertising_id), Analytics.getInstance().mAdInfo.id);
                Localytics.setProfileAttribute(mContext.getString(R.string.property_google_advertising_lat), String.valueOf(Analytics.getInstance().mAdInfo.lat));
            }

            // Set profile variables in Localytics.
            Localytics.setProfileAttribute(mContext.getString(R.string.property_android_user), String.valueOf(true));
            Localytics.setProfileAttribute(mContext.getString(R.string.property_app_name), App.getInstance(mContext).getProductName());
            // The first name is read from the Customer built before the properties map was
            // cleared, because eventProperties is empty at this point.
            Localytics.setProfileAttribute(mContext.getString(R.string.first_name), customer.getFirstName());

            // Set dimensions in Localytics.
            Localytics.setCustomDimension(0, identifier);

            // Identifier set in Localytics.
            Localytics.setCustomerId(customer.getCustomerId());
            Localytics.setCustomerEmail(customer.getEmailAddress());
            Localytics.setCustomerFirstName(customer.getFirstName());

            // Fire appropriate login/logout/register event, if available.
            switch (resultCode) {
                // Result codes other than these three fire no event, but the profile and customer
                // fields above have already been set.
                case UserAccountActivity.RESULT_USER_LOGGED_IN:
                    // method is null when the queued properties did not include it.
                    Localytics.tagCustomerLoggedIn(customer, method, null);
                    break;
                case UserAccountActivity.RESULT_USER_SIGNED_UP:
                    Localytics.tagCustomerRegistered(customer, method, null);
                    break;
                case UserAccountActivity.RESULT_USER_LOGGED_OUT:
                    // Logout passes no customer object, only null attributes.
                    Localytics.tagCustomerLoggedOut(null);
                    break;
            }
        }

        // Ensure Carnival is ready.
        if (Analytics.getInstance().isCarnivalInitialized()) {
            // Set attributes object.
            final AttributeMap attributeMap = new AttributeMap();
            // Carnival receives the same app name, first name and email as Localytics, but batched
            // into one AttributeMap.
            attributeMap.putString(mContext.getString(R.string.property_app_name), App.getInstance(mContext).getProductName());
            attributeMap.putString(mContext.getString(R.string.first_name), customer.getFirstName());
            attributeMap.putString(mContext.getString(R.string.property_email), customer.getEmailAddress());

            // Set the advertising id in Carnival.
            if (Analytics.getInstance().mAdInfo != null) {
                attributeMap.putString(mContext.getString(R.string.property_google_advertising_id), Analytics.getInstance().mAdInfo.id);
                attributeMap.putString(mContext.getString(R.string.property_google_advertising_lat), String.valueOf(Analytics.getInstance().mAdInfo.lat));
            }

            // Post user attributes in Carnival.
            Carnival.setUserId(customer.getCustomerId(), null);
            Carnival.setUserEmail(customer.getEmailAddress(), null);
            Carnival.setAttributes(attributeMap, null);

            // Fire appropriate login/logout/register event, if available.
            switch (resultCode) {
                case UserAccountActivity.RESULT_USER_LOGGED_IN:
                    // Carnival events are tagged with the Localytics event source and named from
                    // string resources, mirroring the Localytics tags above.
                    Carnival.logEvent(EventSource.SOURCE_LOCALYTICS, mContext.getString(R.string.event_localytics_logged_in));
                    break;
                case UserAccountActivity.RESULT_USER_SIGNED_UP:
                    Carnival.logEvent(EventSource.SOURCE_LOCALYTICS, mContext.getString(R.string.event_localytics_registered));
                    break;
                case UserAccountActivity.RESULT_USER_LOGGED_OUT:
                    Carnival.logEvent(EventSource.SOURCE_LOCALYTICS, mContext.getString(R.string.event_localytics_logged_out));
                    break;
            }
        }

        // Update package/trial information.
        sAnalytics.updatePurchasedPackageInfo();
        // Purchase and trial refresh runs whether or not any SDK is initialized.
        sAnalytics.updateTrialStatus();

        // Set the app store.
        final String installerPackageName = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
        // Only an installer package equal to the Play Store package maps to the Google Play value.
        // A null or empty installer, or any other store, maps to the unavailable value, and the
        // isEmpty check keeps equals from being called on null.
        final String appStore = (!TextUtils.isEmpty(installerPackageName) && installerPackageName.equals("com.android.vending")) ? mContext.getString(R.string.value_google_play) : mContext.getString(R.string.property_unavailable);
        Crashlytics.setString(mContext.getString(R.string.property_app_store), appStore);
    }
}
