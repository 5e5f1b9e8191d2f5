/*
 * Models a purchase order type that holds only a name on top of the base asset. It maps that name
 * between a Cursor and ContentValues, and builds single-operation insert and delete batches; its
 * Parcel carries only the base data.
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

@Api(path = "purchase_order_types")
public class PurchaseOrderTypeAsset extends BaseAsset {
    //region CONSTANTS
    public static final String SUBSCRIPTION = "Subscription";
    public static final String UNDEFINED = "undefined";
    public static final String TEST_SIMULATION = "Test Simulation";
    public static final String TIERED_PRICING = "Tiered Pricing";
    //endregion

    //region ATTRIBUTES
    @Expose
    private String name;
    //endregion

    //region LIFECYCLE
    public PurchaseOrderTypeAsset() {
        super();
    }

    /**
     * getColumnIndex returns -1 when the Cursor has no name column, leaving name null.
     */
    public PurchaseOrderTypeAsset(Cursor cursor) {
        super(cursor);

        int columnIndex;

        columnIndex = cursor.getColumnIndex("name");
        if(columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }
    }

    /**
     * Reads only what super(in) consumes, in step with writeToParcel; name is not in the Parcel
     * and comes back null.
     */
    public PurchaseOrderTypeAsset(Parcel in) {
        super(in);
    }
    //endregion

    //region DATABASE (MUST OVERRIDE)
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.PurchaseOrderTypes.CONTENT_URI;
    }

    /**
     * The batch holds a single insert of this row's ContentValues on the sync-adapter-marked table
     * URI.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();

        // Add the item
        contentProviderOperations.add(
                ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                        .withValues(getContentValues()).build());

        return contentProviderOperations;
    }

    /**
     * Deletes the single row whose id column matches this asset's id.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();

        // Add the item
        contentProviderOperations.add(
                ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                        .withSelection("id=?", new String[]{String.valueOf(id)}).build()
        );

        return contentProviderOperations;
    }


    /**
     * Writes only the base data; any field added here must also be read in the Parcel constructor,
     * in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Adds the name column to the base values.
     */
    @Override
    public ContentValues getContentValues() {
        // Base
        ContentValues contentValues = super.getContentValues();

        // Custom
        contentValues.put("name", name);

        return contentValues;
    }
    //endregion

    //region GETTERS
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    //endregion

    //region ANDROID
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<PurchaseOrderTypeAsset> CREATOR = new Parcelable.Creator<PurchaseOrderTypeAsset>() {
        @Override
        public PurchaseOrderTypeAsset createFromParcel(Parcel in) {
            return new PurchaseOrderTypeAsset(in);
        }

        @Override
        public PurchaseOrderTypeAsset[] newArray(int size) {
            return new PurchaseOrderTypeAsset[size];
        }
    };
    //endregion
}
