/*
 * Describes a category, with its name, number, parent and type ids, display flags, image URLs,
 * publish flag and attachment ids. It turns the category into content-provider operations for the
 * categories table and its related tables. The Cursor constructor can also pick up three
 * category-state columns when a query supplies them, while the categoryType and categoryState
 * objects are attached only through their setters. Inserting replaces the category's attachment
 * links, and deleting clears the category row along with its rows in each listed table keyed by
 * category_id. Only the BaseAsset part, the name and the scratchpad flag survive a Parcel.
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

@Api(path = "categories?all=true")
@AssetType(type = "Category")
public class CategoryAsset extends BaseAsset {

    public static final Parcelable.Creator<CategoryAsset> CREATOR = new Parcelable.Creator<CategoryAsset>() {
        @Override
        public CategoryAsset createFromParcel(Parcel source) {
            return new CategoryAsset(source);
        }

        @Override
        public CategoryAsset[] newArray(int size) {
            return new CategoryAsset[size];
        }
    };

    /**
     * Columns for listing a category with a child: the category's id, name and type id, plus the
     * id from categories_child under the alias child_id. Any query using it must provide a source
     * named categories_child.
     */
    public static final String[] PROJECTION_SUBCATEGORIES = new String[]{
            "categories.id",
            "categories.name",
            "categories.category_type_id",
            "categories_child.id AS child_id"};

    @Expose
    private String name;

    @Expose
    private int number;

    @Expose
    private int parent_category_id;

    @Expose
    private int category_type_id;

    @Expose
    private boolean randomize_answers;

    @Expose
    private boolean scratchpad_enabled;

    /**
     * Empty by default, so an insert then only clears old attachment links and adds none.
     */
    @Expose
    private int[] attachment_ids = new int[0];

    @Expose
    private String large_image_url;

    @Expose
    private String small_image_url;

    @Expose
    private boolean published;

    /**
     * categoryType and categoryState are not exposed, not stored and not parcelled; they stay null
     * until their setters are called.
     */
    private CategoryTypeAsset categoryType = null;

    private CategoryState categoryState = null;

    /**
     * Public fields filled only by the Cursor constructor, and only when the query supplies these
     * category_state_ columns. getContentValues never writes them and they are not parcelled.
     */
    public int category_state_status_id;
    public int category_state_number;
    public int category_state_longest_streak;

    public CategoryAsset() {
        // Empty
    }

    /**
     * Each column is read only when present. For example, a cursor built from
     * PROJECTION_SUBCATEGORIES fills name and category_type_id but leaves number, flags and URLs
     * at their defaults, and child_id is not read here.
     */
    public CategoryAsset(Cursor cursor) {
        super(cursor);

        int columnIndex;

        // Category
        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex != -1) {
            name = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("number");
        if (columnIndex != -1) {
            number = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("parent_category_id");
        if (columnIndex != -1) {
            parent_category_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("category_type_id");
        if (columnIndex != -1) {
            category_type_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("randomize_answers");
        if (columnIndex != -1) {
            // Booleans are stored as integers: only 1 reads as true and any other value reads as
            // false. The same rule holds for scratchpad_enabled and published below.
            randomize_answers = cursor.getInt(columnIndex) == 1;
        }
        columnIndex = cursor.getColumnIndex("scratchpad_enabled");
        if (columnIndex != -1) {
            scratchpad_enabled = cursor.getInt(columnIndex) == 1;
        }
        columnIndex = cursor.getColumnIndex("large_image_url");
        if (columnIndex != -1) {
            large_image_url = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("small_image_url");
        if (columnIndex != -1) {
            small_image_url = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("published");
        if (columnIndex != -1) {
            published = (cursor.getInt(columnIndex) == 1);
        }
        columnIndex = cursor.getColumnIndex("category_state_status_id");
        if (columnIndex != -1) {
            category_state_status_id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("category_state_number");
        if (columnIndex != -1) {
            category_state_number = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("category_state_longest_streak");
        if (columnIndex != -1) {
            category_state_longest_streak = cursor.getInt(columnIndex);
        }
    }

    public CategoryAsset(Parcel in) {
        // Reads the BaseAsset part, then name, then the scratchpad flag as 1 or 0, the same order
        // writeToParcel uses. Every other field comes back at its default.
        super(in);

        name = in.readString();
        scratchpad_enabled = in.readInt() == 1;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Categories.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        // Example: id 12 with attachment_ids {4, 9} yields four operations in order: insert the
        // category row, delete every AttachmentsCategories row with category_id 12, insert
        // (attachment 4, category 12), then insert (9, 12).
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Categories
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        // Category attachments
        Uri uri = DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Categories.buildAttachmentsDirUri(String.valueOf(id)));

        // Delete - Category attachments
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.AttachmentsCategories.CONTENT_URI))
                .withSelection("category_id=?", new String[]{String.valueOf(id)})
                .build());

        // The delete is queued before these inserts so that, when the batch is applied in order,
        // the stored links end up equal to attachment_ids instead of adding to earlier ones. With
        // an empty array the old links are cleared and none are added.
        for (int attachmentId : attachment_ids) {
            ContentValues values = new ContentValues();
            values.put("attachment_id", attachmentId);
            values.put("category_id", id);
            operations.add(ContentProviderOperation.newInsert(uri)
                    .withValues(values)
                    .build());
        }

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        // Queues eight deletes, each bound to the inherited id as a selection argument. The first
        // removes the category row by id; the rest remove the category's rows in
        // FlashcardsCategories, FlashcardStates, CategoryStates, CategoriesMnemonics,
        // CategoriesWebPages, PurchaseOrdersCategories and AttachmentsCategories by category_id.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Categories
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        // FlashcardsCategories
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.FlashcardsCategories.CONTENT_URI))
                .withSelection("category_id=?", new String[]{String.valueOf(id)})
                .build());

        // FlashcardStates - Delete
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.FlashcardStates.CONTENT_URI))
                .withSelection("category_id=?", new String[]{String.valueOf(id)})
                .build());

        // CategoryStates
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.CategoryStates.CONTENT_URI))
                .withSelection("category_id=?", new String[]{String.valueOf(id)})
                .build());

        // CategoriesMnemonics
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.CategoriesMnemonics.CONTENT_URI))
                .withSelection("category_id=?", new String[]{String.valueOf(id)})
                .build());

        // CategoriesWebPages
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.CategoriesWebPages.CONTENT_URI))
                .withSelection("category_id=?", new String[]{String.valueOf(id)})
                .build());

        // PurchaseOrdersCategories
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.PurchaseOrdersCategories.CONTENT_URI))
                .withSelection("category_id=?", new String[]{String.valueOf(id)})
                .build());

        // AttachmentsCategories
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.AttachmentsCategories.CONTENT_URI))
                .withSelection("category_id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values carry no names and are read by position, so a new parcelled field must be
        // added at the same position here and in the Parcel constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(name);
        dest.writeInt(scratchpad_enabled ? 1 : 0);
    }

    @Override
    public ContentValues getContentValues() {
        // Adds the nine category columns to the BaseAsset values. Booleans are put as Boolean
        // objects and nulls as null; attachment ids go to link rows, not to this row.
        ContentValues values = super.getContentValues();

        // Categories
        values.put("name", name);
        values.put("number", number);
        values.put("parent_category_id", parent_category_id);
        values.put("category_type_id", category_type_id);
        values.put("randomize_answers", randomize_answers);
        values.put("scratchpad_enabled", scratchpad_enabled);
        values.put("large_image_url", large_image_url);
        values.put("small_image_url", small_image_url);
        values.put("published", published);

        return values;
    }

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

    public int getParentCategoryId() {
        return parent_category_id;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parent_category_id = parentCategoryId;
    }

    public int getCategoryTypeId() {
        return category_type_id;
    }

    public void setCategoryTypeId(int categoryTypeId) {
        this.category_type_id = categoryTypeId;
    }

    public boolean getRandomizeAnswers() {
        return randomize_answers;
    }

    public void setRandomizeAnswers(boolean randomizeAnswers) {
        this.randomize_answers = randomizeAnswers;
    }

    public boolean isScratchpadEnabled() {
        return scratchpad_enabled;
    }

    public void setScratchpadEnabled(boolean scratchpadEnabled) {
        this.scratchpad_enabled = scratchpadEnabled;
    }

    /**
     * Returns the array itself, not a copy, so edits by the caller change what the next insert
     * writes.
     */
    public int[] getAttachmentIds() {
        return attachment_ids;
    }

    public void setAttachmentIds(int[] attachmentIds) {
        this.attachment_ids = attachmentIds;
    }

    public CategoryTypeAsset getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(CategoryTypeAsset categoryType) {
        this.categoryType = categoryType;
    }

    public CategoryState getCategoryState() {
        return categoryState;
    }

    public void setCategoryState(CategoryState categoryState) {
        this.categoryState = categoryState;
    }

    public String getLargeImageUrl() {
        return large_image_url;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.large_image_url = largeImageUrl;
    }

    public String getSmallImageUrl() {
        return small_image_url;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.small_image_url = smallImageUrl;
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
