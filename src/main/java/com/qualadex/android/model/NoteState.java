/*
 * Represents one note attached to a notable record within a context, converting between a cursor
 * row, ContentValues for the Notes table and Gson JSON. Empty type strings become null when read
 * from a cursor, and null types are stored as empty strings, so a null type survives a round trip
 * through the database. The deleted flag is read and written here alongside the note columns. The
 * Parcel constructor and writeToParcel hand all their work to BaseState.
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

@Api(path = "notes")
public class NoteState extends BaseState
{
    /**
     * Each field marked with EmptyOrZeroValueAsJsonNullSerializer has its JSON form chosen by that
     * adapter; content is left to Gson's default handling.
     */
    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private int notable_id;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private String notable_type;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private int context_id;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private String context_type;

    @Expose
    private String content;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long created_at;

    @Expose
    @JsonAdapter(EmptyOrZeroValueAsJsonNullSerializer.class)
    private long updated_at;

    /**
     * Column names are qualified with the notes table name; the list includes _id and deleted
     * along with the note fields.
     */
    public static final String[] PROJECTION = new String[]{
            "notes._id",
            "notes.notable_id",
            "notes.notable_type",
            "notes.context_id",
            "notes.context_type",
            "notes.content",
            "notes.created_at",
            "notes.updated_at",
            "notes.deleted",
    };

    public NoteState() {
    }

    /**
     * Reads each column only if the cursor has it. notable_type and context_type map an empty
     * string to null. deleted is true only for the value 1, so 0 or any other number means not
     * deleted.
     */
    public NoteState(Cursor cursor) {
        super(cursor);
        int index;
        String value;

        index = cursor.getColumnIndex("notable_id");
        if (index != -1) {
            setNotableId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("notable_type");
        if (index != -1) {
            value = cursor.getString(index);
            setNotableType(TextUtils.isEmpty(value) ? null : value);
        }

        index = cursor.getColumnIndex("context_id");
        if (index != -1) {
            setContextId(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("context_type");
        if (index != -1) {
            value = cursor.getString(index);
            setContextType(TextUtils.isEmpty(value) ? null : value);
        }

        index = cursor.getColumnIndex("content");
        if (index != -1) {
            setContent(cursor.getString(index));
        }

        index = cursor.getColumnIndex("created_at");
        if (index != -1) {
            setCreatedAt(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("updated_at");
        if (index != -1) {
            setUpdatedAt(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("deleted");
        if (index != -1) {
            setDeleted(cursor.getInt(index) == 1);
        }
    }

    /**
     * Builds a note from its values alone; no id is set here.
     */
    public NoteState(int notableId, String notableType, int contextId, String contextType, String content,
            long createdAt, long updatedAt, boolean deleted) {
        setNotableId(notableId);
        setNotableType(notableType);
        setContextId(contextId);
        setContextType(contextType);
        setContent(content);
        setCreatedAt(createdAt);
        setUpdatedAt(updatedAt);
        setDeleted(deleted);
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.Notes.CONTENT_URI;
    }

    /**
     * Restores only what BaseState wrote; writeToParcel adds nothing beyond that, so the two stay
     * in step.
     */
    protected NoteState(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<NoteState> CREATOR = new Parcelable.Creator<NoteState>() {
        @Override
        public NoteState createFromParcel(Parcel in) {
            return new NoteState(in);
        }

        @Override
        public NoteState[] newArray(int size) {
            return new NoteState[size];
        }
    };

    /**
     * Null types are written as "" to mirror the empty-to-null mapping in the cursor constructor.
     * deleted is stored as a boolean, which the cursor constructor reads back as 1 for true.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("notable_id", getNotableId());
        values.put("notable_type", getNotableType() == null ? "" : getNotableType());
        values.put("context_id", getContextId());
        values.put("context_type", getContextType() == null ? "" : getContextType());
        values.put("content", getContent());
        values.put("created_at", getCreatedAt());
        values.put("updated_at", getUpdatedAt());
        values.put("deleted", isDeleted());
        return values;
    }

    public int getNotableId() {
        return notable_id;
    }

    public void setNotableId(int notable_id) {
        this.notable_id = notable_id;
    }

    public String getNotableType() {
        return notable_type;
    }

    public void setNotableType(String notable_type) {
        this.notable_type = notable_type;
    }

    public int getContextId() {
        return context_id;
    }

    public void setContextId(int context_id) {
        this.context_id = context_id;
    }

    public String getContextType() {
        return context_type;
    }

    public void setContextType(String context_type) {
        this.context_type = context_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(long updated_at) {
        this.updated_at = updated_at;
    }
}
