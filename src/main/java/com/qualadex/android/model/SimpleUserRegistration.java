/*
 * Wraps a registration's fields in one user object so that Gson writes them as a nested JSON
 * object under the key "user".
 */
package com.qualadex.android.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

/**
 * Simple User Registration Model
 */
public class SimpleUserRegistration {

    @Expose
    public UserRegistration user;

    /**
     * Building the inner object here means user is never null right after construction.
     */
    public SimpleUserRegistration() {
        this.user = new UserRegistration();
    }

    @Override
    public String toString() {
        // A plain Gson ignores @Expose, so every non-transient field is written.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * SUB Class
     */
    public class UserRegistration {

        @Expose
        public String email;

        @Expose
        public String first_name;

        @Expose
        public String password;

        @Expose
        public String password_confirmation;

        @Expose
        public long trial_expires_at;

        @Override
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
}
