/*
 * Stand-in for the Crashlytics SDK (com.crashlytics.android.Crashlytics), which is not served here.
 * Plain: it takes the calls the app makes and reports nothing anywhere.
 */
package com.crashlytics.android;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setBool(String key, boolean value) {
    }

    public static void setString(String key, String value) {
    }
}
