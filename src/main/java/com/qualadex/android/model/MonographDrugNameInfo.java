/*
 * Built either from a MonographDrugName row or from a monograph and a name. The monograph goes to
 * SyncableInfo and the name is kept here. The parcel form appends the name after the superclass
 * state. CREATOR reads it back through the private Parcel constructor in that same order.
 */
package com.qualadex.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A monograph along with one of its drug names.
 */
public class MonographDrugNameInfo extends SyncableInfo {

    /**
     * Uses the private Parcel constructor, which is the only way to rebuild from a parcel.
     */
    public static final Parcelable.Creator<MonographDrugNameInfo> CREATOR = new Parcelable.Creator<MonographDrugNameInfo>() {
        @Override
        public MonographDrugNameInfo createFromParcel(Parcel in) {
            return new MonographDrugNameInfo(in);
        }

        @Override
        public MonographDrugNameInfo[] newArray(int size) {
            return new MonographDrugNameInfo[size];
        }
    };

    /**
     * The drug name shown with the monograph; it is public and can be reassigned after
     * construction.
     */
    public String name;

    public MonographDrugNameInfo(MonographDrugName monographDrugName) {
        super(monographDrugName.getMonograph());
        this.name = monographDrugName.getDrugName();
    }

    public MonographDrugNameInfo(MonographAsset monograph, String name) {
        super(monograph);
        this.name = name;
    }

    /**
     * Must read exactly what writeToParcel writes: the superclass state, then name.
     */
    private MonographDrugNameInfo(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
