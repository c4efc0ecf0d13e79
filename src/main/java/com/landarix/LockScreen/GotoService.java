package com.landarix.LockScreen;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Runs in the background while the lock screen is enabled. It watches the screen and brings Goto
 * up when the screen goes off, holds the one keyguard lock the app uses, keeps the voicemail
 * waiting state from the phone, passes mail changes on to Goto and, with weather on, keeps the
 * location updates and the weather alarm going. The state Goto and GotoHomeHelper share is kept
 * here in static fields.
 */
public class GotoService extends Service {
    /** Value of getLastCalled() after disableKeyguard. */
    public static final String DISABLED = "disabled";
    /** Value of getLastCalled() after reenableKeyguard (and before either was called). */
    public static final String REENABLED = "reenabled";

    public static KeyguardManager keyguardManager;

    /** Time between weather updates in milliseconds. */
    public static long weatherUpdateInterval = Integer.parseInt(Goto.WEATHER_UPDATE_DEFAULT) * 60 * 1000;

    /** The mail app's conversations (all accounts), which NotificationInfo reads. */
    private static final Uri GMAIL_URI = Uri.parse("content://gmail-ls/conversations/");

    private static KeyguardManager.KeyguardLock keyguardLock = null;
    private static String lastCalled = REENABLED;
    private static LocationListener locationListener = null;

    private static boolean isRunning = false;
    private static boolean locked = false;
    private static boolean unlocking = false;
    private static boolean bringUp = false;
    private static boolean alarm = false;
    private static boolean screenOn = true;

    private TelephonyManager telephonyManager;
    private GMailObserver gmailObserver;

    public static boolean getIsRunning() {
        return isRunning;
    }

    /** True while the lock screen is up, from the screen going off until an unlock. */
    public static boolean isLocked() {
        return locked;
    }

    public static void setLocked(boolean isLocked) {
        locked = isLocked;
    }

    /** True from an unlock until GotoHomeHelper has handed off to the home app. */
    public static boolean getUnlocking() {
        return unlocking;
    }

    public static void setUnlocking(boolean isUnlocking) {
        unlocking = isUnlocking;
    }

    /** True when the screen went off and the lock screen is to be brought up. */
    public static boolean getBringUp() {
        return bringUp;
    }

    public static void setBringUp(boolean shouldBringUp) {
        bringUp = shouldBringUp;
    }

    /** True when an alarm clock went off and the keyguard was let back. */
    public static boolean getAlarm() {
        return alarm;
    }

    public static void setAlarm(boolean isAlarm) {
        alarm = isAlarm;
    }

    /** True while the screen is on. */
    public static boolean getScreenState() {
        return screenOn;
    }

    public static boolean hasKeyguardLock() {
        return keyguardLock != null;
    }

    /**
     * Disables the system keyguard, so the lock screen shows in its place. The lock is made on the
     * first call.
     */
    public static void disableKeyguard(Context context) {
        if (keyguardLock == null) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("GotoService");
        }
        keyguardLock.disableKeyguard();
        lastCalled = DISABLED;
    }

    /** Lets the system keyguard back. */
    public static void reenableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        lastCalled = REENABLED;
    }

    /** DISABLED or REENABLED, whichever of disableKeyguard and reenableKeyguard was called last. */
    public static String getLastCalled() {
        return lastCalled;
    }

    /**
     * Asks the network provider (or GPS when it is off) for location updates, so the phone keeps a
     * last known location for the weather update.
     */
    public static void startLocationUpdates(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = LocationManager.NETWORK_PROVIDER;
        if (!lm.isProviderEnabled(provider)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (locationListener != null) {
            lm.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            // The provider keeps the last known location itself; Location.getGPS reads it from
            // there, so there is nothing to do with each fix.
            public void onLocationChanged(android.location.Location location) {
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        lm.requestLocationUpdates(provider, weatherUpdateInterval, 0, locationListener);
    }

    public static void stopLocationUpdates(Context context) {
        if (locationListener != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            lm.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR);

        gmailObserver = new GMailObserver(new Handler());
        getContentResolver().registerContentObserver(GMAIL_URI, true, gmailObserver);

        SharedPreferences prefs = getSharedPreferences(Goto.PREFS_NAME, MODE_PRIVATE);
        weatherUpdateInterval = Integer.parseInt(prefs.getString(Goto.PREF_WEATHER_UPDATE_INTERVAL,
                Goto.WEATHER_UPDATE_DEFAULT)) * 60 * 1000;
        if (prefs.getBoolean(Goto.PREF_ENABLE_WEATHER, true)) {
            startLocationUpdates(this);
            sendBroadcast(new Intent(this, WeatherUpdateAlarmReceiver.class));
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        getContentResolver().unregisterContentObserver(gmailObserver);

        stopLocationUpdates(this);
        // Same intent, request code and flags as the alarm WeatherUpdateTask sets.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, WeatherUpdateAlarmReceiver.class), 0);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);

        // With the service gone the lock screen no longer stands in for the keyguard.
        reenableKeyguard();
        keyguardLock = null;
        isRunning = false;
        super.onDestroy();
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                screenOn = false;
                SharedPreferences prefs = getSharedPreferences(Goto.PREFS_NAME, MODE_PRIVATE);
                if (prefs.getBoolean(Goto.PREF_ENABLE_GOTO, true)) {
                    // The home helper brings the lock screen up now and clears the bring-up
                    // request, so it is in front when the screen comes back.
                    setLocked(true);
                    setBringUp(true);
                    Intent lockIntent = new Intent();
                    lockIntent.setComponent(new ComponentName(getPackageName(), GotoHomeHelper.class.getName()));
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(lockIntent);
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                screenOn = true;
            }
        }
    };

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onMessageWaitingIndicatorChanged(boolean mwi) {
            // Goto listens for this preference and shows or hides its voicemail icon.
            SharedPreferences.Editor editor = getSharedPreferences(Goto.PREFS_NAME, MODE_PRIVATE).edit();
            editor.putBoolean(Goto.PREF_VM_WAITING, mwi);
            editor.commit();
        }
    };

    private class GMailObserver extends ContentObserver {
        public GMailObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            NotificationInfo.updateGMailData(GotoService.this);
            Handler uiUpdateHandler = ((GotoApplication) getApplication()).getUiUpdateHandler();
            if (uiUpdateHandler != null) {
                uiUpdateHandler.sendEmptyMessage(Goto.MSG_GMAIL_UPDATE);
            }
        }
    }
}
