/*
 * Models a category type row, with an internal name and singular and plural display names, and
 * converts it between four forms: a database Cursor, Gson JSON through the @Expose fields, an
 * Android Parcel, and ContentValues for the content provider. getContentValues feeds the single
 * insert operation, while the delete operation needs only the inherited id. Parcel reads must
 * follow the exact order writeToParcel uses, with base fields first.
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

@Api(path = "category_types")
public class CategoryTypeAsset extends BaseAsset {

    @Expose
    private String name;

    @Expose
    private String display_name_singular;

    @Expose
    private String display_name_plural;

    /**
     * Column list for queries on category_types. The id column goes through
     * formatQueryDistinctParameter, and the other three names are the ones the Cursor constructor
     * looks up, so a row from this projection fills name and both display names.
     */
    public static final String[] PROJECTION_CATEGORY_TYPE_ID_DISTINCT = new String[]{
            DatabaseContractHelper.formatQueryDistinctParameter("category_types.id"),
            "category_types.name",
            "category_types.display_name_singular",
            "category_types.display_name_plural",
    };

    public CategoryTypeAsset() {
    }

    /**
     * Base columns are read first, then each own column only if the cursor has it. getColumnIndex
     * returns -1 for an absent column, so a narrower projection leaves that field null instead of
     * failing.
     */
    public CategoryTypeAsset(Cursor cursor) {
        super(cursor);

        int index = cursor.getColumnIndex("name");
        if (index != -1) {
            name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("display_name_singular");
        if (index != -1) {
            display_name_singular = cursor.getString(index);
        }
        index = cursor.getColumnIndex("display_name_plural");
        if (index != -1) {
            display_name_plural = cursor.getString(index);
        }
    }

    /**
     * This constructor is used by {@link #CREATOR}.
     *
     * @param parcel The parcel to copy values from.
     */
    public CategoryTypeAsset(Parcel parcel) {
        // Reads base fields, then the singular display name, then the plural one, which is the
        // order writeToParcel writes them. Reordering either side would put strings into the wrong
        // fields.
        super(parcel);

        this.display_name_singular = parcel.readString();
        this.display_name_plural = parcel.readString();
    }

    /**
     * @return The content {@link Uri} for this asset.
     */
    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.CategoryTypes.CONTENT_URI;
    }

    /**
     * Builds one insert on the category types URI, marked as a sync adapter call, carrying every
     * column from getContentValues.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    /**
     * Matches the row through an id=? selection on the table URI, with the inherited id bound as
     * text; for example, id 7 binds "7".
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so the base Parcel constructor reads them before the display names.
        super.writeToParcel(dest, flags);

        dest.writeString(display_name_singular);
        dest.writeString(display_name_plural);
    }

    /**
     * Included for {@link Parcelable} Java Doc.
     */
    public static final Creator<CategoryTypeAsset> CREATOR = new Creator<CategoryTypeAsset>() {
        @Override
        public CategoryTypeAsset createFromParcel(Parcel parcel) {
            return new CategoryTypeAsset(parcel);
        }

        @Override
        public CategoryTypeAsset[] newArray(int size) {
            return new CategoryTypeAsset[size];
        }
    };

    @Override
    public ContentValues getContentValues() {
        // Starts from the base columns and adds the three own ones; a null field is stored as a
        // null value.
        ContentValues cv = super.getContentValues();
        cv.put("name", this.name);
        cv.put("display_name_singular", this.display_name_singular);
        cv.put("display_name_plural", this.display_name_plural);
        return cv;
    }

    //**********************************************************************************************
    //* Accessors
    //**********************************************************************************************

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayNameSingular() {
        return display_name_singular;
    }

    public void setDisplayNameSingular(String display_name_singular) {
        this.display_name_singular = display_name_singular;
    }

    public String getDisplayNamePlural() {
        return display_name_plural;
    }

    public void setDisplayNamePlural(String display_name_plural) {
        this.display_name_plural = display_name_plural;
    }

    /**
     * Returning 0 marks no special parcel contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
