package com.landarix.LockScreen;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

/**
 * Looks up where the phone is for the weather update. No fix is requested here: the position is
 * the last one any provider knows (GotoService keeps location updates running while weather is
 * on, so that stays fresh).
 */
public class Location {

    /**
     * Returns the last known position as {latitude, longitude}, or null when no enabled provider
     * has one.
     */
    public static double[] getGPS(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);

        // Walk the providers from the last one back, and stop at the first that knows a position.
        android.location.Location location = null;
        for (int i = providers.size() - 1; i >= 0; i--) {
            location = locationManager.getLastKnownLocation(providers.get(i));
            if (location != null) {
                break;
            }
        }

        double[] gps = null;
        if (location != null) {
            gps = new double[2];
            gps[0] = location.getLatitude();
            gps[1] = location.getLongitude();
        }
        return gps;
    }
}
