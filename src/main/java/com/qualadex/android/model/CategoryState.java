/*
 * Maps one row of the category_states table, adding a category id, a status id, a number and a
 * longest streak to the base state fields. The same object is filled from a cursor, turned into
 * ContentValues for writes through the content provider, and parceled. The reading constructor and
 * writeToParcel keep one field order. Fields marked with Gson's Expose annotation are included
 * when Gson is configured to honour that annotation.
 */
package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

@Api(path = "category_states")
public class CategoryState extends BaseState {

    public static final Parcelable.Creator<CategoryState> CREATOR = new Parcelable.Creator<CategoryState>() {
        @Override
        public CategoryState createFromParcel(Parcel in) {
            return new CategoryState(in);
        }

        @Override
        public CategoryState[] newArray(int size) {
            return new CategoryState[size];
        }
    };

    /**
     * Table-qualified names keep each column unambiguous in queries that join tables with matching
     * column names.
     */
    public static final String[] PROJECTION = {
        "category_states._id",
        "category_states.category_status_id",
        "category_states.category_id",
        "category_states.number",
        "category_states.longest_streak",
        "category_states.mobile_created_at"
    };

    @Expose
    private int category_status_id;

    @Expose
    private int number;

    @Expose
    private int category_id;

    @Expose
    private int longest_streak;


    public CategoryState() {
        super();
    }

    /**
     * Each column is read only when the cursor contains it. A column left out of the projection
     * leaves its field at 0, and no lookup fails for it.
     */
    public CategoryState(Cursor cursor) {
        super(cursor);
        final int categoryIdIndex = cursor.getColumnIndex("category_id");
        if (categoryIdIndex != -1) {
            this.category_id = cursor.getInt(categoryIdIndex);
        }
        final int categoryStatusIdIndex = cursor.getColumnIndex("category_status_id");
        if (categoryStatusIdIndex != -1) {
            this.category_status_id = cursor.getInt(categoryStatusIdIndex);
        }
        final int numberIndex = cursor.getColumnIndex("number");
        if (numberIndex != -1) {
            this.number = cursor.getInt(numberIndex);
        }
        final int longestStreakIndex = cursor.getColumnIndex("longest_streak");
        if (longestStreakIndex != -1) {
            this.longest_streak = cursor.getInt(longestStreakIndex);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.CategoryStates.CONTENT_URI;
    }

    /**
     * Reads after BaseState in the same order writeToParcel writes: status id, number, category id,
     * then longest streak.
     */
    protected CategoryState(Parcel in) {
        super(in);
        category_status_id = in.readInt();
        number = in.readInt();
        category_id = in.readInt();
        longest_streak = in.readInt();
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from the base values and adds this class's columns. mobile_created_at comes from
        // the base getter, since this class keeps no field of its own for it.
        final ContentValues values = super.getContentValues();
        values.put("category_id", category_id);
        values.put("category_status_id", category_status_id);
        values.put("number", number);
        values.put("longest_streak", longest_streak);
        values.put("mobile_created_at", getMobileCreatedAt());
        return values;
    }

    public int getCategoryStatusId() {
        return category_status_id;
    }

    public void setCategoryStatusId(int category_status_id) {
        this.category_status_id = category_status_id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getCategoryId() {
        return category_id;
    }

    public void setCategoryId(int category_id) {
        this.category_id = category_id;
    }

    public int getLongestStreak() {
        return longest_streak;
    }

    public void setLongestStreak(int longest_streak) {
        this.longest_streak = longest_streak;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four ints follow the base fields in the same order the Parcel constructor reads
        // them, so change both together.
        super.writeToParcel(dest, flags);
        dest.writeInt(category_status_id);
        dest.writeInt(number);
        dest.writeInt(category_id);
        dest.writeInt(longest_streak);
    }
}
