package com.qualadex.android.analytics;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.qualadex.android.Debug;

/**
 * The app's Application: sets up the analytics endpoints and the Facebook SDK when the app starts,
 * before any screen, service or sync uses them.
 */
public class AnalyticsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Debug.v();

        Analytics.initialize(this);
        FacebookSdk.sdkInitialize(this);
    }
}
