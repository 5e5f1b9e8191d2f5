package com.qualadex.android;

/**
 * Receives the result of an asynchronous job.
 */
public interface Callback<T> {
    void handleResult(T result);
}
