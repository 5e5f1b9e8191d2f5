package com.qualadex.android.network;

import android.graphics.Bitmap;

import com.google.gson.Gson;

/**
 * Result of a network call made by {@link NetworkClient}
 */
public class Response {
    /**
     * Gson serializes every field but the bitmap, and leaves null ones out of its output.
     */
    public String message;

    public String content;

    /**
     * The decoded body of a Bitmap request.
     */
    public transient Bitmap bitmap;

    public int status;

    public boolean successful;

    public long time;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
