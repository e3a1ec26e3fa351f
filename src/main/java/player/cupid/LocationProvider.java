/*
 * Holds one static StringArrayAdapter set through setLocationAdapter. getGpsLocation returns its
 * string array, or null until an adapter is set.
 */
package player.cupid;

import com.iqiyi.video.qyplayersdk.adapter.StringArrayAdapter;

public class LocationProvider {
    private static StringArrayAdapter locationAdapter;

    @Deprecated
    public static String[] getGpsLocation() {
        if (locationAdapter != null) {
            return locationAdapter.getStringArray();
        }
        return null;
    }

    public static void setLocationAdapter(StringArrayAdapter stringArrayAdapter) {
        locationAdapter = stringArrayAdapter;
    }
}
