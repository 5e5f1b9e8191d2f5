/*
 * Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk), which is not served here.
 * Initialised, it holds the application id the app's manifest declares (meta-data
 * com.facebook.sdk.ApplicationId), as the SDK does; sign-in itself signs nobody in (LoginManager).
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {

    private static String sApplicationId;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            sApplicationId = info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            sApplicationId = null;
        }
    }

    public static boolean isInitialized() {
        return sApplicationId != null;
    }

    public static String getApplicationId() {
        return sApplicationId;
    }
}
