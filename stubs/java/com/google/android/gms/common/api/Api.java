/*
 * Stand-in for a Play services API key (com.google.android.gms.common.api.Api), which is not served
 * here.
 */
package com.google.android.gms.common.api;

public class Api {
}
