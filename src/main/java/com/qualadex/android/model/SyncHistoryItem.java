/*
 * Holds one sync history row: the URI of an asset, its id, an update time and a priority flag,
 * filled from a Cursor or from a URI alone.
 */
package com.qualadex.android.model;

import android.database.Cursor;

/**
 * Class to contain {@link Asset} information stored in the sync history.
 */
public class SyncHistoryItem {

    public int id;

    public long updated_at;

    public String asset_uri;

    public boolean priority;

    /**
     * Only the URI is set; id, updated_at and priority keep their defaults of 0, 0 and false.
     */
    public SyncHistoryItem(String uri) {
        asset_uri = uri;
    }

    /**
     * Each column is read only if present, so a partial projection leaves the other fields at
     * their defaults.
     */
    public SyncHistoryItem(Cursor c) {
        final int columnId = c.getColumnIndex("id");
        if (columnId != -1) {
            id = c.getInt(columnId);
        }

        final int columnAssetUri = c.getColumnIndex("asset_uri");
        if (columnAssetUri != -1) {
            asset_uri = c.getString(columnAssetUri);
        }

        final int columnUpdatedAt = c.getColumnIndex("updated_at");
        if (columnUpdatedAt != -1) {
            updated_at = c.getLong(columnUpdatedAt);
        }

        final int columnPriority = c.getColumnIndex("priority");
        if (columnPriority != -1) {
            // Priority is true only when the column holds exactly 1.
            priority = c.getInt(columnPriority) == 1;
        }
    }
}
