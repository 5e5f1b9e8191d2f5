package com.qualadex.android;

import com.qualadex.android.model.UserAsset;

/**
 * Listener for the results of the user account requests (sign in, sign up, password reset).
 */
public interface UsersCallback {

    /**
     * The request succeeded. The user may be null when the request returns no user.
     */
    void onSuccess(UserAsset user);

    /**
     * The request failed with the given status code (0 when no response was received) and
     * message.
     */
    void onError(int statusCode, String errorMessage);

    /**
     * The session of the user is no longer valid.
     */
    void onSessionExpired(UserAsset user);
}
