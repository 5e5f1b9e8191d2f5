/*
 * Maps a drug monograph between Gson JSON, cursor rows, ContentValues and parcels. data_attributes
 * is a free-form JSON tree, stored in the database and the parcel as JSON text. Inserting writes
 * the monograph row, then a drug-name row for the generic name and for each trade name (split by
 * getSplitTradeNames), then one category join row per id. Deleting removes drug-name rows through
 * URIs built from the current names, so those names must still match what was inserted. Two
 * monographs are equal when their ids match.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@Api(path = "monographs")
@AssetType(type = "Monograph")
public class MonographAsset extends BaseAsset implements Syncable {

    /**
     * A light projection for lists: with these columns the cursor constructor fills only the names
     * and rating, plus whatever the base class reads.
     */
    public static final String[] PROJECTION_SIMPLE = new String[] {
            "monographs.id",
            "monographs.generic_name",
            "monographs.trade_names",
            "monographs.lrc_rating",
    };

    /**
     * Rebuilds through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<MonographAsset> CREATOR = new Parcelable.Creator<MonographAsset>() {
        @Override
        public MonographAsset createFromParcel(Parcel in) {
            return new MonographAsset(in);
        }

        @Override
        public MonographAsset[] newArray(int size) {
            return new MonographAsset[size];
        }
    };

    @Expose
    private String publisher_id;

    @Expose
    private String description;

    @Expose
    private long publisher_last_updated_at;

    @Expose
    private long updated_at;

    /**
     * Kept as a Gson tree. It becomes a JSON string when written to the database or a parcel, and
     * is parsed back when read.
     */
    @Expose
    private JsonElement data_attributes;

    /**
     * Starts empty; the insert loop also checks for null, since the setter accepts any array.
     */
    @Expose
    private int[] category_ids = new int[0];

    private String generic_name;

    private String trade_names;

    private String lrc_rating;

    public MonographAsset() {
        super();
    }

    public MonographAsset(Cursor cursor) {
        super(cursor);

        int columnIndex = cursor.getColumnIndex("publisher_id");
        if (columnIndex != -1) {
            publisher_id = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("description");
        if (columnIndex != -1) {
            description = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("publisher_last_updated_at");
        if (columnIndex != -1) {
            publisher_last_updated_at = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("updated_at");
        if (columnIndex != -1) {
            updated_at = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("data_attributes");
        if (columnIndex != -1) {
            // Each call creates its own Gson instance to parse the stored JSON text into a tree.
            data_attributes = new Gson().fromJson(cursor.getString(columnIndex), JsonElement.class);
        }

        columnIndex = cursor.getColumnIndex("generic_name");
        if (columnIndex != -1) {
            generic_name = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("trade_names");
        if (columnIndex != -1) {
            trade_names = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("lrc_rating");
        if (columnIndex != -1) {
            lrc_rating = cursor.getString(columnIndex);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, one read per field. createIntArray returns
     * null when a null array was written.
     */
    protected MonographAsset(Parcel in) {
        super(in);
        publisher_id = in.readString();
        description = in.readString();
        publisher_last_updated_at = in.readLong();
        updated_at = in.readLong();
        // A null string gives a null element, because Gson returns null for null input.
        data_attributes = new Gson().fromJson(in.readString(), JsonElement.class);
        category_ids = in.createIntArray();
        generic_name = in.readString();
        trade_names = in.readString();
        lrc_rating = in.readString();
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Monographs.CONTENT_URI;
    }

    /**
     * Example: generic_name "Alpha", trade_names "Beta, Gamma" and category_ids {4} give five
     * operations. These are the monograph row, drug names Alpha, Beta and Gamma, and one category
     * join row. An empty generic name drops its row.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Monographs.CONTENT_URI))
                .withValues(getContentValues())
                .build());

        // Insert the generic name as a drug name only if we have one.
        if (!TextUtils.isEmpty(generic_name)) {
            ContentValues values = new ContentValues();
            values.put("name", generic_name);
            values.put("monograph_id", id);
            operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.MonographDrugNames.CONTENT_URI))
                    .withValues(values)
                    .build());
        }

        // Insert each trade name as a drug name.
        for (String tradeName : getSplitTradeNames()) {
            ContentValues values = new ContentValues();
            values.put("name", tradeName);
            values.put("monograph_id", id);
            operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.MonographDrugNames.CONTENT_URI))
                    .withValues(values)
                    .build());
        }

        if (category_ids != null) {
            for (int categoryId : category_ids) {
                ContentValues values = new ContentValues();
                values.put("monograph_id", id);
                values.put("category_id", categoryId);
                operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.MonographsCategories.CONTENT_URI))
                        .withValues(values)
                        .build());
            }
        }

        return operations;
    }

    /**
     * The monograph row is deleted through its item URI, not a selection. Drug names are deleted
     * through URIs built from the current generic and trade names, so a name changed after insert
     * no longer matches its old row. The generic-name delete is added even when generic_name is
     * empty, whereas the insert skips an empty name.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Monographs.buildMonographUri(String.valueOf(id))))
                .build());

        // Remove the generic drug name.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.MonographDrugNames.buildMonographDrugNameUri(generic_name)))
                .build());

        // Remove the trade drug names.
        for (String tradeName : getSplitTradeNames()) {
            operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.MonographDrugNames.buildMonographDrugNameUri(tradeName)))
                    .build());
        }

        // Category links are selected by monograph_id, so every link is removed whatever
        // category_ids holds now.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.MonographsCategories.CONTENT_URI))
                .withSelection("monograph_id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(publisher_id);
        dest.writeString(description);
        dest.writeLong(publisher_last_updated_at);
        dest.writeLong(updated_at);
        // A null tree is written as a null string, so the Parcel constructor reads it back as
        // null.
        dest.writeString(data_attributes == null ? null : new Gson().toJson(data_attributes));
        dest.writeIntArray(category_ids);
        dest.writeString(generic_name);
        dest.writeString(trade_names);
        dest.writeString(lrc_rating);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("publisher_id", publisher_id);
        values.put("description", description);
        values.put("publisher_last_updated_at", publisher_last_updated_at);
        values.put("updated_at", updated_at);
        // Stored as JSON text; the cursor constructor parses it back into a tree.
        values.put("data_attributes", new Gson().toJson(data_attributes));
        values.put("generic_name", generic_name);
        values.put("trade_names", trade_names);
        values.put("lrc_rating", lrc_rating);
        return values;
    }

    public String getPublisherId() {
        return publisher_id;
    }

    public void setPublisherId(String publisherId) {
        this.publisher_id = publisherId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getPublisherLastUpdatedAt() {
        return publisher_last_updated_at;
    }

    public void setPublisherLastUpdatedAt(long publisherLastUpdatedAt) {
        this.publisher_last_updated_at = publisherLastUpdatedAt;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updated_at = updatedAt;
    }

    public JsonElement getDataAttributes() {
        return data_attributes;
    }

    public void setDataAttributes(JsonElement dataAttributes) {
        this.data_attributes = dataAttributes;
    }

    public int[] getCategoryIds() {
        return category_ids;
    }

    public void setCategoryIds(int[] category_ids) {
        this.category_ids = category_ids;
    }

    public String getGenericName() {
        return generic_name;
    }

    public void setGenericName(String genericName) {
        this.generic_name = genericName;
    }

    public String getTradeNames() {
        return trade_names;
    }

    public void setTradeNames(String trade_names) {
        this.trade_names = trade_names;
    }

    public String getLrcRating() {
        return lrc_rating;
    }

    public void setLrcRating(String lrc_rating) {
        this.lrc_rating = lrc_rating;
    }

    /**
     * Splits on a comma plus at most one whitespace character. Example: "Alpha, Beta,Gamma" gives
     * Alpha, Beta and Gamma, while "A,  B" gives "A" and " B". A null or empty string gives an
     * empty array, never null, so the insert and delete loops need no null check.
     */
    @NonNull
    public String[] getSplitTradeNames() {
        if (TextUtils.isEmpty(getTradeNames())) {
            return new String[0];
        } else {
            return getTradeNames().split(",\\s?");
        }
    }

    /**
     * Equality rests on id alone; other fields are ignored. Null or any object that is not a
     * MonographAsset is unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof  MonographAsset)) {
            return false;
        }

        MonographAsset monograph = (MonographAsset) object;
        if (monograph.id != this.id) {
            return false;
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
