/*
 * Holds the fields of one ad request as public mutable values that callers read and write
 * directly, with no validation or behavior beyond default initialisation.
 */
package ads.analytics;

import java.util.Map;

class AdRequestParams {
    public String ad;
    public String appId;
    public String clientType;
    public String clientVersion;
    public String deviceId;
    public String userId;
    public long endTime;
    public String token;
    public Map<String, String> params;
    public int priority;
    public int type;
    public int position;
    public long startTime;
    public long duration;
    public int maxCount;
    public String albumId;
    public String tvId;
    public String cid;
    public String vid;
    public String pageId;
    public String sessionId;
    public String url;
    public String referer;
    public Map<String, String> headers;
    public String channelId;
    public String tagId;
    public String slotId;
    public String trackingParam;
    public Map<String, Object> extras;

    /**
     * Numeric fields with no value yet start at -1 (priority, start, end, duration) or 0, token
     * and trackingParam start empty, and every other reference field, maps included, stays null
     * until set.
     */
    public AdRequestParams() {
        token = "";
        priority = -1;
        type = 0;
        position = 0;
        startTime = -1;
        endTime = -1;
        duration = -1;
        maxCount = 0;
        trackingParam = "";
    }
}
