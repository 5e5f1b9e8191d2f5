/*
 * Integer codes placed in Response.status, covering HTTP codes and OFFLINE for unresolved hosts.
 */
package com.qualadex.android.network;

public class StatusCode {
    public static final int SUCCESS = 200;
    public static final int USER_UNAUTHORIZED = 401;
    public static final int BAD_REQUEST = 400;
    public static final int USER_DOES_NOT_EXISTS = 422;
    public static final int OFFLINE = 999;
}
