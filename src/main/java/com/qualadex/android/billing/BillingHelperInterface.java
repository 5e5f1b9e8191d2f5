package com.qualadex.android.billing;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualadex.android.model.PurchaseOrderAsset;

/**
 * Helper class to manage Google Play In-App Billing:
 * https://developer.android.com/google/play/billing/index.html
 */
public interface BillingHelperInterface {

    /**
     * Initializes the billing helper.
     *
     * @param context            Context.
     * @param purchaseOrderAsset The asset.
     * @param purchaseOrderType  The type flag for use in separating subscriptions vs. in-app purchases.
     * @param billingListener    Listener to use for completion callback.
     */
    void init(@NonNull Context context,
              @NonNull PurchaseOrderAsset purchaseOrderAsset,
              @NonNull String purchaseOrderType,
              @Nullable BillingListener billingListener);

    /**
     * Purchases the item.
     *
     * @param activity           Activity used for the purchase flow.
     * @param purchaseOrderAsset The asset.
     */
    void purchaseItem(@NonNull Activity activity, @NonNull PurchaseOrderAsset purchaseOrderAsset);

    /**
     * Parses a purchase result.
     *
     * @param result The purchase result.
     */
    void parsePurchase(@Nullable Object result);

    /**
     * Destroys the billing helper.
     *
     * @param context            Context.
     * @param purchaseOrderAsset The PurchaseOrder.
     */
    void destroy(@NonNull Context context, @NonNull PurchaseOrderAsset purchaseOrderAsset);
}
