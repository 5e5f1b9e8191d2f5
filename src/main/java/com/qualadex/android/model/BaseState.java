/*
 * Holds the bookkeeping shared by state records: a local row id, a creation time, and deleted and
 * synced flags. It moves the id and the creation time between a database Cursor, ContentValues and
 * a Parcel, and BookmarkState builds on its Cursor and Parcel constructors.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;

public abstract class BaseState extends Asset {

    private int _id;

    @Expose
    @JsonAdapter(value = EmptyOrZeroValueAsJsonNullSerializer.class)
    private long mobile_created_at;

    @Expose
    private boolean deleted;

    private boolean synced;

    public BaseState() {
        // Empty
    }

    public BaseState(Cursor cursor) {
        // Each column is read only if the cursor has it (getColumnIndex gives -1 otherwise), so a
        // narrow projection leaves the field at its default of 0.
        int columnIndex;

        // States
        columnIndex = cursor.getColumnIndex("_id");
        if (columnIndex != -1) {
            _id = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("mobile_created_at");
        if (columnIndex != -1) {
            mobile_created_at = cursor.getLong(columnIndex);
        }
    }

    public BaseState(Parcel in) {
        // Read order must match writeToParcel: the int id, then the long time. Deleted and synced
        // are not parcelled.
        _id = in.readInt();
        mobile_created_at = in.readLong();
    }

    public abstract Uri getDatabaseUri();

    public ContentValues getContentValues() {
        // An id of 0 or less is left out, so a new object's default 0 is not written as _id.
        // Synced goes in only when it is true.
        ContentValues values = new ContentValues();

        // States
        if (_id > 0) {
            values.put("_id", _id);
        }
        if (synced) {
            values.put("synced", synced);
        }

        return values;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public long getMobileCreatedAt() {
        return mobile_created_at;
    }

    public void setMobileCreatedAt(long mobile_created_at) {
        this.mobile_created_at = mobile_created_at;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeLong(mobile_created_at);
    }
}
