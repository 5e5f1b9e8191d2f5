/*
 * Stand-in for a Play services call result (com.google.android.gms.common.api.Result), which is not
 * served here.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
