/*
 * Maps one navigation group record between a database cursor, ContentValues for writes,
 * content-provider insert and delete operations, and a Parcel. The cursor constructor copies name,
 * created_at and updated_at only when a column is present, and getContentValues adds the same
 * three columns onto the superclass values. Both operation builders target getDatabaseUri after
 * passing it through DatabaseContractHelper.setUriAsCalledFromSyncAdapter; delete selects the row
 * by the inherited id. Parcel writing and reading go only through the superclass, so this class's
 * name and timestamps are not carried in a Parcel.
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

@Api(path = "navigation_groups")
public class NavigationGroupAsset extends BaseAsset {

    public static final String HOME = "home";
    public static final String ABOUT = "about";

    public static final String MENU_HEADER_BAR = "menu_header_bar";
    public static final String MENU_MONOGRAPH = "menu_monograph";
    public static final String TABBED_NAV = "tabbed_nav";

    @Expose
    private long created_at;
    @Expose
    private long updated_at;
    @Expose
    private String name;

    public NavigationGroupAsset() {
    }

    /**
     * getColumnIndex returns -1 for a column the cursor lacks; the field then keeps its default
     * (null for name, 0 for the timestamps), so a projection without these columns still builds an
     * object.
     */
    public NavigationGroupAsset(Cursor cursor) {
        super(cursor);

        int idx_name = cursor.getColumnIndex("name");
        if (idx_name != -1) {
            this.name = cursor.getString(idx_name);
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
        return DatabaseContract.NavigationGroups.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {

        // The list always holds a single insert; related rows are not written by this method.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // Insert new navigation_group only
        ops.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return ops;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        // Binds the inherited id as the "?" argument through String.valueOf, so a row is deleted
        // only where its id column matches this asset's id.
        ops.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return ops;
    }

    /**
     * Reads only what the superclass wrote, in the same order as writeToParcel, so the two must
     * stay in step.
     */
    public NavigationGroupAsset(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from the superclass values; each put below replaces any entry with the same key.
        ContentValues contentValues = super.getContentValues();
        contentValues.put("name", this.name);
        contentValues.put("updated_at", this.updated_at);
        contentValues.put("created_at", this.created_at);
        return contentValues;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this creator by the field name CREATOR when unmarshalling, so it must stay
     * public, static and named this way.
     */
    public static final Parcelable.Creator<NavigationGroupAsset> CREATOR = new Parcelable.Creator<NavigationGroupAsset>() {
        @Override
        public NavigationGroupAsset createFromParcel(Parcel in) {
            return new NavigationGroupAsset(in);
        }

        @Override
        public NavigationGroupAsset[] newArray(int size) {
            return new NavigationGroupAsset[size];
        }
    };

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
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
