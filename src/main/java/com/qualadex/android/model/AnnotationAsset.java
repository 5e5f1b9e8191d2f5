/*
 * Models an annotation with a text body on top of BaseAsset, built from a database cursor or a
 * parcel and turned into ContentValues and content-provider insert and delete operations for the
 * annotations table. The cursor constructor, getContentValues and the insert all use the "body"
 * column alongside whatever BaseAsset reads and writes. equals and hashCode add body to the base
 * comparison.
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
import java.util.Objects;

@AssetType(type = "Annotation")
@Api(path = "annotations")
public class AnnotationAsset extends BaseAsset {

    @Expose
    private String  body;

    public AnnotationAsset() {
        super();
    }

    public AnnotationAsset(Cursor cursor) {
        super(cursor);

        // getColumnIndex returns -1 when the cursor's projection lacks "body", which leaves body
        // null instead of throwing.
        int bodyColumnIndex = cursor.getColumnIndex("body");
        if (bodyColumnIndex != -1) {
            body = cursor.getString(bodyColumnIndex);
        }

    }

    public AnnotationAsset(Parcel in) {
        super(in);
    }

    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // A single insert through the URI returned by setUriAsCalledFromSyncAdapter, with values
        // from getContentValues, so body is included.
        operations.add(ContentProviderOperation.newInsert(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withValues(getContentValues())
                .build());

        return operations;
    }

    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Deletes rows whose id column equals this asset's inherited id, passed as a bound
        // argument.
        operations.add(ContentProviderOperation.newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());


        return operations;
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Annotations.CONTENT_URI;
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from the base class's values and adds body, so the columns set there stay in the
        // map.
        ContentValues values = super.getContentValues();
        values.put("body", body);
        return values;
    }

    /**
     * Parcelable needs this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<AnnotationAsset> CREATOR = new Parcelable.Creator<AnnotationAsset>() {
        @Override
        public AnnotationAsset createFromParcel(Parcel in) {
            return new AnnotationAsset(in);
        }

        @Override
        public AnnotationAsset[] newArray(int size) {
            return new AnnotationAsset[size];
        }
    };

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so an instance of a subclass never equals an AnnotationAsset.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        AnnotationAsset that = (AnnotationAsset) o;
        return Objects.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        // Hashes the same parts equals compares, so equal objects get equal hashes.
        return Objects.hash(super.hashCode(), body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
