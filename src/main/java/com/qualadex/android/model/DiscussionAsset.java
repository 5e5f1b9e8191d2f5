package com.qualadex.android.model;

import android.content.ContentProviderOperation;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a resource (a flashcard), read from and posted to the discussions API. A reply
 * carries its parent's id and a path "parentId.id"; a top-level comment's path is its own id.
 * Comments are not stored on the device.
 */
@Api(path = "discussions")
public class DiscussionAsset extends BaseAsset {

    public static final Parcelable.Creator<DiscussionAsset> CREATOR = new Parcelable.Creator<DiscussionAsset>() {
        @Override
        public DiscussionAsset createFromParcel(Parcel in) {
            return new DiscussionAsset(in);
        }

        @Override
        public DiscussionAsset[] newArray(int size) {
            return new DiscussionAsset[size];
        }
    };

    @Expose
    private String resource_type;

    @Expose
    private int resource_id;

    @Expose
    private String message;

    /**
     * Null for a top-level comment, so the posted JSON leaves it out.
     */
    @Expose
    private Integer parent_id;

    @Expose(serialize = false)
    private String path;

    @Expose(serialize = false)
    private int user_id;

    @Expose(serialize = false)
    private String display_name;

    /**
     * Milliseconds since the epoch.
     */
    @Expose(serialize = false)
    private long created_at;

    /**
     * Set by the loader for comments whose path is their own id.
     */
    public boolean isTopLevel;

    /**
     * Whether the replies are shown under the comment.
     */
    public boolean isExpanded;

    public List<DiscussionAsset> replies = new ArrayList<>();

    /**
     * The flashcard being discussed, handed on to the reply screen.
     */
    public FlashcardAsset flashcardAsset;

    public DiscussionAsset() {
        super();
    }

    /**
     * Must read in the same order that writeToParcel writes. Replies are not carried.
     */
    protected DiscussionAsset(Parcel in) {
        super(in);
        resource_type = in.readString();
        resource_id = in.readInt();
        message = in.readString();
        parent_id = (Integer) in.readValue(Integer.class.getClassLoader());
        path = in.readString();
        user_id = in.readInt();
        display_name = in.readString();
        created_at = in.readLong();
        isTopLevel = in.readInt() == 1;
        flashcardAsset = in.readParcelable(FlashcardAsset.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(resource_type);
        dest.writeInt(resource_id);
        dest.writeString(message);
        dest.writeValue(parent_id);
        dest.writeString(path);
        dest.writeInt(user_id);
        dest.writeString(display_name);
        dest.writeLong(created_at);
        dest.writeInt(isTopLevel ? 1 : 0);
        dest.writeParcelable(flashcardAsset, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written to the database.
     */
    @Override
    public ArrayList<ContentProviderOperation> createInsertDatabaseOperations() {
        return new ArrayList<>();
    }

    /**
     * Nothing is written to the database.
     */
    @Override
    public ArrayList<ContentProviderOperation> createDeleteDatabaseOperations() {
        return new ArrayList<>();
    }

    /**
     * Comments have no table.
     */
    @Override
    public Uri getDatabaseUri() {
        return null;
    }

    /**
     * The JSON body posted to the API: the exposed fields the client sets.
     */
    @Override
    public String toString() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public String getResourceType() {
        return resource_type;
    }

    public void setResourceType(String resourceType) {
        this.resource_type = resourceType;
    }

    public int getResourceId() {
        return resource_id;
    }

    public void setResourceId(int resourceId) {
        this.resource_id = resourceId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParentId(int parentId) {
        this.parent_id = parentId;
    }

    public String getPath() {
        return path;
    }

    public int getUserId() {
        return user_id;
    }

    public String getDisplayName() {
        return display_name;
    }

    public long getCreatedAt() {
        return created_at;
    }
}
