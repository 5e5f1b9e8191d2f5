/*
 * Describes a case, with its rendered and raw content, a button label and the ids of its images.
 * It turns the case into content-provider operations that add or remove the case row and its
 * case-image link rows. A Cursor fills only the three text fields, so image_ids stays empty unless
 * it is set, and the images list holds only what setImages gives it.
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

@Api(path = "cases")
public class CaseAsset extends BaseAsset {

    public static final Parcelable.Creator<CaseAsset> CREATOR = new Parcelable.Creator<CaseAsset>() {
        @Override
        public CaseAsset createFromParcel(Parcel source) {
            return new CaseAsset(source);
        }

        @Override
        public CaseAsset[] newArray(int size) {
            return new CaseAsset[size];
        }
    };

    @Expose
    private String content;

    @Expose
    private String raw_content;

    @Expose
    private String button_text;

    /**
     * Starts as an empty array, so createInsertDatabaseOperations adds no link rows when no ids
     * were given.
     */
    @Expose
    private int[] image_ids = new int[0];

    /**
     * Not exposed, not stored in the database and not parcelled; it holds whatever setImages last
     * gave.
     */
    private ArrayList<ImageAsset> images = new ArrayList<>();

    public CaseAsset() {
        // Empty
    }

    public CaseAsset(Cursor cursor) {
        super(cursor);

        int columnIndex;

        // Cases
        columnIndex = cursor.getColumnIndex("content");
        if (columnIndex != -1) {
            content = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("raw_content");
        if (columnIndex != -1) {
            raw_content = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("button_text");
        if (columnIndex != -1) {
            button_text = cursor.getString(columnIndex);
        }
    }

    /**
     * Restores only the BaseAsset part; content, image ids and images are left at their defaults.
     */
    public CaseAsset(Parcel in) {
        super(in);
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Cases.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        // Example: id 7 with image_ids {3, 5} yields three inserts in order: the case row, then
        // (case_id 7, image_id 3), then (7, 5). Every URI passes through
        // setUriAsCalledFromSyncAdapter.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Cases
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        // Case images
        Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Cases.buildImagesDirUri(String.valueOf(id)));
        for (int imageId : image_ids) {
            ContentValues values = new ContentValues();
            values.put("case_id", id);
            values.put("image_id", imageId);
            operations.add(ContentProviderOperation.newInsert(uri)
                    .withValues(values)
                    .build());
        }

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        // Queues two deletes bound to the inherited id: the case row by id, then every CasesImages
        // row whose case_id matches. The id is passed as a selection argument, not built into the
        // SQL text.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Cases
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        // CasesImages
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.CasesImages.CONTENT_URI))
                .withSelection("case_id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public ContentValues getContentValues() {
        // Null text fields are put as null. Image ids are not part of the case row and are written
        // only as link rows by createInsertDatabaseOperations.
        ContentValues values = super.getContentValues();

        // Cases
        values.put("content", content);
        values.put("raw_content", raw_content);
        values.put("button_text", button_text);

        return values;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the array itself, so changes the caller makes show up in later insert operations.
     */
    public int[] getImageIds() {
        return image_ids;
    }

    public void setImageIds(int[] imageIds) {
        this.image_ids = imageIds;
    }

    public String getRawContent() {
        return raw_content;
    }

    public void setRawContent(String rawContent) {
        this.raw_content = rawContent;
    }

    public String getButtonText() {
        return button_text;
    }

    public void setButtonText(String buttonText) {
        this.button_text = buttonText;
    }

    public ArrayList<ImageAsset> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageAsset> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
