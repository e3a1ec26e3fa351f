package ad.info;

import com.norvabex.sspsdk.tracking.TrackingType;

import java.util.List;

/**
 * One tracker of an ad (AdInfo keeps them by name: "thirdParty", "cupidTracking", "adxTracking",
 * "qilinTracking"): it tells which URLs to call when a tracking event of the ad happens.
 */
abstract class CupidAdConfig {

    /** The URLs to call for the event; empty when this tracker sends nothing for it. */
    abstract List<String> getUrls(TrackingType trackingType, AdInfo adInfo);

    /** The URLs to call for the event (as {@link #getUrls}). */
    List<String> getTrackingUrls(TrackingType trackingType, AdInfo adInfo) {
        return getUrls(trackingType, adInfo);
    }
}
