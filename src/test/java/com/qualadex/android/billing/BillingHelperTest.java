/*
 * Exercises the purchase flow against a scripted billing service. PayingStore returns a buy intent
 * for any product and, once the product is bought, reports a single purchase with a fixed order id
 * and token. The first test cancels the store's screen, then pays, and checks the toast, the
 * upgrade screen, the uploaded receipt and the unlocked content. The second test starts with the
 * purchase already in the store and expects it restored at sign-up. paidReceipts keeps only
 * receipts carrying the store's order id, so receipts for the free order or a trial are not
 * counted.
 */
package com.qualadex.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.google.gson.JsonObject;
import com.qualadex.android.AppTest;
import com.qualadex.android.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w400dp-h2000dp")
public class BillingHelperTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    /**
     * The store as it answers a user who pays (tests only): a buy intent for the product, and,
     * once bought, the purchase in the user's purchases.
     */
    private static class PayingStore extends InAppBillingService {
        /**
         * This product id is written into the purchase data. getBuyIntent ignores both its sku and
         * its type.
         */
        private final String mProductId;
        /**
         * The store reports the purchase only while this is true. It is set by the constructor or
         * by pay().
         */
        private boolean mBought;

        PayingStore(String productId, boolean bought) {
            mProductId = productId;
            mBought = bought;
        }

        @Override
        protected Bundle getBuyIntent(String sku, String type) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            // The bundle carries a pending intent for the purchase action. The test never runs it
            // and feeds the result back through callOnActivityResult instead.
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        protected Bundle getPurchases(String type) {
            // Appends to the INAPP_PURCHASE_DATA_LIST of the base bundle, so this relies on that
            // bundle carrying the list.
            Bundle bundle = super.getPurchases(type);
            // Only in-app queries gain the product; subscription queries are returned as the base
            // gives them.
            if (mBought && "inapp".equals(type)) {
                bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchaseData());
            }
            return bundle;
        }

        /** The result the store's purchase screen gives back once the user has paid. */
        Intent pay() {
            // mBought is set first, so later getPurchases calls, such as a check at start, also
            // see the purchase.
            mBought = true;
            return new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", purchaseData())
                    .putExtra("INAPP_DATA_SIGNATURE", "signature");
        }

        private String purchaseData() {
            // The order id and token are fixed: paidReceipts matches on the order id, and the test
            // expects the token as subscription_data.
            return "{\"productId\":\"" + mProductId + "\",\"orderId\":\"GPA.1234-5678\","
                    + "\"purchaseToken\":\"token-1\",\"purchaseTime\":1797000000000}";
        }
    }

    @Test
    public void purchaseIsRecordedUnlockedAndUploaded() {
        PayingStore store = new PayingStore("com.qualadex.gmat.tier.premium", false);
        AppHost.bindBilling(store);
        signUp(EMAIL);
        app.tapRow("Upgrade");
        // Keeps the upgrade activity so store results can be delivered to its shadow.
        Activity upgrade = app.tap("$19.99");

        // The buy intent went out with request 72; the store's screen answers it. Cancelled first:
        // nothing is recorded.
        ShadowActivity.IntentSenderRequest request = shadowOf(upgrade).getLastIntentSenderRequest();
        // The store's result must come back under the same request code the buy intent was sent
        // with.
        assertEquals(72, request.requestCode);
        // A cancelled result with response code 1 leaves the price on the button and records no
        // receipt.
        shadowOf(upgrade).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED,
                new Intent().putExtra("RESPONSE_CODE", 1));
        app.settle();
        assertTrue(app.screen(), app.screen().contains("buy_button: $19.99"));
        assertEquals(0, paidReceipts().size());

        app.tap("$19.99");
        // pay() marks the product bought and returns the purchase data with a signature, as the
        // store's screen would after payment.
        shadowOf(upgrade).callOnActivityResult(request.requestCode, Activity.RESULT_OK, store.pay());
        app.settle();

        assertEquals("Purchase completed", ShadowToast.getTextOfLatestToast());
        assertTrue(app.screen(), app.screen().contains("This is your current version"));
        assertFalse(app.screen(), app.screen().contains("$19.99"));
        assertEquals(1, paidReceipts().size());
        // The receipt records the payment method, and its subscription_data holds the purchase
        // token from the store.
        assertEquals("google_play", paidReceipts().get(0).get("payment_method").getAsString());
        assertEquals("token-1", paidReceipts().get(0).get("subscription_data").getAsString());

        // Premium content is open now: every question counts, and nothing is left to upgrade to.
        assertTrue(app.back() instanceof HomeActivity);
        assertTrue(app.screen(), app.screen().contains("subtext: 12 Questions"));
        assertFalse(app.screen(), app.screen().contains("title: Upgrade"));
    }

    @Test
    public void legacyPurchaseIsRestoredAtStart() {
        // The store is built with the product already bought, so the purchase exists before any
        // buy flow runs.
        AppHost.bindBilling(new PayingStore("com.qualadex.gmat.tier.premium", true));
        signUp(EMAIL);

        assertTrue(app.screen(), app.screen().contains("Purchase completed"));
        assertTrue(app.screen(), app.screen().contains("subtext: 12 Questions"));
        assertEquals(1, paidReceipts().size());
        // The restored receipt points at purchase order 2.
        assertEquals(2, paidReceipts().get(0).get("purchase_order_id").getAsInt());
    }

    /** The receipts the server holds for the store's order. */
    private List<JsonObject> paidReceipts() {
        // Matches on platform_receipt, which must equal the order id the store wrote into the
        // purchase data.
        List<JsonObject> receipts = new ArrayList<>();
        for (JsonObject receipt : host.server.records(EMAIL, "purchase_receipts")) {
            if ("GPA.1234-5678".equals(receipt.get("platform_receipt").getAsString())) {
                receipts.add(receipt);
            }
        }
        return receipts;
    }
}
