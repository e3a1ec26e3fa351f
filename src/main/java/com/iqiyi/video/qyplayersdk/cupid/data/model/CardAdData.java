/*
 * Holds one pause-ad creative as plain mutable state. Each field has a getter that returns it and
 * a setter that stores its argument unchanged, with no validation, conversion or cross-field
 * check. String fields start as empty strings and numbers as zero, except bgAlpha, which starts at
 * 1. So an object a parser fills only in part still returns a non-null value for every String
 * field declared here that it skipped. The accessors can be called in any order, and setting one
 * field never changes another, even where two look alike, such as buttonLottieId and btnLottieId.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * The creative of a pause ad: what the pause views show when the video is paused (image, gif,
 * video or H5 page), the creative's own size, its place in the player as fractions of the player
 * size (for full and half screen, for the main and the sub material, and for the hot spot), the
 * texts of its buttons, its interaction (touch, long touch, twist: angles, durations, lottie ids),
 * and the overlay that may follow it. Sizes are pixels, times seconds unless named in ms, and 0
 * means unknown.
 */
public class CardAdData extends CupidAdBaseCreative {

    /**
     * Starts as an empty string rather than null, like every String field below, so an unset id
     * reads as "". A setter called with null does store null, because no setter checks its
     * argument.
     */
    private String creativeId = "";
    /**
     * creativeType, renderType and adType are raw int codes that default to 0. This class gives no
     * value a meaning and accepts any int, negatives included.
     */
    private int creativeType;
    private int renderType;
    private int adType;
    /**
     * The media URLs are independent fields. Setting imageUrl leaves gifUrl, videoUrl, h5Url and
     * the rest at "", so which kind applies is decided by the caller, not here.
     */
    private String imageUrl = "";
    private String creativeUrl = "";
    private String adUrl = "";
    private String h5Url = "";
    private String gifUrl = "";
    /**
     * videoUrl and playUrl are two separate fields. Neither setter fills the other, so a caller
     * reading playUrl after only setVideoUrl gets "".
     */
    private String videoUrl = "";
    private String playUrl = "";
    private String backgroundUrl = "";
    private String iconUrl = "";
    /**
     * The tv id is kept as text, not a number. Any parsing to a numeric id, and the handling of ""
     * when unset, fall to the caller.
     */
    private String tvId = "";
    private String playSource = "";
    private String appPackageName = "";
    private String description = "";
    /**
     * buttonText and installedButtonText are kept apart. Choosing which one to show, for example
     * after the offered app is installed, is done by whoever reads this object.
     */
    private String buttonText = "";
    private String installedButtonText = "";
    private String closeButtonText = "";
    private String detailButtonText = "";
    private String deepLink = "";
    /**
     * Kept as a String rather than a boolean. getIsClosable returns exactly the text that was set,
     * "" by default, so any test against a flag value happens in the caller.
     */
    private String isClosable = "";
    /**
     * Defaults to false. Its getter and setter sit on either side of the lpShowArea pair, and that
     * order has no effect at runtime.
     */
    private boolean innerH5;
    /** Where the landing page opens: 2 is a half-screen page beside the video. */
    private int lpShowArea;
    private boolean jsInteractive;
    /**
     * needAdBadge and adBadge are two separate flags, read through isNeedAdBadge and hasAdBadge.
     * Neither setter touches the other, so the two can differ.
     */
    private boolean needAdBadge;
    private boolean adBadge;
    /**
     * Pixel sizes of the creative, the video and the material, all 0 until set. A caller dividing
     * by one of these heights must check for 0 first: int division by 0 throws
     * ArithmeticException, and double division gives Infinity or NaN.
     */
    private int creativeWidth;
    private int creativeHeight;
    private int videoWidth;
    private int videoHeight;
    private int materialWidth;
    private int materialHeight;
    /**
     * A width-to-height pair stored as given and never reduced or checked. For example, 16 and 9
     * and 32 and 18 are kept as different values although they describe the same shape.
     */
    private int aspectWidth;
    private int aspectHeight;
    /**
     * duration, superShowDuration and overlayDelayTime are returned exactly as set. No unit
     * conversion or bound applies here, and 0 is the default for each.
     */
    private int duration;
    private int superShowDuration;
    private int overlayDelayTime;
    /**
     * playCount and videoCount are independent counters. Neither is incremented by this class;
     * they change only through their setters.
     */
    private int playCount;
    private int videoCount;
    /**
     * Read as a fraction of the player width, as the class comment puts it, an xScale of 0.25 on a
     * 1080-pixel player places the creative 270 pixels from the left. Nothing clamps these values
     * to the range 0 to 1.
     */
    private double xScale;
    private double yScale;
    private double widthScale;
    private double heightScale;
    /**
     * The ratio and max fields are stored beside widthScale and heightScale with no link between
     * them. Nothing keeps widthScale at or below maxWidthScale, so a cap is the caller's job; with
     * 0.6 and 0.5, min gives 0.5.
     */
    private double widthRatio;
    private double heightRatio;
    private double maxWidthRatio;
    private double maxHeightRatio;
    private double maxWidthScale;
    private double maxHeightScale;
    /**
     * Vertical and vertical full-screen values are separate from the landscape ones above. Setting
     * verticalWidthRatio does not copy into widthRatio, so each orientation is filled on its own.
     */
    private double verticalWidthRatio;
    private double verticalHeightRatio;
    private double verticalFullWidthScale;
    private double verticalFullHeightScale;
    private double verticalFullMaxWidthScale;
    private double verticalFullMaxHeightScale;
    /**
     * Full-screen and half-screen placements of the main material are two complete x, y, width and
     * height sets. Neither is derived from the other, so a reader picks the set that matches the
     * current screen mode.
     */
    private double fullMaterialXScale;
    private double fullMaterialYScale;
    private double fullMaterialWScale;
    private double fullMaterialHScale;
    private double halfMaterialXScale;
    private double halfMaterialYScale;
    private double halfMaterialWScale;
    private double halfMaterialHScale;
    /**
     * The sub material has its own type code and pixel size, both 0 until set, and these are
     * unrelated to materialWidth and materialHeight.
     */
    private int subMaterialType;
    private int subMaterialWidth;
    private int subMaterialHeight;
    /**
     * The sub material's image url and lottie id both default to "". Either, both or neither may
     * be set, and nothing here picks between them.
     */
    private String subMaterialImageUrl = "";
    private String subMaterialLottieId = "";
    /**
     * The click type is kept as text. Any mapping from it to a behaviour happens outside this
     * class.
     */
    private String subMaterialClickType = "";
    /**
     * The sub material's full-screen and half-screen placement sets follow the same pattern as the
     * main material's, and each of their eight values is stored independently.
     */
    private double fullSubMaterialXScale;
    private double fullSubMaterialYScale;
    private double fullSubMaterialWScale;
    private double fullSubMaterialHScale;
    private double halfSubMaterialXScale;
    private double halfSubMaterialYScale;
    private double halfSubMaterialWScale;
    private double halfSubMaterialHScale;
    /**
     * The hot spot has its own full-screen and half-screen x, y, width and height fractions. They
     * are kept apart from both material sets, so moving the material does not move the hot spot.
     */
    private double fullHotspotXScale;
    private double fullHotspotYScale;
    private double fullHotspotWScale;
    private double fullHotspotHScale;
    private double halfHotspotXScale;
    private double halfHotspotYScale;
    private double halfHotspotWScale;
    private double halfHotspotHScale;
    /**
     * interactType is a raw int code, 0 until set, and no value of it is interpreted in this
     * class.
     */
    private int interactType;
    /**
     * The start and end of the interaction window are independent ints. Nothing ensures start is
     * at most end: for example, a start of 5 and an end of 3 are stored as given, and both are 0
     * by default.
     */
    private int interactStartTime;
    private int interactEndTime;
    /**
     * actDuration and scaleDuration are plain ints. scaleRatio is a double that defaults to 0.0,
     * so a caller that multiplies a size by an unset ratio gets 0.
     */
    private int actDuration;
    private int scaleDuration;
    private double scaleRatio;
    /**
     * The twist interaction and its tips are text fields that default to "". Any structure inside
     * twistInteraction is parsed by its reader, not here.
     */
    private String twistInteraction = "";
    private String twistTips = "";
    /**
     * twistDirection and direction are two distinct ints. Setting one leaves the other at its
     * previous value, 0 by default.
     */
    private int twistDirection;
    private int direction;
    /**
     * The angle is held as an int, so a fractional value such as 30.5 has to be rounded before
     * setActAngle is called.
     */
    private int actAngle;
    /**
     * Lottie ids of the tip and of the button. Each defaults to "" and is returned exactly as set.
     */
    private String tipLottieId = "";
    private String buttonLottieId = "";
    /**
     * A separate field from buttonLottieId despite the similar name. getBtnLottieId and
     * getButtonLottieId each return only their own value, so any fallback from one to the other is
     * up to the caller.
     */
    private String btnLottieId = "";
    /**
     * Four history-count thresholds, all 0 until set. No ordering is enforced, so minHistoryCount
     * may exceed maxHistoryCount and first may exceed second.
     */
    private int firstMinHistoryCount;
    private int secondMinHistoryCount;
    private int minHistoryCount;
    private int maxHistoryCount;
    /**
     * volumeControl is read through hasVolumeControl. volumeTipsFlag and volumeTipsText are kept
     * separately and are not cleared when volumeControl is false.
     */
    private boolean volumeControl;
    private int volumeTipsFlag;
    private String volumeTipsText = "";
    /**
     * The only numeric field with a non-zero default. An unset alpha reads as 1, full opacity on
     * the 0 to 1 scale Android views use, rather than 0; setBgAlpha does not clamp its argument.
     */
    private float bgAlpha = 1f;
    /**
     * The award icon url and title default to "" and are independent of awardDetailPage below.
     */
    private String awardIconUrl = "";
    private String awardTitle = "";
    /** The award task page a download ad opens instead of its detail page. */
    private String awardDetailPage = "";
    /** 2 marks a live-stream ad: the pause view then shows its live banner. */
    private int liveAdType;
    /** "1" loops the live icon's animation. */
    private String liveIconAnimation = "";
    /**
     * The bottom banner's style is a raw int, 0 until set, and its title is text, "" until set.
     */
    private int bottomBannerStyle;
    private String bottomBannerTitle = "";
    /**
     * The follow overlay's type, url and time are set and read separately. followOverlayTime is a
     * different field from overlayDelayTime above; writing one does not change the other.
     */
    private int followOverlayType;
    private String followOverlayUrl = "";
    private int followOverlayTime;

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public int getCreativeType() {
        return creativeType;
    }

    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getInstalledButtonText() {
        return installedButtonText;
    }

    public void setInstalledButtonText(String installedButtonText) {
        this.installedButtonText = installedButtonText;
    }

    public String getCloseButtonText() {
        return closeButtonText;
    }

    public void setCloseButtonText(String closeButtonText) {
        this.closeButtonText = closeButtonText;
    }

    public String getDetailButtonText() {
        return detailButtonText;
    }

    public void setDetailButtonText(String detailButtonText) {
        this.detailButtonText = detailButtonText;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    /**
     * Returns the stored text as is, so "" means the field was never set or was set empty. This
     * class cannot tell those two cases apart.
     */
    public String getIsClosable() {
        return isClosable;
    }

    public void setIsClosable(String isClosable) {
        this.isClosable = isClosable;
    }

    /**
     * Returns false until setInnerH5(true) is called, and nothing else in this class changes the
     * value.
     */
    public boolean isInnerH5() {
        return innerH5;
    }

    /**
     * Returns 0 while unset, since the int field has no other default.
     */
    public int getLpShowArea() {
        return lpShowArea;
    }

    public void setLpShowArea(int lpShowArea) {
        this.lpShowArea = lpShowArea;
    }

    public void setInnerH5(boolean innerH5) {
        this.innerH5 = innerH5;
    }

    public boolean isJsInteractive() {
        return jsInteractive;
    }

    public void setJsInteractive(boolean jsInteractive) {
        this.jsInteractive = jsInteractive;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    /**
     * Reads adBadge, not needAdBadge. The two getters are independent and may disagree.
     */
    public boolean hasAdBadge() {
        return adBadge;
    }

    public void setAdBadge(boolean adBadge) {
        this.adBadge = adBadge;
    }

    public int getCreativeWidth() {
        return creativeWidth;
    }

    public void setCreativeWidth(int creativeWidth) {
        this.creativeWidth = creativeWidth;
    }

    public int getCreativeHeight() {
        return creativeHeight;
    }

    public void setCreativeHeight(int creativeHeight) {
        this.creativeHeight = creativeHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getMaterialWidth() {
        return materialWidth;
    }

    public void setMaterialWidth(int materialWidth) {
        this.materialWidth = materialWidth;
    }

    public int getMaterialHeight() {
        return materialHeight;
    }

    public void setMaterialHeight(int materialHeight) {
        this.materialHeight = materialHeight;
    }

    public int getAspectWidth() {
        return aspectWidth;
    }

    public void setAspectWidth(int aspectWidth) {
        this.aspectWidth = aspectWidth;
    }

    public int getAspectHeight() {
        return aspectHeight;
    }

    public void setAspectHeight(int aspectHeight) {
        this.aspectHeight = aspectHeight;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSuperShowDuration() {
        return superShowDuration;
    }

    public void setSuperShowDuration(int superShowDuration) {
        this.superShowDuration = superShowDuration;
    }

    public int getOverlayDelayTime() {
        return overlayDelayTime;
    }

    public void setOverlayDelayTime(int overlayDelayTime) {
        this.overlayDelayTime = overlayDelayTime;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public double getXScale() {
        return xScale;
    }

    /**
     * Stores the value without a range check, so a negative value or one above 1 passes through to
     * getXScale unchanged.
     */
    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    public double getYScale() {
        return yScale;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
    }

    public double getWidthScale() {
        return widthScale;
    }

    public void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
    }

    public double getHeightScale() {
        return heightScale;
    }

    public void setHeightScale(double heightScale) {
        this.heightScale = heightScale;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(double widthRatio) {
        this.widthRatio = widthRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(double heightRatio) {
        this.heightRatio = heightRatio;
    }

    public double getMaxWidthRatio() {
        return maxWidthRatio;
    }

    public void setMaxWidthRatio(double maxWidthRatio) {
        this.maxWidthRatio = maxWidthRatio;
    }

    public double getMaxHeightRatio() {
        return maxHeightRatio;
    }

    public void setMaxHeightRatio(double maxHeightRatio) {
        this.maxHeightRatio = maxHeightRatio;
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

    public double getVerticalWidthRatio() {
        return verticalWidthRatio;
    }

    public void setVerticalWidthRatio(double verticalWidthRatio) {
        this.verticalWidthRatio = verticalWidthRatio;
    }

    public double getVerticalHeightRatio() {
        return verticalHeightRatio;
    }

    public void setVerticalHeightRatio(double verticalHeightRatio) {
        this.verticalHeightRatio = verticalHeightRatio;
    }

    public double getVerticalFullWidthScale() {
        return verticalFullWidthScale;
    }

    public void setVerticalFullWidthScale(double verticalFullWidthScale) {
        this.verticalFullWidthScale = verticalFullWidthScale;
    }

    public double getVerticalFullHeightScale() {
        return verticalFullHeightScale;
    }

    public void setVerticalFullHeightScale(double verticalFullHeightScale) {
        this.verticalFullHeightScale = verticalFullHeightScale;
    }

    public double getVerticalFullMaxWidthScale() {
        return verticalFullMaxWidthScale;
    }

    public void setVerticalFullMaxWidthScale(double verticalFullMaxWidthScale) {
        this.verticalFullMaxWidthScale = verticalFullMaxWidthScale;
    }

    public double getVerticalFullMaxHeightScale() {
        return verticalFullMaxHeightScale;
    }

    public void setVerticalFullMaxHeightScale(double verticalFullMaxHeightScale) {
        this.verticalFullMaxHeightScale = verticalFullMaxHeightScale;
    }

    public double getFullMaterialXScale() {
        return fullMaterialXScale;
    }

    public void setFullMaterialXScale(double fullMaterialXScale) {
        this.fullMaterialXScale = fullMaterialXScale;
    }

    public double getFullMaterialYScale() {
        return fullMaterialYScale;
    }

    public void setFullMaterialYScale(double fullMaterialYScale) {
        this.fullMaterialYScale = fullMaterialYScale;
    }

    public double getFullMaterialWScale() {
        return fullMaterialWScale;
    }

    public void setFullMaterialWScale(double fullMaterialWScale) {
        this.fullMaterialWScale = fullMaterialWScale;
    }

    public double getFullMaterialHScale() {
        return fullMaterialHScale;
    }

    public void setFullMaterialHScale(double fullMaterialHScale) {
        this.fullMaterialHScale = fullMaterialHScale;
    }

    public double getHalfMaterialXScale() {
        return halfMaterialXScale;
    }

    public void setHalfMaterialXScale(double halfMaterialXScale) {
        this.halfMaterialXScale = halfMaterialXScale;
    }

    public double getHalfMaterialYScale() {
        return halfMaterialYScale;
    }

    public void setHalfMaterialYScale(double halfMaterialYScale) {
        this.halfMaterialYScale = halfMaterialYScale;
    }

    public double getHalfMaterialWScale() {
        return halfMaterialWScale;
    }

    public void setHalfMaterialWScale(double halfMaterialWScale) {
        this.halfMaterialWScale = halfMaterialWScale;
    }

    public double getHalfMaterialHScale() {
        return halfMaterialHScale;
    }

    public void setHalfMaterialHScale(double halfMaterialHScale) {
        this.halfMaterialHScale = halfMaterialHScale;
    }

    public int getSubMaterialType() {
        return subMaterialType;
    }

    public void setSubMaterialType(int subMaterialType) {
        this.subMaterialType = subMaterialType;
    }

    public int getSubMaterialWidth() {
        return subMaterialWidth;
    }

    public void setSubMaterialWidth(int subMaterialWidth) {
        this.subMaterialWidth = subMaterialWidth;
    }

    public int getSubMaterialHeight() {
        return subMaterialHeight;
    }

    public void setSubMaterialHeight(int subMaterialHeight) {
        this.subMaterialHeight = subMaterialHeight;
    }

    public String getSubMaterialImageUrl() {
        return subMaterialImageUrl;
    }

    public void setSubMaterialImageUrl(String subMaterialImageUrl) {
        this.subMaterialImageUrl = subMaterialImageUrl;
    }

    public String getSubMaterialLottieId() {
        return subMaterialLottieId;
    }

    public void setSubMaterialLottieId(String subMaterialLottieId) {
        this.subMaterialLottieId = subMaterialLottieId;
    }

    public String getSubMaterialClickType() {
        return subMaterialClickType;
    }

    public void setSubMaterialClickType(String subMaterialClickType) {
        this.subMaterialClickType = subMaterialClickType;
    }

    public double getFullSubMaterialXScale() {
        return fullSubMaterialXScale;
    }

    public void setFullSubMaterialXScale(double fullSubMaterialXScale) {
        this.fullSubMaterialXScale = fullSubMaterialXScale;
    }

    public double getFullSubMaterialYScale() {
        return fullSubMaterialYScale;
    }

    public void setFullSubMaterialYScale(double fullSubMaterialYScale) {
        this.fullSubMaterialYScale = fullSubMaterialYScale;
    }

    public double getFullSubMaterialWScale() {
        return fullSubMaterialWScale;
    }

    public void setFullSubMaterialWScale(double fullSubMaterialWScale) {
        this.fullSubMaterialWScale = fullSubMaterialWScale;
    }

    public double getFullSubMaterialHScale() {
        return fullSubMaterialHScale;
    }

    public void setFullSubMaterialHScale(double fullSubMaterialHScale) {
        this.fullSubMaterialHScale = fullSubMaterialHScale;
    }

    public double getHalfSubMaterialXScale() {
        return halfSubMaterialXScale;
    }

    public void setHalfSubMaterialXScale(double halfSubMaterialXScale) {
        this.halfSubMaterialXScale = halfSubMaterialXScale;
    }

    public double getHalfSubMaterialYScale() {
        return halfSubMaterialYScale;
    }

    public void setHalfSubMaterialYScale(double halfSubMaterialYScale) {
        this.halfSubMaterialYScale = halfSubMaterialYScale;
    }

    public double getHalfSubMaterialWScale() {
        return halfSubMaterialWScale;
    }

    public void setHalfSubMaterialWScale(double halfSubMaterialWScale) {
        this.halfSubMaterialWScale = halfSubMaterialWScale;
    }

    public double getHalfSubMaterialHScale() {
        return halfSubMaterialHScale;
    }

    public void setHalfSubMaterialHScale(double halfSubMaterialHScale) {
        this.halfSubMaterialHScale = halfSubMaterialHScale;
    }

    public double getFullHotspotXScale() {
        return fullHotspotXScale;
    }

    public void setFullHotspotXScale(double fullHotspotXScale) {
        this.fullHotspotXScale = fullHotspotXScale;
    }

    public double getFullHotspotYScale() {
        return fullHotspotYScale;
    }

    public void setFullHotspotYScale(double fullHotspotYScale) {
        this.fullHotspotYScale = fullHotspotYScale;
    }

    public double getFullHotspotWScale() {
        return fullHotspotWScale;
    }

    public void setFullHotspotWScale(double fullHotspotWScale) {
        this.fullHotspotWScale = fullHotspotWScale;
    }

    public double getFullHotspotHScale() {
        return fullHotspotHScale;
    }

    public void setFullHotspotHScale(double fullHotspotHScale) {
        this.fullHotspotHScale = fullHotspotHScale;
    }

    public double getHalfHotspotXScale() {
        return halfHotspotXScale;
    }

    public void setHalfHotspotXScale(double halfHotspotXScale) {
        this.halfHotspotXScale = halfHotspotXScale;
    }

    public double getHalfHotspotYScale() {
        return halfHotspotYScale;
    }

    public void setHalfHotspotYScale(double halfHotspotYScale) {
        this.halfHotspotYScale = halfHotspotYScale;
    }

    public double getHalfHotspotWScale() {
        return halfHotspotWScale;
    }

    public void setHalfHotspotWScale(double halfHotspotWScale) {
        this.halfHotspotWScale = halfHotspotWScale;
    }

    public double getHalfHotspotHScale() {
        return halfHotspotHScale;
    }

    public void setHalfHotspotHScale(double halfHotspotHScale) {
        this.halfHotspotHScale = halfHotspotHScale;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getInteractStartTime() {
        return interactStartTime;
    }

    /**
     * Stored without comparison to interactEndTime, so the order in which the two setters run does
     * not matter.
     */
    public void setInteractStartTime(int interactStartTime) {
        this.interactStartTime = interactStartTime;
    }

    public int getInteractEndTime() {
        return interactEndTime;
    }

    public void setInteractEndTime(int interactEndTime) {
        this.interactEndTime = interactEndTime;
    }

    public int getActDuration() {
        return actDuration;
    }

    public void setActDuration(int actDuration) {
        this.actDuration = actDuration;
    }

    public int getScaleDuration() {
        return scaleDuration;
    }

    public void setScaleDuration(int scaleDuration) {
        this.scaleDuration = scaleDuration;
    }

    public double getScaleRatio() {
        return scaleRatio;
    }

    public void setScaleRatio(double scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public String getTwistInteraction() {
        return twistInteraction;
    }

    public void setTwistInteraction(String twistInteraction) {
        this.twistInteraction = twistInteraction;
    }

    public String getTwistTips() {
        return twistTips;
    }

    public void setTwistTips(String twistTips) {
        this.twistTips = twistTips;
    }

    public int getTwistDirection() {
        return twistDirection;
    }

    public void setTwistDirection(int twistDirection) {
        this.twistDirection = twistDirection;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getActAngle() {
        return actAngle;
    }

    public void setActAngle(int actAngle) {
        this.actAngle = actAngle;
    }

    public String getTipLottieId() {
        return tipLottieId;
    }

    public void setTipLottieId(String tipLottieId) {
        this.tipLottieId = tipLottieId;
    }

    public String getButtonLottieId() {
        return buttonLottieId;
    }

    public void setButtonLottieId(String buttonLottieId) {
        this.buttonLottieId = buttonLottieId;
    }

    /**
     * Returns btnLottieId only. An object filled through setButtonLottieId still returns "" here.
     */
    public String getBtnLottieId() {
        return btnLottieId;
    }

    public void setBtnLottieId(String btnLottieId) {
        this.btnLottieId = btnLottieId;
    }

    public int getFirstMinHistoryCount() {
        return firstMinHistoryCount;
    }

    public void setFirstMinHistoryCount(int firstMinHistoryCount) {
        this.firstMinHistoryCount = firstMinHistoryCount;
    }

    public int getSecondMinHistoryCount() {
        return secondMinHistoryCount;
    }

    public void setSecondMinHistoryCount(int secondMinHistoryCount) {
        this.secondMinHistoryCount = secondMinHistoryCount;
    }

    public int getMinHistoryCount() {
        return minHistoryCount;
    }

    public void setMinHistoryCount(int minHistoryCount) {
        this.minHistoryCount = minHistoryCount;
    }

    public int getMaxHistoryCount() {
        return maxHistoryCount;
    }

    public void setMaxHistoryCount(int maxHistoryCount) {
        this.maxHistoryCount = maxHistoryCount;
    }

    /**
     * Reads the boolean volumeControl and ignores volumeTipsFlag and volumeTipsText.
     */
    public boolean hasVolumeControl() {
        return volumeControl;
    }

    public void setVolumeControl(boolean volumeControl) {
        this.volumeControl = volumeControl;
    }

    public int getVolumeTipsFlag() {
        return volumeTipsFlag;
    }

    public void setVolumeTipsFlag(int volumeTipsFlag) {
        this.volumeTipsFlag = volumeTipsFlag;
    }

    public String getVolumeTipsText() {
        return volumeTipsText;
    }

    public void setVolumeTipsText(String volumeTipsText) {
        this.volumeTipsText = volumeTipsText;
    }

    public float getBgAlpha() {
        return bgAlpha;
    }

    /**
     * Any float is accepted, including values outside 0 to 1 and NaN. A caller passing this to a
     * view alpha should bound it first.
     */
    public void setBgAlpha(float bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public String getAwardIconUrl() {
        return awardIconUrl;
    }

    public void setAwardIconUrl(String awardIconUrl) {
        this.awardIconUrl = awardIconUrl;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public int getBottomBannerStyle() {
        return bottomBannerStyle;
    }

    public void setBottomBannerStyle(int bottomBannerStyle) {
        this.bottomBannerStyle = bottomBannerStyle;
    }

    public String getBottomBannerTitle() {
        return bottomBannerTitle;
    }

    public void setBottomBannerTitle(String bottomBannerTitle) {
        this.bottomBannerTitle = bottomBannerTitle;
    }

    public int getFollowOverlayType() {
        return followOverlayType;
    }

    public void setFollowOverlayType(int followOverlayType) {
        this.followOverlayType = followOverlayType;
    }

    public String getFollowOverlayUrl() {
        return followOverlayUrl;
    }

    public void setFollowOverlayUrl(String followOverlayUrl) {
        this.followOverlayUrl = followOverlayUrl;
    }

    public int getFollowOverlayTime() {
        return followOverlayTime;
    }

    public void setFollowOverlayTime(int followOverlayTime) {
        this.followOverlayTime = followOverlayTime;
    }

    /**
     * Returns "" when no award page was set, so a caller choosing between this and the detail page
     * can test isEmpty().
     */
    public String getAwardDetailPage() {
        return awardDetailPage;
    }

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
    }

    /**
     * Returns 0 until set. Because the field is a plain int, values other than 2 are stored and
     * returned just the same.
     */
    public int getLiveAdType() {
        return liveAdType;
    }

    public void setLiveAdType(int liveAdType) {
        this.liveAdType = liveAdType;
    }

    /**
     * Kept as text, so comparing it with "1" through equals matches only that exact string; " 1"
     * or "true" would not match.
     */
    public String getLiveIconAnimation() {
        return liveIconAnimation;
    }

    public void setLiveIconAnimation(String liveIconAnimation) {
        this.liveIconAnimation = liveIconAnimation;
    }
}
