package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class GotoService extends Service {
    public static final String DISABLED = "disabled";
    public static final String REENABLED = "reenabled";
    public static KeyguardManager keyguardManager;
    public static long weatherUpdateInterval = 60 * 60 * 1000;
    public static boolean getIsRunning() { return false; }
    public static boolean isLocked() { return false; }
    public static void setLocked(boolean locked) { }
    public static boolean getUnlocking() { return false; }
    public static void setUnlocking(boolean unlocking) { }
    public static boolean getBringUp() { return false; }
    public static void setBringUp(boolean bringUp) { }
    public static boolean getAlarm() { return false; }
    public static void setAlarm(boolean alarm) { }
    public static boolean getScreenState() { return true; }
    public static boolean hasKeyguardLock() { return false; }
    public static void disableKeyguard(Context context) { }
    public static void reenableKeyguard() { }
    public static String getLastCalled() { return REENABLED; }
    public static void startLocationUpdates(Context context) { }
    public static void stopLocationUpdates(Context context) { }
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
