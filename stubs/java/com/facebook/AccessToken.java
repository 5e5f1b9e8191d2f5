/*
 * Stand-in for a Facebook access token (com.facebook.AccessToken), which is not served here. The
 * stand-in SDK signs nobody in, so none is ever made.
 */
package com.facebook;

public final class AccessToken {

    private final String mToken;

    private AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
