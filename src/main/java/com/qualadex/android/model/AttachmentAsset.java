/*
 * Models one stored attachment file and its image URLs, moving the same fields between JSON
 * (through Gson and @Expose), cursor rows selected with PROJECTION, and ContentValues for the
 * attachments table. content_meta stays a JsonElement in memory and is kept as JSON text in the
 * database, parsed on read and serialised on write. Deleting an attachment also removes its link
 * rows in three join tables. equals and hashCode cover the persisted fields. loadFromStorage is a
 * flag exposed through Imagery that no JSON, database or parcel path carries.
 */
package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;
import com.qualadex.android.provider.DatabaseContractHelper;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

@Api(path = "attachments")
public class AttachmentAsset extends BaseAsset implements Imagery {

    /**
     * DatabaseContractHelper builds the first entry from attachments.id, and it precedes the plain
     * columns; the remaining columns are the ones the Cursor constructor reads.
     */
    public static final String[] PROJECTION = {DatabaseContractHelper.formatQueryDistinctParameter("attachments.id"),
            "attachments.id",
            "attachments.name",
            "attachments.content_file_name",
            "attachments.content_content_type",
            "attachments.content_file_size",
            "attachments.content_updated_at",
            "attachments.content_meta",
            "attachments.created_at",
            "attachments.updated_at",
            "attachments.url",
            "attachments.small_image_url",
            "attachments.large_image_url"
    };

    @Expose
    private String name;
    @Expose
    private String content_file_name;
    @Expose
    private String content_content_type;
    @Expose
    private long content_file_size;
    @Expose
    private String content_updated_at;
    /**
     * Arbitrary JSON held as a JsonElement; the database column holds its text form.
     */
    @Expose
    private JsonElement content_meta;
    /**
     * created_at and updated_at are read and stored as longs, unlike content_updated_at, which
     * stays a string.
     */
    @Expose
    private long created_at;
    @Expose
    private long updated_at;
    @Expose
    private String url;
    @Expose
    private String small_image_url;
    @Expose
    private String large_image_url;

    // Indicates whether we need to load images from our internal storage or not
    private boolean loadFromStorage = true;

    public static final Parcelable.Creator<AttachmentAsset> CREATOR = new Parcelable.Creator<AttachmentAsset>() {

        @Override
        public AttachmentAsset createFromParcel(Parcel in) {
            return new AttachmentAsset(in);
        }

        @Override
        public AttachmentAsset[] newArray(int size) {
            return new AttachmentAsset[size];
        }
    };

    public AttachmentAsset() {
        super();
    }

    /**
     * Every column is optional: a name missing from the cursor makes getColumnIndex return -1, and
     * the field keeps null or 0.
     */
    public AttachmentAsset(Cursor cursor) {
        super(cursor);

        int columnIndex;

        if ((columnIndex = cursor.getColumnIndex("name")) != -1) {
            name = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("content_file_name")) != -1) {
            content_file_name = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("content_content_type")) != -1) {
            content_content_type = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("content_file_size")) != -1) {
            content_file_size = cursor.getLong(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("content_updated_at")) != -1) {
            content_updated_at = cursor.getString(columnIndex);
        }
        // A fresh Gson parses the stored text back into a JsonElement. A NULL column makes
        // getString return null, and Gson returns null for null input, so content_meta stays null.
        if ((columnIndex = cursor.getColumnIndex("content_meta")) != -1) {
            content_meta = new Gson().fromJson(cursor.getString(columnIndex), JsonElement.class);
        }
        if ((columnIndex = cursor.getColumnIndex("created_at")) != -1) {
            created_at = cursor.getLong(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("updated_at")) != -1) {
            updated_at = cursor.getLong(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("url")) != -1) {
            url = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("small_image_url")) != -1) {
            small_image_url = cursor.getString(columnIndex);
        }
        if ((columnIndex = cursor.getColumnIndex("large_image_url")) != -1) {
            large_image_url = cursor.getString(columnIndex);
        }
    }

    /**
     * Only BaseAsset's parcel data is read back. loadFromStorage takes its initial value of true
     * for the new object, as it does for every construction path.
     */
    public AttachmentAsset(Parcel in) {
        super(in);
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Attachments.CONTENT_URI;
    }

    /**
     * Inserts only the attachment row; no join-table links are created here.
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
     * Removes the attachment row and then its link rows in the purchase-order, flashcard and
     * category join tables, all keyed by the same id. For id 42 the list holds four deletes, each
     * selecting 42.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(getDatabaseUri()))
                .withSelection("id=?", new String[]{String.valueOf(id)})
                .build());

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.PurchaseOrdersAttachments.CONTENT_URI))
                .withSelection("attachment_id=?", new String[]{String.valueOf(id)})
                .build());

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.FlashcardsAttachments.CONTENT_URI))
                .withSelection("attachment_id=?", new String[]{String.valueOf(id)})
                .build());

        operations.add(ContentProviderOperation
                .newDelete(DatabaseContractHelper.setUriAsCalledFromSyncAdapter(DatabaseContract.AttachmentsCategories.CONTENT_URI))
                .withSelection("attachment_id=?", new String[]{String.valueOf(id)})
                .build());

        return operations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * content_meta is serialised with Gson. When it is null, Gson.toJson writes the text null
     * rather than leaving the column NULL.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("name", name);
        values.put("content_file_name", content_file_name);
        values.put("content_content_type", content_content_type);
        values.put("content_file_size", content_file_size);
        values.put("content_updated_at", content_updated_at);
        values.put("content_meta", new Gson().toJson(content_meta));
        values.put("created_at", created_at);
        values.put("updated_at", updated_at);
        values.put("url", url);
        values.put("small_image_url", small_image_url);
        values.put("large_image_url", large_image_url);

        return values;
    }

    /**
     * Requires the exact same class, so an instance of a subclass never equals an AttachmentAsset.
     * It then applies BaseAsset's id check and compares every persisted field with null-safe
     * checks. loadFromStorage is ignored, so two copies that differ only in that flag are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        AttachmentAsset that = (AttachmentAsset) o;

        if (content_file_size != that.content_file_size) return false;
        if (created_at != that.created_at) return false;
        if (updated_at != that.updated_at) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (content_file_name != null ? !content_file_name.equals(that.content_file_name) : that.content_file_name != null)
            return false;
        if (content_content_type != null ? !content_content_type.equals(that.content_content_type) : that.content_content_type != null)
            return false;
        if (content_updated_at != null ? !content_updated_at.equals(that.content_updated_at) : that.content_updated_at != null)
            return false;
        // JsonElement equality compares structure, so two separately parsed copies of the same
        // JSON match.
        if (content_meta != null ? !content_meta.equals(that.content_meta) : that.content_meta != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (small_image_url != null ? !small_image_url.equals(that.small_image_url) : that.small_image_url != null)
            return false;
        return large_image_url != null ? large_image_url.equals(that.large_image_url) : that.large_image_url == null;
    }

    /**
     * Mixes exactly the fields that equals compares, starting from BaseAsset's id hash, so equal
     * objects get equal hashes. Each long is folded by XOR of its high and low halves: a
     * content_file_size of 4294967297 (2^32+1) becomes 4294967296 after the XOR, and the int cast
     * makes that 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (content_file_name != null ? content_file_name.hashCode() : 0);
        result = 31 * result + (content_content_type != null ? content_content_type.hashCode() : 0);
        result = 31 * result + (int) (content_file_size ^ (content_file_size >>> 32));
        result = 31 * result + (content_updated_at != null ? content_updated_at.hashCode() : 0);
        result = 31 * result + (content_meta != null ? content_meta.hashCode() : 0);
        result = 31 * result + (int) (created_at ^ (created_at >>> 32));
        result = 31 * result + (int) (updated_at ^ (updated_at >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (small_image_url != null ? small_image_url.hashCode() : 0);
        result = 31 * result + (large_image_url != null ? large_image_url.hashCode() : 0);
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContentFileName() {
        return content_file_name;
    }

    public void setContentFileName(String contentFileName) {
        this.content_file_name = contentFileName;
    }

    /**
     * Null when neither JSON nor the cursor supplied a value.
     */
    @Nullable
    public String getContentContentType() {
        return content_content_type;
    }

    public void setContentContentType(String contentContentType) {
        this.content_content_type = contentContentType;
    }

    public long getContentFileSize() {
        return content_file_size;
    }

    public void setContentFileSize(long contentFileSize) {
        this.content_file_size = contentFileSize;
    }

    public String getContentUpdatedAt() {
        return content_updated_at;
    }

    public void setContentUpdatedAt(String contentUpdatedAt) {
        this.content_updated_at = contentUpdatedAt;
    }

    public JsonElement getContentMeta() {
        return content_meta;
    }

    public void setContentMeta(JsonElement contentMeta) {
        this.content_meta = contentMeta;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updated_at = updatedAt;
    }

    /**
     * getUrl, setUrl and isLoadFromStorage implement Imagery, so code that holds the object
     * through that interface reads and replaces url and reads the storage flag through them.
     */
    @Override
    public String getUrl() {
        return url;
    }

    /**
     * Starts true for every new instance, including those built from a cursor or parcel, until
     * setLoadFromStorage changes it.
     */
    @Override
    public boolean isLoadFromStorage() {
        return loadFromStorage;
    }

    public void setLoadFromStorage(boolean loadFromStorage) {
        this.loadFromStorage = loadFromStorage;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    public String getSmallImageUrl() {
        return small_image_url;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.small_image_url = smallImageUrl;
    }

    public String getLargeImageUrl() {
        return large_image_url;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.large_image_url = largeImageUrl;
    }
}
