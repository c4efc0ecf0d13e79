/*
 * Stand-in for the Facebook SDK's dialog error (the SDK is a sign-in service, not served).
 */
package com.facebook.android;

public class DialogError extends Throwable {
    public DialogError(String message) {
        super(message);
    }
}
