/*
 * Wraps the Play Store In-App Billing v3 AIDL service behind a process-wide singleton:
 * construction binds the service, and mRequestMap holds each registered asset with its optional
 * listener. init registers an asset and, once the service is bound, getProductInfo queries its SKU
 * details off the main thread and fires onPurchaseInfoReady. purchaseItem launches the store's buy
 * flow, and parsePurchase turns the returned Intent into a saved receipt, a listener callback and
 * an analytics event. checkGwhizPurchase re-reads owned purchases to record a receipt, and destroy
 * unregisters an asset so later callbacks for it are skipped.
 */
package com.qualadex.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.apptimize.ApptimizeVar;
import com.google.gson.Gson;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Helper class to manage Google Play In-App Billing:
 * https://developer.android.com/google/play/billing/index.html
 */
public class BillingHelper implements BillingHelperInterface {
    /**
     * Mirror the In-App Billing v3 response codes; parsePurchase acts only on OK and
     * USER_CANCELED, and every other code is just recorded in the analytics event.
     */
    public final static int BILLING_RESPONSE_RESULT_OK = 0;
    public final static int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public final static int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public final static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public final static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public final static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public final static int BILLING_RESPONSE_RESULT_ERROR = 6;
    public final static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public final static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Item type names the billing service expects; getBillingType maps purchase order type names
     * onto these two.
     */
    private final static String ITEM_TYPE_INAPP = "inapp";
    private final static String ITEM_TYPE_SUBS = "subs";
    private static final int INAPP_BILLING_VERSION = 3;
    private static BillingHelper sInstance;
    private Context mContext;
    /**
     * Null until the binding completes and again after onServiceDisconnected; init only queries
     * product info while it is set.
     */
    private IInAppBillingService mService;
    /**
     * Registered assets mapped to their listener, which may be null; keys are found by
     * PurchaseOrderAsset's own equals and hashCode, and entries stay until destroy removes them.
     */
    private HashMap<PurchaseOrderAsset, BillingListener> mRequestMap = new HashMap<>();

    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Debug.v();
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Debug.v();
            // Replays the product-info query for every asset registered before the binding
            // finished, so early init calls are not lost; a reconnect after a disconnect replays
            // them again.
            mService = IInAppBillingService.Stub.asInterface(service);
            for (PurchaseOrderAsset purchaseOrderAsset : mRequestMap.keySet()) {
                getProductInfo(purchaseOrderAsset);
            }
        }
    };

    private BillingHelper(@NonNull Context context) {
        Debug.v();

        // Keeps the application context, so the singleton does not hold on to whatever Activity
        // first asked for it.
        mContext = context.getApplicationContext();

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Binding needs an explicit package; the connection arrives asynchronously, so mService is
        // still null when the constructor returns.
        serviceIntent.setPackage("com.android.vending");
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Get single instance of billing helper.
     *
     * @param context Context.
     * @return Instance of billing helper.
     */
    public static BillingHelper getInstance(@NonNull Context context) {
        // Lazy creation under the class lock; the context passed after the first call is ignored.
        synchronized (BillingHelper.class) {
            Debug.v();

            if (sInstance == null) {
                sInstance = new BillingHelper(context);
            }

            return sInstance;
        }
    }

    /**
     * Initializes the billing helper.
     *
     * @param context            Context.
     * @param purchaseOrderAsset The asset.
     * @param purchaseOrderType  The type flag for use in separating subscriptions vs. in-app purchases.
     * @param billingListener    Listener to use for completion callback.
     */
    @Override
    public void init(@NonNull Context context,
                     @NonNull PurchaseOrderAsset purchaseOrderAsset,
                     @NonNull String purchaseOrderType,
                     @Nullable BillingListener billingListener) {
        Debug.v("purchaseType: %s, purchaseOrderAsset: %s, billingListener %s", purchaseOrderType, purchaseOrderAsset, billingListener);

        // Lets an Apptimize string variable named by the product ID override it, with the same ID
        // as the default; assets with no product ID keep null.
        if (purchaseOrderAsset.getGoogleProductId() != null) {
            String optimizedProductId = purchaseOrderAsset.getGoogleProductId();
            purchaseOrderAsset.setGoogleProductId(ApptimizeVar.createString(optimizedProductId, optimizedProductId).value());
        }

        purchaseOrderAsset.setPurchaseOrderTypeName(purchaseOrderType);

        // Registering replaces any earlier listener for an equal asset; a null listener still
        // registers the asset so onServiceConnected will query it.
        mRequestMap.put(purchaseOrderAsset, billingListener);

        if (mService != null) {
            getProductInfo(purchaseOrderAsset);
        }
    }

    /**
     * Re-checks owned purchases for one asset and saves a receipt for the first one whose product
     * ID matches; price and currency come from the asset's current BillingProductInfo, so they
     * reflect whatever getProductInfo last stored.
     */
    public void checkGwhizPurchase(@NonNull PurchaseOrderAsset purchaseOrderAsset) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    final String itemType = getBillingType(purchaseOrderAsset.getPurchaseOrderTypeName());

                    // A null continuation token asks for the first page of owned items of this
                    // type.
                    Bundle response = mService.getPurchases(INAPP_BILLING_VERSION, "com.qualadex.gmat", itemType, null);
                    // A missing RESPONSE_CODE defaults to OK, so only an explicit nonzero code
                    // skips the scan.
                    final int responseCode = response.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                    Debug.v("Response code: %d", responseCode);

                    if (responseCode == 0) {
                        ArrayList<String> responseList = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        for (String purchaseData : responseList) {
                            final GooglePlayBillingPurchaseData googlePlayBillingPurchaseData =
                                    new Gson().fromJson(purchaseData, GooglePlayBillingPurchaseData.class);

                            if (googlePlayBillingPurchaseData != null) {
                                if (purchaseOrderAsset.getGoogleProductId().equals(googlePlayBillingPurchaseData.productId)) {
                                    processPurchaseReceipt(
                                            mContext,
                                            purchaseOrderAsset,
                                            googlePlayBillingPurchaseData.orderId,
                                            Utils.convertPriceStringToDouble(purchaseOrderAsset.getBillingProductInfo().price),
                                            purchaseOrderAsset.getBillingProductInfo().getCurrencyCode(),
                                            googlePlayBillingPurchaseData.purchaseToken,
                                            googlePlayBillingPurchaseData.purchaseTime);

                                    break;
                                }
                            }
                        }
                    } else {
                        Debug.v("Unable to verify purchase order");
                    }
                } catch (Exception e) {
                    // Any failure, including a parse error, is only logged; onPostExecute still
                    // runs.
                    Debug.e(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after the background work and reports completion whether
                // or not a matching purchase was found or the query succeeded.
                BillingListener listener = mRequestMap.get(purchaseOrderAsset);
                if (listener != null) {
                    listener.onPurchaseCompleted(R.string.purchase_completed);
                }
            }
        }.execute();
    }

    /**
     * Gets the item info for the product.
     *
     * @param purchaseOrderAsset The asset.
     */
    private void getProductInfo(@NonNull final PurchaseOrderAsset purchaseOrderAsset) {
        Debug.v("purchaseOrder: %s", purchaseOrderAsset);

        // An unrecognized order type yields null and no query runs, so onPurchaseInfoReady is not
        // fired for that asset.
        final String billingType = getBillingType(purchaseOrderAsset.getPurchaseOrderTypeName());

        if (billingType != null) {
            AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Writes the not-available placeholder into the current price first, so it
                    // stays visible whenever the query fails or returns no match; a match replaces
                    // the whole BillingProductInfo object.
                    purchaseOrderAsset.getBillingProductInfo().price = mContext.getString(R.string.not_available);

                    ArrayList<String> skusList = new ArrayList<>();
                    // One-SKU query; String.valueOf turns a null product ID into the string
                    // "null".
                    skusList.add(String.valueOf(purchaseOrderAsset.getGoogleProductId()));

                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skusList);

                    try {
                        Bundle skuDetails = mService.getSkuDetails(INAPP_BILLING_VERSION, "com.qualadex.gmat", billingType, querySkus);
                        // The raw response is sent to analytics before its code is checked, so
                        // failed queries are logged too.
                        logBundleData(R.string.event_billing_service_info_response, skuDetails);

                        // getInt returns 0 when the key is absent, which this check treats as
                        // success.
                        int responseCode = skuDetails.getInt("RESPONSE_CODE");
                        Debug.v("Response code: %d", responseCode);

                        if (responseCode == 0) {
                            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                            final String googleProductId = purchaseOrderAsset.getGoogleProductId();

                            for (String productInfo : responseList) {
                                Debug.v("info: %s", productInfo);
                                BillingProductInfo billingProductInfo = new Gson().fromJson(productInfo, BillingProductInfo.class);

                                if (billingProductInfo != null) {
                                    // See if we have a match between the requested SKU with what came back in the response.
                                    if (billingProductInfo.productId.equals(googleProductId)) {
                                        purchaseOrderAsset.setBillingProductInfo(billingProductInfo);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Debug.e(e);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // Fires onPurchaseInfoReady on the main thread even after a failed query, when
                    // the price still holds the placeholder; a destroyed asset has no listener and
                    // gets no callback.
                    BillingListener listener = mRequestMap.get(purchaseOrderAsset);

                    if (listener != null) {
                        listener.onPurchaseInfoReady();
                    }
                }
            };
            asyncTask.execute();
        }
    }

    /**
     * Purchases the item.
     *
     * @param activity           Activity used for the purchase flow.
     * @param purchaseOrderAsset The asset.
     */
    @Override
    public void purchaseItem(@NonNull Activity activity, @NonNull PurchaseOrderAsset purchaseOrderAsset) {
        Debug.v("purchaseOrderAsset: %s", purchaseOrderAsset);

        // Assets whose order type maps to no billing type start no purchase flow and show no
        // message.
        String billingType = getBillingType(purchaseOrderAsset.getPurchaseOrderTypeName());
        Debug.v("billingType: %s, purchaseOrderAsset: %s", billingType, purchaseOrderAsset);

        if (billingType != null) {
            try {
                Bundle buyIntentBundle = mService.getBuyIntent(INAPP_BILLING_VERSION, "com.qualadex.gmat", purchaseOrderAsset.getGoogleProductId(), billingType, null);
                // A null BUY_INTENT is treated as an already-owned item and only a toast is shown.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                Debug.v("pendingIntent: %s", pendingIntent);

                if (pendingIntent != null) {
                    // The store result comes back to this activity's onActivityResult under
                    // request code 72; parsePurchase reads the RESPONSE_CODE and
                    // INAPP_PURCHASE_DATA extras of such an Intent.
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 72, new Intent(),
                            0, 0, 0);
                } else {
                    Toast.makeText(mContext, R.string.purchase_already_owned, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Debug.v("Error: %s", e);
            }
        }
    }

    /**
     * Parses a purchase result.
     *
     * @param result The purchase result.
     */
    @Override
    public void parsePurchase(@Nullable Object result) {
        Debug.v();

        // Anything other than an Intent, including null, is ignored and no analytics event is
        // sent.
        if (result instanceof Intent) {
            HashMap<String, String> billingEventProperties = new HashMap<>();
            // Starts as false and flips to true only once a receipt has been saved, so the event
            // records whether the purchase was matched to an order.
            billingEventProperties.put(mContext.getString(R.string.property_billing_service_valid_purchase_data), String.valueOf(false));

            // A missing RESPONSE_CODE defaults to 0 and is handled as a successful purchase.
            int responseCode = ((Intent) result).getIntExtra("RESPONSE_CODE", 0);
            Debug.v("responseCode: %d", responseCode);
            billingEventProperties.put(mContext.getString(R.string.property_billing_service_purchase_response_code), String.valueOf(responseCode));

            switch (responseCode) {
                case BILLING_RESPONSE_RESULT_OK:
                    // Create google play billing purchase data instance.
                    GooglePlayBillingPurchaseData googlePlayBillingPurchaseData = createGooglePlayBillingPurchaseData(result);

                    if (googlePlayBillingPurchaseData != null) {
                        billingEventProperties.put(mContext.getString(R.string.property_billing_raw_data), googlePlayBillingPurchaseData.toString());
                        billingEventProperties.put(mContext.getString(R.string.property_product_id), googlePlayBillingPurchaseData.productId);
                        billingEventProperties.put(mContext.getString(R.string.property_order_id), googlePlayBillingPurchaseData.orderId);

                        // Cycle through our map to find the matching purchase order.
                        PurchaseOrderAsset purchaseOrderAsset = null;
                        // Registered assets with an empty product ID are skipped; the first key
                        // whose ID equals the purchased product is used, and map order decides
                        // among duplicates.
                        for (PurchaseOrderAsset filterOrderAsset : mRequestMap.keySet()) {
                            if (!TextUtils.isEmpty(filterOrderAsset.getGoogleProductId()) &&
                                    filterOrderAsset.getGoogleProductId().equals(googlePlayBillingPurchaseData.productId)) {
                                purchaseOrderAsset = filterOrderAsset;
                                break;
                            }
                        }

                        // Also falls back when the matched asset has id 0; e.g. a registered asset
                        // with product ID p1 and id 0 is replaced by the order loaded from the
                        // content resolver for p1, which may itself be null.
                        if ((purchaseOrderAsset == null) || (purchaseOrderAsset.getId() == 0)) {
                            // Fall back to the stored purchase order for this product ID.
                            purchaseOrderAsset = AssetHelper.loadPurchaseOrder(mContext.getContentResolver(), googlePlayBillingPurchaseData.productId);
                        }

                        if (purchaseOrderAsset != null) {
                            // Price and currency come from the chosen asset's BillingProductInfo,
                            // which may still hold the not_available placeholder if its info query
                            // found no match.
                            processPurchaseReceipt(
                                    mContext,
                                    purchaseOrderAsset,
                                    googlePlayBillingPurchaseData.orderId,
                                    Utils.convertPriceStringToDouble(purchaseOrderAsset.getBillingProductInfo().price),
                                    purchaseOrderAsset.getBillingProductInfo().getCurrencyCode(),
                                    googlePlayBillingPurchaseData.purchaseToken,
                                    googlePlayBillingPurchaseData.purchaseTime);

                            // For an order loaded from storage, the lookup finds a listener only
                            // if that object equals a registered key.
                            BillingListener listener = mRequestMap.get(purchaseOrderAsset);

                            if (listener != null) {
                                listener.onPurchaseCompleted(R.string.purchase_completed);
                            }

                            billingEventProperties.put(mContext.getString(R.string.property_billing_service_valid_purchase_data), String.valueOf(true));
                        }
                    }
                    break;

                // Cancellation is only logged; other codes, such as ITEM_ALREADY_OWNED, reach the
                // analytics event without further handling.
                case BILLING_RESPONSE_RESULT_USER_CANCELED:
                    Debug.v("Purchase Canceled");
                    break;
            }

            // Log billing service events.
            Analytics analytics = Analytics.getInstance();
            // Sent for every Intent result, carrying the response code, the validity flag and, on
            // success, the raw data, product ID and order ID.
            analytics.trackEvent(R.string.event_billing_service_purchase_response, billingEventProperties);
        }
    }

    /**
     * Static so checkGwhizPurchase and parsePurchase share one path into
     * UserHelper.savePurchaseReceipt, which gets the asset id, the product ID tagged with the
     * fixed key google_product_id, and platform and payment-method labels from string resources.
     */
    public static void processPurchaseReceipt(@NonNull Context context,
                                              @NonNull PurchaseOrderAsset purchaseOrderasset,
                                              String orderId,
                                              double priceInCurrency,
                                              @Nullable String priceCurrencyCode,
                                              String purchaseToken,
                                              long timestampInMilliseconds) {
        Debug.v("Processing purchase receipt for %s", purchaseOrderasset);

        UserHelper.savePurchaseReceipt(
                context,
                purchaseOrderasset.getId(),
                "google_product_id",
                purchaseOrderasset.getGoogleProductId(),
                orderId,
                priceInCurrency,
                priceCurrencyCode,
                purchaseToken,
                timestampInMilliseconds,
                context.getString(R.string.api_purchase_receipt_platform_android),
                context.getString(R.string.api_purchase_receipt_payment_method_google_play));
    }

    /**
     * Determines the Google Play Billing API Item Type based on our purchase order type.
     */
    @Nullable
    private String getBillingType(String purchaseOrderType) {
        // Maps "Subscription" to subs and "Tiered Pricing" to inapp; any other name returns null,
        // which getProductInfo and purchaseItem treat as not purchasable.
        String itemType = null;

        switch (purchaseOrderType) {
            case "Subscription":
                itemType = ITEM_TYPE_SUBS;
                break;

            case "Tiered Pricing":
                itemType = ITEM_TYPE_INAPP;
                break;

        }

        Debug.v(itemType);

        return itemType;
    }

    /**
     * Creates an instance of Google play billing purchase data.
     *
     * @param result Google play purchase result.
     * @return Google play billing purchase data.
     */
    @Nullable
    private static GooglePlayBillingPurchaseData createGooglePlayBillingPurchaseData(@NonNull Object result) {
        GooglePlayBillingPurchaseData googlePlayBillingPurchaseData = null;

        if (result instanceof Intent) {
            Intent intent = (Intent) result;

            // The signature is read only for logging; the purchase JSON is parsed as is.
            String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
            Debug.v("dataSignature: %s", dataSignature);
            Debug.v("purchaseData: %s", purchaseData);

            // Parse purchaseData.
            googlePlayBillingPurchaseData = new Gson().fromJson(
                    purchaseData,
                    GooglePlayBillingPurchaseData.class);
        }

        // Gson returns null for a null string, so a missing INAPP_PURCHASE_DATA extra yields null
        // here, as does a non-Intent result.
        Debug.v("googlePlayBillingPurchaseData: %s", googlePlayBillingPurchaseData);
        return googlePlayBillingPurchaseData;
    }

    /**
     * Destroys the billing helper.
     *
     * @param context            Context.
     * @param purchaseOrderAsset PurchaseOrder.
     */
    @Override
    public void destroy(@NonNull Context context, @NonNull PurchaseOrderAsset purchaseOrderAsset) {
        Debug.v("purchaseOrder: %s", purchaseOrderAsset);

        // Only unregisters the asset; the service stays bound, and tasks already running for it
        // find no listener when they finish.
        mRequestMap.remove(purchaseOrderAsset);
    }

    /**
     * Logs the bundle data in the event.
     *
     * @param bundle        The billing service response.
     * @param billingEvent  The billing service event.
     */
    private void logBundleData(@StringRes int billingEvent, @Nullable Bundle bundle) {
        Debug.v();

        // Pairs are appended with no separator, in the bundle's key order; e.g. RESPONSE_CODE 0
        // and DETAILS_LIST [a] give RESPONSE_CODE=0DETAILS_LIST=[a].
        StringBuilder params = new StringBuilder();

        // A null bundle still logs the event, with an empty raw-data string.
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                params.append(key);
                params.append("=");
                params.append(bundle.get(key));
            }
        }

        HashMap<String, String> billingBundleProperties = new HashMap<>();
        billingBundleProperties.put(mContext.getString(R.string.property_billing_raw_data), params.toString());

        // Log billing service events.
        Analytics analytics = Analytics.getInstance();
        analytics.trackEvent(billingEvent, billingBundleProperties);
    }
}
