/*
 * Models a study strategy asset holding content and raw content, stored through the content
 * provider and passed between components as a Parcelable. The Cursor constructor and
 * getContentValues share the column names content and raw_content on top of the base asset
 * columns. The insert and delete builders each return a single-operation list aimed at the
 * sync-adapter form of the table URI, ready for a batch apply.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CallSuper;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.annotation.AssetType;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

/**
 * StudyStrategy asset class.
 */
@Api(path = "study_strategies")
@AssetType(type = "StudyStrategy")
public class StudyStrategyAsset extends BaseAsset {

    @Expose
    private String content;

    @Expose
    private String raw_content;

    public StudyStrategyAsset() {
        super();
    }

    /**
     * Base columns are read first; each text column is read only if the cursor has it, otherwise
     * the field stays null.
     */
    public StudyStrategyAsset(Cursor c) {
        super(c);
        final int columnContent = c.getColumnIndex("content");
        if (columnContent != -1) {
            content = c.getString(columnContent);
        }
        final int columnRawContent = c.getColumnIndex("raw_content");
        if (columnRawContent != -1) {
            raw_content = c.getString(columnRawContent);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.StudyStrategies.CONTENT_URI;
    }

    /**
     * Builds one insert operation carrying every column from getContentValues, aimed at the
     * sync-adapter URI for this table.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Marking the URI as coming from the sync adapter lets the provider tell these writes
        // apart from local edits.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()));
        builder.withValues(getContentValues());
        operations.add(builder.build());
        return operations;
    }

    /**
     * Builds one delete operation for the row whose id matches this asset.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()));
        // The id is passed as a bound argument, so id 42 gives the selection id=? with argument
        // "42".
        builder.withSelection("id=?", new String[] {String.valueOf(id)});
        operations.add(builder.build());
        return operations;
    }


    /**
     * Gets the ContentValues data for all the model's fields.
     *
     * @return A ContentValues object contains data for all the model's fields.
     */
    @CallSuper
    @Override
    public ContentValues getContentValues() {
        // Adds the two text columns to the superclass's values, under the same names the Cursor
        // constructor reads.
        ContentValues values = super.getContentValues();
        values.put("content", content);
        values.put("raw_content", raw_content);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, base fields then content then raw_content, must match the read order in
        // the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(raw_content);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; swapping the two reads would swap content
     * and raw_content.
     */
    public StudyStrategyAsset(Parcel in) {
        super(in);
        content = in.readString();
        raw_content = in.readString();
    }

    public static final Parcelable.Creator<StudyStrategyAsset> CREATOR = new Parcelable.Creator<StudyStrategyAsset>() {
        public StudyStrategyAsset createFromParcel(Parcel in) {
            return new StudyStrategyAsset(in);
        }

        public StudyStrategyAsset[] newArray(int size) {
            return new StudyStrategyAsset[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRawContent() {
        return raw_content;
    }

    public void setRawContent(String rawContent) {
        this.raw_content = rawContent;
    }
}
