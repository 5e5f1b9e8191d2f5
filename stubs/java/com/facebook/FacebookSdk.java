/*
 * Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk), which is not served here.
 * Nothing in the app initialises it, so it reports not initialised and has no application id;
 * Facebook sign-in then stays off.
 */
package com.facebook;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return false;
    }

    public static String getApplicationId() {
        return null;
    }
}
