/*
 * Stand-in for the Airpush ad SDK (an ad service, not served by any registry).
 * It shows no ads; it only keeps the settings it was started with.
 */
package com.airpush.android;

import android.content.Context;

public class Airpush {
    public static int starts = 0;

    private final Context context;
    private final String appId;
    private final String apiKey;

    public Airpush(Context context, String appId, String apiKey, boolean testMode,
            boolean enablePushNotifications, boolean enableIconAds) {
        this.context = context;
        this.appId = appId;
        this.apiKey = apiKey;
        starts++;
    }
}
