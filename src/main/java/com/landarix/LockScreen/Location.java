package com.landarix.LockScreen;

// SKELETON: signatures only, to be written for real.
import android.content.Context;

public class Location {
    public static double[] getGPS(Context context) { return null; }
}
