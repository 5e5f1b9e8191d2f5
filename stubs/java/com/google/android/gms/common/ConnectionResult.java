/*
 * Stand-in for a Play services connection result (com.google.android.gms.common.ConnectionResult),
 * which is not served here. The stand-in client never fails to connect, so none is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
