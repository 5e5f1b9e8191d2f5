package com.qualadex.android.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.qualadex.android.annotation.Api;
import com.qualadex.android.provider.DatabaseContract;

/**
 * Synced record of the user's longest streak over all categories. The table keeps one row per
 * user; the provider adds user_id on insert.
 */
@Api(path = "user_states")
public class UserState extends BaseState {

    @Expose
    private int longest_streak;

    public UserState() {
        super();
    }

    /**
     * A longest_streak column missing from the cursor leaves the field at 0.
     */
    public UserState(Cursor cursor) {
        super(cursor);
        final int longestStreakIndex = cursor.getColumnIndex("longest_streak");
        if (longestStreakIndex != -1) {
            this.longest_streak = cursor.getInt(longestStreakIndex);
        }
    }

    @Override
    public Uri getDatabaseUri() {
        return DatabaseContract.UserStates.CONTENT_URI;
    }

    @Override
    public ContentValues getContentValues() {
        final ContentValues values = super.getContentValues();
        values.put("longest_streak", longest_streak);
        values.put("mobile_created_at", getMobileCreatedAt());
        return values;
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
}
