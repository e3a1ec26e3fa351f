package permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device location through the platform's LocationManager for
 * ScenePermissionHelper.requestLocationInfo, which has already checked the permission and the
 * scene's consent. The answer is the newest last known fix of the providers the request's type
 * allows; the timeout is kept for callers, a cached fix needs no wait.
 */
public final class LocationProvider {

    /** Gets the fix (or null) once it is known. */
    public interface Callback {
        void onLocation(LocationInfo info);
    }

    private static final LocationProvider INSTANCE = new LocationProvider();

    private LocationProvider() {
    }

    public static LocationProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The newest fix for this type (LocationRequest.TYPE_*), or null when there is none or it
     * cannot be read; the callback, when given, gets the same answer.
     */
    @SuppressLint("MissingPermission")
    public LocationInfo requestLocation(Context context, int type, long timeout, Callback callback) {
        LocationInfo info = null;
        try {
            LocationManager lm = context == null ? null
                    : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                Location best = null;
                for (String provider : lm.getProviders(true)) {
                    if (type == LocationRequest.TYPE_GPS && !LocationManager.GPS_PROVIDER.equals(provider)) {
                        continue;
                    }
                    if (type == LocationRequest.TYPE_NETWORK && !LocationManager.NETWORK_PROVIDER.equals(provider)) {
                        continue;
                    }
                    Location location = lm.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
                if (best != null) {
                    info = new LocationInfo(best.getLatitude(), best.getLongitude(), best.getAccuracy(),
                            best.getProvider(), best.getTime());
                }
            }
        } catch (RuntimeException e) {
            info = null;
        }
        if (callback != null) {
            callback.onLocation(info);
        }
        return info;
    }
}
