package com.qualadex.android.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.appsflyer.AppsFlyerLib;
import com.apptimize.Apptimize;
import com.carnival.sdk.Carnival;
import com.carnival.sdk.EventSource;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.localytics.android.Localytics;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implementation of {@link BaseAnalyticsTask} that tracks a purchase with various analytics
 * endpoints.
 */
class TrackPurchaseTask extends BaseAnalyticsTask {
    /**
     * Instantiates a new TrackPurchaseTask.
     *
     * @param context A context.
     */
    TrackPurchaseTask(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected void processTask() {
        Debug.v();

        // Ensure the queued data is valid;
        if (mAnalyticsInfo != null) {
            executePurchase();
        }
    }

    /**
     * Does the work for tracking the purchase with various analytics endpoints.
     */
    private void executePurchase() {
        Debug.v();

        // Get the currency code and price.
        final String currencyCode = mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_currency));
        // A price of zero or less counts as missing. An exception is tracked, but every tracker
        // below still logs the purchase with that price.
        final boolean hasPrice = mAnalyticsInfo.priceCents > 0;
        // The price is converted to a float amount, for example 1999 cents becomes 19.99f.
        final float price = mAnalyticsInfo.priceCents / 100.0f;

        if (!hasPrice) {
            // We have invalid purchase information.
            sAnalytics.trackException(mContext.getString(R.string.error_null_purchase_info), new Exception());
        }

        // Ensure Facebook is ready.
        if (sAnalytics.mFacebookLogger != null) {
            // Log revenue in Facebook.
            Currency currency;
            try {
                // An unknown or null code throws, so the currency falls back to the one for the
                // default locale.
                currency = Currency.getInstance(currencyCode);
            } catch (Exception e) {
                Debug.e(e);

                currency = Currency.getInstance(Locale.getDefault());
            }
            // BigDecimal takes the exact binary value of the float. For example, 19.99f becomes
            // 19.9899997711181640625.
            sAnalytics.mFacebookLogger.logPurchase(new BigDecimal(price), currency);

            // Log event in Facebook.
            sAnalytics.mFacebookLogger.logEvent(mContext.getString(R.string.event_track_charge));
        }

        // Ensure Localytics is ready.
        if (sAnalytics.isLocalyticsInitialized()) {
            // Log revenue in Localytics.
            final String productId = mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_product_id));
            // The productId may be null. When no purchase order is found, both the name and the id
            // stay as the NA value.
            final PurchaseOrderAsset purchaseOrderAsset = AssetHelper.loadPurchaseOrder(mContext.getContentResolver(), productId);
            String purchaseName = mContext.getString(R.string.value_na);
            String purchaseId = mContext.getString(R.string.value_na);
            if (purchaseOrderAsset != null) {
                purchaseId = String.valueOf(purchaseOrderAsset.getId());
                purchaseName = purchaseOrderAsset.getName();

            }
            // Localytics receives the integer cents, not the float price.
            Localytics.tagPurchased(purchaseName, purchaseId, null, mAnalyticsInfo.priceCents, mAnalyticsInfo.eventProperties);
        }

        // Ensure Carnival is ready.
        if (sAnalytics.isCarnivalInitialized()) {
            // Log revenue in Carnival.
            Carnival.logEvent(EventSource.SOURCE_LOCALYTICS, mContext.getString(R.string.event_localytics_purchased));
        }

        // Ensure Google is ready.
        if (sAnalytics.mGoogleTracker != null) {
            // Set currency in Google Analytics.
            sAnalytics.mGoogleTracker.set("&cu", currencyCode);

            // Record purchase as normal product.
            final Product product = new Product()
                    .setPrice(price)
                    .setQuantity(1);
            // The currency set on the tracker above stays set for later hits from the same
            // tracker. The product price is the float amount with a fixed quantity of 1.
            sAnalytics.mGoogleTracker.send(new HitBuilders.ScreenViewBuilder()
                    .addProduct(product)
                    .build());
        }

        // Ensure Firebase is ready.
        if (sAnalytics.isFirebaseInitialized() && sAnalytics.mFirebaseAnalytics != null) {
            // Log event in Firebase for common purchase event.
            final String productId = mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_product_id));
            final Bundle legacyParameters = new Bundle();
            legacyParameters.putString("item_id", Analytics.getFirebaseEventValidValue(productId));
            // A common purchase event is logged first, then a second event whose name is suffixed
            // with the product id.
            sAnalytics.mFirebaseAnalytics.logEvent(Analytics.getFirebaseEventValidValue(mContext.getString(R.string.event_track_charge)), legacyParameters);

            // Log event in Firebase for specific purchase event.
            sAnalytics.mFirebaseAnalytics.logEvent(Analytics.getFirebaseEventValidValue(mContext.getString(R.string.event_track_charge) + "_" + productId), Bundle.EMPTY);
        }

        // Set currency in AppsFlyer.
        final AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // The currency code may be null here. AppsFlyer is always called, with no readiness check.
        appsFlyer.setCurrencyCode(currencyCode);

        // Log event in AppsFlyer.
        final Map<String, Object> appsFlyerParameters = new HashMap<>();
        appsFlyerParameters.put("af_currency", currencyCode);
        // Price and revenue both take the raw price property string, not priceCents.
        appsFlyerParameters.put("af_price", mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_price)));
        appsFlyerParameters.put("af_revenue", mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_price)));
        appsFlyerParameters.put("af_content_id", mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_product_id)));
        // The quantity is fixed at 1, matching the Google product above.
        appsFlyerParameters.put("af_quantity", 1);
        appsFlyerParameters.put("af_content_type", mContext.getString(R.string.event_track_charge));
        appsFlyerParameters.put("af_receipt_id", mAnalyticsInfo.eventProperties.get(mContext.getString(R.string.property_order_id)));

        appsFlyer.trackEvent(mContext, "af_purchase", appsFlyerParameters);

        // Record in Crashlytics.
        Crashlytics.log(mContext.getString(R.string.event_track_charge));

        // Track purchase in Apptimize.
        Apptimize.track(mContext.getString(R.string.event_apptimize_purchased), mAnalyticsInfo.priceCents);
    }
}
