/*
 * Stand-in for the Facebook SDK's error (the SDK is a sign-in service, not served).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
    public FacebookError(String message) {
        super(message);
    }
}
