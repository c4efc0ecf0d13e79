/*
 * Stand-in for the Flurry analytics SDK (not served by any registry).
 * It sends nothing; it only counts the sessions that are open.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static int openSessions = 0;
    private static boolean captureUncaughtExceptions = true;

    private FlurryAgent() {
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        captureUncaughtExceptions = capture;
    }

    /**
     * Context and key are ignored; the SDK reports the session under that key.
     */
    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }
}
