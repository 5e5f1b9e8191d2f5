package com.qualadex.android;

import android.support.annotation.Nullable;

/**
 * Listener that receives search query updates.
 */

public interface SearchQueryListener {
    /**
     * The query may be null, so implementations must handle a missing query.
     */
    void setSearchQuery(@Nullable String query);
}
