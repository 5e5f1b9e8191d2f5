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

/**
 * A web page record (title and HTML content). Besides its own row, it writes one link row per
 * category, as monographs do.
 */
@Api(path = "web_pages")
public class WebPageAsset extends BaseAsset {

    public static final Parcelable.Creator<WebPageAsset> CREATOR = new Parcelable.Creator<WebPageAsset>() {
        @Override
        public WebPageAsset createFromParcel(Parcel in) {
            return new WebPageAsset(in);
        }

        @Override
        public WebPageAsset[] newArray(int size) {
            return new WebPageAsset[size];
        }
    };

    @Expose
    private String title;

    @Expose
    private String content;

    /**
     * Not stored in the web_pages table; only a page without an id is loaded from it.
     */
    @Expose
    private String url;

    @Expose
    private int[] category_ids = new int[0];

    /**
     * The category the page was listed under, set by the loader.
     */
    private int categoryId;

    public WebPageAsset() {
        super();
    }

    public WebPageAsset(Cursor cursor) {
        super(cursor);

        int columnIndex = cursor.getColumnIndex(DatabaseContract.WebPages.TITLE);
        if (columnIndex != -1) {
            title = cursor.getString(columnIndex);
        }

        columnIndex = cursor.getColumnIndex(DatabaseContract.WebPages.CONTENT);
        if (columnIndex != -1) {
            content = cursor.getString(columnIndex);
        }
    }

    /**
     * Must read in the same order that writeToParcel writes.
     */
    protected WebPageAsset(Parcel in) {
        super(in);
        title = in.readString();
        content = in.readString();
        url = in.readString();
        categoryId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeInt(categoryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.WebPages.CONTENT_URI;
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The page row comes first; the category rows that follow reference it through web_page_id.
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.WebPages.CONTENT_URI))
                .withValues(getContentValues())
                .build());

        if (category_ids != null) {
            for (int linkedCategoryId : category_ids) {
                ContentValues values = new ContentValues();
                values.put(DatabaseContract.CategoriesWebPages.WEB_PAGE_ID, id);
                values.put(DatabaseContract.CategoriesWebPages.CATEGORY_ID, linkedCategoryId);
                // Inserted through categories/<id>/web_pages, the link URI the provider returns a
                // row URI for.
                operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.Categories.buildWebPagesDirUri(String.valueOf(linkedCategoryId))))
                        .withValues(values)
                        .build());
            }
        }

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // The webpage_delete trigger removes the page's category links.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.WebPages.buildWebPageUri(String.valueOf(id))))
                .build());

        return operations;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put(DatabaseContract.WebPages.TITLE, title);
        values.put(DatabaseContract.WebPages.CONTENT, content);
        return values;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
