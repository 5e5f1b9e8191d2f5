/*
 * Stand-in for Smart Lock's credential (com.google.android.gms.auth.api.credentials.Credential),
 * which is not served here: a plain parcelable value (id, password, account type).
 */
package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds an id, password and account type, parcelled as three strings in that order; this Builder
 * always leaves the account type null, unlike the library's, which offers setAccountType.
 */
public class Credential implements Parcelable {

    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private final String mId;
    private final String mPassword;
    private final String mAccountType;

    private Credential(String id, String password, String accountType) {
        mId = id;
        mPassword = password;
        mAccountType = accountType;
    }

    public String getId() {
        return mId;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getAccountType() {
        return mAccountType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mPassword);
        dest.writeString(mAccountType);
    }

    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            return new Credential(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    public static class Builder {
        private final String mId;
        private String mPassword;

        public Builder(String id) {
            mId = id;
        }

        public Builder setPassword(String password) {
            mPassword = password;
            return this;
        }

        public Credential build() {
            return new Credential(mId, mPassword, null);
        }
    }
}
