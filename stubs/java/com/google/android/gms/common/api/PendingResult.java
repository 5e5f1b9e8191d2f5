/*
 * Stand-in for a Play services pending result (com.google.android.gms.common.api.PendingResult),
 * which is not served here: the stand-in's answers are known at once, so the callback gets the
 * result as soon as it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
