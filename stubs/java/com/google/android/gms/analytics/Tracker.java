/*
 * Stand-in for the Google Analytics tracker (com.google.android.gms.analytics.Tracker), which is not
 * served here. Plain: it keeps the parameters set on it and sends no hit anywhere.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> mParams = new HashMap<>();

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void send(Map<String, String> params) {
    }
}
