/*
 * Short-lived service whose creation starts a WeatherUpdateTask with itself as the parameter; the
 * task stops the service when it finishes. Static fields hold the time of the last stored update,
 * an updating flag that the task clears, and the current partial wake lock reference.
 */
package com.landarix.LockScreen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.Date;

public class WeatherUpdateService extends Service {

    private static PowerManager.WakeLock wakeLock = null;
    public static Date lastUpdateTime = null;

    /**
     * WeatherUpdateTask resets this to false at the end of its onPostExecute.
     */
    protected static boolean isUpdating = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // ** Override functions **//

    @Override
    public void onCreate() {
        // Start weather update, do an async
        WeatherUpdateTask weatherUpdateTask = new WeatherUpdateTask();
        weatherUpdateTask.execute(this, null, null);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        wakeLock = null;

        super.onDestroy();
    }

    /**
     * Each call replaces the stored lock reference. The lock releases itself after timeout
     * milliseconds.
     */
    public static void acquireTimedWakeLock(Context context, long timeout) {
        PowerManager powermanager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Weather Update");
        wakeLock.acquire(timeout);
    }

}
