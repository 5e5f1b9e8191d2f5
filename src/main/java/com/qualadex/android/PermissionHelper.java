/*
 * Checks and requests Android runtime permissions taken from the static sPermissions list.
 * checkRuntimePermissions collects the ones not yet granted and requests them together under one
 * request code. handleResults later receives the matching permission and grant arrays and logs
 * each outcome. getUserPermissionsSettings reports the same list as a status string.
 */
package com.qualadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public abstract class PermissionHelper {

    public static final String PREFS_CHECKED_PERMISSIONS = "prefs_checked_permissions";

    /**
     * Passed to requestPermissions and handed back to the activity's result callback, where it
     * identifies this request.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 73;

    private static ArrayList<String> sPermissions = new ArrayList<>();

    public static void checkRuntimePermissions(@NonNull final Activity activity) {
        Debug.v();
        ArrayList<String> permissionsToAsk = new ArrayList<>();

        // Check/add permissions.
        for (String permission : sPermissions) {
            if (!hasGrantedPermission(activity, permission)) {
                permissionsToAsk.add(permission);
            }
        }

        // Ask for access if needed.
        if (permissionsToAsk.size() > 0) {
            // Sizing the array to the list lets toArray fill it in place instead of allocating a
            // new one.
            String[] permissionsArray = new String[permissionsToAsk.size()];
            permissionsArray = permissionsToAsk.toArray(permissionsArray);
            ActivityCompat.requestPermissions(activity, permissionsArray, PERMISSIONS_REQUEST_CODE);
        }
    }

    public static String getUserPermissionsSettings(@NonNull final Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("Permissions: ");
        for (String permission : sPermissions) {
            // Entries are separated with <br>, producing e.g. "Permissions: <br> P: Granted" for a
            // single permission P.
            sb.append(String.format("<br> %s: %s", permission, hasGrantedPermission(context, permission) ? "Granted" : "Not Granted"));
        }
        return sb.toString();
    }

    public static boolean hasGrantedPermission(Context context, String permission) {
        // Short-circuit order means a null context or permission returns false without calling
        // checkSelfPermission.
        boolean result = context != null && permission != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        Debug.v("permission: %s, granted: %b", permission, result);
        return result;
    }

    /**
     * The two arrays are parallel and indexed together, so permissions must be at least as long as
     * grantResults.
     */
    public static void handleResults(@NonNull String permissions[], @NonNull int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Debug.v("Permission granted.");
                switch (permissions[i]) {
                    default:
                        break;
                }
            } else {
                Debug.v("Permission denied.");
            }
        }
    }
}
