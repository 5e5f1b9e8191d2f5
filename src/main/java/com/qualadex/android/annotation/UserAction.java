/*
 * Declares a source-retained IntDef annotation that lets lint check int parameters and fields
 * against the seven user-action codes 100 through 106; the annotation does not survive
 * compilation.
 */
package com.qualadex.android.annotation;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        UserAction.USER_SIGN_IN,
        UserAction.USER_SIGN_UP,
        UserAction.USER_IGNORE,
        UserAction.USER_RESET_PASSWORD,
        UserAction.USER_UPDATE_PASSWORD,
        UserAction.USER_WELCOME,
        UserAction.USER_PROFILE
})
public @interface UserAction {
    int USER_SIGN_IN = 100;
    int USER_SIGN_UP = 101;
    int USER_IGNORE = 102;
    int USER_RESET_PASSWORD = 103;
    int USER_UPDATE_PASSWORD = 104;
    int USER_WELCOME = 105;
    int USER_PROFILE = 106;
}
