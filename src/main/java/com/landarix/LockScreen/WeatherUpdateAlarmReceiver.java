package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeatherUpdateAlarmReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) { }
}
