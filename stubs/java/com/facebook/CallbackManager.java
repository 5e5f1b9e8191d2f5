/*
 * Stand-in for the Facebook SDK's activity-result relay (com.facebook.CallbackManager), which is not
 * served here. No Facebook activity is ever started, so no result is ever its to handle.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
