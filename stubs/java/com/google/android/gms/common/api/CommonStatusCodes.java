/*
 * Stand-in for the Play services status codes (com.google.android.gms.common.api.CommonStatusCodes),
 * which are not served here.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
}
