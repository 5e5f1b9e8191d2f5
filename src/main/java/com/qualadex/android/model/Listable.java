package com.qualadex.android.model;

import android.os.Parcelable;

/**
 * A model that can be used within content UI adapters.
 */
public interface Listable extends Parcelable {

    /**
     * Returns the wrapped synced record an adapter displays.
     */
    public Syncable getModel();

    public void setModel(Syncable model);

    public boolean isPurchased();

    public void setPurchased(boolean isPurchased);

    public PurchaseOrderAsset getPurchaseOrder();

    public void setPurchaseOrder(PurchaseOrderAsset purchaseOrder);
}
