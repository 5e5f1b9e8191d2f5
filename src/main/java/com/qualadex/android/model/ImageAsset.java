/*
 * Models an image row with a name, number and URL, and serves as Imagery through its URL and
 * loadFromStorage flag. It is read from a cursor or a Parcel, or filled by Gson. It writes itself
 * as content values or as sync-adapter operations against the images URI. Deleting an image also
 * deletes the rows that link it to flashcards, cases and mnemonics, so those link tables are left
 * with no references to the removed image id.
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

@Api(path = "images")
public class ImageAsset extends BaseAsset implements Imagery {

    @Expose
    private String name;

    @Expose
    private int number;

    @Expose
    private String url;

    /**
     * Starts true and is neither stored in the database nor marked for Gson; only the Parcel
     * carries it, so cursor-built instances keep true.
     */
    private boolean loadFromStorage = true;

    public ImageAsset() {
        super();
    }

    /**
     * Columns are optional; loadFromStorage is not read here and stays true.
     */
    public ImageAsset(Cursor cursor) {
        super(cursor);

        int idx = cursor.getColumnIndex("name");
        if (idx != -1) {
            this.name = cursor.getString(idx);
        }

        idx = cursor.getColumnIndex("number");
        if (idx != -1) {
            this.number = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("url");
        if (idx != -1) {
            this.url = cursor.getString(idx);
        }
    }

    /**
     * Reads url and then loadFromStorage after the BaseAsset fields, in the order writeToParcel
     * wrote them; name and number are not in the Parcel, so here they stay null and 0.
     */
    public ImageAsset(Parcel in) {
        super(in);
        this.url = in.readString();
        this.loadFromStorage = in.readInt() == 1;
    }

    public static final Parcelable.Creator<ImageAsset> CREATOR = new Parcelable.Creator<ImageAsset>() {
        @Override
        public ImageAsset createFromParcel(Parcel in) {
            return new ImageAsset(in);
        }

        @Override
        public ImageAsset[] newArray(int size) {
            return new ImageAsset[size];
        }
    };

    //region - [Overrides]

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Images.CONTENT_URI;
    }

    /**
     * One insert of this image's content values through the sync-adapter URI.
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

    /**
     * Builds four deletes keyed on this image's id: the image row itself and its rows in three
     * link tables. They come back as one list so a caller can apply them together.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(this.getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());
        
        // Clears flashcard links whose image_id points at this image; otherwise they would keep an
        // id with no image row behind it.
        operations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(
                        DatabaseContract.FlashcardsImages.CONTENT_URI))
                .withSelection("image_id=?",
                        new String[]{String.valueOf(id)})
                .build());

        // Same cleanup for links from cases.
        operations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(
                        DatabaseContract.CasesImages.CONTENT_URI))
                .withSelection("image_id=?",
                        new String[]{String.valueOf(id)})
                .build());

        // Same cleanup for links from mnemonics.
        operations.add(ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(
                        DatabaseContract.MnemonicsImages.CONTENT_URI))
                .withSelection("image_id=?",
                        new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
        // Written as an int, 1 for true, because the Parcel constructor compares the int it reads
        // with 1.
        dest.writeInt(this.loadFromStorage ? 1 : 0);
    }

    /**
     * Stores name, number and url on top of BaseAsset's values; loadFromStorage stays out of the
     * row.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("name", this.name);
        values.put("number", this.number);
        values.put("url", this.url);

        return values;
    }

    //endregion

    //region - [Getters/Setters]

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the flag set by setLoadFromStorage or restored from the Parcel, and true otherwise.
     */
    @Override
    public boolean isLoadFromStorage() {
        return this.loadFromStorage;
    }

    public void setLoadFromStorage(boolean loadFromStorage) {
        this.loadFromStorage = loadFromStorage;
    }

    //endregion
}
