package com.landarix.LockScreen;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook session (access token and its expiry time) in the app's preferences, so
 * FacebookDialog can skip the login while the saved session is still valid.
 */
public class SessionStore {

    /**
     * Matches the default preferences file name for this package, so the session shares a file
     * with the app's other settings.
     */
    private static final String PREFS_NAME = "com.landarix.LockScreen_preferences";
    private static final String PREF_FB_ACCESS_TOKEN = "FacebookAccessToken";
    private static final String PREF_FB_ACCESS_EXPIRES = "FacebookAccessExpires";

    /** Saves the session's token and expiry; returns whether they were written. */
    public static boolean save(Facebook session, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(PREF_FB_ACCESS_TOKEN, session.getAccessToken());
        editor.putLong(PREF_FB_ACCESS_EXPIRES, session.getAccessExpires());
        // commit writes synchronously and returns false if the write failed.
        return editor.commit();
    }

    /** Puts the saved token and expiry back into the session; returns whether it is valid. */
    public static boolean restore(Facebook session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // With nothing saved, the session gets a null token and an expiry of 0.
        session.setAccessToken(savedSession.getString(PREF_FB_ACCESS_TOKEN, null));
        session.setAccessExpires(savedSession.getLong(PREF_FB_ACCESS_EXPIRES, 0));
        // The answer reflects the values just put back, so a saved but expired session gives
        // false.
        return session.isSessionValid();
    }
}
