/*
 * Models one ad creative from a server ad response and answers questions about it for rendering,
 * playback, download and tracking code. The owning AdResponse builds it with the constructor.
 * parseFromJson then picks the media URL by ad type and template, and stops early with
 * invalidReason "no_url" when there is none. Otherwise it goes on to read the billing, reward,
 * click, timing and tracker fields. Trackers, keyed by name, turn a TrackingType into URL lists,
 * which buildTrackingUrls and getAdTunnelData put into JSON. After parsing, callers update runtime
 * state: the extras map, tracked-event bit sets, start time, use and play counts, and price; the
 * bit sets and start time are guarded by the object's monitor.
 */
package ad.info;

import android.text.TextUtils;

import app.ads2.AdsConfig;
import app.scanner.SimulatorDetector;
import app.ssp.util.SspUtils;
import ad.event.PingbackManager;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.ClickAreaBase;
import com.norvabex.sspsdk.constant.DownloadType;
import com.norvabex.sspsdk.constant.ExtraKey;
import com.norvabex.sspsdk.feedback.FeedbackLogger;
import com.norvabex.sspsdk.tracking.TrackingEvent;
import com.norvabex.sspsdk.tracking.TrackingType;
import app.logging.Logger2;
import common.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class AdInfo {
    /**
     * Impression time in ms that getImpressionTime falls back to before the first use; 5000 unless
     * parseFromJson reads billingPoint.ap (seconds times 1000).
     */
    private int billingApTime;
    /**
     * Impression time in ms that getImpressionTime falls back to once useCount is above zero; 0
     * unless billingPoint.cp is parsed.
     */
    private int billingCpTime;
    private String creativeType;
    private String appName;
    private String appIcon;
    private String autoOpenUrl;
    private DownloadType clickType;
    private String adExtras;
    /**
     * Map keyed by TrackingType name, read by getTrackingValue; stays null until parseFromJson
     * gets past the URL check.
     */
    private Map<String, Object> transparentEventUrls;
    private int order;
    /**
     * Decides in applyPrice whether the price also spreads to the slot's child ads; only
     * non-primary ads forward it.
     */
    private boolean primary;
    String tvId;
    String albumId;
    private String creativeId;
    private String orderItemId;
    private long startTime;
    private String url;
    private int orderItemType;
    /**
     * Owning response; getConfig allows it to be null, but getTrackingDescription,
     * buildAdGroupKey, getChildAds and getBillingKey read it directly and need it set.
     */
    private AdResponse slot;
    private int deliverType;
    private String downloadPackageName;
    /**
     * Raised by incrementUseCount; once above zero, getImpressionTime switches from billingApTime
     * to billingCpTime.
     */
    private int useCount;
    private JSONObject creativeObject;
    private String dspName;
    String impressionId;
    private int billingClickTimes;
    private String exitDialogTitle;
    private String clickThroughUrl;
    int webViewDownloadInterceptor;
    private String templateType;
    private String timePosition;
    private String lpSdkUrl;
    int priIndustryId;
    private int index;
    private String trackingExtInfo;

    String playerLink;
    private String clickCountDownTitle;
    private String rewardedCountDownTitle;
    private String downloadDeepLink;
    private int lastClickPoint;
    private int needShowAppInfo;
    /**
     * Skip delay in ms, derived from the "skipTime" seconds in parseFromJson.
     */
    private int skipTime;
    private boolean isVideo;
    private int clickRewardTiming;
    private String h265Url;
    private int fling;
    private boolean enabled;
    /**
     * Play count written by setPlayCount and read by getPingCount; buildTrackingExtra prints it
     * for R events.
     */
    private AtomicInteger progress;

    /**
     * Concurrent map whose values are never null: putExtra and putAllExtras remove the key instead
     * of storing null, because ConcurrentHashMap rejects null values.
     */
    private final Map<ExtraKey, Object> extras;
    private boolean priceLoaded;
    /**
     * Expiry as epoch ms; Long.MAX_VALUE until parsed, so isNotExpired reports true for an ad that
     * was never parsed.
     */
    private long validUntil;
    private int actionType;
    /**
     * Null until applyPrice or updatePrice runs; both read the "price" entry and use 0 when it
     * can't be converted.
     */
    private Float priceValue;
    private int[] videoTimeoutConfig;
    private JSONObject appInfo;
    private AdType adType;
    private String price;
    /**
     * -1 means unset; getImpressionTime then falls back to the billing times for ads that are not
     * ROLL.
     */
    private int impressionTime;
    /**
     * Length in ms, from "duration" seconds, which the creative object's own duration overrides
     * when it is positive.
     */
    private int duration;
    int rewardTimes;
    private int isMiniDrama;
    int pageType;
    private int downloadShowDialog;
    private int[] trackingTimeouts;
    /**
     * Cache for getAdTunnelData; once filled it is returned as is on every later call.
     */
    private String adTunnelData;
    private String invalidReason;
    private JSONObject uiConfig;
    /**
     * Tracker configs keyed by tracker name ("thirdParty" and the named sub-trackers);
     * buildTrackingUrls walks all of them, and getTrackingUrls looks up one.
     */
    private final Map<String, CupidAdConfig> trackers;
    private int firstDownloadType;
    int rewardPopStyle;
    private int feInrc;
    int rewardLoadTimes;
    private Map<String, String> thirdHeaders;
    /**
     * Reward timing as read from JSON, clamped to 0 or more; the reward getters compare it with
     * duration and clickRewardTiming.
     */
    private int rewardTiming;
    /**
     * Bit set indexed by TrackingEvent.index, set by markTracked and cleared only by
     * resetStartTime; access is synchronized.
     */
    private long trackedEvents;
    private int rewardAmount;
    private JSONObject rsc;
    private String adPbCustomInfo;
    int verifyByServer;
    int materialType;
    private String rewardMsg;
    /**
     * Bit set of TrackingType.getBit() values, set by markTrackingSent and read by
     * hasImpressionTracked; it is never cleared.
     */
    private long trackedFlags;
    int verifyAdvanceTime;
    private int downloadToolType;
    private int creativeOrientation;
    private int guideShowDuration;
    private long dspId;
    private String adnTokenKey;
    private String adm;
    private String adnCodeId;
    /**
     * String parameters for third parties, returned by getThirdPartyParams; filled only at the end
     * of a full parseFromJson.
     */
    private final Map<String, String> extraParams;

    /**
     * Every field first gets its default, then the arguments overwrite index, slot, primary and
     * trackingTimeouts, so the passed primary flag wins over the default true. adResponse is
     * dereferenced, so it must not be null.
     */
    AdInfo(int index, AdResponse adResponse, boolean primary, int[] trackingTimeouts) {
        this.slot = null;
        this.deliverType = 0;
        this.clickType = DownloadType.UNKNOWN;
        this.adType = AdType.UNKNOW;
        this.primary = true;
        this.isVideo = false;
        this.index = 0;
        this.order = 0;
        this.orderItemType = 0;
        this.duration = 0;
        this.impressionTime = -1;
        this.skipTime = 0;
        this.billingApTime = 5000;
        this.billingCpTime = 0;
        this.guideShowDuration = 0;
        this.dspId = 0;
        this.billingClickTimes = 0;
        this.progress = new AtomicInteger(0);
        this.useCount = 0;
        this.needShowAppInfo = 0;
        this.downloadShowDialog = 0;
        this.trackedEvents = 0;
        this.trackedFlags = 0;
        this.startTime = 0;
        this.templateType = "";
        this.lpSdkUrl = "";
        this.adPbCustomInfo = "";
        this.adExtras = "";
        this.trackers = new HashMap();
        this.url = "";
        this.creativeObject = null;
        this.extras = new ConcurrentHashMap();
        this.downloadToolType = 0;
        this.firstDownloadType = 0;
        this.appName = "";
        this.appIcon = "";
        this.invalidReason = "";
        this.rewardAmount = 0;
        this.exitDialogTitle = "";
        this.clickCountDownTitle = "";
        this.rewardedCountDownTitle = "";
        // Starts disabled whenever AdsConfig.isQcId() reports true; setEnabled can change it
        // later.
        this.enabled = !AdsConfig.isQcId();
        this.rewardPopStyle = 0;
        this.rewardLoadTimes = 0;
        this.rewardTimes = 1;
        this.webViewDownloadInterceptor = 0;
        this.materialType = 0;
        this.pageType = 0;
        this.actionType = 0;
        this.trackingExtInfo = "";
        this.extraParams = new HashMap();
        this.price = "";
        this.priceValue = null;
        this.priceLoaded = true;
        this.validUntil = Long.MAX_VALUE;
        this.isMiniDrama = 0;
        this.fling = 0;

        this.index = index;
        this.slot = adResponse;
        this.primary = primary;
        this.trackingTimeouts = trackingTimeouts;
        // adType stays AdType.UNKNOW when the response has no SDK context, and parseFromJson then
        // takes only the template-based branches.
        SdkContext sdkContext = adResponse.getSdkContext();
        if (sdkContext != null) {
            this.adType = sdkContext.getAdType();
        }
    }

    /**
     * Seed source for getRating, getRandomDelay and getRandomRewardDelay. The same ad always gives
     * the same name, so those values stay stable between calls; creativeId stands in when appName
     * is empty.
     */
    private String getDisplayName() {
        return !TextUtils.isEmpty(this.appName) ? this.appName : this.creativeId;
    }

    /**
     * Asks each tracker for its URLs of the given type, skips null configs and null or empty
     * lists, and maps each tracker name to a JSON array; with only one tracker holding two URLs
     * the result is {name:[u1,u2]}.
     */
    private JSONObject buildTrackingUrls(TrackingType trackingType) throws JSONException {
        JSONObject result = new JSONObject();
        for (Map.Entry<String, CupidAdConfig> entry : this.trackers.entrySet()) {
            CupidAdConfig config = entry.getValue();
            if (config != null) {
                List<String> urls = config.getUrls(trackingType, this);
                if (urls != null && !urls.isEmpty()) {
                    result.putOpt(entry.getKey(), ViewUtils.toJsonArray(urls));
                }
            }
        }
        return result;
    }

    public int getDownloadToolType() {
        return this.downloadToolType;
    }

    /**
     * Builds "sspazId:<zone>;sspadt:<type value>;" and appends adPbCustomInfo as is, which is ""
     * until parsed.
     */
    public String getTrackingDescription() {
        return "sspazId:" + this.slot.getAdZoneId() + ";sspadt:" + this.adType.getValue() + ";" + this.adPbCustomInfo;
    }

    /**
     * True only for a DEFAULT click type together with industry id 3014, both set by
     * parseFromJson.
     */
    public boolean isDefaultClick() {
        return DownloadType.DEFAULT.equals(this.clickType) && this.priIndustryId == 3014;
    }

    public int getPingCount() {
        return this.progress.get();
    }

    public Long getDspIdValue() {
        return this.dspId;
    }

    public SdkContext getConfig() {
        AdResponse adResponse = this.slot;
        if (adResponse == null) {
            return null;
        }
        return adResponse.config;
    }

    public boolean hasPlayableVideo() {
        return this.isVideo && !TextUtils.isEmpty(this.url);
    }

    public Map<ExtraKey, Object> getExtras() {
        return this.extras;
    }

    public String getDspName() {
        return this.dspName;
    }

    /**
     * Needs timePosition set on this ad and on every ad in the slot's list, since each one is read
     * without a null check; commas are removed, so slot key "k" and position "1,2" give the prefix
     * "k:12:".
     */
    public String buildAdGroupKey() {
        String prefix = this.slot.getSlotKey() + ":" + this.timePosition.replaceAll(",", "") + ":";
        ArrayList positions = new ArrayList();
        List<AdInfo> list = this.slot.ads;
        if (list != null && !list.isEmpty()) {
            for (AdInfo adInfo : list) {
                positions.add(adInfo.timePosition.replaceAll(",", ""));
            }
        }
        return prefix + ViewUtils.join(positions, "|");
    }

    /**
     * Inclusive check against now; with the default validTime of 600 s an ad stays valid for
     * 600000 ms after parsing.
     */
    public boolean isNotExpired() {
        return this.validUntil >= System.currentTimeMillis();
    }

    /**
     * Type 6 is kept only when the package is installed; otherwise downloadToolType 0 becomes 1, 1
     * becomes 2, and 2 or more is returned unchanged.
     */
    public int getEffectiveDownloadType() {
        if (this.firstDownloadType == 6 && SspUtils.isAppInstalled(this.downloadPackageName)) {
            return this.firstDownloadType;
        }
        int i = this.downloadToolType;
        return i <= 1 ? i + 1 : i;
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * Builds a JSON object once and caches it. Later setFeInrc calls or tracker changes are not
     * reflected after the first successful build, and a failure returns "" without caching, so the
     * next call tries again.
     */
    public String getAdTunnelData() {
        if (!SspUtils.isBlank(this.adTunnelData)) {
            return this.adTunnelData;
        }

        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            if (!TextUtils.isEmpty(this.trackingExtInfo)) {
                stringer.key("trackingExtInfo").value(this.trackingExtInfo);
            }

            // Mini-drama ads carry only impression id, album or TV id and conversion URLs; all
            // other ads carry the download fields and pingback.
            if (isMiniDrama()) {
                stringer.key("impression_id").value(this.impressionId);
                // isMiniDrama value 1 sends albumId and value 2 sends tvId, both under the same
                // "album_id" key.
                stringer.key("album_id").value(this.isMiniDrama == 1 ? this.albumId : this.tvId);
                stringer.key(TrackingType.TRACKING_CONVERSION.getName()).value(buildTrackingUrls(TrackingType.TRACKING_CONVERSION));
            } else {
                stringer.key("downloadToolType").value(this.downloadToolType);
                stringer.key("firstDownloadType").value(this.firstDownloadType);
                stringer.key("downloadPackageName").value(this.downloadPackageName);
                stringer.key("downloadDeepLink").value(this.downloadDeepLink);

                // fe_inrc is written as a string; if that put fails, the failure is only logged
                // and an empty object is still added.
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("fe_inrc", String.valueOf(this.feInrc));
                } catch (JSONException e) {
                    Logger2.error("iad_ad", "constructExtraJson(): ", e);
                }
                stringer.key("extraJson").value(extraJson);

                stringer.key(TrackingType.TRACKING_DOWNLOAD.getName()).value(buildTrackingUrls(TrackingType.TRACKING_DOWNLOAD));
                stringer.key(TrackingType.TRACKING_DOWNLOADED.getName()).value(buildTrackingUrls(TrackingType.TRACKING_DOWNLOADED));
                stringer.key(TrackingType.TRACKING_INSTALLED.getName()).value(buildTrackingUrls(TrackingType.TRACKING_INSTALLED));

                // The pingback value comes from PingbackManager, computed from this ad's current
                // state.
                stringer.key("pingback").value(PingbackManager.buildSingleStatisticsValue(this));
            }

            stringer.endObject();

            String data = stringer.toString();
            this.adTunnelData = data;
            return data;

        } catch (Exception e) {
            Logger2.error("iad_ad", "getAdTunnelData(): ", e);
            return "";
        }
    }

    /**
     * parseFromJson turns an empty appInfo object into null, so an empty object here counts as no
     * app info.
     */
    public boolean hasAppInfo() {
        return this.needShowAppInfo == 1 && this.appInfo != null;
    }

    public String getRenderType() {
        return getCreativeObjectOrEmpty().optString("renderType");
    }

    public List<AdInfo> getChildAds() {
        return this.slot.childAds;
    }

    public AdType getAdType() {
        return this.adType;
    }

    public boolean isDownloadShowDialog() {
        return this.downloadShowDialog == 1;
    }

    public int getRewardAmount() {
        return this.rewardAmount;
    }

    public String getExitDialogTitle() {
        return this.exitDialogTitle;
    }

    public String getAdnCodeId() {
        return this.adnCodeId;
    }

    public String getRewardMsg() {
        return this.rewardMsg;
    }

    public Map<String, String> getThirdPartyParams() {
        return this.extraParams;
    }

    public String getAdm() {
        // Order item type 7 takes its ad markup from the SDK context by token key
        if (this.orderItemType == 7) {
            // Without an SDK context the markup is "" rather than the parsed adm field.
            SdkContext sdkContext = getConfig();
            if (sdkContext != null) {
                return sdkContext.getToken(this.adnTokenKey);
            }
            return "";
        }
        return this.adm;
    }

    public boolean isFling() {
        return this.fling == 1;
    }

    public int getRewardPopStyle() {
        return this.rewardPopStyle;
    }

    public int getGuideShowDuration() {
        return this.guideShowDuration;
    }

    public String getAlbumId() {
        return this.albumId;
    }

    public int getMaterialType() {
        return this.materialType;
    }

    /**
     * Takes the smaller of rewardTiming and duration; for example 30 against 15000 gives 30.
     */
    public int getEffectiveRewardTiming() {
        return Math.min(this.rewardTiming, this.duration);
    }

    public String getImpressionId() {
        return this.impressionId;
    }

    /**
     * getRandomDelay divided by 100 (integer division) times a factor from 5 to 18, seeded from
     * the same name hash. A delay of 10010 gives 100, so the result lies between 500 and 1800.
     */
    public int getRandomRewardDelay() {
        return getRandomDelay() / 100 * (new Random(getDisplayName().hashCode()).nextInt(14) + 5);
    }

    public int getFeInrc() {
        return this.feInrc;
    }

    public String getRewardedCountDownTitle() {
        return this.rewardedCountDownTitle;
    }

    public String getInvalidReason() {
        return this.invalidReason;
    }

    public JSONObject getAppInfo() {
        return this.appInfo;
    }

    public int getLastClickPoint() {
        return this.lastClickPoint;
    }

    public JSONObject getRsc() {
        return this.rsc;
    }

    /**
     * Pre-increments and returns the new count, so the first call returns 1; the method is not
     * synchronized.
     */
    public int incrementUseCount() {
        int i = this.useCount + 1;
        this.useCount = i;
        return i;
    }

    /**
     * nextInt(999) gives 0 to 998, so the result ranges from 10 to 9980010 in steps of 10000 and
     * is the same for every call on the same ad.
     */
    public int getRandomDelay() {
        return (new Random(getDisplayName().hashCode()).nextInt(999) * 10000) + 10;
    }

    public Object getExtra(ExtraKey key) {
        return this.extras.get(key);
    }

    public int getDefaultValue() {
        return 0;
    }

    /**
     * Builds a "key:value;" string depending on the event. L adds the click area only when a
     * ClickArea2 is stored. R adds the play count, for example "pg:3;". O and P always add "cla:"
     * with the extras area, giving "cla:;" when it is absent. On a simulator "devm:1;" follows.
     */
    public String buildTrackingExtra(TrackingEvent trackingEvent) {
        StringBuilder sb = new StringBuilder();
        if (TrackingEvent.L.equals(trackingEvent)) {
            ClickAreaBase clickArea = getClickArea();
            if (clickArea != null) {
                sb.append("cla:");
                sb.append(clickArea.transmitValue());
                sb.append(";");
            }
        } else if (TrackingEvent.R.equals(trackingEvent)) {
            sb.append("pg:");
            sb.append(this.progress);
            sb.append(";");
        } else if (TrackingEvent.O.equals(trackingEvent) || TrackingEvent.P.equals(trackingEvent)) {
            sb.append("cla:");
            sb.append(getExtraString(ExtraKey.KEY_EXTRA_AREA));
            sb.append(";");
        }
        if (SimulatorDetector.getInstance().isSimulator()) {
            sb.append("devm:1;");
        }
        return sb.toString();
    }

    public String getAppIcon() {
        return this.appIcon;
    }

    /**
     * Returns null when no tracker of that name was parsed or added.
     */
    public List<String> getTrackingUrls(String trackerName, TrackingType trackingType) {
        Logger2.debug("ssp_AdInfo", "getTrackingUrls():", trackerName);
        CupidAdConfig cupidAdConfig = this.trackers.get(trackerName);
        if (cupidAdConfig != null) {
            return cupidAdConfig.getTrackingUrls(trackingType, this);
        }
        return null;
    }

    public int getSkipTime() {
        return this.skipTime;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Only fills in a duration that is still 0 or negative; a parsed positive duration is never
     * replaced.
     */
    public void setDurationIfUnset(int duration) {
        if (this.duration <= 0) {
            this.duration = duration;
        }
    }

    public AdResponse getSlot() {
        return this.slot;
    }

    /**
     * Starts from the creative's buttonTitle. A deeplink ad whose apk is installed switches to
     * dlButtonTitle, then to a fixed prefix plus appName, then back to buttonTitle. A blank result
     * falls back to one fixed label for direct downloads and another for all other click types.
     */
    public String getButtonText() {
        JSONObject creative = this.creativeObject;
        String buttonText = null;
        if (creative != null) {
            buttonText = creative.optString("buttonTitle");
            if (DownloadType.DEEPLINK.equals(this.clickType) && SspUtils.isAppInstalled(this.creativeObject.optString("apkName"))) {
                String deeplinkText = this.creativeObject.optString("dlButtonTitle");
                if (TextUtils.isEmpty(deeplinkText)) {
                    deeplinkText = !TextUtils.isEmpty(this.appName) ? "去" + this.appName : buttonText;
                }
                buttonText = deeplinkText;
            }
        }
        if (SspUtils.isBlank(buttonText)) {
            if (DownloadType.DIRECT_DOWNLOAD.equals(this.clickType)) {
                buttonText = "立即下载";
            } else {
                buttonText = "了解详情";
            }
        }
        return buttonText;
    }

    public synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Seeded draw from 0 to 4 scaled to tenths and added to 4.5, so it is always 4.5 to 4.9; a
     * draw of 3 gives 4.8.
     */
    public float getRating() {
        return (new Random(getDisplayName().hashCode()).nextInt(5) / 10.0f) + 4.5f;
    }

    public String getTvId() {
        return this.tvId;
    }

    /**
     * A null value deletes the key, because ConcurrentHashMap cannot hold null values.
     */
    public void putExtra(ExtraKey key, Object value) {
        if (value == null) {
            this.extras.remove(key);
        } else {
            this.extras.put(key, value);
        }
    }

    public String getTemplateType() {
        return this.templateType;
    }

    /**
     * Returns only ClickArea2 instances; any other stored ClickAreaBase gives null here, though
     * getExtraString still prints it.
     */
    public ClickArea2 getClickArea() {
        Object value = this.extras.get(ExtraKey.KEY_CLICK_AREA);
        if (value == null) {
            return null;
        }
        if (value instanceof ClickArea2) {
            return (ClickArea2) value;
        }
        return null;
    }

    /**
     * Clears priceLoaded and stores the converted price (0 when it can't be converted). A
     * non-primary ad then passes the same map to every ad in the slot's child list.
     */
    public void applyPrice(Map<String, Object> map) {
        this.priceLoaded = false;
        this.priceValue = ViewUtils.toFloat(map.get("price"), 0.0f);
        if (this.primary) {
            return;
        }
        List<AdInfo> list = this.slot.childAds;
        if (list != null) {
            Iterator<AdInfo> it = list.iterator();
            while (it.hasNext()) {
                it.next().applyPrice(map);
            }
        }
    }

    public String getAutoOpenUrl() {
        return this.autoOpenUrl;
    }

    public JSONObject getUiConfig() {
        return this.uiConfig;
    }

    /**
     * Fills the ad from one response entry. Identity, template, creative and price fields are read
     * first, then the media URL is chosen. Without a URL, ads that are not a special order type
     * keep constructor defaults for everything else (click type UNKNOWN, no trackers, empty
     * extraParams) and get invalidReason "no_url".
     */
    void parseFromJson(JSONObject json) {
        String creativeUrl;
        this.order = json.optInt("order");
        this.timePosition = json.optString("timePosition");
        this.orderItemType = json.optInt("orderItemType");
        boolean hasUrl = false;
        this.deliverType = json.optInt("deliverType", 0);
        this.creativeId = json.optString("creativeId", "");
        this.templateType = json.optString("templateType");
        this.creativeType = json.optString("creativeType");
        this.orderItemId = json.optString("orderItemId", "");
        this.creativeObject = json.optJSONObject("creativeObject");
        // Guide duration arrives in seconds and is stored in ms.
        this.guideShowDuration = json.optInt("guideShowDuration", 0) * 1000;
        // Orientation 1 by default; only 2 switches the material type to its alternate value in
        // the branches below.
        this.creativeOrientation = json.optInt("creativeOrientation", 1);
        this.adnTokenKey = json.optString("adnTokenKey");
        this.price = json.optString("price", "");

        if (this.creativeObject == null) {
            Logger2.debug("ssp_AdInfo", "creativeObj is null");
        } else {
            boolean videoSource = true;
            // A videoSource of 1 is passed to buildVideoUrl as true; any other value passes false.
            if (this.creativeObject.optInt("videoSource") != 1) {
                videoSource = false;
            }

            // For ROLL and REWARD ad types, only the "roll" template yields a URL; any other
            // template leaves it empty.
            if (AdType.ROLL.equals(this.adType) || AdType.REWARD.equals(this.adType)) {
                if ("roll".equals(this.templateType)) {
                    creativeUrl = ViewUtils.buildVideoUrl(this.creativeObject.optString("m400Url"), videoSource);
                    this.h265Url = ViewUtils.buildVideoUrl(this.creativeObject.optString("gH265"), videoSource);
                    this.isVideo = true;
                    this.materialType = this.creativeOrientation == 2 ? 3 : 1;
                } else {
                    creativeUrl = "";
                }

            } else if (AdType.SPLASH.equals(this.adType)) {
                // Splash media depends on renderType: video uses dynamicUrl (material 3), image
                // uses portraitUrl (material 2), and anything else has no URL.
                if (TextUtils.equals("video", getRenderType())) {
                    creativeUrl = ViewUtils.buildVideoUrl(this.creativeObject.optString("dynamicUrl"), videoSource);
                    this.isVideo = true;
                    this.materialType = 3;
                } else if (TextUtils.equals("image", getRenderType())) {
                    creativeUrl = this.creativeObject.optString("portraitUrl");
                    this.materialType = 2;
                } else {
                    Logger2.debug("ssp_AdInfo", "parseCreativeUrl: error splash creative type");
                    creativeUrl = "";
                }

            } else if ("mobile_flow_new".equals(this.templateType)) {
                creativeUrl = this.creativeObject.optString("url");
                this.materialType = this.creativeOrientation == 2 ? 2 : 0;

            } else if ("roll".equals(this.templateType)) {
                creativeUrl = ViewUtils.buildVideoUrl(this.creativeObject.optString("m400Url"), videoSource);
                this.h265Url = ViewUtils.buildVideoUrl(this.creativeObject.optString("gH265"), videoSource);
                this.isVideo = true;
                this.materialType = this.creativeOrientation == 2 ? 3 : 1;

            } else if ("common_pause".equals(this.templateType)) {
                // The pause template marks only the video render type as video; html keeps the URL
                // and leaves materialType unchanged.
                if (TextUtils.equals("image", getRenderType())) {
                    creativeUrl = this.creativeObject.optString("url");
                    this.materialType = this.creativeOrientation == 2 ? 2 : 0;
                } else if (TextUtils.equals("video", getRenderType())) {
                    creativeUrl = ViewUtils.buildVideoUrl(this.creativeObject.optString("url"), videoSource);
                    this.isVideo = true;
                    this.materialType = this.creativeOrientation == 2 ? 3 : 1;
                } else if (TextUtils.equals("html", getRenderType())) {
                    creativeUrl = this.creativeObject.optString("url");
                } else {
                    creativeUrl = "";
                }

            } else if ("banner_pic".equals(this.templateType)) {
                creativeUrl = this.creativeObject.optString("url");
                this.materialType = 5;

            } else if ("mobile_focus".equals(this.templateType)) {
                creativeUrl = this.creativeObject.optString("gPhoneUrl");

            } else {
                creativeUrl = "";
            }

            Logger2.debug("ssp_AdInfo", this.index, ", parseCreativeUrl(): url:", creativeUrl, ", co:", this.creativeObject.toString());
            // An empty URL leaves url as "" and hasUrl false, which leads to the early return
            // below unless the order type is special.
            if (!TextUtils.isEmpty(creativeUrl)) {
                this.url = creativeUrl;
                hasUrl = true;
            }
        }

        if (!hasUrl && !isSpecialOrderType()) {
            this.invalidReason = "no_url";
            return;
        }

        this.adPbCustomInfo = json.optString("adPbCustomInfo");
        this.lpSdkUrl = json.optString("lpSdkUrl", "");
        this.downloadToolType = json.optInt("downloadToolType", 0);
        this.firstDownloadType = json.optInt("firstDownloadType", 0);
        this.downloadPackageName = json.optString("downloadPackageName");
        this.downloadDeepLink = json.optString("downloadDeepLink");
        this.billingClickTimes = json.optInt("billingClickTimes");
        this.autoOpenUrl = json.optString("autoOpenUrl");
        this.dspName = json.optString("dspName");
        this.dspId = json.optLong("dspId");
        this.adm = json.optString("adm");
        this.adnCodeId = json.optString("adnCodeId");
        this.actionType = json.optInt("actionType");
        this.isMiniDrama = json.optInt("isMiniDrama", 0);
        // validTime is in seconds with a default of 600, so the ad expires 600000 ms after
        // parsing.
        this.validUntil = System.currentTimeMillis() + (json.optLong("validTime", 600L) * 1000L);

        this.transparentEventUrls = ViewUtils.toMap(json.optJSONObject("transparentEventUrls"));
        this.uiConfig = json.optJSONObject("uiConfig");

        this.needShowAppInfo = json.optInt("needShowAppInfo", 0);
        this.downloadShowDialog = json.optInt("downloadShowDialog", 0);

        // The default is 3 for INNERNATIVEREWARD and 30 otherwise; a negative value becomes 0.
        int rewardTimingValue = json.optInt("rewardTiming", this.adType == AdType.INNERNATIVEREWARD ? 3 : 30);
        this.rewardTiming = Math.max(rewardTimingValue, 0);

        // -1 when absent; getMinRewardTiming then returns -1.
        this.clickRewardTiming = json.optInt("clickRewardTiming", -1);
        this.rewardAmount = json.optInt("rewardAmount", 0);

        this.exitDialogTitle = getCreativeObjectOrEmpty().optString("exitDialogTitle", "");
        this.clickCountDownTitle = getCreativeObjectOrEmpty().optString("clickCountDownTitle");
        this.rewardedCountDownTitle = getCreativeObjectOrEmpty().optString("rewardedCountDownTitle", "");
        this.rewardMsg = getCreativeObjectOrEmpty().optString("rewardMsg");

        this.lastClickPoint = json.optInt("lastClickPoint", -1);
        this.priIndustryId = json.optInt("priIndustryId");

        this.albumId = json.optString("albumId");
        this.tvId = json.optString("tvId");
        this.playerLink = json.optString("playerLink");
        this.videoTimeoutConfig = ViewUtils.toIntArray(json.optJSONArray("videoPlayerTimeOutConfig"));
        this.trackingTimeouts = ViewUtils.toIntArray(json.optJSONArray("trackingTimeouts"));
        this.webViewDownloadInterceptor = json.optInt("mWebViewDownloadInterceptor", 0);
        this.impressionId = json.optString("impressionId", "");
        this.verifyByServer = json.optInt("verifyByServer", 0);
        this.verifyAdvanceTime = json.optInt("verifyAdvanceTime", 2000);
        json.optInt("rewardPlayingStyle", 0);
        json.optInt("rewardCompleteStyle", 0);

        this.trackingExtInfo = json.optString("trackingExtInfo", "");

        this.fling = json.optInt("fling", 0);

        this.rsc = json.optJSONObject("rsc");
        // Ensures a non-empty value ends with ";", so "a:1" becomes "a:1;" and can be chained with
        // other key:value pairs.
        if (!TextUtils.isEmpty(this.trackingExtInfo) && !this.trackingExtInfo.endsWith(";")) {
            this.trackingExtInfo += ";";
        }

        json.optJSONObject("adConfigInfo");

        this.thirdHeaders = ViewUtils.toStringMap(json.optJSONObject("thirdHeader"));

        // Falls back to the creative's account when appName is blank, and below from appIcon to
        // portrait.
        this.appName = getCreativeObjectOrEmpty().optString("appName");
        if (SspUtils.isBlank(this.appName)) {
            this.appName = getCreativeObjectOrEmpty().optString("account");
        }

        this.appIcon = getCreativeObjectOrEmpty().optString("appIcon");
        if (SspUtils.isBlank(this.appIcon)) {
            this.appIcon = getCreativeObjectOrEmpty().optString("portrait");
        }

        // adConfigInfo is parsed from its string form; malformed text is only logged, and the
        // reward fields keep 0, 0 and 1.
        String adConfigText = json.optString("adConfigInfo", "");
        if (!TextUtils.isEmpty(adConfigText)) {
            try {
                JSONObject adConfig = new JSONObject(adConfigText);
                this.rewardPopStyle = adConfig.optInt("rewardPopStyle", 0);
                this.rewardLoadTimes = adConfig.optInt("rewardLoadTimes", 0);
                this.rewardTimes = adConfig.optInt("rewardTimes", 1);
            } catch (JSONException e) {
                Logger2.debug("ssp_AdInfo", "parseRewardStrategy:" + e.toString());
            }
        }

        JSONObject adExtrasObject = json.optJSONObject("adExtras");
        if (adExtrasObject != null) {
            this.appInfo = adExtrasObject.optJSONObject("appInfo");
            JSONObject appInfo = this.appInfo;
            // An empty appInfo object becomes null, so hasAppInfo and getAppDetail treat it as
            // absent.
            if (appInfo != null && appInfo.length() == 0) {
                this.appInfo = null;
            }

            this.adExtras = adExtrasObject.toString();
        }

        this.clickThroughUrl = json.optString("clickThroughUrl");
        // Missing type defaults to "0". "0" and "1" map to DEFAULT, "11" to DIRECT_DOWNLOAD, "14"
        // to DEEPLINK and "67" to REGISTRATION; every other value maps to UNKNOWN.
        String clickThroughType = json.optString("clickThroughType", "0");
        if ("0".equals(clickThroughType) || "1".equals(clickThroughType)) {
            this.clickType = DownloadType.DEFAULT;
        } else if ("11".equals(clickThroughType)) {
            this.clickType = DownloadType.DIRECT_DOWNLOAD;
        } else if ("14".equals(clickThroughType)) {
            this.clickType = DownloadType.DEEPLINK;
        } else if ("67".equals(clickThroughType)) {
            this.clickType = DownloadType.REGISTRATION;
        } else {
            this.clickType = DownloadType.UNKNOWN;
        }
        // A default click with nothing to open is treated as unknown
        if (DownloadType.DEFAULT == this.clickType && !isSpecialOrderType() && this.clickThroughUrl.isEmpty() && !TextUtils.equals("html", getRenderType())) {
            this.clickType = DownloadType.UNKNOWN;
        }

        // Seconds become ms, and a positive creative duration overrides; a response value of 15
        // with a creative value of 10 gives 10000.
        this.duration = json.optInt("duration", 0) * 1000;

        if (this.creativeObject != null) {
            int duration = this.creativeObject.optInt("duration", -1);
            if (duration > 0) {
                this.duration = duration * 1000;
            }
        }

        // Reward ads keep a missing skipTime as -1, giving -1000 ms. Other ads use 5 when it is
        // missing or negative, giving 5000 ms.
        int skipSeconds;
        if (AdType.REWARD.equals(this.adType)) {
            skipSeconds = json.optInt("skipTime", -1);
        } else {
            int seconds = json.optInt("skipTime", 5);
            if (seconds >= 0) {
                skipSeconds = seconds;
            } else {
                skipSeconds = 5;
            }
        }
        this.skipTime = skipSeconds * 1000;
        // impressionTime is either seconds or a percentage of the duration
        String impressionValue = json.optString("impressionTime");
        // "3" gives 3000 ms, and "50%" with a 15000 ms duration gives 7500 ms. Negative or
        // unparsable values keep -1. Duration is set above, so the percentage uses the final
        // value.
        if (!SspUtils.isBlank(impressionValue)) {
            try {
                if (!impressionValue.contains("%")) {
                    int seconds = Integer.parseInt(impressionValue);
                    if (seconds >= 0) {
                        this.impressionTime = seconds * 1000;
                    }
                } else {
                    int percent = Integer.parseInt(impressionValue.replace("%", ""));
                    if (percent >= 0) {
                        this.impressionTime = (this.duration * percent) / 100;
                    }
                }
            } catch (Exception unused) {
                Logger2.warn("invalid impressionTime");
            }
        } else {
            // The billing point is only read when impressionTime is blank, so a parsed impression
            // time leaves the 5000/0 billing defaults.
            JSONObject billingPoint = json.optJSONObject("billingPoint");
            if (billingPoint != null) {
                this.billingApTime = billingPoint.optInt("ap", 5) * 1000;
                this.billingCpTime = billingPoint.optInt("cp", 0) * 1000;
            }
        }
        // The "thirdParty" tracker is built from the whole entry and always replaces any earlier
        // one.
        this.trackers.put("thirdParty", new MessageLock(json));

        // Each named sub-tracker is added only when ExceptionReporter.parseTracking returns one
        // for that name.
        JSONObject iqiyiTracking = json.optJSONObject("iqiyiTracking");
        if (iqiyiTracking != null) {
            DimenUtil dimen = ExceptionReporter.parseTracking("cupidTracking", iqiyiTracking);
            if (dimen != null) {
                this.trackers.put("cupidTracking", dimen);
            }
            DimenUtil dimen2 = ExceptionReporter.parseTracking("adxTracking", iqiyiTracking);
            if (dimen2 != null) {
                this.trackers.put("adxTracking", dimen2);
            }
            DimenUtil dimen3 = ExceptionReporter.parseTracking("qilinTracking", iqiyiTracking);
            if (dimen3 != null) {
                this.trackers.put("qilinTracking", dimen3);
            }
        }
        // orderItemType, impressionId and price are always put; cover, start URL, reward amount
        // and message only when present.
        this.extraParams.put("orderItemType", "" + this.orderItemType);
        this.extraParams.put("impressionId", this.impressionId);
        // isVideo is only set when creativeObject exists, so getCoverUrl can read the creative's
        // background here.
        String coverUrl = getCoverUrl();
        if (!TextUtils.isEmpty(coverUrl)) {
            this.extraParams.put("coverUrl", coverUrl);
        }
        Object trackingValue = getTrackingValue(TrackingType.TRACKING_START);
        if (trackingValue != null) {
            this.extraParams.put("startUrl", String.valueOf(trackingValue));
        }
        this.extraParams.put("price", this.price);

        if (this.rewardAmount > 0) {
            this.extraParams.put("rewardAmount", "" + this.rewardAmount);
        }
        if (!TextUtils.isEmpty(this.rewardMsg)) {
            this.extraParams.put("rewardMsg", this.rewardMsg);
        }

        // Reward ads log verification mode, reward count, tracking description, event URLs and
        // media URL to the feedback logger.
        if (this.adType == AdType.REWARD) {
            FeedbackLogger.getInstance().log(this.index, "verify:", this.verifyByServer, "count:", this.rewardTimes, getTrackingDescription(), json.optJSONObject("transparentEventUrls"), this.url);
        }
    }

    public Map<String, String> getThirdHeaders() {
        return this.thirdHeaders;
    }

    public String getClickCountDownTitle() {
        return this.clickCountDownTitle;
    }

    /**
     * Sets timePosition from key "w" and replaces the "cupidTracking" tracker with one that
     * reports impressions only. Its params hold the given object as a map plus every entry of the
     * passed map, and the passed entries win on equal keys.
     */
    void initCupidTracking(JSONObject jSONObject, Map<String, Object> map) {
        this.timePosition = jSONObject.optString("w");
        Map<String, CupidAdConfig> map2 = this.trackers;
        DimenUtil dimenUtil = new DimenUtil();
        dimenUtil.codes.add(TrackingType.TRACKING_IMPRESSION.getCode());
        ((HashMap) (dimenUtil.params = ViewUtils.toMap(jSONObject))).putAll(map);
        map2.put("cupidTracking", dimenUtil);
    }

    public int getRewardLoadTimes() {
        return this.rewardLoadTimes;
    }

    public int getVerifyAdvanceTime() {
        return this.verifyAdvanceTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTimePosition() {
        return this.timePosition;
    }

    /**
     * Smallest of rewardTiming, duration and clickRewardTiming: 30, 15000 and 10 give 10, and the
     * default clickRewardTiming of -1 gives -1.
     */
    public int getMinRewardTiming() {
        return Math.min(Math.min(this.rewardTiming, this.duration), this.clickRewardTiming);
    }

    public synchronized long getStartTime() {
        return this.startTime;
    }

    public int getRewardTimes() {
        return this.rewardTimes;
    }

    public int getVerifyByServer() {
        return this.verifyByServer;
    }

    /**
     * Null before a full parse or when the response has no entry for that type's name.
     */
    public Object getTrackingValue(TrackingType trackingType) {
        Map<String, Object> map = this.transparentEventUrls;
        if (map != null) {
            return map.get(trackingType.getName());
        }
        return null;
    }

    /**
     * deliverType 6 adds the guide time, so a 15000 ms video with a 3000 ms guide gives 18000.
     */
    public int getTotalDuration() {
        if (this.deliverType == 6) {
            return this.duration + this.guideShowDuration;
        }
        return this.duration;
    }

    public DownloadType getClickType() {
        return this.clickType;
    }

    /**
     * "" for a missing key, transmitValue for any ClickAreaBase, and String.valueOf for every
     * other value.
     */
    public String getExtraString(ExtraKey key) {
        Object value = this.extras.get(key);
        if (value == null) {
            return "";
        }
        if (value instanceof ClickAreaBase) {
            return ((ClickAreaBase) value).transmitValue();
        }
        return String.valueOf(value);
    }

    /**
     * Prefers the H.265 URL, set only for roll templates, whenever it is non-empty.
     */
    public String getPlayUrl() {
        if (!TextUtils.isEmpty(this.h265Url)) {
            return this.h265Url;
        }
        return this.url;
    }

    public int[] getVideoTimeoutConfig() {
        return this.videoTimeoutConfig;
    }

    /**
     * Clears only the TrackingEvent bits, so markTracked reports first again; startTime and the
     * TrackingType bits stay as they are.
     */
    public synchronized void resetStartTime() {
        this.trackedEvents = 0L;
    }

    String getTrackingExtInfo() {
        return this.trackingExtInfo;
    }

    public String getClickThroughUrl() {
        return this.clickThroughUrl;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public Float getPrice() {
        return this.priceValue;
    }

    public int getWebViewInterceptor() {
        return this.webViewDownloadInterceptor;
    }

    /**
     * Null keys are skipped and null values remove their key, matching putExtra.
     */
    public void putAllExtras(Map<ExtraKey, Object> map) {
        for (Map.Entry<ExtraKey, Object> entry : map.entrySet()) {
            ExtraKey key = entry.getKey();
            Object value = entry.getValue();
            if (key != null) {
                if (value != null) {
                    this.extras.put(key, value);
                } else {
                    this.extras.remove(key);
                }
            }
        }
    }

    public int[] getTrackingTimeouts() {
        return this.trackingTimeouts;
    }

    public int getUseCount() {
        return this.useCount;
    }

    /** Sets the event's bit; returns true if it was not set before. */
    public synchronized boolean markTracked(TrackingEvent trackingEvent) {
        // For index 3 the mask is 8: the first call sees the bit clear and returns true, and later
        // calls return false until resetStartTime.
        long tracked = this.trackedEvents;
        int i = trackingEvent.index;
        boolean first = ((1L << i) & tracked) == 0L;
        this.trackedEvents = tracked | (1L << i);
        return first;
    }

    public int getBillingClickTimes() {
        return this.billingClickTimes;
    }

    /**
     * Reads the bit that markTrackingSent(TRACKING_IMPRESSION) sets; resetStartTime does not clear
     * it.
     */
    public synchronized boolean hasImpressionTracked() {
        return (this.trackedFlags & TrackingType.TRACKING_IMPRESSION.getBit()) != 0;
    }

    public String getLpSdkUrl() {
        return this.lpSdkUrl;
    }

    /**
     * ROLL ads always return impressionTime, even -1. Other ads without one get billingApTime
     * (5000 by default) before the first use and billingCpTime after.
     */
    public int getImpressionTime() {
        if (!AdType.ROLL.equals(this.adType) && this.impressionTime < 0) {
            if (this.useCount > 0) {
                return this.billingCpTime;
            }
            return this.billingApTime;
        }
        return this.impressionTime;
    }

    /**
     * Video ads use the creative's background image, which is "" when absent; all others use the
     * media URL itself.
     */
    public String getCoverUrl() {
        if (this.isVideo) {
            return this.creativeObject.optString("background");
        }
        return this.url;
    }

    public int getActionType() {
        return this.actionType;
    }

    /**
     * Order item types 4, 5, 7 and 8 bypass the media URL requirement and the DEFAULT-to-UNKNOWN
     * click downgrade in parseFromJson.
     */
    public boolean isSpecialOrderType() {
        int i = this.orderItemType;
        return i == 4 || i == 8 || i == 7 || i == 5;
    }

    public void setFeInrc(int feInrc) {
        this.feInrc = feInrc;
    }

    public String getCreativeId() {
        return this.creativeId;
    }

    /**
     * Unlike applyPrice, marks the price as loaded and does not pass it on to child ads.
     */
    public void updatePrice(Map<String, Object> map) {
        this.priceLoaded = true;
        this.priceValue = ViewUtils.toFloat(map.get("price"), 0.0f);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /** Sets the tracking type's bit; returns true if it was not set before. */
    public synchronized boolean markTrackingSent(TrackingType trackingType) {
        // Reports whether the bit was clear before this call, then sets it, under the object's
        // monitor.
        boolean first = (this.trackedFlags & trackingType.getBit()) == 0;
        this.trackedFlags = trackingType.getBit() | this.trackedFlags;
        return first;
    }

    /**
     * Returns a new empty object each time the creative is missing, so changes made to that object
     * are not kept.
     */
    public JSONObject getCreativeObjectOrEmpty() {
        JSONObject creative = this.creativeObject;
        return creative == null ? new JSONObject() : creative;
    }

    public int getOrder() {
        return this.order;
    }

    public boolean isPriceLoaded() {
        return this.priceLoaded;
    }

    public String getExtraAdExtras() {
        return this.adExtras;
    }

    public int getOrientation() {
        return this.creativeOrientation;
    }

    /**
     * Overwrites the count atomically rather than adding to it.
     */
    public void setPlayCount(int count) {
        this.progress.set(count);
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public String getOrderItemId() {
        return this.orderItemId;
    }

    public String getUrl() {
        return this.url;
    }

    public int getPosition() {
        return this.index;
    }

    /**
     * Only the values 1 and 2 count; they choose albumId or tvId in getAdTunnelData.
     */
    public boolean isMiniDrama() {
        return this.isMiniDrama == 1 || this.isMiniDrama == 2;
    }

    public int getOrderItemType() {
        return this.orderItemType;
    }

    public int getDeliverType() {
        return this.deliverType;
    }

    /**
     * Joins slot key, dspId, orderItemId and creativeId with "||", ending with templateType or
     * creativeType when the template is blank, for example "k||12||o||c||roll".
     */
    public String getBillingKey() {
        String prefix = this.slot.getSlotKey() + "||" + this.dspId + "||" + this.orderItemId + "||" + this.creativeId + "||";
        return prefix + (!SspUtils.isBlank(this.templateType) ? this.templateType : this.creativeType);
    }

    public boolean isRollAd() {
        // True for the roll template or deliverType 6, whatever the ad type.
        return "roll".equals(this.templateType) || 6 == this.deliverType;
    }

    public String getPlayerLink() {
        return this.playerLink;
    }

    /** The creative's type ("creativeType"), e.g. "banner_pic". */
    public String getCreativeType() {
        return this.creativeType;
    }

    /** Same as getCreativeObjectOrEmpty. */
    public JSONObject getCreativeJson() {
        return getCreativeObjectOrEmpty();
    }

    /** Same as getAppIcon (the download card's name). */
    public String getIconUrl() {
        return getAppIcon();
    }

    /** The apk download URL: the click-through URL, as the download configs take it. */
    public String getDownloadUrl() {
        return getClickThroughUrl();
    }

    /** The image a card shows for the ad: the cover (see getCoverUrl). */
    public String getImageUrl() {
        return getCoverUrl();
    }

    /** The download count the cards show (see getRandomDelay). */
    public int getDownloadCount() {
        return getRandomDelay();
    }

    /** The rating count the cards show (see getRandomRewardDelay). */
    public int getRatingCount() {
        return getRandomRewardDelay();
    }

    /** The key the player logs the ad under: its position. */
    public int getLogId() {
        return getPosition();
    }

    /** Set once the ad's video started playing by itself, without a tap. */
    private volatile boolean autoPlayed;

    /** The native player starts the ad's video by itself. */
    public void onAutoPlay() {
        this.autoPlayed = true;
    }

    public boolean isAutoPlayed() {
        return this.autoPlayed;
    }

    /**
     * The key of the app's compliance details inside the app info: an object whose entries
     * (privacy policy, permissions, ... and an "ext" array) each hold a title and an optional
     * url. No file in the tree states this key; it is kept here as a plain named constant.
     */
    static final String KEY_APP_DETAIL = "detail";

    /**
     * The key of the app's one-line description inside the app info. No file in the tree states
     * this key; it is kept here as a plain named constant.
     */
    static final String KEY_APP_DESCRIPTION = "description";

    /** The app's compliance details (see KEY_APP_DETAIL); null without app info or details. */
    public JSONObject getAppDetail() {
        return this.appInfo == null ? null : this.appInfo.optJSONObject(KEY_APP_DETAIL);
    }

    /** The app's one-line description (see KEY_APP_DESCRIPTION); "" without. */
    public String getDescriptionText() {
        return this.appInfo == null ? "" : this.appInfo.optString(KEY_APP_DESCRIPTION);
    }
}
