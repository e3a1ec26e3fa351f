package ad.info;

import com.norvabex.sspsdk.tracking.TrackingType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The third-party tracker of an ad ("thirdParty"): the monitoring URLs the advertiser gave for
 * each event, taken from the ad's JSON as they are.
 *
 * <p>No file in the tree states the key of these URLs in the ad's JSON: it is kept here as a
 * plain named constant, an object from the event label (TrackingType.getName, e.g.
 * "impression") to an array of URLs.
 */
final class MessageLock extends CupidAdConfig {

    static final String KEY_THIRD_PARTY_TRACKING = "thirdPartyTracking";

    private final Map<String, List<String>> urls = new HashMap<>();

    MessageLock(JSONObject ad) {
        JSONObject tracking = ad == null ? null : ad.optJSONObject(KEY_THIRD_PARTY_TRACKING);
        if (tracking == null) {
            return;
        }
        JSONArray names = tracking.names();
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length(); i++) {
            String name = names.optString(i);
            JSONArray array = tracking.optJSONArray(name);
            if (array == null) {
                continue;
            }
            List<String> list = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                String url = array.optString(j);
                if (url != null && url.length() > 0) {
                    list.add(url);
                }
            }
            urls.put(name, list);
        }
    }

    @Override
    List<String> getUrls(TrackingType trackingType, AdInfo adInfo) {
        List<String> list = urls.get(trackingType.getName());
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }
}
