package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Purchase info that wraps a {@link Syncable} model.
 */
public class SyncableInfo extends PurchaseInfo {

    private Syncable syncable;

    /**
     * syncable stays null until setModel is called.
     */
    public SyncableInfo() {

    }

    public SyncableInfo(Syncable model) {
        super();
        this.syncable = model;
    }

    /**
     * Rebuild a SyncableInfo instance from a {@link Parcel} object.
     *
     * @param parcel The {@link Parcel} object that contains the stored information.
     */
    SyncableInfo(Parcel parcel) {
        super(parcel);
    }

    /**
     * Creates a parcelable {@link Parcelable.Creator} object.
     *
     * Creator instances MUST be called <code>CREATOR</code>. Failing to use this
     * exact name can result in a code not compiling, or worse, can result in a
     * code compiling but crashing at runtime.
     */
    public static final Parcelable.Creator<SyncableInfo> CREATOR = new Parcelable.Creator<SyncableInfo>() {
        public SyncableInfo createFromParcel(Parcel in) {
            return new SyncableInfo(in);
        }

        public SyncableInfo[] newArray(int size) {
            return new SyncableInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Syncable getModel() {
        return syncable;
    }

    @Override
    public void setModel(Syncable model) {
        this.syncable = model;
    }

    @Override
    public boolean equals(Object obj) {
        // Parent equality is checked first, and its false result ends the comparison.
        boolean result = super.equals(obj);
        if (!result) {
            return false;
        }
        // instanceof lets a subclass instance pass this check.
        if (!(obj instanceof SyncableInfo)) {
            return false;
        }
        SyncableInfo objSyncableInfo = (SyncableInfo) obj;
        // syncable is compared null-safely: two null models are equal, and a null model never
        // equals a non-null one.
        if (objSyncableInfo.syncable != null) {
            result = objSyncableInfo.syncable.equals(syncable);
        } else {
            if (syncable == null) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
