package ad.info;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One parsed ssp ad response: its result code and message, and the ads of its slot. The ads
 * that are shown (primary) are in {@link #ads}; the empty ads the server answered for the same
 * slot (order placeholders whose impression tracking still goes out) are in {@link #childAds}.
 * Every AdInfo keeps its response as its slot. Config and install requests get a response
 * without JSON: no slot and no ads.
 *
 * <p>No file in the tree states the keys of the response body below its top level (ResponseParser
 * reads that): the slot keys are kept here as plain named constants.
 */
public class AdResponse {

    static final String KEY_RESULT_CODE = "code";
    static final String KEY_ERROR_MESSAGE = "errMsg";
    static final String KEY_SLOTS = "slots";
    static final String KEY_ZONE_ID = "adZoneId";
    static final String KEY_SLOT_KEY = "slotKey";
    static final String KEY_ADS = "ads";
    static final String KEY_EMPTY_ADS = "emptyAds";

    /** The context of the request this response answers. */
    final SdkContext config;
    /** The ads to show, in the order the server sent them. */
    final List<AdInfo> ads = new ArrayList<>();
    /** The empty ads of the slot. */
    final List<AdInfo> childAds = new ArrayList<>();

    private final int resultCode;
    private final String errorMsg;
    private final JSONArray slotList;
    private final long requestTime;
    private String adZoneId = "";
    private String slotKey = "";

    /**
     * Parses the body of a response.
     *
     * @param config the request's context
     * @param object the body, or null for requests that carry no ads
     */
    public AdResponse(SdkContext config, JSONObject object) {
        this.config = config;
        this.requestTime = System.currentTimeMillis();
        if (object == null) {
            resultCode = 0;
            errorMsg = "";
            slotList = null;
            return;
        }
        resultCode = object.optInt(KEY_RESULT_CODE, 0);
        errorMsg = object.optString(KEY_ERROR_MESSAGE, "");
        JSONArray slots = object.optJSONArray(KEY_SLOTS);
        slotList = slots != null && slots.length() > 0 ? slots : null;
        if (slotList == null) {
            return;
        }
        // One request asks for one slot: the first one carries the ads.
        JSONObject slot = slotList.optJSONObject(0);
        if (slot == null) {
            return;
        }
        adZoneId = slot.optString(KEY_ZONE_ID, "");
        slotKey = slot.optString(KEY_SLOT_KEY, adZoneId);
        parseAds(slot.optJSONArray(KEY_ADS), true, ads);
        parseAds(slot.optJSONArray(KEY_EMPTY_ADS), false, childAds);
    }

    private void parseAds(JSONArray array, boolean primary, List<AdInfo> into) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AdInfo info = new AdInfo(into.size(), this, primary, null);
            info.parseFromJson(item);
            into.add(info);
        }
    }

    public SdkContext getSdkContext() {
        return config;
    }

    /** The server's result code; 0 means it sent no ad. */
    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The slots of the body, or null when it has none. */
    public JSONArray getSlotList() {
        return slotList;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    /** The key that names the slot in tracking ids. */
    public String getSlotKey() {
        return slotKey;
    }

    /** The ads to show. */
    public List<AdInfo> getAds() {
        return Collections.unmodifiableList(ads);
    }

    /** The ads to show (as {@link #getAds()}). */
    public List<AdInfo> getAdList() {
        return getAds();
    }

    /** The ads to show (as {@link #getAds()}). */
    public List<AdInfo> getAdInfos() {
        return getAds();
    }

    /** The ads to show (as {@link #getAds()}). */
    public List<AdInfo> getAdInfoList() {
        return getAds();
    }

    /** The empty ads of the slot (their impressions still go out). */
    public List<AdInfo> getEmptyAds() {
        return Collections.unmodifiableList(childAds);
    }

    /**
     * Whether the given order is the last one the slot contains: no ad or empty ad of the slot
     * has a later order. An ad with that order is the slot's last one.
     */
    public boolean containsOrder(int order) {
        boolean found = false;
        for (List<AdInfo> list : new List[] {ads, childAds}) {
            for (AdInfo info : list) {
                if (info.getOrder() > order) {
                    return false;
                }
                if (info.getOrder() == order) {
                    found = true;
                }
            }
        }
        return found;
    }

    /** How many ads came back. */
    public int getPlayCount() {
        return ads.size();
    }

    /** The duration of all ads that came back, in milliseconds. */
    public long getDurationMs() {
        long total = 0;
        for (AdInfo info : ads) {
            total += info.getDuration();
        }
        return total;
    }

    /** The duration of all ads that came back, in seconds. */
    public int getPlayDuration() {
        return (int) (getDurationMs() / 1000);
    }

    /** How long the ads have played so far, in milliseconds. */
    public int getPlayTime() {
        int total = 0;
        for (AdInfo info : ads) {
            total += info.getPingCount();
        }
        return total;
    }

    /** When the response was parsed (ms since the epoch). */
    public long getRequestTime() {
        return requestTime;
    }

    /** How long parsing has taken since the response came in, in milliseconds. */
    public long getRequestDuration() {
        return System.currentTimeMillis() - requestTime;
    }

    /** The value the request pingback carries: the request id the server gave. */
    public String getEventValue() {
        return config == null ? "" : config.getRequestId();
    }
}
