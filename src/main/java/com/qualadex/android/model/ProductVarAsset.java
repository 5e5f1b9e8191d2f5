/*
 * Holds one product variable, a string value tied to a product variable type id, stored in the
 * ProductVars table. The cursor constructor and getContentValues use the same two column names.
 * Insert and delete each build a one-operation provider batch, and the delete matches the row on
 * id. The typed getters parse the stored string on every call and fall back to a caller's default
 * when it does not parse. Parcel I/O defers entirely to BaseAsset.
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

@Api(path = "product_vars")
public class ProductVarAsset extends BaseAsset
{
    @Expose
    private int product_var_type_id;
    @Expose
    private String value;

    public ProductVarAsset() {
    }

    /**
     * Fields whose column is absent from the cursor keep their defaults, 0 and null.
     */
    public ProductVarAsset(Cursor cursor) {
        super(cursor);

        int index;

        index = cursor.getColumnIndex("product_var_type_id");
        if (index != -1) {
            this.product_var_type_id = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("value");
        if (index != -1) {
            this.value = cursor.getString(index);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.ProductVars.CONTENT_URI;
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
        // Deletes by the id column only; no rows in other tables are touched.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(this.id)})
                .build());
        return operations;
    }

    public ProductVarAsset(Parcel in) {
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

    public static final Parcelable.Creator<ProductVarAsset> CREATOR = new Parcelable.Creator<ProductVarAsset>() {
        public ProductVarAsset createFromParcel(Parcel in) {
            return new ProductVarAsset(in);
        }

        public ProductVarAsset[] newArray(int size) {
            return new ProductVarAsset[size];
        }
    };

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("product_var_type_id", this.product_var_type_id);
        values.put("value", this.value);
        return values;
    }

    public int getProductVarTypeId() {
        return product_var_type_id;
    }

    public void setProductVarTypeId(int product_var_type_id) {
        this.product_var_type_id = product_var_type_id;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns true only for "true" in any letter case; null, "1" or "yes" all give false.
     */
    public boolean getValueAsBoolean() {
        return Boolean.parseBoolean(value);
    }

    /**
     * Returns def when the value is null or not a float, since both cases throw and are caught;
     * for example, "2.5" gives 2.5 and "abc" gives def.
     */
    public float getValueAsFloat(float def) {
        float out = def;
        try {
            out = Float.parseFloat(value);
        } catch (Exception e) {
        }
        return out;
    }

    /**
     * Uses the same fallback as getValueAsFloat, but decimals and padding do not parse: "3" gives
     * 3, while "3.0" or " 3" give def.
     */
    public int getValueAsInt(int def) {
        int out = def;
        try {
            out = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return out;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
