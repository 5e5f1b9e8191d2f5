package com.qualadex.android.billing;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * Class that represents purchase data (INAPP_PURCHASE_DATA) returned from Android In-App Billing
 * API version 3
 */
public class GooglePlayBillingPurchaseData {

    @Expose
    public String orderId;

    @Expose
    public String productId;

    @Expose
    public long purchaseTime;

    @Expose
    public String purchaseToken;

    /**
     * Returns a JSON string representation of the class.
     *
     * @return JSON string representation of this class instance.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
