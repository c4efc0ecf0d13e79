package com.landarix.LockScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the weather alarm (and by Goto, Settings and GotoService when they want a fresh
 * update now). Starts one WeatherUpdateService unless an update is already running; the service's
 * task clears isUpdating and sets the next alarm when it finishes.
 */
public class WeatherUpdateAlarmReceiver extends BroadcastReceiver {

    // Keeps the phone awake long enough for the download; the lock then releases itself.
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives while an update runs is dropped, not queued.
        if (!WeatherUpdateService.isUpdating) {
            WeatherUpdateService.isUpdating = true;

            // Taken before startService so the phone cannot sleep between this receiver returning
            // and the service starting.
            WeatherUpdateService.acquireTimedWakeLock(context, WAKE_LOCK_TIMEOUT);
            context.startService(new Intent(context, WeatherUpdateService.class));
        }
    }
}
