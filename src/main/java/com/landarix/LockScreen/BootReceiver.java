/*
 * Starts the Airpush library with the receiving context whenever any broadcast arrives; the
 * remaining arguments are fixed values.
 */
package com.landarix.LockScreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		 new Airpush(context, "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false, true, false);
	}
 
 
}
