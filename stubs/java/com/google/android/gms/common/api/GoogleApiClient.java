/*
 * Stand-in for the Play services client (com.google.android.gms.common.api.GoogleApiClient), which
 * is not served here. An auto-managed client connects at once (through the main thread's queue, as
 * after the activity starts) and tells its connection callbacks; the APIs it serves are stand-ins.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

/**
 * Connects only when auto-managed, once, through a main-thread post after build, calling each
 * callback's onConnected(null); unlike the library, it ignores activity and listener, never
 * disconnects on stop, and offers no public connect().
 */
public class GoogleApiClient {

    private final ArrayList<ConnectionCallbacks> mConnectionCallbacks;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mConnectionCallbacks = builder.mConnectionCallbacks;
    }

    public boolean isConnected() {
        return mConnected;
    }

    private void connect() {
        mConnected = true;
        for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final ArrayList<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private boolean mAutoManage;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mAutoManage = true;
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            final GoogleApiClient client = new GoogleApiClient(this);
            if (mAutoManage) {
                new Handler(Looper.getMainLooper()).post(client::connect);
            }
            return client;
        }
    }
}
