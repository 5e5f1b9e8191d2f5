/*
 * Stand-in for the Facebook SDK's error (com.facebook.FacebookException), which is not served here.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
