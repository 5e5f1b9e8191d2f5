package com.qualadex.android.model;

import android.support.annotation.Nullable;

/**
 * Interface with methods used to identify an asset as a syncable state.
 */
public interface Syncable {
    int getId();

    /**
     * This may return null, so callers must handle a missing type.
     */
    @Nullable
    String getType();

    boolean isDeleted();
}
