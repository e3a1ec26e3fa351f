package ad.info;

import com.norvabex.sspsdk.constant.AdType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The context of one ssp ad request: the slot's own parameters, the request and session keys,
 * the ad type asked for, and what the response said about itself (request id, network, error
 * message). AdProvider makes one per response, ResponseParser fills it, AdResponse and every
 * AdInfo of the response keep it, and the pingbacks read their common fields from it.
 */
public class SdkContext {

    /** The sdk version the requests log as "vc". */
    static final String SDK_VERSION = "2025030719";

    private final String slotParam;
    private final String sessionKey;
    private final String sessionId;
    private final Map<String, Object> slotParams;
    private final Map<String, String> tokens = new HashMap<>();

    private AdType adType = AdType.UNKNOW;
    private boolean async;
    private boolean parseConfig = true;
    private boolean disabled;
    private String requestId = "";
    private String videoEventId = "";
    private String errorMessage = "";
    private String weid = "";
    private String orderId = "";
    private int network;

    /**
     * @param slotParam the slot's own request parameters, "k=v&k2=v2"
     * @param sessionKey the key of the request
     * @param sessionId the session id of this response
     */
    public SdkContext(String slotParam, String sessionKey, String sessionId) {
        this.slotParam = slotParam == null ? "" : slotParam;
        this.sessionKey = sessionKey == null ? "" : sessionKey;
        this.sessionId = sessionId == null ? "" : sessionId;
        this.slotParams = parseQuery(this.slotParam);
    }

    /** Splits "k=v&k2=v2" (an optional leading "?" or URL part before it is skipped). */
    static Map<String, Object> parseQuery(String query) {
        Map<String, Object> map = new HashMap<>();
        if (query == null || query.length() == 0) {
            return map;
        }
        int start = query.indexOf('?');
        String q = start >= 0 ? query.substring(start + 1) : query;
        for (String pair : q.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType == null ? AdType.UNKNOW : adType;
    }

    /** The ad type, as the pingbacks call it. */
    public AdType getSlotType() {
        return adType;
    }

    /** Whether the response came back on the asynchronous path. */
    public void setSyncMode(boolean async) {
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

    /** Whether this response may change the shared tracker settings (always, by default). */
    public boolean isParseConfig() {
        return parseConfig;
    }

    /** Whether pingbacks of this request are turned off. */
    public boolean isDisabled() {
        return disabled;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId == null ? "" : requestId;
    }

    public String getVideoEventId() {
        return videoEventId;
    }

    public void setVideoEventId(String videoEventId) {
        this.videoEventId = videoEventId == null ? "" : videoEventId;
    }

    /** The network the server saw, as it answered it. */
    public void setNetwork(int network) {
        this.network = network;
    }

    public int getNetworkState() {
        return network;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }

    public String getWeid() {
        return weid;
    }

    public void setWeid(String weid) {
        this.weid = weid == null ? "" : weid;
    }

    /** The session data the slot keeps for its next request: the key and id of this session. */
    public String getSessionData() {
        return sessionKey + ":" + sessionId;
    }

    /** The environment the pingbacks name: the session key of the request. */
    public String getEnvironment() {
        return sessionKey;
    }

    /** The slot's own parameters, for every pingback of the request. */
    public Map<String, Object> getContextParams() {
        return Collections.unmodifiableMap(slotParams);
    }

    /** The parameters the inventory pingback carries: the slot's own, copied. */
    public Map<String, Object> getInventoryParams() {
        return new HashMap<>(slotParams);
    }

    /** The query parameters of a tracking URL (its "p" names the monitor group). */
    public Map<String, Object> getTrackingParams(String url) {
        return parseQuery(url);
    }

    /** The place id of the slot (its "id" parameter); 0 when it has none or not a number. */
    public int getPlacementId() {
        Object id = slotParams.get("id");
        if (id == null) {
            return 0;
        }
        try {
            return Integer.parseInt(String.valueOf(id));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    void setOrderId(String orderId) {
        this.orderId = orderId == null ? "" : orderId;
    }

    /** The sdk version and ad type, for the mixer pingback. */
    public String getSdkInfo() {
        return "vc:" + SDK_VERSION + ";t:" + adType.getValue();
    }

    /**
     * The media's WeChat app id, for opening mini programs from an ad. None is configured in this
     * build, so it is "" and such clicks fall back to the other click actions.
     */
    public String getWxAppId() {
        return "";
    }

    /** The ad markup a third-party ad network left under a token key; "" when none. */
    public String getToken(String key) {
        String token = key == null ? null : tokens.get(key);
        return token == null ? "" : token;
    }

    void putToken(String key, String adm) {
        if (key != null && adm != null) {
            tokens.put(key, adm);
        }
    }
}
