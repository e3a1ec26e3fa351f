/*
 * Holds one ad timing entry read from JSON: type, start time converted from seconds to
 * milliseconds, and sequence id. Keys that are absent leave the field at 0.
 */
package ads.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTiming {
    private int sequenceId;
    private long startTimeMs;
    private int adType;

    AdTiming(JSONObject adTimingJson) throws JSONException {
        if (adTimingJson.has("type")) {
            adType = adTimingJson.getInt("type");
        }
        if (adTimingJson.has("startTime")) {
            //转换为ms
            startTimeMs = adTimingJson.getInt("startTime") * 1000;
        }
        if (adTimingJson.has("sequenceId")) {
            sequenceId = adTimingJson.getInt("sequenceId");
        }
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public long getStartTime() {
        return startTimeMs;
    }

    public int getAdType() {
        return adType;
    }
}
