package com.qualadex.android.model;

import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * Root of every model the app lists, parcels and syncs.
 */
public abstract class Asset implements Parcelable, Comparable {

    public Asset() {
    }

    /**
     * Assets of no particular kind keep their order.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        return 0;
    }
}
