/*
 * Stand-in for a Facebook sign-in result (com.facebook.login.LoginResult), which is not served here.
 * The stand-in SDK signs nobody in, so none is ever made.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken mAccessToken;

    private LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
