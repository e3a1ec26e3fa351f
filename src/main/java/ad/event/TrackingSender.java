package ad.event;

import android.text.TextUtils;

import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.tracking.TrackingType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ad.info.AdInfo;
import ad.info.AdResponse;
import app.http4.HttpClient;
import app.http4.HttpRequest2;
import app.logging.Logger2;

/**
 * Calls the tracking URLs of ssp ads: those of an ad's trackers for an event, those kept in
 * the download tunnel data (AdInfo.getAdTunnelData: per event label, tracker name -> URLs) for
 * download and install events, and the impressions of a response's empty ads. Each URL is one
 * GET through the ssp HTTP client, with the ad's tracking timeouts. Callers mark an event as
 * sent before they call, so nothing here is sent twice for that reason.
 */
public final class TrackingSender {

    private static final String TAG = "ssp_tracking";

    /** The trackers an ad can have (AdInfo.getTrackingUrls names). */
    private static final String[] TRACKERS = {"thirdParty", "cupidTracking", "adxTracking", "qilinTracking"};

    private static final TrackingSender INSTANCE = new TrackingSender();

    private TrackingSender() {
    }

    public static TrackingSender getInstance() {
        return INSTANCE;
    }

    /** Sends the URLs of every tracker of the ad for the event. */
    public void sendTrackings2(TrackingType trackingType, AdInfo info) {
        if (trackingType == null || info == null) {
            return;
        }
        for (String tracker : TRACKERS) {
            List<String> urls = info.getTrackingUrls(tracker, trackingType);
            if (urls == null) {
                continue;
            }
            for (String url : urls) {
                send(url, info.getTrackingTimeouts());
            }
        }
    }

    /**
     * Sends the URLs the download tunnel data keeps for the event.
     *
     * @param tunnelJson the tunnel data of the download (DownloadConfig.getDownloadExtraJson)
     * @param extras the event's extras; a tracking URL among them is sent too
     */
    public void sendTunnelTracking2(TrackingType trackingType, String tunnelJson,
            Map<ExtraKey, Object> extras) {
        if (trackingType == null || TextUtils.isEmpty(tunnelJson)) {
            return;
        }
        List<String> urls = new ArrayList<>();
        try {
            JSONObject tunnel = new JSONObject(tunnelJson);
            JSONObject byTracker = tunnel.optJSONObject(trackingType.getName());
            if (byTracker != null) {
                Iterator<String> keys = byTracker.keys();
                while (keys.hasNext()) {
                    JSONArray array = byTracker.optJSONArray(keys.next());
                    if (array == null) {
                        continue;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        String url = array.optString(i);
                        if (!TextUtils.isEmpty(url)) {
                            urls.add(url);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "sendTunnelTracking2: bad tunnel data: " + e);
            return;
        }
        for (String url : urls) {
            send(url, null);
        }
    }

    /** Sends the impression of each empty ad of the response that has not sent it yet. */
    public void sendEmptyTrackings(AdResponse response) {
        if (response == null) {
            return;
        }
        for (AdInfo empty : response.getEmptyAds()) {
            if (empty.markTrackingSent(TrackingType.TRACKING_IMPRESSION)) {
                sendTrackings2(TrackingType.TRACKING_IMPRESSION, empty);
            }
        }
    }

    private void send(String url, int[] timeouts) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger2.info(TAG, "send: " + url);
        HttpRequest2 request = new HttpRequest2.HttpRequestBuilder()
                .url(url).method("GET").timeouts(timeouts).build();
        HttpClient.getInstance().enqueue(request);
    }
}
