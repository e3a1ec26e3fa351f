package permission;

/**
 * One location fix as ScenePermissionHelper hands it to a scene: coordinates, accuracy in metres,
 * the provider that made it and its time (ms since the epoch).
 */
public class LocationInfo {

    private final double latitude;
    private final double longitude;
    private final float accuracy;
    private final String provider;
    private final long time;

    public LocationInfo(double latitude, double longitude, float accuracy, String provider, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.provider = provider;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getProvider() {
        return provider;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
