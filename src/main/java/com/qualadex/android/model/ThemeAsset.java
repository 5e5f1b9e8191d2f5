/*
 * Models a theme asset with a name and CSS content, stored through the content provider and passed
 * as a Parcelable. The Cursor constructor and getContentValues share the columns name and
 * content_css on top of the base asset columns. Insert and delete each return a single-operation
 * list aimed at the sync-adapter form of the themes URI, so a caller can batch them with other
 * operations.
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
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

/**
 * Theme asset class.
 */
@Api(path = "themes")
public class ThemeAsset extends BaseAsset {

    @Expose
    private String name;

    @Expose
    private String content_css;

    public ThemeAsset() {
        super();
    }

    /**
     * Base columns are read first; name and content_css are read only when the cursor has them,
     * otherwise they stay null.
     */
    public ThemeAsset(Cursor c) {
        super(c);
        final int columnName = c.getColumnIndex("name");
        if (columnName != -1) {
            name = c.getString(columnName);
        }
        final int columnContentCss = c.getColumnIndex("content_css");
        if (columnContentCss != -1) {
            content_css = c.getString(columnContentCss);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Themes.CONTENT_URI;
    }

    /**
     * Builds one insert operation from getContentValues, so any column added there is inserted
     * too.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()));
        builder.withValues(getContentValues());
        operations.add(builder.build());
        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()));
        // Deletes by the asset id, bound as a string argument; id 5 gives the selection id=? with
        // argument "5".
        builder.withSelection("id=?", new String[] {String.valueOf(id)});
        operations.add(builder.build());
        return operations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * After the base fields, name then content_css are written; the Parcel constructor must read
     * them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(content_css);
    }

    /**
     * Reads the base fields first, then the two strings, in the order writeToParcel wrote them.
     */
    public ThemeAsset(Parcel in) {
        super(in);
        name = in.readString();
        content_css = in.readString();
    }

    /**
     * Parcelable requires this CREATOR. It rebuilds through the Parcel constructor, which
     * reads the base fields, then name and content_css.
     */
    public static final Parcelable.Creator<ThemeAsset> CREATOR = new Parcelable.Creator<ThemeAsset>() {
        public ThemeAsset createFromParcel(Parcel in) {
            return new ThemeAsset(in);
        }

        public ThemeAsset[] newArray(int size) {
            return new ThemeAsset[size];
        }
    };

    /**
     * Gets the ContentValues data for all the model's fields.
     *
     * @return A ContentValues object contains data for all the model's fields.
     */
    @CallSuper
    @Override
    public ContentValues getContentValues() {
        // Adds name and content_css to the superclass's values, under the same names the Cursor
        // constructor reads.
        ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("content_css", content_css);
        return values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentCss() {
        return content_css;
    }

    public void setContentCss(String contentCss) {
        this.content_css = contentCss;
    }
}
