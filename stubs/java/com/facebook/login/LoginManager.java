/*
 * Stand-in for the Facebook sign-in manager (com.facebook.login.LoginManager), which is not served
 * here. It signs nobody in: with no Facebook app or account on this device, a sign-in ends as
 * cancelled, with no token.
 */
package com.facebook.login;

import android.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }
}
