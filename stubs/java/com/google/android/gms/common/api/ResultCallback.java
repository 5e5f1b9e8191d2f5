/*
 * Stand-in for a Play services result callback (com.google.android.gms.common.api.ResultCallback),
 * which is not served here.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
