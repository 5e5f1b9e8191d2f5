/*
 * Keeps the filter a user has picked, an enum State plus the label text shown for it, and lets it
 * pass through a Parcel.
 */
package com.qualadex.android.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.qualadex.android.R;

public class FilterState implements Parcelable {

    public enum State {
        ALL,
        INCORRECT,
        CORRECT,
        RED,
        YELLOW,
        GREEN,
        SAVED
    }

    public State state;
    public String selectedText;

    /**
     * Constructor.
     */
    public FilterState(@NonNull Context context) {
        state = State.ALL;
        // A new filter starts at ALL with its label taken from a string resource, which is why a
        // Context is required.
        selectedText = context.getString(R.string.filter_unanswered);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum travels through writeSerializable and is cast back on read. The String follows
        // it, and the private constructor reads both in this order.
        dest.writeSerializable(state);
        dest.writeString(selectedText);
    }

    private FilterState(Parcel in) {
        state = (State) in.readSerializable();
        selectedText = in.readString();
    }

    public static final Parcelable.Creator<FilterState> CREATOR = new Parcelable.Creator<FilterState>() {
        @Override
        public FilterState createFromParcel(Parcel source) {
            return new FilterState(source);
        }

        @Override
        public FilterState[] newArray(int size) {
            return new FilterState[size];
        }
    };
}
