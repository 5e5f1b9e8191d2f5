package com.qualadex.android.provider;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Static utility methods for reading and setting query parameters on database URIs.
 */
public class DatabaseContractHelper {

    // Boolean parameter indicating if this request is being made by a sync adapter.
    private static final String QUERY_PARAMETER_CALLER_IS_SYNC_ADAPTER = "callerIsSyncAdapter";

    // String parameter allowing a query to retrieve distinct rows.
    public static final String QUERY_PARAMETER_DISTINCT = "distinct";
    private static final String QUERY_PARAMETER_OVERRIDE_USER_ID = "overrideUserId";

    /**
     * Return a boolean indicating whether this is in the context of a sync adapter.
     *
     * @param uri   URI parameter to check.
     *
     * @return      Boolean true if sync adapter flag is present in URI parameters.
     */
    public static boolean isUriCalledFromSyncAdapter(Uri uri) {
        // An absent parameter reads as false. A value of "false" or "0", in any case, is also
        // false, and any other value is true.
        return uri.getBooleanQueryParameter(QUERY_PARAMETER_CALLER_IS_SYNC_ADAPTER, false);
    }

    /**
     * Return an updated Uri, appending the QUERY_PARAMETER_CALLER_IS_SYNC_ADAPTER flag.
     */
    public static Uri setUriAsCalledFromSyncAdapter(Uri uri) {
        // This appends rather than replaces, so calling it twice adds the parameter twice. The
        // reader above uses the first value.
        return uri.buildUpon().appendQueryParameter(QUERY_PARAMETER_CALLER_IS_SYNC_ADAPTER, "true").build();
    }

    /**
     * Return a boolean indicating whether this query should use DISTINCT.
     */
    public static boolean isQueryDistinct(Uri uri) {
        // Any non-empty value turns DISTINCT on, including "false" or "0".
        return !TextUtils.isEmpty(uri.getQueryParameter(QUERY_PARAMETER_DISTINCT));
    }

    /**
     * Return a formatted String that will be parsed into a query SELECT statement as DISTINCT.
     */
    public static String formatQueryDistinctParameter(String select) {
        // Example: "_id" becomes "distinct _id". This relies on the parameter name doubling as the
        // SQL keyword.
        return QUERY_PARAMETER_DISTINCT + " " + select;
    }

    /**
     * Return a string user id to identify the user associated with a given Uri.
     */
    public static String getOverrideUserId(Uri uri) {
        // Null when the parameter is absent.
        return uri.getQueryParameter(QUERY_PARAMETER_OVERRIDE_USER_ID);
    }

    /**
     * Return an updated Uri with the given override user id appended as a query parameter.
     */
    public static Uri addOverrideUserId(Uri uri, String overrideUserId) {
        return uri.buildUpon().appendQueryParameter(QUERY_PARAMETER_OVERRIDE_USER_ID, overrideUserId).build();
    }
}
