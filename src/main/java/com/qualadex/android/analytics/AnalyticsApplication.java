package com.qualadex.android.analytics;

import android.app.Application;

import com.qualadex.android.Debug;

/**
 * The app's Application: sets up the analytics endpoints when the app starts, before any screen,
 * service or sync uses them.
 */
public class AnalyticsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Debug.v();

        Analytics.initialize(this);
    }
}
