/*
 * Gives callers one SignalStrengthManager, chosen by API level, for starting and stopping
 * phone-state listening. Below ECLAIR_MR1 (API 7) it is PreEclair, which attaches a
 * PhoneStateListener for signal strength and service state changes. From API 7 on it is
 * EclairPlus, whose methods do nothing. Each variant is a single instance that its nested Holder
 * class creates on first use, so register and unregister calls from anywhere share that one
 * object.
 */
package com.landarix.LockScreen;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public abstract class SignalStrengthManager
{
	public abstract void registerListener(Context context);
	public abstract void unregisterListener(Context context);
	public static SignalStrengthManager getInstance()
	{
		// Build.VERSION.SDK is a string, so it is parsed before the comparison.
		if (Integer.parseInt(Build.VERSION.SDK)<Build.VERSION_CODES.ECLAIR_MR1)
		{
			return PreEclair.Holder.instance;
		} else {
			return EclairPlus.Holder.instance;
		}
	}
	
	private static class PreEclair extends SignalStrengthManager
	{
		/**
		 * Held on the shared instance so unregisterListener can detach the same listener; a second
		 * register overwrites it.
		 */
		PhoneStateListener listenToSignalState=null;
		
		@Override
		public void registerListener(Context context)
		{
			// Both overrides only forward to the base class.
			listenToSignalState = new PhoneStateListener()
    		{
    			@Override
    			public void onSignalStrengthChanged(int asu)
    			{
    				super.onSignalStrengthChanged(asu);
    			}

    			@Override
    			public void onServiceStateChanged(ServiceState serviceState)
    			{
    				super.onServiceStateChanged(serviceState);
    			};
    			
    		};
            TelephonyManager tManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // The two LISTEN flags are OR-ed into one bitmask, so one call subscribes to both
            // events.
            tManager.listen(listenToSignalState,PhoneStateListener.LISTEN_SIGNAL_STRENGTH|PhoneStateListener.LISTEN_SERVICE_STATE);
		}
		
		@Override
		public void unregisterListener(Context context)
		{
			TelephonyManager tManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE stops all callbacks for this listener.
            tManager.listen(listenToSignalState,PhoneStateListener.LISTEN_NONE);
            listenToSignalState=null;
		}
		
		/**
		 * The JVM loads Holder only when instance is first read, so creation is lazy and happens
		 * once, even across threads.
		 */
		private static class Holder
		{
			private final static PreEclair instance = new PreEclair();
		}
	}
	
	private static class EclairPlus extends SignalStrengthManager
	{
		@Override
		public void registerListener(Context context)
		{
			// do nothing
		}

		@Override
		public void unregisterListener(Context context)
		{
			// do nothing
		}
		
		private static class Holder
		{
			private final static EclairPlus instance=new EclairPlus();
		}
	}
}
