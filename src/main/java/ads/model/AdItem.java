/*
 * Turns one ad creative from the server's JSON into a model object, then builds the tracking URLs
 * that report its events. The first constructor reads the creative fields in a fixed order,
 * because later steps read values set by earlier ones: duration, deliverType, templateType and
 * enableMma. It then fills three parallel groups of state, one each for the cupid, adx and qilin
 * tracking parties: event codes, base params, per-event extensions and a base URL. It also keeps
 * third-party URL lists keyed by event name. Event properties pushed in through addEventProperties
 * feed macro replacement and the "eti" extra info. getAdTunnelData2 bundles all of this once and
 * caches the result.
 */
package ads.model;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.ads.constants.ClickArea;
import com.norvabex.ads.constants.ClickThroughType;
import com.norvabex.ads.constants.DeliverType;
import com.norvabex.ads.constants.EventProperty;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.common.SdkContext;
import com.norvabex.ads.internal.common.StaticData;
import com.norvabex.ads.internal.net.TrackingParty;
import com.norvabex.ads.internal.thirdparty.ThirdPartyChecker;
import com.norvabex.ads.internal.thirdparty.ThirdPartyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import ads.analytics.AdsConfig;
import ads.analytics.PingbackSender;
import ads.analytics.TrackingReporter;

import app.install.CupidPreferences;

import ads.util.CompressUtils;
import ads.util.HarmonyOsDetector;

public class AdItem {
    /**
     * Context shared with the rest of the SDK. The URL builders and the tunnel data read entry
     * mode, live channel, tracking base URLs, the random key and the admin token lookup from it.
     */
    private final SdkContext sdkContext;
    /**
     * The slot this item belongs to. It supplies the ad type, request id, slot type and offset,
     * and the sibling and bidding lists that buildSessionKey and updateBiddingResult walk.
     */
    private AdSlot2 adResponse;
    private int index;
    /**
     * Starts true and changes only through updateBiddingResult. buildCupidUrls adds "sbdf=1" only
     * for an alternate-source item whose bidding failed.
     */
    private boolean biddingSucceeded = true;
    /**
     * Any value above zero makes replaceMacros fill SETTLEMENT_WATERFALL with this price,
     * Base64-encoded and then URL-encoded.
     */
    private float biddingPrice = 0.0F;
    private int biddingAdnType = 0;
    /**
     * Set only by the params-based constructor. It tells updateBiddingResult not to spread a
     * failure to other items, and it gates the "sbdf" cupid param.
     */
    private boolean fromAlternateSource = false;
    /**
     * Stays DELIVER_UNSUPPORTED until the JSON constructor reads "deliverType". The skip and
     * impression parsers and the click extras branch on it.
     */
    private DeliverType deliverType = DeliverType.DELIVER_UNSUPPORTED;
    private int order;
    private String timePosition;
    private String renderType = "";
    private String portraitUrl;
    /**
     * Taken from the length of the "trackingTimeouts" array. 0 means "unset or more than three
     * entries"; otherwise it is the length minus one.
     */
    private int trackingTimeoutCount = 0;
    /**
     * Timeouts in milliseconds. Each is reset to 10000 when the server sends a value outside
     * 5000..20000.
     */
    private int trackingTimeout1 = 10000;
    private int trackingTimeout2 = 10000;
    private JSONObject tunnelExtInfo = null;
    private String trackingExtInfo = "";
    private String weishiDownloadUrl;
    private String clickThroughType;
    private String clickThroughUrl;
    private String downloadDeepLink;
    private String deviceId = "";
    private String identifier;
    /**
     * Third-party URLs keyed by event name, such as "impression", "click" or any event named under
     * "eventTracking". buildEventUrls looks events up here by name, not by event code.
     */
    private Map<String, List<String>> thirdPartyTrackings = new HashMap<>();
    private int slotIndex;
    private int skipMillis;
    /**
     * Creative attributes from the "creativeObject" JSON. The template-specific parsing rewrites
     * some URLs in place, and the macros and tunnel data read keys such as apkName, promotionId
     * and clickArea.
     */
    private Map<String, Object> creativeObject = new HashMap<>(0);
    private boolean completed = false;
    private boolean paused = false;
    private boolean addDelivery = false;
    private boolean shown = false;

    private int playCount;
    private int playType;

    private String adnTokenKey;
    private String adm;
    private int autoPlaySwitch;
    private String requestSubAdId;
    private String lpSdkUrl;

    /**
     * Bit set of records already sent. Flags are OR-ed in by addSendRecordFlag and
     * updateNativeVideoItem, and clearHighSendRecordFlags drops every bit above the low 16.
     */
    private int sendRecordFlags;
    private String azt;

    private int liveFollowState;
    /**
     * 直播动作广告锚点ID
     */
    private String liveAnchorId;
    private String liveProgramQipuId;
    private float price = 0.0F;


    private JSONObject adConfigInfo = null;
    private String preLoadUrl;
    private int offsetMillis;

    private JSONObject adExtras;
    private int orderItemType;
    private String templateType;
    private String creativeType;
    private String h5FeedbackInfo;
    private long apkSize;
    private String adnCodeId;
    private int adnTimeout = 3000;
    private String startupAdditionInfo;
    /**
     * Memo for getAdTunnelData2. Once set, later changes to event properties or counts no longer
     * show up in the tunnel data.
     */
    private String cachedTunnelData = null;

    /**
     * Each party keeps three things: the event codes it reports, base query params shared by all
     * its URLs, and extra params per event code that are merged last and override the base ones.
     */
    private final List<String> cupidImpressionKeys = new ArrayList<>();
    private final Map<String, Object> cupidParams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> cupidExts = new ConcurrentHashMap<>();

    private final List<String> adxImpressionKeys = new ArrayList<>();
    private final Map<String, Object> adxParams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> adxExts = new ConcurrentHashMap<>();

    private final List<String> qilinImpressionKeys = new ArrayList<>();
    private final Map<String, Object> qilinParams = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> qilinExts = new ConcurrentHashMap<>();

    /**
     * Fallback for the press/release positions when the "down-up" property does not split into
     * four parts. The values parse as integers, so the Y arithmetic in replaceClickPosition still
     * works.
     */
    private final String[] defaultCoordinates = new String[]{"-999", "-999", "-999", "-999"};

    private String cupidUrl;
    private String adxUrl;
    private String qilinUrl;
    /**
     * Latest properties reported by the UI through addEventProperties. Several getters read them
     * back as strings through getEventProperty.
     */
    private final Map<String, Object> eventProperties = new HashMap<>();
    private boolean needDownloadFile = false;
    private String settle;

    private boolean clicked = false;//点击
    private int miniDramaType = 0;
    private String tvId = "";
    private String albumId = "";
    private int impressionTime;
    /**
     * Bit flags per API key. Bits are only ever added with OR, never cleared.
     */
    private final Map<String, Integer> apiFlags = new HashMap<>();
    private long creativeId;
    private String adPbCustomInfo;
    private int enableMma;
    private long orderItemId;
    private long dspId;
    private int dspType;
    private String dspName;
    private String dspIcon;
    private int guideShowDuration;
    private String buttonDownloadDeepLink;
    private int impressionMatched;
    private int clickMatched;
    private int attachCreative;
    private int nvcts;
    private int attachCreativeType;
    private String attachCreativeUrl;
    private int playedState = 0;
    private String downloadPackageName;
    private ThirdPartyConfig thirdPartyConfig;
    private double displayProportion;

    private int checkDownloadStatus;
    private int firstDownloadType;
    private String impressionId;

    private int downloadToolType;
    private int live;
    private long endTime;
    private double maxviewProportion;
    private int creativeOrientation;
    private String cloudGameRegis;
    private int h5UpdateFrequency;
    private int addFollowType;
    private String nfc;

    private int lastClickPoint;

    /**
     * Ad length in milliseconds. The server sends seconds; parseCreativeObject2 may override it
     * from creativeObject.
     */
    private int duration;
    /**
     * Billing point in milliseconds for auto play. It defaults to 5 s and may be replaced from
     * "billingPoint.ap".
     */
    private int autoBillingMillis;
    private int clickBillingMillis;
    private int billingClickTimes;
    private int clickCount;
    private int needDialog;
    private int impressionCount;
    private int startMode;
    private int orderChargeType;
    private int cloudGaming;
    private JSONObject briefData;

    /**
     * True when the constructor stopped early because the stored request sub-id matched. In that
     * case most creative fields keep the defaults set at the top of the constructor.
     */
    private boolean localData = false;

    /**
     * Builds an item from a server creative. The defaults below are assigned first, so an early
     * return still leaves every field in a known state.
     */
    public AdItem(int index, AdSlot2 adResponse, int slotIndex, JSONObject respJson, JSONObject extraCreativeInfo, SdkContext sdkContext) throws JSONException {
        JSONObject creativeJson = respJson;
        this.index = index;
        this.adResponse = adResponse;
        this.slotIndex = slotIndex;
        this.duration = 0;
        this.offsetMillis = 0;
        this.impressionTime = -1;
        this.skipMillis = 0;
        this.autoBillingMillis = 5 * 1000;
        this.clickBillingMillis = 0;
        this.playCount = 0;
        this.sendRecordFlags = 0;
        this.templateType = "";
        this.creativeType = "";
        this.identifier = "";
        this.dspName = "";
        this.dspIcon = "";
        this.lpSdkUrl = "";
        this.azt = "";
        this.playType = -1;
        this.orderItemId = 0L;
        this.orderItemType = 2;
        this.billingClickTimes = 0;
        this.clickCount = 0;
        this.displayProportion = 1.0;
        this.needDialog = 0;
        this.downloadToolType = 0;
        this.firstDownloadType = 0;
        this.guideShowDuration = 3;
        this.impressionCount = 0;
        this.startMode = -1;
        this.clickThroughUrl = "";
        this.orderChargeType = 0;
        this.cloudGaming = 0;
        this.cloudGameRegis = "";
        this.h5UpdateFrequency = 0;
        this.attachCreative = 0;
        this.attachCreativeType = 0;
        this.attachCreativeUrl = "";
        this.nvcts = 0;
        this.creativeOrientation = 1;
        this.maxviewProportion = 0.0;
        this.addFollowType = 0;
        this.settle = "";

        // Order-level fields are always read from the response JSON, even when creativeJson is
        // swapped for stored data below.
        order = respJson.optInt("order", 0);
        timePosition = respJson.optString("timePosition");
        orderItemType = respJson.optInt("orderItemType", 0);
        miniDramaType = respJson.optInt("isMiniDrama", 0);
        albumId = respJson.optString("albumId");
        tvId = respJson.optString("tvId");
        this.sdkContext = sdkContext;

        // Only the integer 1 enables file download. A missing key reads as 0, and isDownloadNeeded
        // also excludes html renders.
        needDownloadFile = 1 == respJson.optInt("needDownloadFile");
        price = AdsCommonUtils.stringToFloat(respJson.optString("price"), 0.0F);

        // Order item types of 3 and above may take their creative body from data stored on the
        // device instead of the response.
        if (orderItemType >= 3) {
            startupAdditionInfo = respJson.optString("startupAdditionInfo", "");
            boolean entryMode = sdkContext.isEntryMode();
            // In entry mode outside the live channel, the stored "rtbads" JSON is indexed by the
            // concatenated order ids. Any parse failure is logged and leaves creativeJson pointing
            // at respJson.
            if (entryMode && !sdkContext.isLiveChannel()) {
                try {
                    String adxStr = CupidPreferences.getInstance().getStringValueInPrefs("rtbads", "rtb_boot_screen_ad");
                    JSONObject adxObj = new JSONObject(adxStr);
                    String key = AdsCommonUtils.concatOrderIds(respJson);
                    creativeJson = new JSONObject(adxObj.optString(key));
                } catch (Exception e) {
                    Logger.warn("adx local data is nil");
                }

            }
            // For types above 3, if the entry-mode request sub-id equals the stored "imak" value,
            // the item is marked localData and the rest of the parsing is skipped.
            if (orderItemType > 3) {
                adnTokenKey = creativeJson.optString("adnTokenKey");
                adm = creativeJson.optString("adm");
                if (entryMode) {
                    String imak = CupidPreferences.getInstance().getStringValue("imak");
                    requestSubAdId = creativeJson.optString("requestSubAdId");
                    if (!TextUtils.isEmpty(requestSubAdId) && TextUtils.equals(requestSubAdId, imak)) {
                        localData = true;
                        return;
                    }
                }
            }
        }

        impressionId = creativeJson.optString("impressionId");
        orderItemId = creativeJson.optLong("orderItemId", 0L);

        // Example: "duration": 15 gives 15000 ms. The skip, impression and offset checks all rely
        // on this unit.
        duration = creativeJson.optInt("duration", 0) * 1000;// 时长以秒下发

        clickThroughUrl = creativeJson.optString("clickThroughUrl");
        attachCreative = creativeJson.optInt("attachCreative");
        attachCreativeType = creativeJson.optInt("attachCreativeType");
        attachCreativeUrl = creativeJson.optString("attachCreativeUrl");

        // A default or webview click-through with no URL cannot open anything, so it becomes
        // UNKNOWN. Download order types keep their type, and isDownloadAdType works here because
        // orderItemType is already set.
        clickThroughType = creativeJson.optString("clickThroughType", "0");
        if (!isDownloadAdType() && (ClickThroughType.DEFAULT.value().equals(clickThroughType)
                || ClickThroughType.WEBVIEW.value().equals(clickThroughType)) && clickThroughUrl.isEmpty()) {
            clickThroughType = ClickThroughType.UNKNOWN.value();
        }

        int deliverType_ = creativeJson.optInt("deliverType");
        deliverType = DeliverType.build(deliverType_);
        lpSdkUrl = creativeJson.optString("lpSdkUrl");
        creativeType = creativeJson.optString("creativeType");
        templateType = creativeJson.optString("templateType");
        startMode = creativeJson.optInt("startMode", -1);
        // Must run after templateType and duration are set. It may replace duration from
        // creativeObject, which the impression and skip parsers below then use.
        parseCreativeObject2(creativeJson, extraCreativeInfo);

        settle = creativeJson.optString("settle");
        creativeId = creativeJson.optLong("creativeId");
        adExtras = creativeJson.optJSONObject("adExtras");
        dspId = creativeJson.optLong("dspId");
        dspType = creativeJson.optInt("dspType");
        dspName = creativeJson.optString("dspName");
        dspIcon = creativeJson.optString("dspIcon");
        displayProportion = creativeJson.optDouble("displayProportion", 1.0);
        needDialog = creativeJson.optInt("needDialog", 0);
        downloadToolType = creativeJson.optInt("downloadToolType", 0);
        guideShowDuration = creativeJson.optInt("guideShowDuration", 3);
        endTime = creativeJson.optLong("endTime", 0L);
        creativeOrientation = creativeJson.optInt("creativeOrientation", 1);
        maxviewProportion = creativeJson.optDouble("maxviewProportion", 0.0);
        firstDownloadType = creativeJson.optInt("firstDownloadType", 0);

        downloadPackageName = creativeJson.optString("downloadPackageName");
        downloadDeepLink = creativeJson.optString("downloadDeepLink");
        buttonDownloadDeepLink = creativeJson.optString("buttonDownloadDeepLink");
        adPbCustomInfo = creativeJson.optString("adPbCustomInfo");
        azt = creativeJson.optString("azt");
        billingClickTimes = creativeJson.optInt("billingClickTimes");
        orderChargeType = creativeJson.optInt("orderChargeType", 0);
        autoPlaySwitch = creativeJson.optInt("autoPlaySwitch", 0);
        briefData = creativeJson.optJSONObject("briefData");
        cloudGaming = creativeJson.optInt("cloudGaming", 0);
        cloudGameRegis = creativeJson.optString("cloudGameRegis", "");
        h5UpdateFrequency = creativeJson.optInt("h5UpdateFrequency", 0);
        preLoadUrl = creativeJson.optString("preLoadUrl");
        h5FeedbackInfo = creativeJson.optString("h5FeedbackInfo");
        nfc = creativeJson.optString("nfc");
        nvcts = creativeJson.optInt("nvcts", 0);

        live = creativeJson.optInt("live", 0);
        liveFollowState= creativeJson.optInt("liveFollowState", 0);
        checkDownloadStatus = creativeJson.optInt("checkDownloadStatus", 0);
        liveAnchorId = creativeJson.optString("liveAnchorId");
        liveProgramQipuId = creativeJson.optString("liveProgramQipuId");
        tunnelExtInfo = creativeJson.optJSONObject("tunnelDataExtInfo");
        // These three depend on deliverType and the final duration, so they have to stay after
        // parseCreativeObject2.
        parseImpressionTime(creativeJson);
        parseSkipTime(creativeJson);
        parseBillingPointTime2(creativeJson);
        parseTrackingTimeouts(creativeJson.optJSONArray("trackingTimeouts"));
        weishiDownloadUrl = creativeJson.optString("weishiDownloadUrl");
        apkSize = creativeJson.optLong("apkSize", 0L);
        lastClickPoint = creativeJson.optInt("lastClickPoint", -1);
        enableMma = creativeJson.optInt("enableMMA", 0);
        // MMA can be switched off globally. The flag must be final before
        // parseThirdPartyTrackingData, which matches URLs only while enableMma is 1.
        if (!AdsCommonUtils.isIdsaEnabled()) {
            enableMma = 0;
        }
        // Read before the tracking data is parsed, because ThirdPartyChecker.matches is given this
        // config.
        thirdPartyConfig = sdkContext.getThirdPartyConfig();
        parseThirdPartyTrackingData(creativeJson);
        adConfigInfo = creativeJson.optJSONObject("adConfigInfo");
        trackingExtInfo = creativeJson.optString("trackingExtInfo");
        // Keeps trackingExtInfo ending in ';' so appendExtrasParams can append "key:value;" pairs
        // directly. Example: "a:1" becomes "a:1;".
        if (AdsCommonUtils.isNotEmpty(trackingExtInfo) && !trackingExtInfo.endsWith(";")) {
            trackingExtInfo += ";";
        }
        // The MMA SDK is started only when at least one impression or click URL matched. Otherwise
        // enableMma is forced to 0 even if the server sent 1.
        if ((clickMatched == 1) || (impressionMatched == 1)) {
            AdsClient.initMMASdk();
        } else {
            enableMma = 0;
        }

        // optInt with no fallback, so a missing key replaces the field's 3000 default with 0.
        adnTimeout = creativeJson.optInt("adnTimeOut");
        adnCodeId = creativeJson.optString("adnCodeId");
    }

    /**
     * Builds an alternate-source item from flat params. Only the cupid party is set up, with the
     * impression event code and these params, so the URL builders for the other parties and the
     * third-party lists return nothing for it.
     */
    public AdItem(int index, AdSlot2 adResponse, JSONObject params, JSONArray trackingTimeouts, SdkContext sdkContext, String cupidUrl) throws JSONException {
        fromAlternateSource = true;
        this.index = index;
        this.adResponse = adResponse;
        this.templateType = "";
        this.creativeType = "";
        this.identifier = "";
        this.dspName = "";
        this.dspIcon = "";
        this.lpSdkUrl = "";
        this.settle = "";
        this.sdkContext = sdkContext;
        // Position comes from key "w". Without it timePosition stays null.
        if (params.has("w")) {
            timePosition = params.getString("w");
        }
        if (AdsCommonUtils.isNotEmpty(cupidUrl)) {
            this.cupidUrl = cupidUrl;
        }
        cupidImpressionKeys.add(AdsConfig.getEventCode("impression"));
        parseTrackingTimeouts(trackingTimeouts);
        parseTrackingParams(TrackingParty.CUPID, params);
    }

    /**
     * Only TrueView ads get a skip point. Others keep skipMillis at 0.
     */
    public void parseSkipTime(JSONObject creativeJson) {
        DeliverType type = deliverType;
        if (DeliverType.DELIVER_TRUEVIEW != type) {
            return;
        }
        // Values are seconds and must lie in 0..duration. Example: with a 15000 ms ad, skipTime 20
        // falls back to 5 and gives 5000 ms. A 3 s ad also gets 5000 ms, because 5 is the
        // fallback.
        int skipTime = creativeJson.optInt("skipTime", 5);
        if (skipTime < 0 || skipTime > (duration / 1000)) {
            skipTime = 5;
        }
        skipMillis = skipTime * 1000;
    }

    /**
     * TrueView only. The default is the ad's midpoint, and non-TrueView items keep -1.
     */
    public void parseImpressionTime(JSONObject creativeJson) {
        DeliverType type = deliverType;
        if (DeliverType.DELIVER_TRUEVIEW != type) {
            return;
        }
        impressionTime = duration / 2;
        String time = creativeJson.optString("impressionTime");
        if (time.equals("")) return;
        try {
            // A plain number is seconds and is used only if it is within 0..duration, otherwise
            // the midpoint stays. A value with '%' is a share of the duration, and shares outside
            // 0..100 become 50. Example with duration 30000: "12" gives 12000, "40" keeps 15000,
            // "25%" gives 7500.
            if (!time.contains("%")) {
                int value = Integer.parseInt(time);
                if (value >= 0 && value <= (duration / 1000)) {
                    impressionTime = value * 1000;
                }
            } else {
                int value = Integer.parseInt(time.replace("%", ""));
                if (value < 0 || value > 100) {
                    value = 50;
                }
                impressionTime = (duration * value) / 100;
            }
        } catch (NumberFormatException e) {
            impressionTime = duration / 2;
        }
    }

    /**
     * Billing points arrive in seconds. A key that is present overrides the constructor default
     * (5000 auto, 0 click), while an absent key keeps it. getJSONObject throws if "billingPoint"
     * is not an object, which makes the constructor fail.
     */
    public void parseBillingPointTime2(JSONObject creativeJson) throws JSONException {
        if (!creativeJson.has("billingPoint")) {
            return;
        }
        JSONObject billingPoint = creativeJson.getJSONObject("billingPoint");
        if (billingPoint.has("ap")) {
            autoBillingMillis = billingPoint.optInt("ap", 5) * 1000;
        }
        if (billingPoint.has("cp")) {
            clickBillingMillis = billingPoint.optInt("cp", 0) * 1000;
        }
        Logger.debug("parseBillingPointTime(): auto time:" + autoBillingMillis + ", click time:" + clickBillingMillis);
    }

    /**
     * Fills click-geometry macros from event properties. The area is "x1_y1_x2_y2", the
     * press/release is "downX_downY_upX_upY", and the scale is "x_y".
     */
    public String replaceClickPosition(String url, SdkContext sdkContext) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String clickXy = getEventProperty(EventProperty.KEY_IMPRESSION_AREA);
        String downUpPos = getEventProperty(EventProperty.KEY_DOWNUP_POS);
        String clickXyScale = getEventProperty(EventProperty.KEY_CLICK_XY_SCALE);

        String[] clickXys = clickXy.split("_");
        String[] downUpPosArr = downUpPos.split("_");
        String[] clickXyScales = clickXyScale.split("_");

        // Scale macros are replaced before the area check, so they apply even when the area is
        // missing.
        if (sdkContext.isSlideEnabled() && clickXyScales.length == 2) {
            url = url.replace("__X_SCALE__", clickXyScales[0])
                    .replace("__Y_SCALE__", clickXyScales[1]);
        }

        // Without a four-part impression area, none of the size, slide or position macros are
        // touched.
        if (clickXys.length != 4) {
            return url;
        }

        if (downUpPosArr.length != 4) {
            downUpPosArr = defaultCoordinates;
        }

        String slidetype = getEventProperty(EventProperty.KEY_SLIDE_TYPE);
        url = url.replace("__SLD__", AdsCommonUtils.isNotEmpty(slidetype) ? slidetype : "0");

        // Example: area "0_100_300_400" gives width 300 and height 300. The parts must be
        // integers, because Integer.parseInt throws otherwise and the exception reaches the
        // caller.
        int width = Integer.parseInt(clickXys[2]) - Integer.parseInt(clickXys[0]);
        url = url.replace("__WIDTH__", width + "")
                .replace("__DOWN_X__", downUpPosArr[0])
                .replace("__UP_X__", downUpPosArr[2]);

        int height = Integer.parseInt(clickXys[3]) - Integer.parseInt(clickXys[1]);
        int downY = Integer.parseInt(downUpPosArr[1]);
        int upY = Integer.parseInt(downUpPosArr[3]);

        // Feed block type 1 grows the height by width times the feed split factor. Type 2 also
        // shifts both Y values down by the same amount. Example: width 300 and factor 0.5 add 150
        // to the height, and for type 2 also 150 to downY and upY.
        String feedBlockStr = getEventProperty(EventProperty.KEY_FEED_BLOCKTYPE);
        if ("1".equals(feedBlockStr)) {
            int diff = (int) (width * AdsCommonUtils.getSplitFloat("feed", false));
            height += diff;

        } else if ("2".equals(feedBlockStr)) {
            int diff = (int) (width * AdsCommonUtils.getSplitFloat("feed", true));
            height += diff;

            downY = downY + diff;
            upY = upY + diff;

        }

        url = url.replace("__HEIGHT__", height + "")
                .replace("__DOWN_Y__", downY + "")
                .replace("__UP_Y__", upY + "");

        return url;
    }

    /**
     * Reads trackingJson[key].thirdPartyTracking as a list of strings. A missing object or array
     * gives an empty list, not null.
     */
    private List<String> parseThirdPartyList(JSONObject trackingJson, String key) throws JSONException {
        List<String> list = new ArrayList<>();
        JSONObject json = trackingJson.optJSONObject(key);
        if (json == null) {
            return list;
        }
        JSONArray jsonArray = json.optJSONArray("thirdPartyTracking");
        if (jsonArray == null) {
            return list;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            String url = jsonArray.getString(i);
            list.add(url);
        }
        return list;
    }

    /**
     * A null or empty array keeps the 10000 ms defaults and count 0.
     */
    private void parseTrackingTimeouts(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        int length = jsonArray.length();
        if (length <= 0) {
            return;
        }
        this.trackingTimeout1 = jsonArray.optInt(0, 10000);
        if (this.trackingTimeout1 > 20000 || this.trackingTimeout1 < 5000) {
            this.trackingTimeout1 = 10000;
        }
        if (length < 2) {
            return;
        }
        // Example: [8000, 30000] gives timeout1 8000, count 1, and timeout2 10000 because 30000 is
        // out of range. A four-entry array sets count to 0 but still reads timeout2.
        this.trackingTimeoutCount = length > 3 ? 0 : (length - 1);

        this.trackingTimeout2 = jsonArray.optInt(1, 10000);
        if (this.trackingTimeout2 > 20000 || this.trackingTimeout2 < 5000) {
            this.trackingTimeout2 = 10000;
        }
    }

    /**
     * The plain impression, click and event lists are parsed first. The party groups sit under a
     * key that is built at run time by reversing a literal, and are parsed only when that key
     * exists.
     */
    private void parseThirdPartyTrackingData(JSONObject creativeJson) throws JSONException {
        parseImpressionAndClickTracking(creativeJson);
        String key1 = AdsCommonUtils.reverseString("gnikcarTiyiqi");
        if (creativeJson.has(key1)) {
            JSONObject trackingObj = creativeJson.getJSONObject(key1);
            parseTrackingGroups(trackingObj);
        }
    }

    /**
     * The three parties share one layout: an optional "url" that overrides the base URL, "events"
     * with event codes, "params" for the base query, and "exts" for per-event extras.
     */
    private void parseTrackingGroups(JSONObject trackingObj) throws JSONException {
        JSONObject cupidTracking = trackingObj.optJSONObject("cupidTracking");
        if (cupidTracking != null) {
            if (cupidTracking.has("url")) {
                cupidUrl = cupidTracking.optString("url");
            }
            TrackingParty party = TrackingParty.CUPID;
            parseTrackingEvents(party, cupidTracking.optJSONArray("events"));
            parseTrackingParams(party, cupidTracking.optJSONObject("params"));
            parseTrackingExts(party, cupidTracking.optJSONObject("exts"));
        }
        JSONObject adxTracking = trackingObj.optJSONObject("adxTracking");
        if (adxTracking != null) {
            if (adxTracking.has("url")) {
                adxUrl = adxTracking.optString("url");
            }
            TrackingParty party = TrackingParty.ADX;
            parseTrackingEvents(party, adxTracking.optJSONArray("events"));
            parseTrackingParams(party, adxTracking.optJSONObject("params"));
            parseTrackingExts(party, adxTracking.optJSONObject("exts"));
        }
        JSONObject qilinTracking = trackingObj.optJSONObject("qilinTracking");
        if (qilinTracking != null) {
            if (qilinTracking.has("url")) {
                qilinUrl = qilinTracking.optString("url");
            }
            TrackingParty party = TrackingParty.QILIN;
            parseTrackingEvents(party, qilinTracking.optJSONArray("events"));
            parseTrackingParams(party, qilinTracking.optJSONObject("params"));
            parseTrackingExts(party, qilinTracking.optJSONObject("exts"));
        }
    }

    /**
     * Appends event codes to the matching party's list without removing duplicates. Other party
     * values are ignored.
     */
    public void parseTrackingEvents(TrackingParty party, JSONArray events) throws JSONException {
        if (events == null) {
            return;
        }
        int length = events.length();
        if (TrackingParty.CUPID == party) {
            for (int i = 0; i < length; i++) {
                cupidImpressionKeys.add(events.getString(i));
            }
            return;
        }
        if (TrackingParty.ADX == party) {
            for (int i = 0; i < length; i++) {
                adxImpressionKeys.add(events.getString(i));
            }
            return;
        }
        if (TrackingParty.QILIN == party) {
            for (int i = 0; i < length; i++) {
                qilinImpressionKeys.add(events.getString(i));
            }
        }
    }

    /**
     * Converts paramsJson before checking the party. putAll overwrites keys already present, so a
     * later call for the same party wins.
     */
    public void parseTrackingParams(TrackingParty party, JSONObject paramsJson) {
        Map<String, Object> params = AdsCommonUtils.jsonToObjectMap(paramsJson);
        Map<String, Object> target;
        if (TrackingParty.CUPID == party) {
            target = cupidParams;
        } else if (TrackingParty.ADX == party) {
            target = adxParams;
        } else {
            if (TrackingParty.QILIN != party) {
                return;
            }
            target = qilinParams;
        }
        target.putAll(params);
    }

    /**
     * Each key is an event code whose object holds extra params. Empty objects are skipped, and a
     * repeated key replaces the earlier map.
     */
    private void parseTrackingExts(TrackingParty party, JSONObject extsJson) {
        if (extsJson == null) {
            return;
        }
        Iterator<String> keys = extsJson.keys();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            Map<String, Object> ext = AdsCommonUtils.jsonToObjectMap(extsJson.optJSONObject(key));
            if (ext.isEmpty()) {
                continue;
            }
            Map<String, Map<String, Object>> target;
            if (TrackingParty.CUPID == party) {
                target = cupidExts;
            } else if (TrackingParty.ADX == party) {
                target = adxExts;
            } else {
                if (TrackingParty.QILIN != party) {
                    continue;
                }
                target = qilinExts;
            }
            target.put(key, ext);
        }
    }

    /**
     * Impression and click lists replace any earlier entry for that name. "eventTracking" lists
     * are appended to an existing list, so an entry named "impression" there is merged with
     * impressionTracking. One exception anywhere stops the parse, and the lists already stored are
     * kept.
     */
    private void parseImpressionAndClickTracking(JSONObject creativeJson) {
        if (creativeJson == null) {
            return;
        }
        try {
            if (creativeJson.has("impressionTracking")) {
                List<String> urlList = parseThirdPartyList(creativeJson, "impressionTracking");
                thirdPartyTrackings.put("impression", urlList);
                // Checking stops at the first URL the config recognises. The flag then decides the
                // MMA start-up and the "fe_mma" marker.
                if (enableMma == 1) {
                    for (String url : urlList) {
                        if (ThirdPartyChecker.matches(url, thirdPartyConfig)) {
                            impressionMatched = 1;
                            break;
                        }
                    }
                }
            }
            if (creativeJson.has("clickTracking")) {
                List<String> urlList = parseThirdPartyList(creativeJson, "clickTracking");
                thirdPartyTrackings.put("click", urlList);
                if (enableMma == 1) {
                    for (String url : urlList) {
                        if (ThirdPartyChecker.matches(url, thirdPartyConfig)) {
                            clickMatched = 1;
                            break;
                        }
                    }
                }
            }
            if (!creativeJson.has("eventTracking")) {
                return;
            }
            JSONArray jsonArray = creativeJson.optJSONArray("eventTracking");
            if (jsonArray == null) {
                return;
            }
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                JSONArray array = obj.optJSONArray("tracking");
                if (array == null) {
                    continue;
                }
                List<String> list = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    String url = array.getString(j);
                    list.add(url);
                }
                String e = obj.optString("event");
                List<String> cached = thirdPartyTrackings.get(e);
                if (cached == null) {
                    thirdPartyTrackings.put(e, list);
                } else {
                    cached.addAll(list);
                }
            }
        } catch (Exception e) {
            Logger.error("parseThirdPartyTrackings(): exception: ", e);
        }
    }

    /**
     * Same style suffix that appendExtrasParams adds, used for the tunnel data without building a
     * URL.
     */
    public String getTrackingExtInfoWithStyle(){
        String displayStyle = getEventProperty(EventProperty.KEY_DISPLAY_STYLE);
        if(!TextUtils.isEmpty(displayStyle)){
            return trackingExtInfo+"fe_dss:"+displayStyle+";";
        }
        return trackingExtInfo;
    }


    /**
     * Adds query params to an already parameterised URL and collects "key:value;" pairs into
     * extInfo. extInfo starts from trackingExtInfo, and the whole string is appended URL-encoded
     * as "eti" at the very end.
     */
    private String appendExtrasParams(String url, String event,SdkContext sdkContext) {
        StringBuilder buffer = new StringBuilder(url);
        String extInfo = trackingExtInfo;
        if ((sdkContext.isEntryMode() || sdkContext.isLiveChannel() ) && !TextUtils.isEmpty(AdsCommonUtils.getCupidInitSubType())) {
            buffer.append("&ist=" + AdsCommonUtils.getCupidInitSubType());
        }
        String appInstallStatus = "";
        String adsInfo = "";
        // App-install data is added only to impression and click, and only when the click-through
        // is a direct download or a deeplink.
        if ("impression".equals(event) || "click".equals(event)) {
            boolean isApkUrl = ClickThroughType.DIRECT_DOWNLOAD.value().equals(clickThroughType) ||
                    ClickThroughType.DEEPLINK.value().equals(clickThroughType);
            if (isApkUrl) {
                appInstallStatus = getEventProperty(EventProperty.EVENT_PROP_KEY_APP_INSTALL_STATUS);

                String apkName = creativeObject != null && creativeObject.get("apkName") != null ?
                        String.valueOf(creativeObject.get("apkName")) : "";
                // A deeplink with no package name reports install status "-1". That value is not
                // empty, so the installed-package lookup below is skipped.
                if (ClickThroughType.DEEPLINK.value().equals(clickThroughType)) {
                    if (TextUtils.isEmpty(apkName)) {
                        appInstallStatus = "-1";
                    }
                    extInfo += ("apk:" + apkName + ";");
                }

                // When neither the property nor the deeplink case gave a status, it is computed
                // from whether apkName is installed: "1" or "0".
                if (!AdsCommonUtils.isNotEmpty(appInstallStatus)) {
                    boolean isInstalled = AdsCommonUtils.isPackageInstalledByName(apkName);
                    appInstallStatus = isInstalled ? "1" : "0";
                }

                buffer.append("&ais=");
                buffer.append(appInstallStatus);
                extInfo += ("ais:" + appInstallStatus + ";");
                adsInfo = getEventProperty(EventProperty.KEY_APP_DOWNLOAD_STATUS);
                if (AdsCommonUtils.isNotEmpty(adsInfo)) {
                    extInfo += ("ads:" + adsInfo + ";");
                }
            }
            // "dw" carries the effective download tool type, which is shifted by one for the low
            // values. See getEffectiveDownloadToolType.
            if (ClickThroughType.DIRECT_DOWNLOAD.value().equals(clickThroughType) ||
                    ClickThroughType.DEFAULT.value().equals(clickThroughType)) {
                buffer.append("&dw=");
                buffer.append(getEffectiveDownloadToolType());
            }

        } else if ("viewableImpression".equals(event)) {
            buffer.append("&vipt=");
            buffer.append(displayProportion);
            buffer.append("&cipt=");
            buffer.append(getEventProperty(EventProperty.KEY_DISPLAY_PROPORTION));
        }

        if ("impression".equals(event)) {
            String cacheCreative = getEventProperty(EventProperty.KEY_CACHE_CREATIVE);
            if (AdsCommonUtils.isNotEmpty(cacheCreative)) {
                extInfo += ("ccf:" + cacheCreative + ";");
            }
            String delayImpression = getEventProperty(EventProperty.KEY_DELAY_IMPRESSION);
            if (AdsCommonUtils.isNotEmpty(delayImpression)) {
                extInfo += ("isc:" + delayImpression + ";");
            }
        } else if ("click".equals(event)) {

            String clickInterType = getEventProperty(EventProperty.KEY_INTER_CLICK_TYPE);
            if (AdsCommonUtils.isNotEmpty(clickInterType)) {
                extInfo += ("ict:" + clickInterType + ";");
            }
            if (cloudGaming == 1) {
                String clickAction = getEventProperty(EventProperty.KEY_CLICK_ACTION);
                if (AdsCommonUtils.isNotEmpty(clickAction)) {
                    extInfo += ("act:" + clickAction + ";");
                }
            }

            // Click extras depend on the delivery format. Multi-creative adds the clicked creative
            // id, selection adds which button was hit (1 left, 2 right), and zoom-max adds the
            // current stage, with 0 when none is known.
            DeliverType dtType = deliverType;
            if (DeliverType.DELIVER_MULTI_CREATIVE == dtType) {
                String cindex = getEventProperty(EventProperty.KEY_CREATIVE_INDEX);
                if (AdsCommonUtils.isNotEmpty(cindex)) {
                    String id = getMultiCreativeId2(cindex, "id");
                    if (AdsCommonUtils.isNotEmpty(id)) {
                        extInfo += "ctid:" + id + ";";
                    }
                }
            } else if (DeliverType.DELIVER_SELECTION == dtType) {
                String clickArea = resolveClickArea();
                if (clickArea.equals(ClickArea.AD_CLICK_AREA_BUTTON_LEFT.value())) {
                    extInfo += ("btn:" + 1 + ";");
                } else if (clickArea.equals(ClickArea.AD_CLICK_AREA_BUTTON_RIGHT.value())) {
                    extInfo += ("btn:" + 2 + ";");
                }
            } else if (DeliverType.DELIVER_ZOOM_MAX == dtType) {
                String stype = getEventProperty(EventProperty.KEY_CURRENT_STAGE);
                if (AdsCommonUtils.isNotEmpty(stype)) {
                    extInfo += ("fe_csta:" + stype + ";");
                } else {
                    extInfo += ("fe_csta:" + 0 + ";");
                }

            }
        }
        // Added for one specific request id together with creative orientation 2. getCustomInfo
        // applies the same rule.
        if ("1000000000822".equals(getRequestId()) && getCreativeOrientation() == 2) {
            extInfo += ("cst:" + 2 + ";");
        }

        // Entry-mode URLs always get "asm" and the entry, first-screen, live-channel and
        // click-area markers. The string "null" as an entry type is sent as empty, and a missing
        // clickArea is sent as 0.
        if (sdkContext.isEntryMode()) {
            boolean isASmEnabled = sdkContext.isAsmEnabled();
            buffer.append("&asm=");
            buffer.append(isASmEnabled ? 1 : 0);
            String startType = "null".equals(sdkContext.getEntryType()) ? "" : sdkContext.getEntryType();
            extInfo += ("fe_enty:" + startType + ";");
            extInfo += (sdkContext.isFirstScreen() ? "fst:1;" : "fst:0;");

            extInfo += (sdkContext.isLiveChannel() ? "fe_lc:1;" : "fe_lc:0;");
            if (creativeObject != null) {
                Object clickArea = creativeObject.get("clickArea");
                if (null == clickArea) {
                    extInfo += ("sca:" + 0 + ";");
                } else {
                    extInfo += ("sca:" + clickArea + ";");
                }
            }
        }

        // The device id is URL-encoded inside extInfo, and the whole extInfo is encoded once more
        // when it is appended as "eti".
        if (isDownloadAdType() && !TextUtils.isEmpty(deviceId)) {
            extInfo += ("fe_dev:" + AdsCommonUtils.urlEncodeSafe(deviceId) + ";");
        }
        // OS type and Harmony version markers are added to every event.
        extInfo += ("otp:" + HarmonyOsDetector.getOsType() + ";");
        extInfo += ("hmv:" + HarmonyOsDetector.getHarmonyVersion() + ";");
        extInfo += ("hmpm:" + HarmonyOsDetector.getPureMode() + ";");
        if (("impression".equals(event) && impressionMatched == 1) ||
                ("click".equals(event) && clickMatched == 1)){
            extInfo += "fe_mma:1;";
        }

        String displayStyle = getEventProperty(EventProperty.KEY_DISPLAY_STYLE);
        if(!TextUtils.isEmpty(displayStyle)){
            extInfo += ("fe_dss:" + displayStyle + ";");
        }


        // If encoding throws, the error is logged and the URL is returned ending in "&eti=" with
        // no value.
        try {
            buffer.append("&eti=");
            buffer.append(AdsCommonUtils.urlEncode(extInfo));
        } catch (Exception e) {
            Logger.error("addExtrasParams(): ", e);
        }
        return buffer.toString();
    }

    /**
     * Returns one field of the chosen multi-creative element. Example: cindex "1" and field "id"
     * read multiCreative[1].id. An empty input, a non-multi-creative delivery, a missing array or
     * an index out of range gives "".
     */
    public String getMultiCreativeId2(String cindex, String field) {
        if (!AdsCommonUtils.isNotEmpty(cindex) || !AdsCommonUtils.isNotEmpty(field)) {
            return "";
        }
        DeliverType dtType = deliverType;
        if (DeliverType.DELIVER_MULTI_CREATIVE != dtType) {
            return "";
        }

        if (creativeObject == null) {
            return "";
        }

        if (!creativeObject.containsKey("multiCreative")) {
            return "";
        }

        Object arrayObj = creativeObject.get("multiCreative");
        if (arrayObj == null) {
            return "";
        }

        int index = AdsCommonUtils.stringToInt2(cindex, -1);

        String id = "";
        try {
            // The stored value has to be a JSONArray. A value of another type throws
            // ClassCastException, which the catch logs before returning "".
            JSONArray array = (JSONArray) arrayObj;
            if (index >= 0 && index < array.length()) {
                JSONObject obj = (JSONObject) array.get(index);
                id = AdsCommonUtils.objectToString(obj.get(field), "");
            }
        } catch (Exception e) {
            Logger.error("getMultiCreativeId(): ", e);
        }

        return id;
    }

    /**
     * An explicit click-area property wins. Otherwise, for native_video only, play types 2..6 map
     * to player, graphic, comment, account and portrait areas. Every other case gives "".
     */
    private String resolveClickArea() {
        String clickArea = getClickAreaProperty();

        if (!clickArea.equals("")) {
            return clickArea;
        }

        int playType = getPlayType();

        ClickArea resultClickArea;
        if (templateType.equals("native_video") && playType > 1) {
            if (playType == 2) {
                resultClickArea = ClickArea.AD_CLICK_AREA_PLAYER;
            } else if (playType == 3) {
                resultClickArea = ClickArea.AD_CLICK_AREA_GRAPHIC;
            } else if (playType == 4) {
                resultClickArea = ClickArea.AD_CLICK_AREA_COMMENT;
            } else if (playType == 5) {
                resultClickArea = ClickArea.AD_CLICK_AREA_ACCOUNT;
            } else if (playType == 6) {
                resultClickArea = ClickArea.AD_CLICK_AREA_PORTRAIT;
            } else {
                return clickArea;
            }

            clickArea = resultClickArea.value();
        }

        return clickArea;
    }

    /**
     * The stored value must be a ClickArea enum. Any other object, such as a plain string, fails
     * the cast, is logged and reads as "".
     */
    private String getClickAreaProperty() {
        if (eventProperties != null) {
            Object clickObj = eventProperties.get(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value());
            if (clickObj == null) {
                return "";
            }
            try {
                return ((ClickArea) clickObj).value();
            } catch (Exception e) {
                Logger.debug("getAreaProperties(): exception:" + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Returns at most one URL, and none when the event's code is not in cupidImpressionKeys. Base
     * params are copied so per-call additions never change cupidParams.
     */
    public List<String> buildCupidUrls(String event, SdkContext sdkContext) {
        List<String> list = new ArrayList<>();

        String e = AdsConfig.getEventCode(event);

        if (!cupidImpressionKeys.contains(e)) {
            return list;
        }

        // Order matters: fixed keys (a, cv, sv, r) overwrite base params with the same name, and
        // the event's exts overwrite both. HashMap order decides the order of params in the URL,
        // and values are not URL-encoded here.
        Map<String, Object> params = new HashMap<>(cupidParams);
        params.put("a", e != null ? e : "");
        params.put("cv", AdsCommonUtils.getAppVersion());
        params.put("sv", AdsClient.getSDKVersion());
        params.put("r", sdkContext.getRandomKey());
        if (fromAlternateSource && !biddingSucceeded) {
            params.put("sbdf", 1);
        }
        // Clicks report the running click count and, when set, the billing click limit.
        if ("click".equals(event)) {
            params.put("cts", clickCount);
            if (billingClickTimes > 0) {
                params.put("blt", billingClickTimes);
            }
        }
        Map<String, Object> exts = cupidExts.get(e);
        if (exts != null) {
            params.putAll(exts);
        }
        StringBuilder builder = new StringBuilder(resolveCupidUrl(sdkContext));
        for (String key : params.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
            builder.append("&");
        }
        // Drops the trailing '&'. The map always holds at least "a", so there is always one to
        // drop.
        builder.deleteCharAt(builder.length() - 1);
        // Macros are replaced before extras are added, so text inside eti is never scanned for
        // macros. The stored "ccm" value is passed to TrackingReporter last.
        String url_with_cp = replaceMacros(builder.toString(), event, sdkContext);
        String url_with_extra = appendExtrasParams(url_with_cp, event, sdkContext);
        url_with_extra = TrackingReporter.addCupidParams(url_with_extra, CupidPreferences.getInstance().getStringValue("ccm"));
        list.add(url_with_extra);
        return list;
    }

    /**
     * Same pipeline as the cupid builder, minus "sbdf" and the click counters, using adx state and
     * the stored "acm" value.
     */
    public List<String> buildAdxUrls(String event, SdkContext sdkContext) {
        List<String> list = new ArrayList<>();
        String e = AdsConfig.getEventCode(event);
        if (!adxImpressionKeys.contains(e)) {
            return list;
        }
        Map<String, Object> params = new HashMap<>(adxParams);
        params.put("a", e != null ? e : "");
        params.put("cv", AdsCommonUtils.getAppVersion());
        params.put("sv", AdsClient.getSDKVersion());
        params.put("r", sdkContext.getRandomKey());
        Map<String, Object> exts = adxExts.get(e);
        if (exts != null) {
            params.putAll(exts);
        }
        StringBuilder builder = new StringBuilder(resolveAdxUrl(sdkContext));
        for (String key : params.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
            builder.append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        String url_with_cp = replaceMacros(builder.toString(), event, sdkContext);
        String url_with_adx = appendExtrasParams(url_with_cp, event, sdkContext);
        url_with_adx = TrackingReporter.addAdxParams(url_with_adx, CupidPreferences.getInstance().getStringValue("acm"));
        list.add(url_with_adx);
        return list;
    }

    /**
     * Qilin URLs carry only "a" plus the configured params and exts. With extParams false the URL
     * stops after macro replacement, which is the form the tunnel data stores.
     */
    public List<String> buildQilinUrls(String event, SdkContext sdkContext, boolean extParams) {
        List<String> list = new ArrayList<>();
        String e = AdsConfig.getEventCode(event);
        if (!qilinImpressionKeys.contains(e)) {
            return list;
        }
        Map<String, Object> params = new HashMap<>(qilinParams);
        params.put("a", e != null ? e : "");
        Map<String, Object> exts = qilinExts.get(e);
        if (exts != null) {
            params.putAll(exts);
        }
        StringBuilder builder = new StringBuilder(resolveQilinUrl(sdkContext));
        for (String key : params.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
            builder.append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        String url_with_cp = replaceMacros(builder.toString(), event, sdkContext);

        if (!extParams) {
            list.add(url_with_cp);
            return list;
        }

        // click埋点精简后排除这部分Url
        if ("click".equals(event) && billingClickTimes > 0 && billingClickTimes < clickCount) {
            return list;
        }

        // Full form: extras, third-party macro filling, then the stored "qcm" value.
        String url_with_extra = appendExtrasParams(url_with_cp, event, sdkContext);
        url_with_extra = TrackingReporter.fillThirdPartyMacros(url_with_extra);
        url_with_extra = TrackingReporter.addQilinParams(url_with_extra, CupidPreferences.getInstance().getStringValue("qcm"));
        list.add(url_with_extra);
        return list;
    }

    /**
     * Builds one URL per stored third-party URL for the event name. A URL whose tracking map has
     * p=qxt is treated as qilin and gets the qilin extras, while the others only get macro
     * filling.
     */
    public List<String> buildEventUrls(String event, SdkContext sdkContext, boolean extParams) {
        List<String> list = new ArrayList<>();
        if (!thirdPartyTrackings.containsKey(event)) {
            return list;
        }
        List<String> urls = thirdPartyTrackings.get(event);
        for (String url : urls) {
            Map<String, String> params = sdkContext.getTrackingMap(url);
            boolean isQilin = (params.get("p") != null && params.get("p").equals("qxt"));
            // click埋点精简后排除这部分Url
            if (!isQilin && "click".equals(event) && billingClickTimes > 0 && billingClickTimes < clickCount) {
                continue;
            }

            String url_with_cp = replaceMacros(url, event, sdkContext);

            if (!extParams) {
                list.add(url_with_cp);
                continue;
            }

            final String baseUrl = TrackingReporter.fillThirdPartyMacros(url_with_cp);
            if (isQilin) {
                String url_extra = baseUrl;
                // Same https upgrade as the resolve*Url helpers, applied here because these URLs
                // come from the response and not from a base URL.
                if (AdsCommonUtils.getUseHttps() == 1 && url_extra.startsWith("http://")) {
                    url_extra = "https" + url_extra.substring(4);
                }
                url_extra = appendExtrasParams(url_extra, event, sdkContext);
                url_extra = TrackingReporter.addQilinParams(url_extra, CupidPreferences.getInstance().getStringValue("qcm"));
                url_with_cp = url_extra;
            } else {
                url_with_cp = baseUrl;
            }

            list.add(url_with_cp);
        }
        return list;
    }

    /**
     * Base URL priority is the response's own url, then the SDK context, then the built-in
     * default. A '?' is added when missing, so the builders can append "k=v" right away.
     */
    private String resolveQilinUrl(SdkContext sdkContext) {
        String qilin = AdsConfig.DEFAULT_QILIN_URL;
        if (qilinUrl != null) {
            qilin = qilinUrl;
        } else {
            String qilinUrlTmp = sdkContext.getQilinBaseUrl();
            if (qilinUrlTmp != null) {
                qilin = qilinUrlTmp;
            }
        }
        if (!qilin.contains("?")) {
            qilin += "?";
        }
        if (AdsCommonUtils.getUseHttps() == 1 && qilin.startsWith("http://")) {
            qilin = "https" + qilin.substring(4);
        }
        return qilin;
    }

    /**
     * Same priority and normalisation as the qilin resolver, applied to the cupid URL.
     */
    private String resolveCupidUrl(SdkContext sdkContext) {
        String cupid = AdsConfig.DEFAULT_CUPID_URL;
        if (cupidUrl != null) {
            cupid = cupidUrl;
        } else {
            String cupidUrlTmp = sdkContext.getCupidBaseUrl();
            if (cupidUrlTmp != null) {
                cupid = cupidUrlTmp;
            }
        }
        if (!cupid.contains("?")) {
            cupid += "?";
        }
        if (AdsCommonUtils.getUseHttps() == 1 && cupid.startsWith("http://")) {
            cupid = "https" + cupid.substring(4);
        }
        return cupid;
    }

    /**
     * Same priority and normalisation as the qilin resolver, applied to the adx URL.
     */
    private String resolveAdxUrl(SdkContext sdkContext) {
        String adx = AdsConfig.DEFAULT_ADX_URL;
        if (adxUrl != null) {
            adx = adxUrl;
        } else {
            String adxUrlTmp = sdkContext.getAdxBaseUrl();
            if (adxUrlTmp != null) {
                adx = adxUrlTmp;
            }
        }
        if (!adx.contains("?")) {
            adx += "?";
        }
        if (AdsCommonUtils.getUseHttps() == 1 && adx.startsWith("http://")) {
            adx = "https" + adx.substring(4);
        }
        return adx;
    }

    /**
     * ${SETTLEMENT} is always replaced, with "" when the server sent no settle value.
     */
    private String getSettleOrEmpty() {
        String value = settle;
        return value == null ? "" : value;
    }

    /**
     * Cuts the details to 100 characters before encoding. Uri.encode can make the result longer
     * than that.
     */
    private String getNegativeFeedbackDetails() {
        String details = getEventProperty(EventProperty.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_DETAILS);
        if (details.length() > 100) {
            details = details.substring(0, 100);
        }
        return details.length() == 0 ? "" : Uri.encode(details);
    }

    /**
     * Replaces placeholder tokens in a tracking URL with values from this item and its event
     * properties. Each token is replaced only when a value is known, so unknown tokens stay in the
     * URL for later stages.
     */
    private String replaceMacros(String url, String event, SdkContext sdkContext) {
        String clickArea = resolveClickArea();
        if (AdsCommonUtils.isNotEmpty(clickArea)) {
            url = url.replace("CUPID_CLA", clickArea);
        }
        // The CCN code applies to deeplink click-throughs of ordinary ads only, not mini-drama
        // ones.
        if (miniDramaType <= 0 && ClickThroughType.DEEPLINK.value().equals(getClickThroughType())) {
            url = url.replace("CUPID_CCN", "20001");
        }
        if (sdkContext.isFullScreen() && sdkContext.isFcEnabled()) {
            url = url.replace("CUPID_FC", "1");
        }

        String nfIds = getEventProperty(EventProperty.EVENT_PROP_KEY_NEGATIVE_FEEDBACK_ID);

        if (AdsCommonUtils.isNotEmpty(nfIds)) {
            url = url.replace("CUPID_NFID", nfIds);
        }

        // Marketing ids are added for every event except mini-drama "conversion". String.valueOf
        // turns a missing key into "null", which the checks skip.
        if (miniDramaType <= 0 || (miniDramaType > 0 && !"conversion".equals(event))) {
            String impressionIds = String.valueOf(creativeObject.get("promotionId")).trim();
            if (AdsCommonUtils.isNotEmpty(impressionIds) && !impressionIds.equals("null")) {
                url = url.replace("__MARKETING_IDS__", impressionIds);
            }
            String promotionType = String.valueOf(creativeObject.get("promotionType")).trim();
            if (AdsCommonUtils.isNotEmpty(promotionType) && !promotionType.equals("null")) {
                url = url.replace("__MARKETING_TYPES__", promotionType);
            }
        }

        String nfDetails = getNegativeFeedbackDetails();
        if (AdsCommonUtils.isNotEmpty(nfDetails)) {
            url = url.replace("CUPID_NFDS", nfDetails);
        }

        url = url.replace("${SETTLEMENT}", getSettleOrEmpty());
        if (biddingPrice > 0) {
            String b64 = AdsCommonUtils.base64Encode(biddingPrice + "");
            String urlb64 = AdsCommonUtils.urlEncodeSafe(b64);
            url = url.replace("SETTLEMENT_WATERFALL", urlb64);
        }

        // The passport id and the offset in seconds are substituted for every event. Example:
        // offsetMillis 12500 gives 12.
        url = url.replace("CUPID_PPID", AdsCommonUtils.getPassportId());
        url = url.replace("[IQIYI_OFFSET]", String.valueOf(offsetMillis / 1000));

        // Play macros apply to native_video and roll. VPT uses the normalised play type, so 3 is
        // sent as 1. TRS is 2 once the user has started playback (type 1 and up) and 1 otherwise,
        // including unknown types.
        if (isNativeOrRoll() || "roll".equals(templateType)) {
            if (playCount >= 0) {
                url = url.replace("CUPID_VPC", String.valueOf(playCount));
            }
            int playType = getNormalizedPlayType();
            if (playType != -1) {
                url = url.replace("CUPID_VPT", String.valueOf(playType));
            }
            if (playType >= 1) {
                url = url.replace("CUPID_TRS", "2");
            } else {
                url = url.replace("CUPID_TRS", "1");
            }
        }

        // The attach-creative type is filled only for clicks on one of the three button areas with
        // a default click-through, and only when the type is nonzero.
        if ("click".equals(event) || "allClick".equals(event)) {
            if (attachCreativeType != 0 && (ClickArea.AD_CLICK_AREA_EXT_BUTTON.value().equals(clickArea)
                    || ClickArea.AD_CLICK_AREA_BUTTON.value().equals(clickArea)
                    || ClickArea.AD_CLICK_AREA_EXT_BUTTON_2ND.value().equals(clickArea))
                    && ClickThroughType.DEFAULT.value().equals(clickThroughType)) {
                url = url.replace("CUPID_ATCT", String.valueOf(attachCreativeType));
            }

            String clickXy = getEventProperty(EventProperty.KEY_IMPRESSION_AREA);
            if (AdsCommonUtils.isNotEmpty(clickXy)) {
                url = url.replace("__IMP_AREA_X1Y1X2Y2__", clickXy);
            }
            String clickPosition = getEventProperty(EventProperty.KEY_CLICK_POSITION);
            if (AdsCommonUtils.isNotEmpty(clickPosition)) {
                url = url.replace("__CLICK_POS_XY__", clickPosition);
            }
            url = replaceClickPosition(url, sdkContext);
            if (offsetMillis > 0) {
                url = url.replace("CUPID_OFFSET", String.valueOf(offsetMillis / 1000));
            }
        }
        return url;
    }

    /**
     * Adds keys from coInfos that defaults lacks, stored as strings. Keys already present keep
     * their value. The same map is modified and returned.
     */
    private Map<String, Object> mergeCreativeObject2(Map<String, Object> defaultCoInfos, JSONObject coInfos) {
        if (coInfos == null) {
            return defaultCoInfos;
        }
        try {
            Iterator<String> keys = coInfos.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                if (!defaultCoInfos.containsKey(key)) {
                    String value = coInfos.optString(key);
                    defaultCoInfos.put(key, value);
                }
            }
        } catch (Throwable ex) {
            Logger.error("mergeCreativeObject(): ", ex);
        }

        return defaultCoInfos;
    }

    /**
     * Post-processes gphone interstitials. The response's extra creative info is merged in without
     * overwriting creativeObject keys.
     */
    private void applyInterstitialCreative(JSONObject creativeJson, JSONObject respJson) {
        creativeObject = mergeCreativeObject2(creativeObject, respJson);
        // clickAreaValidPeriod is compared with server time in seconds. Once that time has passed,
        // clickArea is forced to "0".
        if (creativeJson.has("clickAreaValidPeriod")) {
            long start = creativeJson.optLong("clickAreaValidPeriod");
            long time = AdsCommonUtils.getServerTime() / 1000;
            if (start < time) {
                creativeObject.put("clickArea", "0");
            }
        }
        // Local MP4 URLs get "?pv=0.2" appended, as in the other template branches. Other
        // extensions are left alone.
        String portraitVideoUrl = String.valueOf(creativeObject.get("portraitVideoUrl")).trim();
        if (AdsCommonUtils.isNotEmpty(portraitVideoUrl) && portraitVideoUrl.endsWith(".mp4")) {
            portraitVideoUrl += "?pv=0.2";
            creativeObject.put("portraitVideoUrl", portraitVideoUrl);
        }
        String portrUrl = AdsCommonUtils.objectToString(creativeObject.get("portraitUrl"), "");
        String landscUrl = AdsCommonUtils.objectToString(creativeObject.get("landScapeUrl"), "");
        creativeObject.put("portraitUrl", portrUrl.trim());
        creativeObject.put("landScapeUrl", landscUrl.trim());

        String addFollowTypeStr = AdsCommonUtils.objectToString(creativeObject.get("addFollowType"), "");
        addFollowType = AdsCommonUtils.stringToInt2(addFollowTypeStr, 0);
        // The outcome depends on addDelivery and addFollowType. With "true": follow type 1 is
        // reset to 0, 2 keeps both, and 3 or more turns addDelivery off. With anything else:
        // follow type 2 turns addDelivery on and resets the type to 0. Turning it on also copies
        // duration into the shared static AdsCommonUtils.counter.
        String addDeliveryStr = String.valueOf(creativeObject.get("addDelivery"));
        if (addDeliveryStr.equals("true")) {
            AdsCommonUtils.counter = duration;
            addDelivery = true;
            if (1 != addFollowType) {
                if (3 <= addFollowType) {
                    creativeObject.put("addDelivery", "false");
                    addDelivery = false;
                }
            } else {
                addFollowType = 0;
                creativeObject.put("addFollowType", "0");
            }
        } else if (2 == addFollowType) {
            AdsCommonUtils.counter = duration;
            addDelivery = true;
            addFollowType = 0;
            creativeObject.put("addDelivery", "true");
            creativeObject.put("addFollowType", "0");
        }
        Logger.debug("parseCreativeObject(): " + index + ", add delivery: " + addDelivery + ", follow type: " + addFollowType);

        if (!creativeObject.containsKey("dynamicUrl")) {
            return;
        }
        String dynamic = String.valueOf(creativeObject.get("dynamicUrl")).trim();
        // A missing render type or an empty dynamic URL falls back to an image render. Otherwise a
        // non-image render shows the dynamic URL in both orientations.
        if (!AdsCommonUtils.isNotEmpty(renderType) || !AdsCommonUtils.isNotEmpty(dynamic)) {
            renderType = "image";
            creativeObject.put("renderType", "image");
            return;
        }
        if (renderType.equals("video") && dynamic.endsWith(".mp4")) {
            dynamic += "?pv=0.2";
        }
        if (!renderType.equals("image")) {
            creativeObject.put("portraitUrl", dynamic);
            creativeObject.put("landScapeUrl", dynamic);
        }
    }

    /**
     * Converts "creativeObject" to a map, then applies template-specific fixes. Download order
     * types and empty objects skip them, so renderType stays "" for those items.
     */
    private void parseCreativeObject2(JSONObject creativeJson, JSONObject respJson) {
        JSONObject creativeObj = creativeJson.optJSONObject("creativeObject");
        creativeObject = AdsCommonUtils.jsonToObjectMap(creativeObj);
        if (creativeObj == null || creativeObject.isEmpty() || isDownloadAdType()) {
            return;
        }
        // A positive duration in creativeObject, in seconds, overrides the creative's duration.
        // Zero, negative or unparsable values are ignored.
        if (creativeObject.containsKey("duration")) {
            int duration_ = AdsCommonUtils.stringToInt2(String.valueOf(creativeObject.get("duration")), -1);
            if (duration_ > 0) {
                duration = duration_ * 1000;
            }
        }

        if (templateType == null) {
            return;
        }
        renderType = creativeObj.optString("renderType");

        if ("gphone_interstitials".equals(templateType)) {
            applyInterstitialCreative(creativeObj, respJson);
            portraitUrl = AdsCommonUtils.objectToString(creativeObject.get("portraitUrl"), "");
        } else if ("mobile_giant_screen".equals(templateType)) {
            String portraitVideoUrl = String.valueOf(creativeObject.get("portraitVideoUrl")).trim();
            if (AdsCommonUtils.isNotEmpty(portraitVideoUrl) && portraitVideoUrl.endsWith(".mp4")) {
                portraitVideoUrl += "?pv=0.2";
                creativeObject.put("portraitVideoUrl", portraitVideoUrl);
            }

            String transparentUrl = String.valueOf(creativeObject.get("transparentUrl")).trim();
            if (AdsCommonUtils.isNotEmpty(transparentUrl) && transparentUrl.endsWith(".mp4")) {
                transparentUrl += "?pv=0.2";
                creativeObject.put("transparentUrl", transparentUrl);
            }

            String secTransparentUrl = String.valueOf(creativeObject.get("secTransparentUrl")).trim();
            if (AdsCommonUtils.isNotEmpty(secTransparentUrl) && secTransparentUrl.endsWith(".mp4")) {
                secTransparentUrl += "?pv=0.2";
                creativeObject.put("secTransparentUrl", secTransparentUrl);
            }

            // The gPhone and gTv URLs are suffixed only for video renders. A missing key reads as
            // "null", which never ends in ".mp4".
            if (renderType.equals("video")) {
                String gPhoneUrl = String.valueOf(creativeObject.get("gPhoneUrl")).trim();
                if (gPhoneUrl.endsWith(".mp4")) {
                    gPhoneUrl = gPhoneUrl + "?pv=0.2";
                    creativeObject.put("gPhoneUrl", gPhoneUrl);
                }
                String gTvUrl = String.valueOf(creativeObject.get("gTvUrl")).trim();
                if (gTvUrl.endsWith(".mp4")) {
                    gTvUrl = gTvUrl + "?pv=0.2";
                    creativeObject.put("gTvUrl", gTvUrl);
                }
            }
        } else if ("gtv_interstitials".equals(templateType)) {
            // A gtv video render without a dynamic URL falls back to image.
            if (renderType.equals("video")) {
                String dynamic = String.valueOf(creativeObject.get("dynamicUrl")).trim();

                if (!AdsCommonUtils.isNotEmpty(dynamic)) {
                    renderType = "image";
                    creativeObject.put("renderType", "image");
                } else if (dynamic.endsWith(".mp4")) {
                    dynamic += "?pv=0.2";
                    creativeObject.put("dynamicUrl", dynamic);
                }
            }
        } else if ("ipad_interstitials".equals(templateType)) {

            // Unlike the gphone branch, addFollowType is not consulted here. "true" alone turns
            // addDelivery on.
            String addDeliveryStr = String.valueOf(creativeObject.get("addDelivery"));
            if (addDeliveryStr.equals("true")) {
                AdsCommonUtils.counter = duration;
                addDelivery = true;
            }

            String pUrl = String.valueOf(creativeObject.get("portraitUrl"));
            String lUrl = String.valueOf(creativeObject.get("landScapeUrl"));
            creativeObject.put("portraitUrl", pUrl.trim());
            creativeObject.put("landScapeUrl", lUrl.trim());

            // Both dynamic keys must be present. Either one being non-empty is then enough to keep
            // a non-image render.
            if (!creativeObject.containsKey("dynamicUrl") || !creativeObject.containsKey("portraitDymUrl")) {
                return;
            }

            String dynamic = String.valueOf(creativeObject.get("dynamicUrl")).trim();
            String portraitDymUrl = String.valueOf(creativeObject.get("portraitDymUrl")).trim();

            if (!AdsCommonUtils.isNotEmpty(renderType) || !(AdsCommonUtils.isNotEmpty(dynamic) || AdsCommonUtils.isNotEmpty(portraitDymUrl))) {
                renderType = "image";
                creativeObject.put("renderType", "image");
                return;
            }

            if (renderType.equals("video")) {
                if (dynamic.endsWith(".mp4")) {
                    dynamic += "?pv=0.2";
                }
                if (portraitDymUrl.endsWith(".mp4")) {
                    portraitDymUrl += "?pv=0.2";
                }
            }
            // Non-image renders show the dynamic URL in both orientations. A non-empty portrait
            // dynamic URL then replaces the portrait one.
            if (!renderType.equals("image")) {
                creativeObject.put("portraitUrl", dynamic);
                creativeObject.put("landScapeUrl", dynamic);
                if (AdsCommonUtils.isNotEmpty(portraitDymUrl)) {
                    creativeObject.put("portraitUrl", portraitDymUrl);
                }
            }
        } else if ("roll".equals(templateType) ||
                "mobile_flow_new".equals(templateType) ||
                "native_video".equals(templateType)) {
            // Roll and feed templates suffix their click and transparent MP4 URLs, and only for
            // keys that are present.
            if (creativeObject.containsKey("clickUrl_1")) {
                String a1 = String.valueOf(creativeObject.get("clickUrl_1")).trim();
                if (AdsCommonUtils.isNotEmpty(a1) && a1.endsWith(".mp4")) {
                    a1 += "?pv=0.2";
                    creativeObject.put("clickUrl_1", a1);
                }
            }
            if (creativeObject.containsKey("clickUrl_2")) {
                String a1 = String.valueOf(creativeObject.get("clickUrl_2")).trim();
                if (AdsCommonUtils.isNotEmpty(a1) && a1.endsWith(".mp4")) {
                    a1 += "?pv=0.2";
                    creativeObject.put("clickUrl_2", a1);
                }
            }
            if (creativeObject.containsKey("transparentUrl")) {
                String a2 = String.valueOf(creativeObject.get("transparentUrl")).trim();
                if (AdsCommonUtils.isNotEmpty(a2) && a2.endsWith(".mp4")) {
                    a2 += "?pv=0.2";
                    creativeObject.put("transparentUrl", a2);
                }
            }
        }
    }

    public void markCompleted() {
        this.completed = true;
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Groups the short-form URLs for one event by party. Qilin URLs are appended to the
     * third-party array, and on failure the partly filled object is returned.
     */
    private JSONObject buildThirdPartyJson(String event) {
        JSONObject json = new JSONObject();
        try {
            json.put("cupid", AdsCommonUtils.toJsonArray(buildCupidUrls(event, sdkContext)));
            json.put("adx", AdsCommonUtils.toJsonArray(buildAdxUrls(event, sdkContext)));
            JSONArray array = AdsCommonUtils.toJsonArray(buildEventUrls(event, sdkContext, false));
            JSONArray qlArray = AdsCommonUtils.toJsonArray(buildQilinUrls(event, sdkContext, false));
            if (array == null) {
                array = new JSONArray();
            }
            if (qlArray != null) {
                for (int i = 0; i < qlArray.length(); i++) {
                    array.put(qlArray.getString(i));
                }
            }
            json.put("thirdParty", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * For silent downloads, the gzip and Base64URL encoded tunnel data is stored once under
     * "tunnel". This changes adExtras and fills the tunnel cache.
     */
    public JSONObject getAdExtrasObject() {
        String downloadedType = String.valueOf(creativeObject.get("silentDownload"));
        if ("1".equals(downloadedType)) {
            // silentDownload为1时，将tunnel数据写入adExtras
            if (adExtras == null) {
                adExtras = new JSONObject();
            }
            try {
                if (!adExtras.has("tunnel")) {
                    String tunnelBasicInfo = getAdTunnelData2();
                    adExtras.putOpt("tunnel", CompressUtils.encodeGzipBase64Url(tunnelBasicInfo));
                }
            } catch (Exception e) {
                Logger.error("getAdExtrasObject", e);
            }
        }

        return adExtras;
    }

    /**
     * Row for the local play-record store. lastUpdateTime is server time in whole seconds.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("identifier", identifier);
        values.put("playType", getPlayType());
        values.put("playCount", playCount);
        values.put("sendRecord", sendRecordFlags);
        values.put("lastUpdateTime", (int) (AdsCommonUtils.getServerTime() / 1000));
        return values;
    }

    public void addPlayCount(int count) {
        this.playCount += count;
    }

    public void setPlayCount(int count) {
        this.playCount = count;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getTimePosition() {
        return timePosition;
    }

    public String getDspIcon() {
        return dspIcon;
    }

    public long getDspId() {
        return dspId;
    }

    public int getDspType() {
        return dspType;
    }

    public String getDspName() {
        return dspName;
    }

    public boolean isNativeOrRoll() {
        if (templateType == null) {
            return false;
        }
        return (templateType.equals("native_video") ||
                templateType.equals("roll"));
    }

    public boolean isInterstitial() {
        return templateType.contains("interstitials");
    }

    public boolean isImageTemplate(){
        return templateType.equals("mobile_flow_new")
                || templateType.equals("mobile_flow")
                || templateType.equals("native_multi_image")
                || templateType.equals("mobile_flow_pair")
                || templateType.equals("native_image")
                || templateType.equals("headline_native_image")
                || templateType.equals("dynamic_product");
    }

    /**
     * Uses the auto billing point for play type 0 or unknown, and the click billing point for any
     * user-started play.
     */
    public int getBillingTime() {
        int type = getNormalizedPlayType();
        if (type == 0) {
            return this.autoBillingMillis;
        }
        if (type >= 1) {
            return clickBillingMillis;
        }
        return autoBillingMillis;
    }

    /**
     * Collapses every play type above 1 to 1. Example: 3 gives 1, while 0, -1 and -2 pass through.
     */
    public int getNormalizedPlayType() {
        int type = getPlayType();
        return type > 1 ? 1 : type;
    }

    public int getOffsetMillis() {
        return offsetMillis;
    }

    /**
     * Accepts offsets in (0, duration + 1] ms and silently ignores others. Example: for a 15000 ms
     * ad, 15001 is stored and 15002 is not.
     */
    public void setOffsetMillis(int offset) {
        if (offset > 0 && offset <= duration + 1) {
            this.offsetMillis = offset;
        }
    }

    public Map<String, Object> getCreativeObject() {
        return creativeObject;
    }

    /**
     * Image start screens exclude the four interstitial templates.
     */
    public boolean isImageStartScreen(){
        if (creativeType == null)return false;
        return creativeType.equals("image_start_screen") &&
                !templateType.equals("gphone_interstitials") &&
                !templateType.equals("gpad_interstitials") &&
                !templateType.equals("gtv_interstitials") &&
                !templateType.equals("ipad_interstitials");
    }

    /**
     * A play type set directly (0 or more) wins. Otherwise the event property is used: -2 when it
     * cannot be read as an int, and -1 when it is absent.
     */
    public int getPlayType() {
        int type = playType;
        if (type < 0) {
            Object value = eventProperties.get(EventProperty.EVENT_PROP_KEY_PLAY_TYPE.value());
            if (value != null) {
                type = AdsCommonUtils.objectToInt(value, -2);
            } else {
                type = -1;
            }
        }
        return type;
    }

    public String getRenderType() {
        return renderType;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public float getPrice() {
        return price;
    }

    public long getCreativeId() {
        return creativeId;
    }

    public int getPlayedState() {
        return playedState;
    }

    public void setPlayedState(int playedState) {
        this.playedState = playedState;
    }

    public int getCheckDownloadStatus() {
        return checkDownloadStatus;
    }

    public String getStartupAdditionInfo(){
        return startupAdditionInfo;
    }

    public boolean isLocalData() {
        return localData;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    public long getOrderItemId() {
        return orderItemId;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Example layout: "adType||dspId||orderItemId||creativeId||template". The creative type is
     * used when the template type is empty.
     */
    public String buildUniqueKey() {
        String key = adResponse.getAdType() + "||" + dspId + "||" + orderItemId + "||" + creativeId + "||";
        key += templateType.equals("") ? creativeType : templateType;
        return key;
    }

    /**
     * Combines the ad type, this item's position and every slot item's position, with commas
     * removed. Example: ad type 1, own "0,30", siblings "0,30" and "1,0" give "1:030:030|10".
     */
    public String buildSessionKey() {
        String key = String.valueOf(adResponse.getAdType()) + ":" + timePosition.replaceAll(",", "") + ":";
        List<String> list = new ArrayList<>();
        List<AdItem> adList = adResponse.getAdList();
        if (adList != null && !adList.isEmpty()) {
            for (AdItem adItem : adList) {
                list.add(adItem.getTimePosition().replaceAll(",", ""));
            }
        }
        key += AdsCommonUtils.join(list, "|");
        return key;
    }

    /**
     * Builds the custom-info string for a pingback event. The branch order matters, because
     * earlier events return before the play info is built.
     */
    public String getCustomInfo(String event) {
        if (event.equals("skip")) {
            return "ofs:" + offsetMillis / 1000;
        }
        if (event.equals("stadareaclick")) {
            String clickArea = resolveClickArea();
            // A volume-button click also reports the volume state: vss:1 when the property is "1",
            // and vss:0 otherwise.
            if (clickArea.equals(ClickArea.AD_CLICK_AREA_VOLUME_BUTTON.value()) && eventProperties != null) {
                String volumeStatus = String.valueOf(eventProperties.get(EventProperty.KEY_VOLUME_STATUS.value()));
                clickArea += volumeStatus.equals("1") ? ";vss:1" : ";vss:0";
            }

            if ("1000000000822".equals(getRequestId()) && getCreativeOrientation() == 2) {
                clickArea += ";cst:" + 2;
            }

            DeliverType dtType = deliverType;
            // Multi-creative items in orientation 2 also report which creative was clicked.
            if (DeliverType.DELIVER_MULTI_CREATIVE == dtType && 2 == creativeOrientation) {
                String cindex = getEventProperty(EventProperty.KEY_CREATIVE_INDEX);
                String id = getMultiCreativeId2(cindex, "id");
                if (AdsCommonUtils.isNotEmpty(id)) {
                    clickArea += (";creative_clk:" + id);
                }
            }
            return clickArea;
        }

        String eventInfo = "";
        if (event.equals("multiImpression")) {
            String cindex = getEventProperty(EventProperty.KEY_CREATIVE_INDEX);
            String id = getMultiCreativeId2(cindex, "id");
            if (AdsCommonUtils.isNotEmpty(id)) {
                eventInfo = "creative_imp:" + id;
            }
            String cpageIds = getEventProperty(EventProperty.KEY_CREATIVE_PAGE_ID);
            if (AdsCommonUtils.isNotEmpty(cpageIds)) {
                eventInfo += (";creative_page:" + cpageIds);
            }
            return eventInfo;
        }
        // Close reports the template for giant screen and interstitials, and otherwise the
        // resolved click area.
        if (event.equals("stadclose")) {
            String closeInfo;
            if (templateType.equals("mobile_giant_screen")) {
                closeInfo = "giantScreen";
            } else if (templateType.equals("gphone_interstitials")) {
                String interClickType = getEventProperty(EventProperty.KEY_INTER_CLICK_TYPE);
                closeInfo = AdsCommonUtils.isNotEmpty(interClickType) ? "interstitials_" + interClickType : "interstitials";
            } else {
                closeInfo = resolveClickArea();
            }
            return closeInfo;
        }
        // For these three templates the result is "pvpd:<seconds>" from a positive numeric
        // duration, "" for a numeric value of 0 or less, and the raw property text when it is not
        // numeric.
        if (event.equals("stadplayduration")) {
            if (templateType.equals("mobile_giant_screen") ||
                    templateType.equals("gphone_interstitials") ||
                    templateType.equals("mobile_flow_new")) {
                String pvPlayDuration = getEventProperty(EventProperty.KEY_PORTRAIT_VIDEO_PLAY_DURATION);
                if (AdsCommonUtils.isNumeric(pvPlayDuration)) {
                    int dur = AdsCommonUtils.stringToInt2(pvPlayDuration, -1);
                    pvPlayDuration = dur > 0 ? "pvpd:" + dur / 1000 : eventInfo;
                }
                return pvPlayDuration;
            }
        } else {
            if (event.equals("atcs")) {
                return "ty:" + eventProperties.get("transitionState");
            }
            if (event.equals("adExtraImp")) {
                return "eia:" + getEventProperty(EventProperty.KEY_IMPRESSION_AREA);
            }
        }

        if (event.equals("linkInfo") && ClickThroughType.DEEPLINK.value().equals(clickThroughType)) {
            try {
                Object apkName = creativeObject != null ? creativeObject.get("apkName") : null;
                Object deeplink = creativeObject != null ? creativeObject.get("deeplink") : null;
                eventInfo = "apk:" + ((apkName == null ||
                        String.valueOf(apkName).length() == 0) ? "" : apkName.toString());
                return eventInfo + ";link_url:" + AdsCommonUtils.urlEncode((deeplink == null ||
                        String.valueOf(deeplink).length() == 0) ? "" : deeplink.toString());
            } catch (Exception e) {
                Logger.error("getCustomInfo(): url encode deeplink error", e);
            }
        }

        // Example: play duration "8" and angle "30" give "pd:8;mra:30". Without a duration the
        // result starts with ";mra:".
        if (event.equals("maxRotatedAngle")) {
            String maxRotateAngle = getEventProperty(EventProperty.KEY_MAX_ROTATED_ANGLE);
            String playDuration = getEventProperty(EventProperty.EVENT_PROP_KEY_PLAY_DURATION);

            if (AdsCommonUtils.isNotEmpty(playDuration)) {
                eventInfo = ("pd:" + playDuration);
            }
            if (AdsCommonUtils.isNotEmpty(maxRotateAngle)) {
                eventInfo += (";mra:" + maxRotateAngle);
            }
            return eventInfo;
        }

        // Only native_video, roll and giant screen add play info. Other templates return whatever
        // eventInfo holds, usually "".
        if (!templateType.equals("native_video") &&
                !templateType.equals("roll") &&
                !templateType.equals("mobile_giant_screen")) {
            return eventInfo;
        }

        String playInfo = "pt:" + getNormalizedPlayType() + ";pc:" + getPlayCount();

        if ("1000000000822".equals(getRequestId()) && getCreativeOrientation() == 2) {
            playInfo += (";cst:" + 2);
        }

        // Reached only by native_video and roll, because giant screen returned earlier. Example:
        // type 0, count 2, play duration 9000 ms, portrait 4000 ms and offset 12000 ms give
        // "pt:0;pc:2;pd:9;pvpd:4;pg:12". A non-numeric portrait value, including "", is appended
        // raw after ';'.
        if (event.equals("stadplayduration")) {
            if (eventProperties != null) {
                Object playDuration = eventProperties.get(EventProperty.EVENT_PROP_KEY_PLAY_DURATION.value());
                if (playDuration != null) {
                    int playDur = AdsCommonUtils.objectToInt(playDuration, -1);
                    if (-1 != playDur) {
                        playInfo += (";pd:" + playDur / 1000);
                    }
                }

                String portraitVideoPlayDuration = getEventProperty(EventProperty.KEY_PORTRAIT_VIDEO_PLAY_DURATION);
                if (AdsCommonUtils.isNumeric(portraitVideoPlayDuration)) {
                    int dur = AdsCommonUtils.stringToInt2(portraitVideoPlayDuration, -1);
                    if (dur > 0) {
                        playInfo += (";pvpd:" + dur / 1000);
                    }
                } else {
                    playInfo += ";" + portraitVideoPlayDuration;
                }
            }
            return playInfo + ";pg:" + offsetMillis / 1000;
        }

        return playInfo;
    }

    public String getCloudGameRegis() {
        return cloudGameRegis;
    }

    public boolean isDownloadNeeded() {
        return (needDownloadFile && !"html".equals(renderType));
    }

    /**
     * Builds the tunnel JSON once and caches it. On an exception it returns null without caching,
     * so the next call tries again.
     */
    public String getAdTunnelData2() {
        if (cachedTunnelData != null) return cachedTunnelData;
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("uniqueId").value(getIdentifier());
            stringer.key("orderItemType").value(getOrderItemType());
            stringer.key("ccm").value(CupidPreferences.getInstance().getStringValue("ccm"));
            stringer.key("acm").value(CupidPreferences.getInstance().getStringValue("acm"));
            stringer.key("qcm").value(CupidPreferences.getInstance().getStringValue("qcm"));
            // Ordinary ads carry click and download lifecycle URLs plus package details.
            // Mini-drama ads carry impression and album ids and conversion URLs instead. Type 2
            // uses the tvId as album id.
            if (miniDramaType == 0) { // 普通视频广告
                JSONObject env = new JSONObject();
                env.put("mmaSwitch", 0);
                stringer.key("env").value(env);

                JSONObject click = buildThirdPartyJson("click");
                stringer.key("click").value(click);
                JSONObject downloadStart = buildThirdPartyJson("downloadStart");
                stringer.key("downloadStart").value(downloadStart);
                JSONObject downloaded = buildThirdPartyJson("downloaded");
                stringer.key("downloaded").value(downloaded);
                JSONObject installed = buildThirdPartyJson("installed");
                stringer.key("installed").value(installed);

                if (getFirstDownloadType() != 0) {
                    stringer.key("firstDownloadType").value(getFirstDownloadType());
                }

                stringer.key("downloadToolType").value(getDownloadToolType());

                if (AdsCommonUtils.isNotEmpty(getDownloadPackageName())) {
                    stringer.key("downloadPackageName").value(getDownloadPackageName());
                }

                if (AdsCommonUtils.isNotEmpty(getDownloadDeepLink())) {
                    stringer.key("downloadDeepLink").value(getDownloadDeepLink());
                }

                if (AdsCommonUtils.isNotEmpty(getButtonDownloadDeepLink())) {
                    stringer.key("buttonDownloadDeepLink").value(getButtonDownloadDeepLink());
                }

                if (AdsCommonUtils.isNotEmpty(getWeishiDownloadUrl())) {
                    stringer.key("weishiDownloadUrl").value(getWeishiDownloadUrl());
                }

                // App details are added only when apkName is set, and the size and icon go with
                // it.
                if (creativeObject != null) {
                    Object apkName = creativeObject.get("apkName");
                    if (apkName != null && !TextUtils.isEmpty(String.valueOf(apkName))) {
                        stringer.key("apkName").value(String.valueOf(apkName));
                        stringer.key("apkSize").value(apkSize);
                        stringer.key("appIcon").value(creativeObject.get("appIcon"));
                        stringer.key("appName").value(creativeObject.get("appName"));
                    }
                }
            } else { // 迷你剧广告
                stringer.key("impression_id").value(impressionId);
                stringer.key("album_id").value(miniDramaType == 2 ? tvId : albumId);
                stringer.key("conversion").value(buildThirdPartyJson("conversion"));
            }

            stringer.key("close").value(buildThirdPartyJson("close"));
            if (getOrderItemType() == 2) {
                stringer.key("pingback").value(PingbackSender.getInstance().buildPingbackParams(this, sdkContext));
            }
            if (AdsCommonUtils.isNotEmpty(getTrackingExtInfoWithStyle())) { // 加tunnel.ext_info
                stringer.key("trackingExtInfo").value(getTrackingExtInfoWithStyle());
            }
            // Each key of tunnelDataExtInfo is copied to the top level of the tunnel object.
            JSONObject extInfo = getTunnelExtInfo();
            if (extInfo != null) {
                try {
                    Iterator<String> keys = extInfo.keys();
                    while (keys.hasNext()) {
                        String key = String.valueOf(keys.next());
                        Object extInfoVal = extInfo.opt(key);
                        stringer.key(key).value(extInfoVal);
                    }
                } catch (JSONException ex) {
                    Logger.error("addExtInfo in tunnelData: ", ex);
                }
            }
            stringer.endObject();
        } catch (Exception e) {
            Logger.debug("getAdTunnelData(): exception:" + e.getMessage());
            return null;
        }
        cachedTunnelData = stringer.toString();
        // Cloud-gaming items also register their tunnel data under their identifier.
        if (getCloudGaming() == 1) {
            StaticData.getInstance().insertTunnelData(getIdentifier(), cachedTunnelData);
        }
        return cachedTunnelData;
    }

    public int getCloudGaming(){
        return cloudGaming;
    }

    public int getStartMode(){
        return startMode;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getNfc(){
        return nfc;
    }

    public int getGuideShowDuration() {
        return guideShowDuration;
    }

    public String getButtonDownloadDeepLink() {
        return buttonDownloadDeepLink;
    }

    public int getNvcts(){
        return nvcts;
    }

    public String getAzt() {
        return azt;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public int getOrder() {
        return order;
    }

    public JSONObject getBriefData() {
        return briefData;
    }

    public int getOrderChargeType() {
        return orderChargeType;
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public void increaseImpressionCount() {
        impressionCount++;
    }

    public void increaseClickCount() {
        clickCount++;
    }

    /**
     * Keeps bits 0..15. Example: 0x10003 becomes 0x0003.
     */
    public void clearHighSendRecordFlags() {
        sendRecordFlags &= 0xffff;
    }

    public void addSendRecordFlag(int flag) {
        sendRecordFlags = flag | sendRecordFlags;
    }

    /**
     * True when any bit of flag is set. Example: flags 0b0101 with query 0b0110 gives true.
     */
    public boolean hasSendRecordFlag(int flag) {
        return (flag & sendRecordFlags) != 0;
    }

    public int getSendRecordFlags() {
        return sendRecordFlags;
    }

    /**
     * A click on the overlay graphic area does not mark the item clicked.
     */
    public void markClicked() {
        if (resolveClickArea().equals(ClickArea.AD_CLICK_AREA_OVERLAY_GRAPHIC.value())) {
            return;
        }
        clicked = true;
    }

    public boolean isClicked() {
        return clicked;
    }

    public int getSlotType() {
        return adResponse.getSlotType();
    }

    public int getSlotOffset() {
        AdSlot2 slot = this.adResponse;
        if (slot != null) {
            return slot.getSlotOffset();
        }
        return 0;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClickThroughType() {
        return clickThroughType;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getPreLoadUrl() {
        return preLoadUrl;
    }

    /**
     * ORs the flag into the key's bits. Example: adding 1 and then 4 stores 5, so hasApiFlag(key,
     * 4) is true.
     */
    public void addApiFlag(String key, int flag) {
        int current = apiFlags.containsKey(key) ? apiFlags.get(key).intValue() : 0;
        apiFlags.put(key, flag | current);
    }

    public boolean hasApiFlag(String key, int flag) {
        return apiFlags.containsKey(key) && (apiFlags.get(key).intValue() & flag) != 0;
    }

    public int getCreativeOrientation() {
        return creativeOrientation;
    }

    /**
     * Type 6 is kept only when its package is installed. Otherwise 0 becomes 1 and 1 becomes 2,
     * and higher values pass through.
     */
    public int getEffectiveDownloadToolType() {
        if (firstDownloadType == 6 && AdsCommonUtils.isPackageInstalledByName(downloadPackageName)) {
            return firstDownloadType;
        }
        int type = downloadToolType;
        return type <= 1 ? type + 1 : type;
    }

    public SdkContext getSdkContext() {
        return sdkContext;
    }

    public String getRequestSubAdId() {
        return requestSubAdId;
    }

    public DeliverType getDeliverType() {
        return deliverType;
    }

    /**
     * Stores the outcome, the price and the adn type from info, which must not be null. When a
     * primary item fails, each bidding candidate at the same normalised time position is marked
     * failed too. Alternate-source candidates do not spread it further.
     */
    public void updateBiddingResult(boolean succeeded, Map<String, Object> info) {
        this.biddingSucceeded = succeeded;
        biddingPrice = AdsCommonUtils.objectToFloat(info.get(EventProperty.KEY_BIDDING_PRICE.value()), 0.0F);
        biddingAdnType = AdsCommonUtils.objectToInt(info.get(EventProperty.KEY_BIDDING_ADN_TYPE.value()), 0);
        Logger.debug("bidding: " + index + ",s: " + succeeded + ";" + info);
        if (!fromAlternateSource && !this.biddingSucceeded) {
            List<AdItem> candidates = adResponse.getBiddingAdList();
            if (candidates != null) {
                String position = AdsCommonUtils.normalizeSplit(getTimePosition(), ",");
                for (AdItem item : candidates) {
                    if (TextUtils.equals(position, AdsCommonUtils.normalizeSplit(item.getTimePosition(), ","))) {
                        item.updateBiddingResult(false, info);
                    }
                }
            }
        }
    }

    public boolean isBiddingSucceeded() {
        return biddingSucceeded;
    }

    public double getDisplayProportion() {
        return displayProportion;
    }

    public int getSkipMillis() {
        return skipMillis;
    }

    public String getDownloadDeepLink() {
        return downloadDeepLink;
    }

    /**
     * Restores persisted play state. Values must be Integer objects or the cast throws. sendRecord
     * is OR-ed into the current flags, so bits already set survive.
     */
    public void updateNativeVideoItem(Map<String, Object> info) {
        if (info != null && info.size() > 0) {
            Logger.debug("updateNativeVideoItem(): identifier: " + getIdentifier() + ", info: " + info.toString());
            Integer newPlayType = (Integer) info.get("playType");
            if (newPlayType != null) {
                setPlayType(newPlayType);
            }
            Integer newPlayCount = (Integer) info.get("playCount");
            if (newPlayCount != null) {
                setPlayCount(newPlayCount);
            }
            Integer sendRecord = (Integer) info.get("sendRecord");
            if (sendRecord != null) {
                int flags = this.sendRecordFlags;
                this.sendRecordFlags = sendRecord.intValue() | flags;
            }
        }
    }

    public String getDownloadPackageName() {
        return downloadPackageName;
    }

    public int getDownloadToolType() {
        return downloadToolType;
    }

    public long getAdCreativeDspId() {
        return dspId;
    }

    public int getTrackingTimeout1() {
        return trackingTimeout1;
    }

    public int getTrackingTimeout2() {
        return trackingTimeout2;
    }

    public int getTrackingTimeoutCount() {
        return trackingTimeoutCount;
    }

    /**
     * All properties are merged first. For a click, the listed keys are then overwritten with this
     * call's values, with null where a key is absent, so no value from an earlier click survives.
     */
    public void addEventProperties(AdEvent event, Map<String, Object> properties) {
        if (properties != null) {
            Logger.debug("addEventProperties(): " + properties.toString());
            eventProperties.putAll(properties);
        }
        if (event == AdEvent.AD_EVENT_CLICK) {
            Object impressionArea = properties == null ? null : properties.get(EventProperty.KEY_IMPRESSION_AREA.value());
            Object clickArea = properties == null ? null : properties.get(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value());
            Object clickPosition = properties == null ? null : properties.get(EventProperty.KEY_CLICK_POSITION.value());
            Object interClickType = properties == null ? null : properties.get(EventProperty.KEY_INTER_CLICK_TYPE.value());
            Object downUpPos = properties == null ? null : properties.get(EventProperty.KEY_DOWNUP_POS.value());
            Object feedBlockType = properties == null ? null : properties.get(EventProperty.KEY_FEED_BLOCKTYPE.value());
            Object creativeIndex = properties == null ? null : properties.get(EventProperty.KEY_CREATIVE_INDEX.value());
            Object clickXyScale = properties == null ? null : properties.get(EventProperty.KEY_CLICK_XY_SCALE.value());
            Object slideType = properties == null ? null : properties.get(EventProperty.KEY_SLIDE_TYPE.value());
            Object currentStage = properties != null ? properties.get(EventProperty.KEY_CURRENT_STAGE.value()) : null;
            eventProperties.put(EventProperty.KEY_IMPRESSION_AREA.value(), impressionArea);
            eventProperties.put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), clickArea);
            eventProperties.put(EventProperty.KEY_CLICK_POSITION.value(), clickPosition);
            eventProperties.put(EventProperty.KEY_INTER_CLICK_TYPE.value(), interClickType);
            eventProperties.put(EventProperty.KEY_DOWNUP_POS.value(), downUpPos);
            eventProperties.put(EventProperty.KEY_FEED_BLOCKTYPE.value(), feedBlockType);
            eventProperties.put(EventProperty.KEY_CREATIVE_INDEX.value(), creativeIndex);
            eventProperties.put(EventProperty.KEY_CLICK_XY_SCALE.value(), clickXyScale);
            eventProperties.put(EventProperty.KEY_SLIDE_TYPE.value(), slideType);
            eventProperties.put(EventProperty.KEY_CURRENT_STAGE.value(), currentStage);
            // Selection ads take the button from the creative index: "1" means the left button and
            // any other value the right one.
            if (deliverType == DeliverType.DELIVER_SELECTION && creativeIndex != null) {
                ClickArea area = AdsCommonUtils.objectToString(creativeIndex, "1").equals("1") ? ClickArea.AD_CLICK_AREA_BUTTON_LEFT
                        : ClickArea.AD_CLICK_AREA_BUTTON_RIGHT;
                eventProperties.put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), area);
            }
        } else if (event == AdEvent.AD_EVENT_CLOSE) {
            Object clickArea = properties != null ? properties.get(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value()) : null;
            eventProperties.put(EventProperty.EVENT_PROP_KEY_CLICK_AREA.value(), clickArea);
        }
    }

    public int getDuration() {
        return duration;
    }

    public int getEnableMma() {
        return enableMma;
    }

    public JSONObject getTunnelExtInfo() {
        return tunnelExtInfo;
    }

    /**
     * Returns the property as text, or "" when it is absent or null. A ClickArea value comes back
     * through its toString.
     */
    public String getEventProperty(EventProperty property) {
        if (property != null) {
            Map<String, Object> properties = eventProperties;
            if (properties != null) {
                Object value = properties.get(property.value());
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        }
        return "";
    }

    public String getWeishiDownloadUrl() {
        return weishiDownloadUrl;
    }

    public int getFirstDownloadType() {
        return firstDownloadType;
    }

    /**
     * Order types 4, 5, 7 and 8 count as download ads. They skip creativeObject post-processing
     * and keep their click-through type.
     */
    public boolean isDownloadAdType() {
        int type = orderItemType;
        return type == 4 || type == 8 || type == 7 || type == 5;
    }

    public JSONObject getAdConfigInfo() {
        return adConfigInfo;
    }

    public int getAddFollowType() {
        return addFollowType;
    }

    public int getIndex() {
        return index;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    public int getH5UpdateFrequency() {
        return h5UpdateFrequency;
    }

    public String getAdPbCustomInfo() {
        return adPbCustomInfo;
    }

    /**
     * A follow type of 2 or more also counts as added delivery, even when the flag itself is
     * false.
     */
    public boolean getIsAddDelivery() {
        Logger.debug("getIsAddDelivery(): " + addDelivery + ", followType: " + addFollowType);
        return addDelivery || addFollowType >= 2;
    }

    public int getLastClickPoint() {
        return lastClickPoint;
    }

    public String getRequestId() {
        return adResponse.getRequestId();
    }

    public int getLive() {
        return live;
    }

    public String getLiveAnchorId() {
        return liveAnchorId;
    }

    public int getLiveFollowState() {
        return liveFollowState;
    }

    public String getAdnCodeId() {
        return adnCodeId;
    }

    public String getLiveProgramQipuId() {
        return liveProgramQipuId;
    }

    public String getLpSdkUrl() {
        return lpSdkUrl;
    }

    /**
     * For order type 7 the markup is looked up by token through the SDK context, and for other
     * types it is the value parsed from the response.
     */
    public String getAdm() {
        if (orderItemType == 7) {
            return sdkContext.getAdmByToken(adnTokenKey);
        }
        return adm;
    }

    public double getMaxviewProportion() {
        return maxviewProportion;
    }

    public int getMiniDramaType() {
        return miniDramaType;
    }

    public int getAttachCreative() {
        return attachCreative;
    }

    public int getNeedDialog() {
        return needDialog;
    }

    public String getAttachCreativeUrl() {
        return attachCreativeUrl;
    }

    public int getAutoPlaySwitch() {
        return autoPlaySwitch;
    }

    /** Whether the ad came from the alternate (bidding) source of its slot. */
    public boolean isFromAlternateSource() {
        return fromAlternateSource;
    }
}
