package com.qualadex.android.billing;

import android.support.annotation.StringRes;

/**
 * Listener for billing helper callbacks: product info from the store is ready, or a purchase has
 * completed.
 */
public interface BillingListener {

    /**
     * Called when the product info (price, period) of the purchase order has been loaded.
     */
    void onPurchaseInfoReady();

    /**
     * Called when a purchase of the purchase order has completed.
     *
     * @param msgId Message to show the user.
     */
    void onPurchaseCompleted(@StringRes int msgId);
}
