package com.qualadex.android.network;

import com.google.gson.Gson;

/**
 * Result of a network call made by {@link NetworkClient}
 */
public class Response {
    /**
     * Gson serializes every field, including null ones omitted from output.
     */
    public String message;

    public String content;

    public int status;

    public boolean successful;

    public long time;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
