/*
 * Plain mutable holder for one ad creative. Each private field has a getter and a setter that
 * store and return the value unchanged, with no checks, conversion or links between fields. Until
 * a setter runs, objects read as null, ints as 0, doubles as 0.0 and booleans as false; the one
 * exception is originEnableSound, which starts as an empty string. The setters may be called in
 * any order and any number of times, and the last call wins.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of an ad shown before or inside the video (the T of CupidAD<PreAD>): texts and
 * pictures, the app it advertises, its place and size on the screen, the interactive parts
 * (touch, shake, twist) and their timing, the award and VIP texts, and the live room banner.
 * A parser fills it through the setters.
 */
public class PreAD {

    private String title;
    private String appName;
    private String appIcon;
    private String appDescription;
    private String packageName;
    private String deeplink;
    private String detailPage;
    private String playSource;
    private String buttonTitle;
    private String creativeTitle;
    private String adUrl;
    private String filePath;
    /**
     * Width and height are ints stored as given; nothing here checks them against zero or relates
     * them to the scale fields below.
     */
    private int width;
    private int height;
    /**
     * The four scale values are doubles with no range check, and they read as 0.0 until a setter
     * runs.
     */
    private double xScale;
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    /**
     * slotType and adType are plain ints whose values this class neither lists nor checks;
     * toString prints both.
     */
    private int slotType;
    private int adType;
    /**
     * An int with no meaning fixed here; it is one of the five fields that toString prints.
     */
    private int interactiveStyle;
    /**
     * interTouchTime and interTouchEndTime are stored independently; no setter compares them, so
     * an end before its start is kept as given.
     */
    private int interTouchTime;
    private int interTouchEndTime;
    /**
     * The same holds for titleStartTime and titleEndTime: each setter writes only its own field.
     */
    private int titleStartTime;
    private int titleEndTime;
    private String actTvId;
    private int actType;
    private String actUrl;
    private int actDuration;
    /**
     * A double, unlike the other act fields, and 0.0 until set.
     */
    private double actAngle;
    /**
     * One point string per screen orientation, kept as the text the ad gave; the class neither
     * parses them nor chooses between them.
     */
    private String actPointsLandScape;
    private String actPointsPortrait;
    /**
     * attenuatorZ and minA are kept as Strings, not numbers, so no conversion or check happens
     * here.
     */
    private String attenuatorZ;
    private String minA;
    /**
     * gteTimes, lteMs and shakeMaxCount are plain ints with no bounds applied here.
     */
    private int gteTimes;
    private int lteMs;
    private int shakeMaxCount;
    private int wrigglePost;
    private String actionImageUrl;
    private int actionType;
    private String overlayImgUrl;
    private String webOverlayUrl;
    private String background;
    private String backgroundButtonTitle;
    /**
     * An int stored as given; negative values are not rejected.
     */
    private int bottomOffset;
    private String btnLottieId;
    private String tipLottieId;
    /**
     * The three award fields are independent, so setting a title does not require an icon or a
     * detail page.
     */
    private String awardTitle;
    private String awardIcon;
    private String awardDetailPage;
    /**
     * vipTitle and vipShortTitle are separate strings and neither is derived from the other, so a
     * reader that needs the short one gets null unless it was set.
     */
    private String vipTitle;
    private String vipShortTitle;
    /**
     * liveBanner and needSubscribeButton are ints rather than booleans, and the class fixes no
     * meaning for their values.
     */
    private int liveBanner;
    private String liveIcon;
    private String liveIconAnimation;
    private int needSubscribeButton;
    /**
     * All three promotion values are kept as text, the subtype included.
     */
    private String promotionId;
    private String promotionChannelId;
    private String promotionSubtype;
    /**
     * enableSound and originEnableSound are set on their own: setEnableSound never writes
     * originEnableSound, and setOriginEnableSound never writes enableSound. A reader that needs to
     * know whether the ad data gave a value therefore checks originEnableSound, because this
     * boolean is false both when it was never set and when it was set to false.
     */
    private boolean enableSound;
    /** The enableSound value as the ad data gave it, "" when it had none. */
    private String originEnableSound = "";
    private boolean needAdBadge;

    public String getTitle() {
        return title;
    }

    /**
     * Like every setter here, stores the reference or value as given, null included, with no copy
     * or check.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getCreativeTitle() {
        return creativeTitle;
    }

    public void setCreativeTitle(String creativeTitle) {
        this.creativeTitle = creativeTitle;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The getter is spelled getxScale while the setter is setXScale, so a call by name must use
     * each spelling exactly as written.
     */
    public double getxScale() {
        return xScale;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    /**
     * Same spelling split as the x pair: getyScale here, setYScale below.
     */
    public double getyScale() {
        return yScale;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
    }

    public double getMaxWidthScale() {
        return maxWidthScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public double getMaxHeightScale() {
        return maxHeightScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getInteractiveStyle() {
        return interactiveStyle;
    }

    public void setInteractiveStyle(int interactiveStyle) {
        this.interactiveStyle = interactiveStyle;
    }

    public int getInterTouchTime() {
        return interTouchTime;
    }

    public void setInterTouchTime(int interTouchTime) {
        this.interTouchTime = interTouchTime;
    }

    public int getInterTouchEndTime() {
        return interTouchEndTime;
    }

    public void setInterTouchEndTime(int interTouchEndTime) {
        this.interTouchEndTime = interTouchEndTime;
    }

    public int getTitleStartTime() {
        return titleStartTime;
    }

    public void setTitleStartTime(int titleStartTime) {
        this.titleStartTime = titleStartTime;
    }

    public int getTitleEndTime() {
        return titleEndTime;
    }

    public void setTitleEndTime(int titleEndTime) {
        this.titleEndTime = titleEndTime;
    }

    public String getActTvId() {
        return actTvId;
    }

    public void setActTvId(String actTvId) {
        this.actTvId = actTvId;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public int getActDuration() {
        return actDuration;
    }

    public void setActDuration(int actDuration) {
        this.actDuration = actDuration;
    }

    public double getActAngle() {
        return actAngle;
    }

    public void setActAngle(double actAngle) {
        this.actAngle = actAngle;
    }

    public String getActPointsLandScape() {
        return actPointsLandScape;
    }

    public void setActPointsLandScape(String actPointsLandScape) {
        this.actPointsLandScape = actPointsLandScape;
    }

    public String getActPointsPortrait() {
        return actPointsPortrait;
    }

    public void setActPointsPortrait(String actPointsPortrait) {
        this.actPointsPortrait = actPointsPortrait;
    }

    public String getAttenuatorZ() {
        return attenuatorZ;
    }

    public void setAttenuatorZ(String attenuatorZ) {
        this.attenuatorZ = attenuatorZ;
    }

    public String getMinA() {
        return minA;
    }

    public void setMinA(String minA) {
        this.minA = minA;
    }

    public int getGteTimes() {
        return gteTimes;
    }

    public void setGteTimes(int gteTimes) {
        this.gteTimes = gteTimes;
    }

    public int getLteMs() {
        return lteMs;
    }

    public void setLteMs(int lteMs) {
        this.lteMs = lteMs;
    }

    public int getShakeMaxCount() {
        return shakeMaxCount;
    }

    public void setShakeMaxCount(int shakeMaxCount) {
        this.shakeMaxCount = shakeMaxCount;
    }

    public int getWrigglePost() {
        return wrigglePost;
    }

    public void setWrigglePost(int wrigglePost) {
        this.wrigglePost = wrigglePost;
    }

    public String getActionImageUrl() {
        return actionImageUrl;
    }

    public void setActionImageUrl(String actionImageUrl) {
        this.actionImageUrl = actionImageUrl;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getOverlayImgUrl() {
        return overlayImgUrl;
    }

    public void setOverlayImgUrl(String overlayImgUrl) {
        this.overlayImgUrl = overlayImgUrl;
    }

    public String getWebOverlayUrl() {
        return webOverlayUrl;
    }

    public void setWebOverlayUrl(String webOverlayUrl) {
        this.webOverlayUrl = webOverlayUrl;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBackgroundButtonTitle() {
        return backgroundButtonTitle;
    }

    public void setBackgroundButtonTitle(String backgroundButtonTitle) {
        this.backgroundButtonTitle = backgroundButtonTitle;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public String getBtnLottieId() {
        return btnLottieId;
    }

    public void setBtnLottieId(String btnLottieId) {
        this.btnLottieId = btnLottieId;
    }

    public String getTipLottieId() {
        return tipLottieId;
    }

    public void setTipLottieId(String tipLottieId) {
        this.tipLottieId = tipLottieId;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public String getAwardIcon() {
        return awardIcon;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public String getAwardDetailPage() {
        return awardDetailPage;
    }

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public void setVipTitle(String vipTitle) {
        this.vipTitle = vipTitle;
    }

    public String getVipShortTitle() {
        return vipShortTitle;
    }

    public void setVipShortTitle(String vipShortTitle) {
        this.vipShortTitle = vipShortTitle;
    }

    public int getLiveBanner() {
        return liveBanner;
    }

    public void setLiveBanner(int liveBanner) {
        this.liveBanner = liveBanner;
    }

    public String getLiveIcon() {
        return liveIcon;
    }

    public void setLiveIcon(String liveIcon) {
        this.liveIcon = liveIcon;
    }

    public String getLiveIconAnimation() {
        return liveIconAnimation;
    }

    public void setLiveIconAnimation(String liveIconAnimation) {
        this.liveIconAnimation = liveIconAnimation;
    }

    public int getNeedSubscribeButton() {
        return needSubscribeButton;
    }

    public void setNeedSubscribeButton(int needSubscribeButton) {
        this.needSubscribeButton = needSubscribeButton;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionChannelId() {
        return promotionChannelId;
    }

    public void setPromotionChannelId(String promotionChannelId) {
        this.promotionChannelId = promotionChannelId;
    }

    public String getPromotionSubtype() {
        return promotionSubtype;
    }

    public void setPromotionSubtype(String promotionSubtype) {
        this.promotionSubtype = promotionSubtype;
    }

    public boolean isEnableSound() {
        return enableSound;
    }

    public void setEnableSound(boolean enableSound) {
        this.enableSound = enableSound;
    }

    /**
     * Read through originEnableSound(), which has no get prefix, unlike the other getters.
     */
    public String originEnableSound() {
        return originEnableSound;
    }

    /**
     * Accepts null, which replaces the empty-string default, so originEnableSound() can then
     * return null.
     */
    public void setOriginEnableSound(String originEnableSound) {
        this.originEnableSound = originEnableSound;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    @Override
    public String toString() {
        // Prints only title, appName, slotType, adType and interactiveStyle; the URLs, texts and
        // timing fields are left out of the text.
        return "PreAD{title='" + title + "', appName='" + appName + "', slotType=" + slotType + ", adType=" + adType
                + ", interactiveStyle=" + interactiveStyle + '}';
    }
}
