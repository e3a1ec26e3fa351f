package com.norvabex.sspsdk;

/**
 * A location the media hands to the ssp (QyCustomMade.getQyLocation); AdsConfig sends its
 * latitude and longitude with ad requests.
 */
public class QyLocation {

    public double mLatitude;
    public double mLongitude;

    public QyLocation(double latitude, double longitude) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }
}
