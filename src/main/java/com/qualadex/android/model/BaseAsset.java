/*
 * Shared base for stored assets that holds the integer id and the deleted flag. It reads the id
 * from a cursor or parcel, and getContentValues seeds ContentValues with the id for subclasses to
 * extend. Subclasses supply the content URI and the insert and delete operation lists. equals and
 * hashCode depend only on id, and getType reads the @AssetType annotation of the runtime class.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.AssetType;

import java.util.ArrayList;

public abstract class BaseAsset extends Asset implements Syncable {

    public static final String ID = "id";

    @Expose
    protected int id;
    /**
     * Not written to ContentValues or to the parcel, so only Gson or setDeleted set it.
     */
    @Expose
    protected boolean deleted;

    public BaseAsset() {
        super();
    }

    /**
     * The id column is optional; without it, id stays 0.
     */
    public BaseAsset(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex(ID);
        if (columnIndex != -1) {
            this.id = cursor.getInt(columnIndex);
        }
    }

    public BaseAsset(Parcel in) {
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
    }

    /**
     * Gets {@link ContentProviderOperation} with insert data.
     * <p>Note: Should call {@link DatabaseContractHelper#setUriAsCalledFromSyncAdapter(Uri)}</p>
     */
    public abstract ArrayList<ContentProviderOperation> createInsertDatabaseOperations();

    /**
     * Gets {@link ContentProviderOperation} with delete data.
     * <p>Note: Should call {@link DatabaseContractHelper#setUriAsCalledFromSyncAdapter(Uri)}</p>
     */
    public abstract ArrayList<ContentProviderOperation> createDeleteDatabaseOperations();

    public abstract Uri getDatabaseUri();

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ID, id);

        return values;
    }

    /**
     * Any two BaseAsset instances with the same id are equal here, and hashCode returns id to stay
     * consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BaseAsset)) return false;

        BaseAsset baseAsset = (BaseAsset) o;

        return id == baseAsset.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Looks up the annotation on the runtime subclass, so this returns null when that class has
     * none.
     */
    @Override
    @Nullable
    public String getType() {
        AssetType assetTypeAnnotation = getClass().getAnnotation(AssetType.class);
        return assetTypeAnnotation != null ? assetTypeAnnotation.type() : null;
    }
}
