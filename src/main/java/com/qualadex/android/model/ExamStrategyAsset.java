/*
 * Models an exam strategy holding content and raw_content strings, and converts it between a
 * Cursor, Gson JSON through @Expose, a Parcel and ContentValues. getContentValues feeds the single
 * insert operation, and the delete operation matches the inherited id.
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

@Api(path = "exam_strategies")
@AssetType(type = "ExamStrategy")
public class ExamStrategyAsset extends BaseAsset {

    @Expose
    private String content;

    @Expose
    private String raw_content;

    public ExamStrategyAsset() {
    }

    /**
     * Base columns are read first, then content and raw_content only when the cursor has them; an
     * absent column leaves its field null.
     */
    public ExamStrategyAsset(Cursor cursor) {
        super(cursor);

        int index = cursor.getColumnIndex("content");
        if (index != -1) {
            content = cursor.getString(index);
        }
        index = cursor.getColumnIndex("raw_content");
        if (index != -1) {
            raw_content = cursor.getString(index);
        }
    }

    /**
     * This constructor is used by {@link #CREATOR}.
     *
     * @param parcel The parcel to copy values from.
     */
    public ExamStrategyAsset(Parcel parcel) {
        // Base fields travel in the parcel, followed by content and raw_content. This
        // must stay in step with writeToParcel.
        super(parcel);
        content = parcel.readString();
        raw_content = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields, then content, then raw_content: the same order the Parcel constructor
        // reads.
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(raw_content);
    }
    /**
     * Included for {@link Parcelable} Java Doc.
     */
    public static final Creator<ExamStrategyAsset> CREATOR = new Creator<ExamStrategyAsset>() {
        @Override
        public ExamStrategyAsset createFromParcel(Parcel parcel) {
            return new ExamStrategyAsset(parcel);
        }

        @Override
        public ExamStrategyAsset[] newArray(int size) {
            return new ExamStrategyAsset[size];
        }
    };

    /**
     * @return The content {@link Uri} for this asset.
     */
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.ExamStrategies.CONTENT_URI;
    }

    /**
     * @return The list of operations to be applied to the database for this model.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // One insert with all columns on the exam strategies URI, marked as a sync adapter call.
        operations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Deletes through an id=? selection on the table URI rather than an item URI, binding the
        // inherited id as text.
        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        // Base values plus the two strings; a null string is stored as null.
        ContentValues cv = super.getContentValues();

        cv.put("content", this.content);
        cv.put("raw_content", this.raw_content);

        return cv;
    }

    //********************************************************************************
    //* Accessors
    //********************************************************************************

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

    /**
     * Returning 0 marks no special parcel contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
