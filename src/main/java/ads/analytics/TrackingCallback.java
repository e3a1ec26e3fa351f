/*
 * Receives tracking events, each given as an event type, a TrackingParty, a URL and a parameter
 * map.
 */
package ads.analytics;

import com.norvabex.ads.internal.net.TrackingParty;

import java.util.Map;

public interface TrackingCallback {
    void addTrackingEventCallback(int eventType, TrackingParty party, String url, Map<String, String> params);
}
