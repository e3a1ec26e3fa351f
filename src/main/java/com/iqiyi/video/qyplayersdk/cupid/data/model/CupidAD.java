/*
 * Holds one parsed ad as plain mutable state. Every field starts at the Java default (0, false or
 * null) except outsideAdType, and only its setter changes it; no setter checks a value or derives
 * one field from another. The type parameter fixes the class of the creative object, while
 * compareTo takes CupidAD<?>, so ads with different creative classes can be sorted in one list.
 * Only two members compute anything: getFeedbackDatas parses negativeFeedbackConfigs into a fresh
 * list on each call, and compareTo orders ads by startTime and then adId.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

import com.norvabex.cupid.constant.CupidClickThroughType;

/**
 * One ad as the ad side hands it to the player: its ids and kind, where a click goes, how long
 * it plays and when it may be skipped, the live room it points to, banner and price texts, and
 * its creative, whose type depends on the ad (for example PreAD for an ad before the video).
 * A parser fills it through the setters. Ads order by start time, then by ad id.
 */
public class CupidAD<T> implements Comparable<CupidAD<?>> {

    /**
     * Null until setCreativeObject is called. The class itself reads it only in toString, so its
     * concrete type is whatever the caller chose for T.
     */
    private T creativeObject;
    /**
     * Second sort key in compareTo, consulted only when two start times are equal.
     */
    private int adId;
    private int type;
    private int templateType;
    private int deliverType;
    private int videoType;
    private int actionType;
    private int adCategory;
    private int adnType;
    private int isAdnAd;
    /**
     * Text fields such as this one stay null when the parser never sets them, unlike the creative
     * classes, whose strings start as empty strings.
     */
    private String adZoneId;
    private String tunnel;
    private String adExtrasInfo;
    /** The ad's key; the overlay controller keeps one overlay view per key. */
    private long key;
    private String dspName;
    private String description;
    private String imageUrl;
    private String buttonText;
    private String toast;
    /**
     * Numeric form of the click target kind; adClickType holds an enum form. The two are set
     * separately, so changing one does not change the other.
     */
    private int clickThroughType;
    private String clickThroughUrl;
    private CupidClickThroughType adClickType;
    private int orderChargeType;
    private int orderItemType;
    /**
     * Timing values are stored exactly as given. The class applies no unit, range or consistency
     * check, so, for example, it does not hold skippableTime below duration.
     */
    private int duration;
    /**
     * First sort key in compareTo; the ad with the smaller value sorts first.
     */
    private int startTime;
    private int skippableTime;
    private int totalSkippableTime;
    private int totalSlotDuration;
    private int showDuration;
    private int showInterval;
    private int attachCreative;
    private int attachCreativeDelay;
    private String attachCreativeUrl;
    private int cacheCreative;
    private int autoOpenFullScreenType;
    private String autoOpenUrl;
    private int cloudGaming;
    private int cloudGamePlayerBack;
    private String cloudGameRegis;
    /**
     * Raw JSON text. getFeedbackDatas parses it again on every call, so a new value set here shows
     * in the very next result.
     */
    private String negativeFeedbackConfigs;
    private String h5FeedbackInfo;
    private int halfOverlaySwitch;
    private int halfPauseShow;
    /**
     * isClickToDetail and verControl are strings, not booleans, and are stored as given; nothing
     * in this class interprets them.
     */
    private String isClickToDetail;
    private String verControl;
    /** 1 for an ad of a live room; 0 otherwise. */
    private int live;
    private String liveAnchorId;
    private String liveProgramQipuId;
    private String liveRoomQipuId;
    private int liveFollowState;
    private String porBannerStartColor;
    private String porBannerEndColor;
    private int showBanner;
    private int showBannerVer;
    /**
     * Prices are kept as text, not numbers, so no arithmetic or formatting happens here. The
     * creative classes keep their own, separate price fields.
     */
    private String price;
    private String discountPrice;
    private String showPrice;
    /**
     * Starts as UN_KNOW rather than null, so the getter returns a value even when the parser never
     * sets it; the setter still accepts null.
     */
    private CupidConstants.OutsideAdType outsideAdType = CupidConstants.OutsideAdType.UN_KNOW;
    private boolean acceleratable;
    private boolean enableDownloadForDownloadTypeAd;
    private boolean enableWebviewForDownloadTypeAd;
    private boolean forceQuitFullScreenForDownloadAd;
    /**
     * Flags from here on start false and change only through their setters; none of them is read
     * anywhere in this class.
     */
    private boolean hasSkipRoll;
    private boolean longTouchAd;
    private boolean maxAd;
    private boolean needDialog;
    private boolean newMaxAd;
    private boolean showAdTag;
    private boolean targetAd;
    private boolean touchAd;
    private CupidClickAreaEvent clickAreaEvent;

    public T getCreativeObject() {
        return creativeObject;
    }

    public void setCreativeObject(T creativeObject) {
        this.creativeObject = creativeObject;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getAdCategory() {
        return adCategory;
    }

    public void setAdCategory(int adCategory) {
        this.adCategory = adCategory;
    }

    public int getAdnType() {
        return adnType;
    }

    public void setAdnType(int adnType) {
        this.adnType = adnType;
    }

    public int getIsAdnAd() {
        return isAdnAd;
    }

    public void setIsAdnAd(int isAdnAd) {
        this.isAdnAd = isAdnAd;
    }

    public String getAdZoneId() {
        return adZoneId;
    }

    public void setAdZoneId(String adZoneId) {
        this.adZoneId = adZoneId;
    }

    public String getTunnel() {
        return tunnel;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public String getAdExtrasInfo() {
        return adExtrasInfo;
    }

    public void setAdExtrasInfo(String adExtrasInfo) {
        this.adExtrasInfo = adExtrasInfo;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getDspName() {
        return dspName;
    }

    public void setDspName(String dspName) {
        this.dspName = dspName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

    public int getClickThroughType() {
        return clickThroughType;
    }

    public void setClickThroughType(int clickThroughType) {
        this.clickThroughType = clickThroughType;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(String clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public CupidClickThroughType getAdClickType() {
        return adClickType;
    }

    public void setAdClickType(CupidClickThroughType adClickType) {
        this.adClickType = adClickType;
    }

    public int getOrderChargeType() {
        return orderChargeType;
    }

    public void setOrderChargeType(int orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    public void setOrderItemType(int orderItemType) {
        this.orderItemType = orderItemType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getSkippableTime() {
        return skippableTime;
    }

    public void setSkippableTime(int skippableTime) {
        this.skippableTime = skippableTime;
    }

    public int getTotalSkippableTime() {
        return totalSkippableTime;
    }

    public void setTotalSkippableTime(int totalSkippableTime) {
        this.totalSkippableTime = totalSkippableTime;
    }

    public int getTotalSlotDuration() {
        return totalSlotDuration;
    }

    public void setTotalSlotDuration(int totalSlotDuration) {
        this.totalSlotDuration = totalSlotDuration;
    }

    public int getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(int showDuration) {
        this.showDuration = showDuration;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public int getAttachCreative() {
        return attachCreative;
    }

    public void setAttachCreative(int attachCreative) {
        this.attachCreative = attachCreative;
    }

    public int getAttachCreativeDelay() {
        return attachCreativeDelay;
    }

    public void setAttachCreativeDelay(int attachCreativeDelay) {
        this.attachCreativeDelay = attachCreativeDelay;
    }

    public String getAttachCreativeUrl() {
        return attachCreativeUrl;
    }

    public void setAttachCreativeUrl(String attachCreativeUrl) {
        this.attachCreativeUrl = attachCreativeUrl;
    }

    public int getCacheCreative() {
        return cacheCreative;
    }

    public void setCacheCreative(int cacheCreative) {
        this.cacheCreative = cacheCreative;
    }

    public int getAutoOpenFullScreenType() {
        return autoOpenFullScreenType;
    }

    public void setAutoOpenFullScreenType(int autoOpenFullScreenType) {
        this.autoOpenFullScreenType = autoOpenFullScreenType;
    }

    public String getAutoOpenUrl() {
        return autoOpenUrl;
    }

    public void setAutoOpenUrl(String autoOpenUrl) {
        this.autoOpenUrl = autoOpenUrl;
    }

    public int getCloudGaming() {
        return cloudGaming;
    }

    public void setCloudGaming(int cloudGaming) {
        this.cloudGaming = cloudGaming;
    }

    public int getCloudGamePlayerBack() {
        return cloudGamePlayerBack;
    }

    public void setCloudGamePlayerBack(int cloudGamePlayerBack) {
        this.cloudGamePlayerBack = cloudGamePlayerBack;
    }

    public String getCloudGameRegis() {
        return cloudGameRegis;
    }

    public void setCloudGameRegis(String cloudGameRegis) {
        this.cloudGameRegis = cloudGameRegis;
    }

    public String getNegativeFeedbackConfigs() {
        return negativeFeedbackConfigs;
    }

    public void setNegativeFeedbackConfigs(String negativeFeedbackConfigs) {
        this.negativeFeedbackConfigs = negativeFeedbackConfigs;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    public void setH5FeedbackInfo(String h5FeedbackInfo) {
        this.h5FeedbackInfo = h5FeedbackInfo;
    }

    public int getHalfOverlaySwitch() {
        return halfOverlaySwitch;
    }

    public void setHalfOverlaySwitch(int halfOverlaySwitch) {
        this.halfOverlaySwitch = halfOverlaySwitch;
    }

    public int getHalfPauseShow() {
        return halfPauseShow;
    }

    public void setHalfPauseShow(int halfPauseShow) {
        this.halfPauseShow = halfPauseShow;
    }

    public String getIsClickToDetail() {
        return isClickToDetail;
    }

    public void setIsClickToDetail(String isClickToDetail) {
        this.isClickToDetail = isClickToDetail;
    }

    public String getVerControl() {
        return verControl;
    }

    public void setVerControl(String verControl) {
        this.verControl = verControl;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public String getLiveAnchorId() {
        return liveAnchorId;
    }

    public void setLiveAnchorId(String liveAnchorId) {
        this.liveAnchorId = liveAnchorId;
    }

    public String getLiveProgramQipuId() {
        return liveProgramQipuId;
    }

    public void setLiveProgramQipuId(String liveProgramQipuId) {
        this.liveProgramQipuId = liveProgramQipuId;
    }

    public String getLiveRoomQipuId() {
        return liveRoomQipuId;
    }

    public void setLiveRoomQipuId(String liveRoomQipuId) {
        this.liveRoomQipuId = liveRoomQipuId;
    }

    public int getLiveFollowState() {
        return liveFollowState;
    }

    public void setLiveFollowState(int liveFollowState) {
        this.liveFollowState = liveFollowState;
    }

    public String getPorBannerStartColor() {
        return porBannerStartColor;
    }

    public void setPorBannerStartColor(String porBannerStartColor) {
        this.porBannerStartColor = porBannerStartColor;
    }

    public String getPorBannerEndColor() {
        return porBannerEndColor;
    }

    public void setPorBannerEndColor(String porBannerEndColor) {
        this.porBannerEndColor = porBannerEndColor;
    }

    public int getShowBanner() {
        return showBanner;
    }

    public void setShowBanner(int showBanner) {
        this.showBanner = showBanner;
    }

    public int getShowBannerVer() {
        return showBannerVer;
    }

    public void setShowBannerVer(int showBannerVer) {
        this.showBannerVer = showBannerVer;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public CupidConstants.OutsideAdType getOutsideAdType() {
        return outsideAdType;
    }

    public void setOutsideAdType(CupidConstants.OutsideAdType outsideAdType) {
        this.outsideAdType = outsideAdType;
    }

    public boolean isAcceleratable() {
        return acceleratable;
    }

    public void setAcceleratable(boolean acceleratable) {
        this.acceleratable = acceleratable;
    }

    public boolean isEnableDownloadForDownloadTypeAd() {
        return enableDownloadForDownloadTypeAd;
    }

    public void setEnableDownloadForDownloadTypeAd(boolean enableDownloadForDownloadTypeAd) {
        this.enableDownloadForDownloadTypeAd = enableDownloadForDownloadTypeAd;
    }

    public boolean isEnableWebviewForDownloadTypeAd() {
        return enableWebviewForDownloadTypeAd;
    }

    public void setEnableWebviewForDownloadTypeAd(boolean enableWebviewForDownloadTypeAd) {
        this.enableWebviewForDownloadTypeAd = enableWebviewForDownloadTypeAd;
    }

    public boolean isForceQuitFullScreenForDownloadAd() {
        return forceQuitFullScreenForDownloadAd;
    }

    public void setForceQuitFullScreenForDownloadAd(boolean forceQuitFullScreenForDownloadAd) {
        this.forceQuitFullScreenForDownloadAd = forceQuitFullScreenForDownloadAd;
    }

    public boolean isHasSkipRoll() {
        return hasSkipRoll;
    }

    public void setHasSkipRoll(boolean hasSkipRoll) {
        this.hasSkipRoll = hasSkipRoll;
    }

    public boolean isLongTouchAd() {
        return longTouchAd;
    }

    public void setLongTouchAd(boolean longTouchAd) {
        this.longTouchAd = longTouchAd;
    }

    public boolean isMaxAd() {
        return maxAd;
    }

    public void setMaxAd(boolean maxAd) {
        this.maxAd = maxAd;
    }

    public boolean isNeedDialog() {
        return needDialog;
    }

    public void setNeedDialog(boolean needDialog) {
        this.needDialog = needDialog;
    }

    public boolean isNewMaxAd() {
        return newMaxAd;
    }

    public void setNewMaxAd(boolean newMaxAd) {
        this.newMaxAd = newMaxAd;
    }

    public boolean isShowAdTag() {
        return showAdTag;
    }

    public void setShowAdTag(boolean showAdTag) {
        this.showAdTag = showAdTag;
    }

    public boolean isTargetAd() {
        return targetAd;
    }

    public void setTargetAd(boolean targetAd) {
        this.targetAd = targetAd;
    }

    public boolean isTouchAd() {
        return touchAd;
    }

    public void setTouchAd(boolean touchAd) {
        this.touchAd = touchAd;
    }

    @Override
    public String toString() {
        // Prints only a few identifying fields. String concatenation calls the creative's own
        // toString, and a missing creative prints as null.
        return "CupidAD{adId=" + adId + ", type=" + type + ", templateType=" + templateType
                + ", deliverType=" + deliverType + ", duration=" + duration + ", clickThroughType="
                + clickThroughType + ", clickThroughUrl='" + clickThroughUrl + "', creative=" + creativeObject + '}';
    }

    /**
     * What a click on each area of the ad does; null when the ad engine gave nothing.
     */
    public CupidClickAreaEvent getClickAreaEvent() {
        return clickAreaEvent;
    }

    public void setClickAreaEvent(CupidClickAreaEvent clickAreaEvent) {
        this.clickAreaEvent = clickAreaEvent;
    }

    /**
     * The negative feedback options of the ad: the entries of the JSON array in
     * negativeFeedbackConfigs, each as its JSON text. Empty when there are none or the configs are
     * not an array.
     */
    public java.util.List<String> getFeedbackDatas() {
        // A new list is built on every call, so a caller may change it without touching the ad or
        // any later result.
        java.util.List<String> options = new java.util.ArrayList<>();
        // Null or blank text returns the empty list before any parsing is tried.
        if (negativeFeedbackConfigs == null || negativeFeedbackConfigs.trim().isEmpty()) {
            return options;
        }
        try {
            // The constructor parses the whole text at once. It throws JSONException when the text
            // is not a JSON array, for example an object such as {"a":1}. The list therefore ends
            // up either empty or holding every entry, never only some of them.
            org.json.JSONArray array = new org.json.JSONArray(negativeFeedbackConfigs);
            for (int i = 0; i < array.length(); i++) {
                // opt does not throw for an index in range. String.valueOf turns a nested object
                // or array into its JSON text, a string entry into its plain text, and a JSON null
                // into the text null. Example: [{"id":1},"spam"] gives the two entries {"id":1}
                // and spam.
                options.add(String.valueOf(array.opt(i)));
            }
        } catch (org.json.JSONException e) {
            // not an array: no options
        }
        return options;
    }

    @Override
    public int compareTo(CupidAD<?> other) {
        // A null argument counts as smaller, so this ad sorts after it and no exception is thrown.
        if (other == null) {
            return 1;
        }
        // Compared with < rather than by subtraction, so extreme values cannot overflow into the
        // wrong sign. Example: start times 0 and 15 give -1; two start times of 30 fall through to
        // the id check.
        if (startTime != other.startTime) {
            return startTime < other.startTime ? -1 : 1;
        }
        // With equal start times, ids 7 and 3 give 1. Two ads that match on both keys compare as 0
        // even though equals is not overridden, so a sorted set built on this order keeps only one
        // of them.
        return Integer.compare(adId, other.adId);
    }
}
