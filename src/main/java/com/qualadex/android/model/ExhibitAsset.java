/*
 * Holds one exhibit item and moves it between four forms. Gson fills the @Expose fields from the
 * exhibits API, a Parcel carries it between components, a database Cursor row can rebuild it, and
 * ContentValues inside ContentProviderOperations write or delete it. The Parcel constructor and
 * writeToParcel must keep the same field order. getContentValues and the Cursor constructor must
 * use the same column names. equals and hashCode rest on exhibit_item_id alone, and the delete
 * operation is keyed by the same field.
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
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

@Api(path = "exhibits")
@AssetType(type = "Exhibit")
public class ExhibitAsset extends BaseAsset {
    //
    // - API JSON Properties Begin -
    //
    @Expose private int exhibit_item_id;
    @Expose private String name;
    /**
     * Both deleted flags are booleans here but travel as a byte in a Parcel and as an integer
     * column in a Cursor row, where only 1 counts as true.
     */
    @Expose private boolean exhibit_deleted;
    @Expose private int exhibit_id;
    @Expose private String title;
    @Expose private String content;
    @Expose private String raw_content;
    @Expose private int number;
    @Expose private boolean exhibit_item_deleted;
    //
    // - API JSON Properties End -
    //

    /**
     * Constructor.
     */
    public ExhibitAsset() {
    }

    /**
     * Constructor for Parcelable.
     */
    protected ExhibitAsset(Parcel in) {
        // Reads in exactly the order writeToParcel writes: int, String, byte flag, int, three
        // Strings, int, byte flag. Moving or adding a field on one side without the other shifts
        // every later read.
        this.exhibit_item_id = in.readInt();
        this.name = in.readString();
        // Any nonzero byte comes back as true, and writeToParcel only ever writes 1 or 0.
        this.exhibit_deleted = in.readByte() != 0;
        this.exhibit_id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.raw_content = in.readString();
        this.number = in.readInt();
        this.exhibit_item_deleted = in.readByte() != 0;
    }

    /**
     * Android calls this creator to rebuild instances from a Parcel, so it hands straight to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ExhibitAsset> CREATOR = new Parcelable.Creator<ExhibitAsset>() {
        @Override
        public ExhibitAsset createFromParcel(Parcel in) {
            return new ExhibitAsset(in);
        }

        @Override
        public ExhibitAsset[] newArray(int size) {
            return new ExhibitAsset[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes defines the Parcel layout that the Parcel constructor reads
        // back.
        dest.writeInt(this.exhibit_item_id);
        dest.writeString(this.name);
        dest.writeByte((byte) (this.exhibit_deleted ? 1 : 0));
        dest.writeInt(this.exhibit_id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.raw_content);
        dest.writeInt(this.number);
        dest.writeByte((byte) (this.exhibit_item_deleted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Only ints, Strings and bytes are written, so no special contents such as file
        // descriptors are reported.
        return 0;
    }

    /**
     * Database Constructor.
     */
    public ExhibitAsset(Cursor cursor) {
        // Each column is looked up by name and read only when present. A Cursor from a narrower
        // projection leaves the missing fields at their Java defaults: 0, null or false.
        int columnIndex;

        columnIndex = cursor.getColumnIndex("exhibit_item_id");
        if(columnIndex != -1) exhibit_item_id = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("name");
        if(columnIndex != -1) name = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("exhibit_deleted");
        // Read as an integer, where 1 maps to true and any other value, including 0, maps to
        // false.
        if(columnIndex != -1) exhibit_deleted = cursor.getInt(columnIndex) == 1;

        columnIndex = cursor.getColumnIndex("exhibit_id");
        if(columnIndex != -1) exhibit_id = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("title");
        if(columnIndex != -1) title = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("content");
        if(columnIndex != -1) content = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("raw_content");
        if(columnIndex != -1) raw_content = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("number");
        if(columnIndex != -1) number = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("exhibit_item_deleted");
        if(columnIndex != -1) exhibit_item_deleted = cursor.getInt(columnIndex) == 1;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Exhibits.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation operation;
        ContentValues values;

        //
        // 1.) Insert Exhibit Item
        //
        Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri());
        // The insert is a single row built from getContentValues, sent to the table URI after it
        // is marked as coming from the sync adapter.
        values = getContentValues();
        operation = ContentProviderOperation.newInsert(uri).withValues(values).build();
        operations.add(operation);

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation operation;

        //
        // 1) Delete Exhibit Item
        //
        Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri());
        // Rows match on exhibit_item_id, the same field equals uses. An object whose id was never
        // set deletes rows where exhibit_item_id is 0.
        String where = "exhibit_item_id=?";
        String[] selectionArgs = {String.valueOf(exhibit_item_id)};
        operation = ContentProviderOperation.newDelete(uri)
                .withSelection(where, selectionArgs)
                .build();
        operations.add(operation);

        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        // These keys must match the column names the Cursor constructor reads, so a row written
        // from this object reads back with the same values. The two flags are put as Boolean
        // values.
        ContentValues values = new ContentValues();
        values.put("exhibit_item_id", exhibit_item_id);
        values.put("name", name);
        values.put("exhibit_deleted", exhibit_deleted);
        values.put("exhibit_id", exhibit_id);
        values.put("title", title);
        values.put("content", content);
        values.put("raw_content", raw_content);
        values.put("number", number);
        values.put("exhibit_item_deleted", exhibit_item_deleted);
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExhibitAsset)) return false;

        ExhibitAsset that = (ExhibitAsset) o;

        // Only the item id is compared, so two exhibit items with exhibit_item_id 7 are equal even
        // when their title or content differ.
        return exhibit_item_id == that.exhibit_item_id;
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps hashCode consistent with equals; an item with id 7 hashes
        // to 7.
        return exhibit_item_id;
    }

    //
    // - Getters / Setters Begin -
    //

    public int getExhibitItemId() {
        return exhibit_item_id;
    }

    public void setExhibitItemId(int exhibit_item_id) {
        this.exhibit_item_id = exhibit_item_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExhibitDeleted() {
        return exhibit_deleted;
    }

    public void setExhibitDeleted(boolean exhibit_deleted) {
        this.exhibit_deleted = exhibit_deleted;
    }

    public int getExhibitId() {
        return exhibit_id;
    }

    public void setExhibitId(int exhibit_id) {
        this.exhibit_id = exhibit_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRawContent() {
        return raw_content;
    }

    public void setRawContent(String raw_content) {
        this.raw_content = raw_content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isExhibitItemDeleted() {
        return exhibit_item_deleted;
    }

    public void setExhibitItemDeleted(boolean exhibit_item_deleted) {
        this.exhibit_item_deleted = exhibit_item_deleted;
    }

    //
    // - Getters / Setters End -
    //
}
