/*
 * Stand-in for the Play Store's in-app billing service (package com.android.vending, action
 * com.android.vending.billing.InAppBillingService.BIND), which does not exist here. It answers as
 * the store does for a user who has paid nothing:
 * - getSkuDetails: details of the requested products found in its own small product list (the
 *   google_product_ids of the stand-in server's purchase orders), else none;
 * - getBuyIntent: no BUY_INTENT (billing unavailable), so nothing can be bought;
 * - getPurchases: no purchases.
 * It takes no payment and grants nothing. The host binds it in place of the store (Robolectric).
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class InAppBillingService extends Service {

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    /** Product list: product id, type, price, price in micros, subscription period (subs only). */
    private static final String[][] PRODUCTS = {
            {"com.qualadex.gmat.subscription.1month", "subs", "$9.99", "9990000", "P1M"},
            {"com.qualadex.gmat.subscription.3months", "subs", "$24.99", "24990000", "P3M"},
            {"com.qualadex.gmat.subscription.12months", "subs", "$79.99", "79990000", "P1Y"},
            {"com.qualadex.gmat.tier.premium", "inapp", "$19.99", "19990000", null},
            {"com.qualadex.gmat.tier.ultimate", "inapp", "$39.99", "39990000", null},
    };

    private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            return InAppBillingService.this.getSkuDetails(type, skusBundle);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return InAppBillingService.this.getBuyIntent(sku, type);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return InAppBillingService.this.getPurchases(type);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /** DETAILS_LIST holds the requested products of the given type found in the product list. */
    protected Bundle getSkuDetails(String type, Bundle skusBundle) {
        ArrayList<String> skus = (skusBundle != null) ? skusBundle.getStringArrayList("ITEM_ID_LIST") : null;
        ArrayList<String> details = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (product[1].equals(type) && skus != null && skus.contains(product[0])) {
                details.add("{\"productId\":\"" + product[0] + "\",\"type\":\"" + product[1]
                        + "\",\"price\":\"" + product[2] + "\",\"price_amount_micros\":" + product[3]
                        + ",\"price_currency_code\":\"USD\",\"title\":\"" + product[0]
                        + "\",\"description\":\"" + product[0] + "\""
                        + (product[4] != null ? ",\"subscriptionPeriod\":\"" + product[4] + "\"" : "") + "}");
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /** No payment can be made here: no BUY_INTENT. */
    protected Bundle getBuyIntent(String sku, String type) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return bundle;
    }

    /** Nothing has been bought: an empty purchase list. */
    protected Bundle getPurchases(String type) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }
}
