/*
 * Represents one row of the category_statuses table: a base asset plus a status name. A row is
 * read from a cursor and converted to ContentValues that include the name. It is inserted or
 * deleted through content provider operations aimed at the URI returned by
 * setUriAsCalledFromSyncAdapter. Parceling carries the base fields only.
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

@Api(path = "category_statuses")
public class CategoryStatusAsset extends BaseAsset {

    public static final Parcelable.Creator<CategoryStatusAsset> CREATOR = new Parcelable.Creator<CategoryStatusAsset>() {
        @Override
        public CategoryStatusAsset createFromParcel(Parcel in) {
            return new CategoryStatusAsset(in);
        }

        @Override
        public CategoryStatusAsset[] newArray(int size) {
            return new CategoryStatusAsset[size];
        }
    };

    @Expose
    private String name;

    public CategoryStatusAsset() {
        super();
    }

    /**
     * The name is set only when the cursor has a name column; otherwise it stays null.
     */
    public CategoryStatusAsset(Cursor cursor) {
        super(cursor);
        final int nameIndex = cursor.getColumnIndex("name");
        if (nameIndex != -1) {
            this.name = cursor.getString(nameIndex);
        }
    }

    /**
     * Reads only the BaseAsset fields, since writeToParcel writes no more, so a parceled copy has
     * a null name.
     */
    public CategoryStatusAsset(Parcel in) {
        super(in);
    }

    /**
     * Returns the database URI.
     *
     * @return The database URI.
     */
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.CategoryStatuses.CONTENT_URI;
    }

    /**
     * Returns a list of operations to insert this record into the database.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The list holds a single insert whose values come from getContentValues, name included.
        ops.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return ops;
    }

    /**
     * Returns a list of operations to delete this record from the database.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // The row is matched on the id column against this asset's id, passed as a string
        // argument; for example, id 4 becomes the argument "4".
        ops.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[] { String.valueOf(id) })
                .build());
        return ops;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        // A null name is stored as a null column value.
        values.put("name", name);
        return values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
