/*
 * Carries the outcome of splash loading, a flag for whether an online connection is required and a
 * message, across components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the flag byte and then the string in the same order. toString renders the fields as JSON with
 * Gson.
 */
package com.qualadex.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class SplashLoaderResults implements Parcelable {

    public static final Creator<SplashLoaderResults> CREATOR = new Creator<SplashLoaderResults>() {
        @Override
        public SplashLoaderResults createFromParcel(Parcel in) {
            return new SplashLoaderResults(in);
        }

        @Override
        public SplashLoaderResults[] newArray(int size) {
            return new SplashLoaderResults[size];
        }
    };

    public boolean requiresOnlineConnection;
    public String message;

    public SplashLoaderResults() {
    }

    protected SplashLoaderResults(Parcel in) {
        // The boolean travels as a single byte: 1 for true, 0 for false, and any nonzero value
        // reads back as true.
        requiresOnlineConnection = in.readByte() != 0;
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (requiresOnlineConnection ? 1 : 0));
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
