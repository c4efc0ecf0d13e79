/*
 * Stand-in for the Facebook SDK's session (a sign-in service, not served by any registry).
 * No Facebook server is reached: authorize signs the user in at once with a new token
 * that is valid for a day, and tells the listener as the SDK's login dialog would.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
    public static final String TOKEN = "access_token";
    public static final String EXPIRES = "expires_in";
    private static final long SESSION_LENGTH = 24L * 60 * 60 * 1000;

    private final String appId;
    private String accessToken = null;
    private long accessExpires = 0;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return accessToken != null
                && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        if (appId == null) {
            listener.onError(new DialogError("no application id"));
            return;
        }
        setAccessToken(UUID.randomUUID().toString());
        setAccessExpires(System.currentTimeMillis() + SESSION_LENGTH);
        Bundle values = new Bundle();
        values.putString(TOKEN, accessToken);
        values.putString(EXPIRES, String.valueOf(SESSION_LENGTH / 1000));
        // The listener hears before authorize returns; with the SDK it hears after the login
        // dialog closes.
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        // The stand-in's login finishes inside authorize; no activity result to take.
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
