/*
 * Maps one navigation icon record, with its filename, url and two timestamps, between a database
 * cursor, ContentValues, content-provider operations and a Parcel. The cursor constructor fills
 * each field only when its column exists, leaving null or 0 otherwise, and getContentValues puts
 * the four columns on top of the superclass values. The insert and delete operations both pass
 * getDatabaseUri through DatabaseContractHelper.setUriAsCalledFromSyncAdapter, and delete matches
 * rows by the inherited id. Parcel handling goes only through the superclass, so filename, url and
 * the timestamps are not written to a Parcel.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@Api(path = "navigation_icons")
public class NavigationIconAsset extends BaseAsset {

    public static final String NAV_ICON_ID_PREFIX = "nav_icon_";

    @Expose
    private long created_at;
    @Expose
    private long updated_at;
    @Expose
    private String filename;
    @Expose
    private String url;

    public NavigationIconAsset() {
    }

    /**
     * A missing column makes getColumnIndex return -1, so filename and url stay null and the
     * timestamps stay 0 rather than failing on a partial projection.
     */
    public NavigationIconAsset(Cursor cursor) {
        super(cursor);

        int idx_filename = cursor.getColumnIndex("filename");
        if (idx_filename != -1) {
            this.filename = cursor.getString(idx_filename);
        }

        int idx_url = cursor.getColumnIndex("url");
        if (idx_url != -1) {
            this.url = cursor.getString(idx_url);
        }

        int idx_created_at = cursor.getColumnIndex("created_at");
        if (idx_created_at != -1) {
            this.created_at = cursor.getLong(idx_created_at);
        }

        int idx_updated_at = cursor.getColumnIndex("updated_at");
        if (idx_updated_at != -1) {
            this.updated_at = cursor.getLong(idx_updated_at);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.NavigationIcons.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {

        // Builds exactly one insert of this icon's ContentValues and nothing else.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // Insert new navigation_icon only
        ops.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return ops;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // The id is bound as a string selection argument, so only rows whose id column equals this
        // asset's id are deleted.
        ops.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return ops;
    }

    /**
     * Must read fields in the order writeToParcel writes them; both delegate to the superclass
     * alone.
     */
    public NavigationIconAsset(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public ContentValues getContentValues() {
        // Superclass values come first; a later put with the same key replaces the earlier entry.
        ContentValues contentValues = super.getContentValues();
        contentValues.put("filename", this.filename);
        contentValues.put("url", this.url);
        contentValues.put("updated_at", this.updated_at);
        contentValues.put("created_at", this.created_at);
        return contentValues;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so this returns 0.
        return 0;
    }

    /**
     * Parcelable requires a public static field named CREATOR for Android to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<NavigationIconAsset> CREATOR = new Parcelable.Creator<NavigationIconAsset>() {
        @Override
        public NavigationIconAsset createFromParcel(Parcel in) {
            return new NavigationIconAsset(in);
        }

        @Override
        public NavigationIconAsset[] newArray(int size) {
            return new NavigationIconAsset[size];
        }
    };

    public String getFilename() {
        return this.filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreatedAt() {
        return this.created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdatedAt() {
        return this.updated_at;
    }

    public void setUpdatedAt(long updated_at) {
        this.updated_at = updated_at;
    }
}
