package location;

/**
 * A position the statistics module reports: latitude and longitude as text, empty when the
 * location is not known.
 */
public class GpsInfo {

    private final String latitude;
    private final String longitude;

    public GpsInfo(String latitude, String longitude) {
        this.latitude = latitude == null ? "" : latitude;
        this.longitude = longitude == null ? "" : longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "GpsInfo{" + latitude + "," + longitude + '}';
    }
}
