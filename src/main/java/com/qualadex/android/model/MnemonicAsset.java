/*
 * Maps a mnemonic record between Gson JSON (the @Expose fields), database cursor rows,
 * ContentValues and parcels. The cursor constructor reads only the columns a query returned, so a
 * narrow projection such as PROJECTION_FTS fills just a few fields. createInsertDatabaseOperations
 * writes the mnemonic row, then one join row for each category id and each image id.
 * createDeleteDatabaseOperations removes the row, then its category, image and flashcard join
 * rows, selected by mnemonic id. The parcel form carries only the base fields, the title and the
 * single categoryId.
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

@Api(path = "mnemonics")
@AssetType(type = "Mnemonic")
public class MnemonicAsset extends BaseAsset {

    /**
     * Rebuilds through the Parcel constructor, so it can restore only what writeToParcel wrote.
     */
    public static final Parcelable.Creator<MnemonicAsset> CREATOR = new Parcelable.Creator<MnemonicAsset>() {
        @Override
        public MnemonicAsset createFromParcel(Parcel in) {
            return new MnemonicAsset(in);
        }

        @Override
        public MnemonicAsset[] newArray(int size) {
            return new MnemonicAsset[size];
        }
    };

    /**
     * Matches the "AS category_id" alias in PROJECTION_FTS; the cursor constructor reads this
     * column into categoryId.
     */
    public static final String CATEGORY_ID = "category_id";

    /**
     * Joins mnemonics with categories. Only number, title, raw_content and categoryId get filled
     * from these columns, plus whatever the base class reads; text and mnemonic_type_id keep their
     * defaults.
     */
    public static final String[] PROJECTION_FTS = new String[] {
            "mnemonics.id",
            "mnemonics.number",
            "mnemonics.title",
            "mnemonics.raw_content",
            "categories.id AS category_id",
    };

    @Expose
    private int number;

    @Expose
    private int mnemonic_type_id;

    @Expose
    private String title;

    @Expose
    private String text;

    @Expose
    private String raw_content;

    /**
     * Starts empty, so an asset whose ids are never set adds no category join rows on insert.
     * Setting it to null makes the for-each loop in createInsertDatabaseOperations throw.
     */
    @Expose
    private int[] category_ids = new int[0];

    @Expose
    private int[] image_ids = new int[0];

    /**
     * Not exposed, not read from a cursor or parcel, and not written to ContentValues; it holds
     * only what the setter puts there.
     */
    private ArrayList<ImageAsset> images = new ArrayList<>();

    private ArrayList<MnemonicSubtopicAsset> mnemonicSubtopics = new ArrayList<>();

    /**
     * A single category id taken from a joined query row. It is separate from category_ids and is
     * never stored in the mnemonics row.
     */
    private int categoryId;

    public MnemonicAsset() {
        super();
    }

    /**
     * getColumnIndex returns -1 for an absent column, so each field is read only when the query
     * included it; otherwise it keeps its default of 0 or null.
     */
    public MnemonicAsset(Cursor cursor) {
        super(cursor);

        int columnIndex = cursor.getColumnIndex("number");
        if (columnIndex != -1) {
            number = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("mnemonic_type_id");
        if (columnIndex != -1) {
            mnemonic_type_id = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("title");
        if (columnIndex != -1) {
            title = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("text");
        if (columnIndex != -1) {
            text = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("raw_content");
        if (columnIndex != -1) {
            raw_content = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(CATEGORY_ID);
        if (columnIndex != -1) {
            categoryId = cursor.getInt(columnIndex);
        }
    }

    /**
     * Reads in the order writeToParcel writes: base fields, title, categoryId. After unparceling,
     * number and the type id are 0, text and raw_content are null, and the id arrays are empty.
     */
    public MnemonicAsset(Parcel in) {
        super(in);
        title = in.readString();
        categoryId = in.readInt();
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Mnemonics.CONTENT_URI;
    }

    /**
     * Example: category_ids {3, 7} and image_ids {12} give four operations, in this order: the
     * mnemonic row, two category join rows and one image join row. Every join row uses the
     * inherited id, so id must be set before this call.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        // Add category relationships.
        for(int categoryId : category_ids) {
            // This URI depends on each category id, so it is built inside the loop. The image URI
            // below depends only on this mnemonic's id and is built once.
            Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Categories.buildMnemonicsDirUri(String.valueOf(categoryId)));
            ContentValues values = new ContentValues();
            values.put("category_id", categoryId);
            values.put("mnemonic_id", id);
            operations.add(ContentProviderOperation.newInsert(uri)
                    .withValues(values)
                    .build());
        }

        // Add mnemonic image relationships.
        Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Mnemonics.buildImagesDirUri(String.valueOf(id)));
        for (int imageId : image_ids) {
            ContentValues values = new ContentValues();
            values.put("mnemonic_id", id);
            values.put("image_id", imageId);
            operations.add(ContentProviderOperation.newInsert(uri)
                    .withValues(values)
                    .build());
        }

        return operations;
    }

    /**
     * Always returns four operations, whatever the id arrays hold now. The join rows are selected
     * by mnemonic_id rather than by the arrays, so links made from older arrays are removed as
     * well.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        // Remove category relationships.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter((DatabaseContract.CategoriesMnemonics.CONTENT_URI)))
                .withSelection("mnemonic_id=?", new String[]{String.valueOf(id)})
                .build());

        // Remove mnemonic image relationships.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter((DatabaseContract.MnemonicsImages.CONTENT_URI)))
                .withSelection("mnemonic_id=?", new String[]{String.valueOf(id)})
                .build());

        // Remove flashcard mnemonic relationships.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter((DatabaseContract.FlashcardsMnemonics.CONTENT_URI)))
                .withSelection("mnemonic_id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    /**
     * The order here must match the Parcel constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeInt(categoryId);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getMnemonicTypeId() {
        return mnemonic_type_id;
    }

    public void setMnemonicTypeId(int mnemonic_type_id) {
        this.mnemonic_type_id = mnemonic_type_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRawContent() {
        return raw_content;
    }

    public void setRawContent(String rawContent) {
        this.raw_content = rawContent;
    }

    /**
     * Returns the field itself, not a copy, so changing its elements changes which links the next
     * insert creates.
     */
    public int[] getCategoryIds() {
        return category_ids;
    }

    public void setCategoryIds(int[] category_ids) {
        this.category_ids = category_ids;
    }

    public int[] getImageIds() {
        return image_ids;
    }

    public void setImageIds(int[] imageIds) {
        this.image_ids = imageIds;
    }

    public ArrayList<ImageAsset> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageAsset> images) {
        this.images = images;
    }

    public ArrayList<MnemonicSubtopicAsset> getMnemonicSubtopics() {
        return mnemonicSubtopics;
    }

    public void setMnemonicSubtopics(ArrayList<MnemonicSubtopicAsset> mnemonicSubtopics) {
        this.mnemonicSubtopics = mnemonicSubtopics;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Adds only the scalar columns. Category and image links are stored as separate join rows, and
     * images, subtopics and categoryId are not stored at all.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("number", number);
        values.put("mnemonic_type_id", mnemonic_type_id);
        values.put("title", title);
        values.put("text", text);
        values.put("raw_content", raw_content);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
