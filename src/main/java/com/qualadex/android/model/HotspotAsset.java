/*
 * Describes the rectangular answer area of a hotspot flashcard on an image, given by a top-left
 * corner (x1, y1), a bottom-right corner (x2, y2) and a width. Instances come from a cursor with
 * optional columns, a Parcel or Gson. They are written back as content values or as sync-adapter
 * insert and delete operations on the hotspots URI. HotspotEntry.isAnsweredCorrectly tests a
 * tapped point against these corners using strict comparisons.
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

@Api(path = "hotspots")
public class HotspotAsset extends BaseAsset {

    /**
     * Exposed to callers through getFlashcardId and setFlashcardId.
     */
    @Expose
    private int v3_flashcard_id;

    @Expose
    private int image_id;

    @Expose
    private int x1; //top-left x coordinate of the highlighted area

    @Expose
    private int y1; //top-left y coordinate of the highlighted area

    @Expose
    private int x2; //bottom-right x coordinate of the highlighted area

    @Expose
    private int y2; //bottom-right y coordinate of the highlighted area

    /**
     * Stored and carried along with the corners; the point test in HotspotEntry does not use it.
     */
    @Expose
    private int width;

    public HotspotAsset() {
        super();
    }

    /**
     * Each column is optional; a missing one leaves its coordinate or id at 0.
     */
    public HotspotAsset(Cursor cursor) {
        super(cursor);

        int idx = cursor.getColumnIndex("v3_flashcard_id");
        if (idx != -1) {
            this.v3_flashcard_id = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("image_id");
        if (idx != -1) {
            this.image_id = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("x1");
        if (idx != -1) {
            this.x1 = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("y1");
        if (idx != -1) {
            this.y1 = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("x2");
        if (idx != -1) {
            this.x2 = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("y2");
        if (idx != -1) {
            this.y2 = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("width");
        if (idx != -1) {
            this.width = cursor.getInt(idx);
        }
    }

    /**
     * Reads the seven ints after the BaseAsset fields in the same order writeToParcel writes them;
     * reordering either side shifts every value.
     */
    public HotspotAsset(Parcel in) {
        super(in);
        this.v3_flashcard_id = in.readInt();
        this.image_id = in.readInt();
        this.x1 = in.readInt();
        this.y1 = in.readInt();
        this.x2 = in.readInt();
        this.y2 = in.readInt();
        this.width = in.readInt();
    }

    public static final Parcelable.Creator<HotspotAsset> CREATOR = new Parcelable.Creator<HotspotAsset>() {
        @Override
        public HotspotAsset createFromParcel(Parcel in) {
            return new HotspotAsset(in);
        }

        @Override
        public HotspotAsset[] newArray(int size) {
            return new HotspotAsset[size];
        }
    };

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Hotspots.CONTENT_URI;
    }

    /**
     * One insert of this row's values through the sync-adapter URI.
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

        // Removes only the hotspot row whose id column matches this asset's id.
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
     * Order must match the Parcel constructor: flashcard id, image id, x1, y1, x2, y2, width.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.v3_flashcard_id);
        dest.writeInt(this.image_id);
        dest.writeInt(this.x1);
        dest.writeInt(this.y1);
        dest.writeInt(this.x2);
        dest.writeInt(this.y2);
        dest.writeInt(this.width);
    }

    /**
     * Column names match those the cursor constructor reads, so a saved row loads back into the
     * same fields.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("v3_flashcard_id", this.v3_flashcard_id);
        values.put("image_id", this.image_id);
        values.put("x1", this.x1);
        values.put("y1", this.y1);
        values.put("x2", this.x2);
        values.put("y2", this.y2);
        values.put("width", this.width);

        return values;
    }

    //region - [Getters/Setters]

    public int getFlashcardId() {
        // Returns v3_flashcard_id under a shorter name; the column and the JSON field keep the v3_
        // prefix.
        return v3_flashcard_id;
    }

    public void setFlashcardId(int v3_flashcard_id) {
        this.v3_flashcard_id = v3_flashcard_id;
    }

    public int getImageId() {
        return this.image_id;
    }

    public void setImageId(int imageId) {
        this.image_id = imageId;
    }

    /**
     * A point lying exactly on this left edge does not count as inside, because
     * isAnsweredCorrectly needs x to be greater than x1. With x1=10 and x2=50, x=10 fails and x=11
     * passes; the same strictness applies to x2, y1 and y2.
     */
    public int getX1() {
        return this.x1;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public int getY1() {
        return this.y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public int getX2() {
        return this.x2;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    public int getY2() {
        return this.y2;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    //endregion
}
