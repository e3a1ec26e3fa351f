package org.velreren.android.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

/**
 * The device's position as far as the app may know it: whether a location permission is granted,
 * and the latitude and longitude of the last known fix (any provider). Nothing here asks for a new
 * fix.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    /**
     * True when coarse or fine location is granted to the app.
     */
    public static boolean hasLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        int pid = Process.myPid();
        int uid = Process.myUid();
        return context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pid, uid) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The latest fix of any provider; null without permission or fix.
     */
    @SuppressWarnings("MissingPermission")
    public static Location getLastKnownLocation(Context context) {
        if (!hasLocationPermission(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * The latitude of the last fix as text; "" when there is none.
     */
    public static String getLatitude(Context context) {
        Location location = getLastKnownLocation(context);
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /**
     * The longitude of the last fix as text; "" when there is none.
     */
    public static String getLongtitude(Context context) {
        Location location = getLastKnownLocation(context);
        return location == null ? "" : String.valueOf(location.getLongitude());
    }
}
