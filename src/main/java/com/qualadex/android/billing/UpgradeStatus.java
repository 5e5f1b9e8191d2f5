package com.qualadex.android.billing;

import com.google.gson.Gson;
import com.qualadex.android.model.PurchaseOrderAsset;

public class UpgradeStatus {
    public enum Status {
        TRIAL_ACTIVE,

        TRIAL_EXPIRED,

        UPGRADE_AVAILABLE,

        NO_UPGRADE_AVAILABLE
    }

    public Status status;
    public String type;
    public PurchaseOrderAsset highestTrialActivePurchaseOrder;
    public PurchaseOrderAsset highestNonTrialActivePurchaseOrder;
    public PurchaseOrderAsset latestExpiredPurchaseOrder;

    public UpgradeStatus() {
        status = Status.NO_UPGRADE_AVAILABLE;
    }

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
