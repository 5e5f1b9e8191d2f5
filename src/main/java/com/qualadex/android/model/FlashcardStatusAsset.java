/*
 * Represents one flashcard status row, which adds only a name to the BaseAsset fields. It can come
 * from a cursor, a Parcel or Gson. It produces ContentProviderOperations that insert or delete its
 * row through a URI marked as called from the sync adapter. FlashcardStatus reads these rows to
 * map each status name to its id.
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

@Api(path = "flashcard_statuses")
public class FlashcardStatusAsset extends BaseAsset {

    @Expose
    private String name;

    public FlashcardStatusAsset() {
        super();
    }

    /**
     * Leaves name null when the cursor has no name column.
     */
    public FlashcardStatusAsset(Cursor cursor) {
        super(cursor);

        int idx = cursor.getColumnIndex("name");
        if (idx != -1) {
            this.name = cursor.getString(idx);
        }
    }

    /**
     * Read order must mirror writeToParcel, which adds the name after the BaseAsset fields.
     */
    public FlashcardStatusAsset(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    public static final Parcelable.Creator<FlashcardStatusAsset> CREATOR = new Parcelable.Creator<FlashcardStatusAsset>() {
        @Override
        public FlashcardStatusAsset createFromParcel(Parcel in) {
            return new FlashcardStatusAsset(in);
        }

        @Override
        public FlashcardStatusAsset[] newArray(int size) {
            return new FlashcardStatusAsset[size];
        }
    };

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.FlashcardStatuses.CONTENT_URI;
    }

    /**
     * Returns a list with a single insert of this row's content values, aimed at the sync-adapter
     * form of the statuses URI.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(this.getDatabaseUri()))
                .withValues(this.getContentValues())
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Deletes by the inherited id, passed as text in the selection argument; for example, id 4
        // becomes "4" and matches only the row whose id column holds 4.
        operations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(this.getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields first and then the name, which the Parcel constructor reads back in
     * that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }

    /**
     * Builds on BaseAsset's values, so the row also gets whatever columns the base class adds.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("name", this.name);

        return values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
