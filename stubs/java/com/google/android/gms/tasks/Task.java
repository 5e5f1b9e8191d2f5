/*
 * Stand-in for a Play services task (com.google.android.gms.tasks.Task), which is not served here:
 * a task that is already complete; listeners run on the executor they are added with.
 */
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public class Task<TResult> {

    private final boolean mSuccessful;

    public Task(boolean successful) {
        mSuccessful = successful;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public Task<TResult> addOnCompleteListener(Executor executor, final OnCompleteListener<TResult> listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }
}
