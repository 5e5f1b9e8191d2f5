/*
 * Holds one product variable type, identified by its string key, and moves it between a cursor
 * row, ContentValues for the ProductVarTypes table and Gson JSON. The cursor constructor and
 * getContentValues both use the key column. The Parcel constructor and writeToParcel defer
 * entirely to BaseAsset. Insert and delete each produce a single provider operation on the table
 * URI after DatabaseContractHelper.setUriAsCalledFromSyncAdapter has wrapped it, and the delete
 * matches on id.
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

@Api(path = "product_var_types")
public class ProductVarTypeAsset extends BaseAsset
{
    @Expose
    private String key;

    public ProductVarTypeAsset() {
    }

    /**
     * Leaves key null when the cursor has no key column.
     */
    public ProductVarTypeAsset(Cursor cursor) {
        super(cursor);

        int index;

        index = cursor.getColumnIndex("key");
        if (index != -1) {
            this.key = cursor.getString(index);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.ProductVarTypes.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());
        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // Matches the row by id bound as a string, so id 4 gives argument "4"; only the
        // ProductVarTypes table is touched.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(this.id)})
                .build());
        return operations;
    }

    public ProductVarTypeAsset(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<ProductVarTypeAsset> CREATOR = new Parcelable.Creator<ProductVarTypeAsset>() {
        public ProductVarTypeAsset createFromParcel(Parcel in) {
            return new ProductVarTypeAsset(in);
        }

        public ProductVarTypeAsset[] newArray(int size) {
            return new ProductVarTypeAsset[size];
        }
    };

    /**
     * Adds key to BaseAsset's values, under the same column name the cursor constructor reads.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("key", this.key);
        return values;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
