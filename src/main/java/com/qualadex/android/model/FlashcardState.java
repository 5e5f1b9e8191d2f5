/*
 * Holds the recorded state of a flashcard within a category: its status id, raw answer JSON,
 * bookmark flag, elapsed seconds, correctness and an attached image. An instance can be built
 * empty, read from a Cursor whose columns are each optional, rebuilt from a Parcel, or filled by
 * Gson through the @Expose fields. getContentValues turns it back into a row for the
 * flashcard-states content URI. The Parcel constructor and writeToParcel must keep the same field
 * order. The raw answer string is parsed on demand into a numeric, hotspot or ordered-response
 * entry, and a default entry is returned when parsing fails.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.qualadex.android.Debug;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

@Api(path = "flashcard_states")
public class FlashcardState extends BaseState {

    /**
     * Table-qualified columns for a query over flashcard states joined to images; qualifying keeps
     * names such as _id unambiguous across both tables, and the final entry brings in the joined
     * image's URL.
     */
    public static final String[] PROJECTION = new String[]{
            "flashcard_states._id",                 // 1
            "flashcard_states.flashcard_id",        // 2
            "flashcard_states.category_id",         // 3
            "flashcard_states.flashcard_status_id", // 4
            "flashcard_states.raw_answer_data",     // 5
            "flashcard_states.image_id",            // 6
            "flashcard_states.image_to_upload",     // 7
            "flashcard_states.bookmarked",          // 8
            "flashcard_states.time_in_seconds",     // 9
            "flashcard_states.mobile_created_at",   // 10
            "flashcard_states.correct",             // 11
            "images.url"
    };

    /**
     * Column name the cursor constructor looks up for the image URL; a cursor without a column of
     * exactly this name leaves image_url null.
     */
    public static final String IMAGES_URL = "images_url";

    @Expose
    private int flashcard_id;

    @Expose
    private int category_id;

    @Expose
    private int flashcard_status_id;

    @Expose
    private String raw_answer_data;

    @Expose
    private int image_id;

    @Expose
    private boolean bookmarked;

    @Expose
    private int time_in_seconds;

    /**
     * Starts as an empty array, so instances from the no-arg and cursor constructors never hold
     * null here; neither the cursor constructor nor getContentValues touches it, so it only
     * travels through Gson and the Parcel.
     */
    @Expose
    private int[] answer_ids = new int[0];

    @Expose
    private String scratch_pad_image;

    /**
     * Boxed so it can be null as well as true or false; null survives the cursor, Parcel and
     * ContentValues paths as a missing value rather than turning into false.
     */
    @Expose
    private Boolean correct;

    private String image_url;

    private boolean imageToUpload;

    public FlashcardState() {

    }

    /**
     * Read order here must mirror writeToParcel below.
     */
    protected FlashcardState(Parcel in) {
        super(in);
        this.flashcard_id = in.readInt();
        this.category_id = in.readInt();
        this.flashcard_status_id = in.readInt();
        this.raw_answer_data = in.readString();
        this.image_id = in.readInt();
        // Booleans travel as one byte, 1 for true, matching the write side.
        this.bookmarked = in.readByte() != 0;
        this.time_in_seconds = in.readInt();
        // createIntArray allocates a new array from the length-prefixed data that writeIntArray
        // wrote.
        this.answer_ids = in.createIntArray();
        this.scratch_pad_image = in.readString();
        // readValue with the Boolean class loader restores a null, true or false that writeValue
        // wrote.
        this.correct = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.image_url = in.readString();
        this.imageToUpload = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FlashcardState> CREATOR = new Parcelable.Creator<FlashcardState>() {
        @Override
        public FlashcardState createFromParcel(Parcel in) {
            return new FlashcardState(in);
        }

        @Override
        public FlashcardState[] newArray(int size) {
            return new FlashcardState[size];
        }
    };

    /**
     * Each column is read only when the cursor has it, so partial projections work: a missing
     * column leaves its field at the default of 0, false or null. mobile_created_at and answer_ids
     * are not read here.
     */
    public FlashcardState(Cursor cursor) {
        super(cursor);

        int idx = cursor.getColumnIndex("flashcard_id");
        if (idx != -1) {
            this.flashcard_id = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("category_id");
        if (idx != -1) {
            this.category_id = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("flashcard_status_id");
        if (idx != -1) {
            this.flashcard_status_id = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("raw_answer_data");
        if (idx != -1) {
            this.raw_answer_data = cursor.getString(idx);
        }

        idx = cursor.getColumnIndex("image_id");
        if (idx != -1) {
            this.image_id = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("bookmarked");
        if (idx != -1) {
            // Only a stored 1 counts as true; 0 or any other integer gives false.
            this.bookmarked = cursor.getInt(idx) == 1;
        }

        idx = cursor.getColumnIndex("time_in_seconds");
        if (idx != -1) {
            this.time_in_seconds = cursor.getInt(idx);
        }

        idx = cursor.getColumnIndex("image_to_upload");
        if (idx != -1) {
            this.imageToUpload = cursor.getInt(idx) == 1;
        }

        idx = cursor.getColumnIndex("correct");
        if (idx != -1) {
            // An SQL NULL keeps correct null instead of reading it as 0 and producing false.
            this.correct = cursor.isNull(idx) ? null : cursor.getInt(idx) == 1;
        }

        idx = cursor.getColumnIndex(IMAGES_URL);
        if (idx != -1) {
            this.image_url = cursor.getString(idx);
        }
    }

    //region - [Overrides]

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.FlashcardStates.CONTENT_URI;
    }

    /**
     * Adds this class's columns to those from BaseState; answer_ids, scratch_pad_image and
     * image_url are not part of the row.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("flashcard_id", this.flashcard_id);
        values.put("category_id", this.category_id);
        values.put("flashcard_status_id", this.flashcard_status_id);
        values.put("raw_answer_data", this.raw_answer_data);
        values.put("image_id", this.image_id);
        // SQLite stores the boolean as an integer, which the cursor constructor reads back by
        // comparing it with 1.
        values.put("bookmarked", this.bookmarked);
        values.put("time_in_seconds", this.time_in_seconds);
        values.put("image_to_upload", this.imageToUpload);
        values.put("mobile_created_at", this.getMobileCreatedAt());
        // A null correct is put as a null value, so the column ends up NULL and reads back as
        // null.
        values.put("correct", this.correct);

        return values;
    }

    //endregion

    //region - [Getters/Setters]

    public int getFlashcardId() {
        return flashcard_id;
    }

    public void setFlashcardId(int flashcard_id) {
        this.flashcard_id = flashcard_id;
    }

    public int getCategoryId() {
        return this.category_id;
    }

    public void setCategoryId(int categoryId) {
        this.category_id = categoryId;
    }

    public int getFlashcardStatusId() {
        return flashcard_status_id;
    }

    public void setFlashcardStatusId(int flashcard_status_id) {
        this.flashcard_status_id = flashcard_status_id;
    }

    public String getRawAnswerData() {
        return raw_answer_data;
    }

    public void setRawAnswerData(String raw_answer_data) {
        this.raw_answer_data = raw_answer_data;
    }

    public int getImageId() {
        return image_id;
    }

    public void setImageId(int image_id) {
        this.image_id = image_id;
    }

    public boolean getBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public int getTimeInSeconds() {
        return time_in_seconds;
    }

    public void setTimeInSeconds(int time_in_seconds) {
        this.time_in_seconds = time_in_seconds;
    }

    public int[] getAnswerIds() {
        return this.answer_ids;
    }

    public void setAnswerIds(int[] answerIds) {
        this.answer_ids = answerIds;
    }

    public Boolean getCorrect() {
        return this.correct;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    public boolean hasImageToUpload() {
        return this.imageToUpload;
    }

    public void setImageToUpload(boolean imageToUpload) {
        this.imageToUpload = imageToUpload;
    }

    public String getScratchPadImage() {
        return this.scratch_pad_image;
    }

    public void setScratchPadImage(String scratchPadImage) {
        this.scratch_pad_image = scratchPadImage;
    }

    public String getImageUrl() {
        return this.image_url;
    }

    public void setImageUrl(String imageUrl) {
        this.image_url = imageUrl;
    }

    public String getLocalImageUrl() {
        // The name comes from the flashcard and category ids only, so flashcard 12 in category 3
        // always maps to flashcard_state_image_12_3, and two states for that pair share one local
        // name.
        return "flashcard_state_image_" + flashcard_id + "_" + category_id;
    }

    //endregion

    //region - [Interpreters]

    @NonNull
    public AnswerNumericEntry getRawAnswerDataAsNumericEntry() {
        // Parses raw_answer_data as JSON with a fresh Gson. A malformed string throws and is only
        // logged, and a null or empty string makes Gson return null. In both cases a default
        // AnswerNumericEntry is returned instead, which is what lets the method promise a non-null
        // result.
        AnswerNumericEntry entry = null;

        try {
            Gson gson = new Gson();
            entry = gson.fromJson(this.raw_answer_data, AnswerNumericEntry.class);
        } catch (Exception exception) {
            Debug.v("Invalid raw answer data: %s", exception);
        }

        if (entry == null) {
            entry = new AnswerNumericEntry();
        }

        return entry;
    }

    /**
     * Same parse-or-default steps as the numeric reader, but for HotspotEntry; a bad string yields
     * an entry with x and y both 0.
     */
    @NonNull
    public HotspotEntry getRawAnswerDataAsHotspotEntry() {
        HotspotEntry entry = null;

        try {
            Gson gson = new Gson();
            entry = gson.fromJson(this.raw_answer_data, HotspotEntry.class);
        } catch (Exception exception) {
            Debug.v("Invalid raw answer data: %s", exception);
        }

        if (entry == null) {
            entry = new HotspotEntry();
        }

        return entry;
    }

    /**
     * Same pattern for ordered responses; callers always get an OrderedResponseEntry, possibly a
     * default one.
     */
    @NonNull
    public OrderedResponseEntry getRawAnswerDataAsOrderedResponseEntry() {
        OrderedResponseEntry entry = null;

        try {
            Gson gson = new Gson();
            entry = gson.fromJson(this.raw_answer_data, OrderedResponseEntry.class);
        } catch (Exception exception) {
            Debug.v("Invalid raw answer data: %s", exception);
        }

        if (entry == null) {
            entry = new OrderedResponseEntry();
        }

        return entry;
    }

    //endregion

    //region - [Parcelable]

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the BaseState fields and then this class's fields; the Parcel constructor reads back the same.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.flashcard_id);
        dest.writeInt(this.category_id);
        dest.writeInt(this.flashcard_status_id);
        dest.writeString(this.raw_answer_data);
        dest.writeInt(this.image_id);
        dest.writeByte((byte) (this.bookmarked ? 1 : 0));
        dest.writeInt(this.time_in_seconds);
        dest.writeIntArray(this.answer_ids);
        dest.writeString(this.scratch_pad_image);
        // writeValue tags the value's type, so a null is written as a null marker and readValue
        // returns null for it.
        dest.writeValue(this.correct);
        dest.writeString(this.image_url);
        dest.writeByte((byte) (this.imageToUpload ? 1 : 0));
    }

    //endregion
}
