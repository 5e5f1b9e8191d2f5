/*
 * Records that an item, named by id and type, is bookmarked within a context, also named by id and
 * type, and maps that record to and from the bookmarks table. A new bookmark is built with the
 * five-argument constructor, written through getContentValues and read back with the Cursor
 * constructor. Only the inherited id and creation time travel through a Parcel.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

@Api(path = "bookmarks")
public class BookmarkState extends BaseState {

    public static final Parcelable.Creator<BookmarkState> CREATOR = new Parcelable.Creator<BookmarkState>() {
        @Override
        public BookmarkState createFromParcel(Parcel source) {
            return new BookmarkState(source);
        }

        @Override
        public BookmarkState[] newArray(int size) {
            return new BookmarkState[size];
        }
    };

    /**
     * Table-qualified columns for querying bookmarks. The Cursor constructor reads each of these;
     * synced is neither listed nor read.
     */
    public static final String[] PROJECTION = new String[]{
            "bookmarks._id",
            "bookmarks.bookmarkable_id",
            "bookmarks.bookmarkable_type",
            "bookmarks.context_id",
            "bookmarks.context_type",
            "bookmarks.mobile_created_at",
            "bookmarks.deleted"};

    @Expose
    @JsonAdapter(value = EmptyOrZeroValueAsJsonNullSerializer.class)
    private int bookmarkable_id;

    @Expose
    @JsonAdapter(value = EmptyOrZeroValueAsJsonNullSerializer.class)
    private String bookmarkable_type;

    @Expose
    @JsonAdapter(value = EmptyOrZeroValueAsJsonNullSerializer.class)
    private int context_id;

    @Expose
    @JsonAdapter(value = EmptyOrZeroValueAsJsonNullSerializer.class)
    private String context_type;

    public BookmarkState() {
        // Empty
    }

    public BookmarkState(int bookmarkableId, String bookmarkableType, int contextId, String contextType, boolean deleted) {
        super();

        // Stamps the creation time as epoch milliseconds at the moment of construction; the
        // no-argument constructor leaves it 0.
        setMobileCreatedAt(System.currentTimeMillis());
        setBookmarkableId(bookmarkableId);
        setBookmarkableType(bookmarkableType);
        setContextId(contextId);
        setContextType(contextType);
        setDeleted(deleted);
    }

    public BookmarkState(Cursor cursor) {
        super(cursor);

        int columnIndex;

        // Bookmarks
        columnIndex = cursor.getColumnIndex("bookmarkable_id");
        if (columnIndex != -1) {
            setBookmarkableId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("bookmarkable_type");
        if (columnIndex != -1) {
            String value = cursor.getString(columnIndex);
            // An empty stored type becomes null. This undoes getContentValues, which writes null
            // as an empty string, so null is saved as "" and read back as null.
            setBookmarkableType(TextUtils.isEmpty(value) ? null : value);
        }
        columnIndex = cursor.getColumnIndex("context_id");
        if (columnIndex != -1) {
            setContextId(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("context_type");
        if (columnIndex != -1) {
            String value = cursor.getString(columnIndex);
            setContextType(TextUtils.isEmpty(value) ? null : value);
        }
        columnIndex = cursor.getColumnIndex("deleted");
        if (columnIndex != -1) {
            // Only a stored 1 counts as deleted; 0 or any other integer gives false.
            setDeleted(cursor.getInt(columnIndex) == 1);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Bookmarks.CONTENT_URI;
    }

    /**
     * Restores only what BaseState parcels, so the bookmarkable and context fields come back as 0
     * and null.
     */
    protected BookmarkState(Parcel in) {
        super(in);
    }

    @Override
    public ContentValues getContentValues() {
        // The base values hold _id only when it is positive and synced only when it is true. Every
        // bookmark column is added on top, with null types stored as empty strings.
        ContentValues values = super.getContentValues();

        // Bookmarks
        values.put("bookmarkable_id", getBookmarkableId());
        values.put("bookmarkable_type", getBookmarkableType() == null ? "" : getBookmarkableType());
        values.put("context_id", getContextId());
        values.put("context_type", getContextType() == null ? "" : getContextType());
        values.put("mobile_created_at", getMobileCreatedAt());
        // ContentValues stores deleted as a Boolean; the Cursor constructor reads it back as an
        // integer and compares it with 1.
        values.put("deleted", isDeleted());

        return values;
    }

    public int getBookmarkableId() {
        return bookmarkable_id;
    }

    public void setBookmarkableId(int bookmarkableId) {
        this.bookmarkable_id = bookmarkableId;
    }

    public String getBookmarkableType() {
        return bookmarkable_type;
    }

    public void setBookmarkableType(String bookmarkableType) {
        this.bookmarkable_type = bookmarkableType;
    }

    public int getContextId() {
        return context_id;
    }

    public void setContextId(int contextId) {
        this.context_id = contextId;
    }

    public String getContextType() {
        return context_type;
    }

    public void setContextType(String contextType) {
        this.context_type = contextType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond BaseState, matching the Parcel constructor, which reads nothing
        // more.
        super.writeToParcel(dest, flags);
    }
}
