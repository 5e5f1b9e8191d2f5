/*
 * Maps a mnemonic subtopic between Gson JSON, cursor rows, ContentValues and parcels. All four of
 * its own fields are carried the same way in the parcel and in ContentValues. It links to its
 * parent mnemonic through the mnemonic_id column rather than through a join table. As a result,
 * insert and delete each produce a single operation on the subtopics table.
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

@Api(path = "mnemonic_subtopics")
@AssetType(type = "MnemonicSubtopic")
public class MnemonicSubtopicAsset extends BaseAsset {

    /**
     * Rebuilds through the Parcel constructor, which mirrors writeToParcel.
     */
    public static final Parcelable.Creator<MnemonicSubtopicAsset> CREATOR = new Parcelable.Creator<MnemonicSubtopicAsset>() {
        @Override
        public MnemonicSubtopicAsset createFromParcel(Parcel in) {
            return new MnemonicSubtopicAsset(in);
        }

        @Override
        public MnemonicSubtopicAsset[] newArray(int size) {
            return new MnemonicSubtopicAsset[size];
        }
    };

    @Expose
    private int number;

    @Expose
    private String title;

    @Expose
    private String raw_content;

    /**
     * Parent mnemonic id, stored as a plain column on the subtopic row.
     */
    @Expose
    private int mnemonic_id;

    public MnemonicSubtopicAsset() {
        super();
    }

    /**
     * Reads a column only when getColumnIndex finds it (it returns -1 otherwise). Absent columns
     * leave number and mnemonic_id at 0, and title and raw_content at null.
     */
    public MnemonicSubtopicAsset(Cursor cursor) {
        super(cursor);

        int columnIndex = cursor.getColumnIndex("number");
        if (columnIndex != -1) {
            number = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != -1) {
            title = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("raw_content");
        if (columnIndex != -1) {
            raw_content = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("mnemonic_id");
        if (columnIndex != -1) {
            mnemonic_id = cursor.getInt(columnIndex);
        }
    }

    /**
     * Must read exactly what writeToParcel writes. Both cover the BaseAsset fields followed by
     * number, title, raw_content and mnemonic_id.
     */
    public MnemonicSubtopicAsset(Parcel in) {
        super(in);
        number = in.readInt();
        title = in.readString();
        raw_content = in.readString();
        mnemonic_id = in.readInt();
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.MnemonicSubtopics.CONTENT_URI;
    }

    /**
     * A single insert of the subtopic row built from getContentValues; no join rows are needed
     * because the parent link is a column.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    /**
     * Deletes only the subtopic row, matched by id. The delete operations in MnemonicAsset include
     * no subtopic deletes, so these rows are removed only through this method.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(number);
        dest.writeString(title);
        dest.writeString(raw_content);
        dest.writeInt(mnemonic_id);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRawContent() {
        return raw_content;
    }

    public void setRawContent(String rawContent) {
        this.raw_content = rawContent;
    }

    public int getMnemonicId() {
        return mnemonic_id;
    }

    public void setMnemonicId(int mnemonicId) {
        this.mnemonic_id = mnemonicId;
    }

    /**
     * Adds the subtopic's four columns to the base values; the set matches what the cursor
     * constructor reads back.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("number", number);
        values.put("title", title);
        values.put("raw_content", raw_content);
        values.put("mnemonic_id", mnemonic_id);

        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
