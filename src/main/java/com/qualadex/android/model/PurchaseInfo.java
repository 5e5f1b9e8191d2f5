/*
 * Abstract base for listable items, holding a purchase order and a purchased flag with accessors.
 * It also parcels these two fields and defines equality on them. The Parcel constructor reads in
 * the same order that writeToParcel writes, so that order must be kept on both sides.
 */
package com.qualadex.android.model;

import android.os.Parcel;

public abstract class PurchaseInfo implements Listable {
    /**
     * Object members
     */
    private PurchaseOrderAsset purchaseOrder;
    private boolean purchased;

    /**
     * Initialization
     */
    PurchaseInfo() {

    }

    PurchaseInfo(Parcel in) {
        // The PurchaseOrderAsset class loader is passed so the nested parcelable can be recreated.
        purchaseOrder = in.readParcelable(PurchaseOrderAsset.class.getClassLoader());
        // The flag is stored as one byte; any nonzero value reads back as true.
        purchased = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(purchaseOrder, flags);
        parcel.writeByte((byte) (purchased ? 1 : 0));
    }

    /**
     * Getters and setters
     */
    @Override
    public PurchaseOrderAsset getPurchaseOrder() {
        return purchaseOrder;
    }

    @Override
    public void setPurchaseOrder(PurchaseOrderAsset purchaseOrder) {
        this.purchaseOrder = purchaseOrder;
    }

    @Override
    public boolean isPurchased() {
        return purchased;
    }

    @Override
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Only instanceof PurchaseInfo is checked, so instances of different subclasses with the
        // same order and flag compare equal.
        if (!(o instanceof PurchaseInfo)) {
            return false;
        }
        final PurchaseInfo info = (PurchaseInfo) o;
        // Two null orders count as equal, while a null on only one side fails.
        if (info.purchaseOrder != null ? !info.purchaseOrder.equals(this.purchaseOrder) : this.purchaseOrder != null) {
            return false;
        }
        if (info.purchased != this.purchased) {
            return false;
        }
        return true;
    }
}
