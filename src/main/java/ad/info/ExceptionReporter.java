package ad.info;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the platform trackers of an ad from its "iqiyiTracking" object (AdInfo.parseFromJson).
 *
 * <p>No file in the tree states the layout of one tracker's object: it is kept here as plain
 * named constants, an array of event codes and an object of parameters.
 */
final class ExceptionReporter {

    static final String KEY_EVENTS = "events";
    static final String KEY_PARAMS = "params";

    private ExceptionReporter() {
    }

    /**
     * The tracker under the name, or null when the object has none or it lists no events.
     */
    static DimenUtil parseTracking(String name, JSONObject tracking) {
        JSONObject object = tracking == null ? null : tracking.optJSONObject(name);
        if (object == null) {
            return null;
        }
        JSONArray events = object.optJSONArray(KEY_EVENTS);
        if (events == null || events.length() == 0) {
            return null;
        }
        DimenUtil dimen = new DimenUtil();
        dimen.name = name;
        for (int i = 0; i < events.length(); i++) {
            String code = events.optString(i);
            if (code != null && code.length() > 0) {
                dimen.codes.add(code);
            }
        }
        Map<String, Object> params = new HashMap<>();
        JSONObject p = object.optJSONObject(KEY_PARAMS);
        if (p != null) {
            Iterator<String> keys = p.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, p.opt(key));
            }
        }
        dimen.params = params;
        return dimen;
    }
}
