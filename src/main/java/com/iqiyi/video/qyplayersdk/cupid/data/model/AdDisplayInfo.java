/*
 * Holds the display settings of one ad: the creative and app text, placement scales and size,
 * transparency values, timing and show counts, close behaviour, and landing, download and share
 * links, plus extra fields for audio and twist ads. It is a plain mutable bean. Each field has a
 * setter and a getter, and no setter checks or converts its input. The only derived value is
 * isHalfScreen, which tests the screenType text. Unset strings are null and unset numbers are 0,
 * except playerMode, adFrom, screenType and isAutoClose, which start with the values shown.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * 一个普通广告的展示信息
 */
public class AdDisplayInfo {
    /**
     * 广告应用名称
     */
    private String appName;
    /**
     * 广告应用Icon Url
     */
    private String appIcon;
    /**
     * 广告应用Desc
     */
    private String appDesc;
    /**
     * Held as a String and null until setDeeplinkNewFlag runs; toString prints it last.
     */
    private String deeplinkNewFlag;
    /**
     * creativeUrl:
     *  1、图片：http://example.com/example.png
     *  2、甲亢广告：http://example.com/example.html
     *  3、矢量广告：http://example.com/example.json
     */
    private String creativeUrl;
    /**
     * top left corner
     */
    private double xScale;
    /**
     * This and the other scale fields are plain doubles, 0.0 until set; no range is checked here,
     * so any clamping is left to the code that reads them.
     */
    private double yScale;
    private double maxWidthScale;
    private double maxHeightScale;
    /**
     * width and height are ints, 0 until set, and nothing in this class links them to the scale
     * fields.
     */
    private int width;
    private int height;
    /**
     * 透明度值
     */
    private double transparency;
    /**
     * lpLucency, lucency and transparency are three separate doubles with their own setters; none
     * is derived from another.
     */
    private double lpLucency;
    /**
     * 显示秒数
     */
    private int actDuration;
    /**
     * 最大展示次数
     */
    private int maxShowCount;
    /**
     * 当前展示次数
     */
    private int showCount;
    /**
     * 上次展示位置
     */
    private int playTime;
    /**
     * closeDelay is 0 until setCloseDelay runs.
     */
    private int closeDelay;
    /**
     * isCloseable starts false, so an ad that never gets setCloseable(true) reports not closeable;
     * isAutoClose has the opposite default.
     */
    private boolean isCloseable;
    private String packageName;
    private String detailPage;
    private String posterUrl;
    private String tipLottieId;
    private String btnLottieId;
    private String shareUrl;
    private String landingPage;
    private String adTag;
    private String appVersion;
    /**
     * renderType and lpShowArea are int codes, 0 until set; this class gives no meaning to their
     * values.
     */
    private int renderType;
    private int lpShowArea;
    /**
     * isInnerH5 starts false.
     */
    private boolean isInnerH5;
    private String dspName;
    private String downloadUrl;
    private String clickUrl;
    private String adTitle;
    private String awardName;
    /** Audio overlay: the audio file, its length in seconds (text), the background music volume
     * and the background picture. */
    private String audioUrl;
    /**
     * audioDuration is kept as text, so any arithmetic on it needs parsing first, and a null value
     * must be handled.
     */
    private String audioDuration;
    /**
     * bgmVolume is also text and null until set.
     */
    private String bgmVolume;
    private String backgroundUrl;
    /** Twist ads: the direction the user turns the device (0 unknown). */
    private int direction;
    /** Title of the ad's landing web page. */
    private String webTitle;
    /**
     * awardIcon and awardDetailPage are set and read independently of awardName; none of the three
     * fills the others.
     */
    private String awardIcon;
    private String awardDetailPage;
    /**
     * 透明度配置
     */
    private double lucency;
    /**
     * displayMode is 0 until set.
     */
    private int displayMode;
    /**
     * isFullScreen is set on its own and is not read by isHalfScreen, so the flag and screenType
     * can disagree.
     */
    private boolean isFullScreen;
    /**
     * closeBtnSize is a String, not a number.
     */
    private String closeBtnSize;
    /**
     * Starts as an empty string, so getPlayerMode returns "" rather than null unless
     * setPlayerMode(null) is called.
     */
    private String playerMode = "";
    /**
     * Defaults to true: an instance that never gets setAutoClose(false) reports auto-close.
     */
    private boolean isAutoClose = true;
    private double multiScreenScale;
    private double halfScreenScale;
    /**
     * Defaults to "full"; isHalfScreen reads only this field.
     */
    private String screenType = "full";
    private double posterRatio;
    private double scaleWidth;
    private String templateId;
    /**
     * Starts as an empty string; setAdFrom replaces it with whatever string it is given.
     */
    private String adFrom = "";

    public int getLpShowArea() {
        return lpShowArea;
    }

    public double getLucency() {
        return lucency;
    }

    public double getMaxHeightScale() {
        return maxHeightScale;
    }

    public double getMaxWidthScale() {
        return maxWidthScale;
    }

    public double getMultiScreenScale() {
        return multiScreenScale;
    }

    public int getRenderType() {
        return renderType;
    }

    /**
     * Returns true unless setAutoClose(false) was called.
     */
    public boolean isAutoClose() {
        return isAutoClose;
    }

    public String getPlayerMode() {
        return playerMode;
    }

    public double getPosterRatio() {
        return posterRatio;
    }

    public double getScaleWidth() {
        return scaleWidth;
    }

    public int getWidth() {
        return width;
    }

    public double getYScale() {
        return yScale;
    }

    public boolean isCloseable() {
        return isCloseable;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isInnerH5() {
        return isInnerH5;
    }

    public double getTransparency() {
        return transparency;
    }

    public String getTipLottieId() {
        return tipLottieId;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public int getActDuration() {
        return actDuration;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getShowCount() {
        return showCount;
    }

    public String getAdTag() {
        return adTag;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setAwardIcon(String awardIcon) {
        this.awardIcon = awardIcon;
    }

    public void setLpLucency(double lpLucency) {
        this.lpLucency = lpLucency;
    }

    public void setLpShowArea(int lpShowArea) {
        this.lpShowArea = lpShowArea;
    }

    public void setTipLottieId(String tipLottieId) {
        this.tipLottieId = tipLottieId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setLucency(double lucency) {
        this.lucency = lucency;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setAutoClose(boolean autoClose) {
        isAutoClose = autoClose;
    }

    public void setMultiScreenScale(double multiScreenScale) {
        this.multiScreenScale = multiScreenScale;
    }

    public void setMaxHeightScale(double maxHeightScale) {
        this.maxHeightScale = maxHeightScale;
    }

    public void setMaxWidthScale(double maxWidthScale) {
        this.maxWidthScale = maxWidthScale;
    }

    public void setScaleWidth(double scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public void setInnerH5(boolean innerH5) {
        isInnerH5 = innerH5;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setActDuration(int actDuration) {
        this.actDuration = actDuration;
    }

    public void setYScale(double yScale) {
        this.yScale = yScale;
    }

    public void setPosterRatio(double posterRatio) {
        this.posterRatio = posterRatio;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPlayerMode(String playerMode) {
        this.playerMode = playerMode;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setTransparency(double transparency) {
        this.transparency = transparency;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Returns "full" until setScreenType changes it.
     */
    public String getScreenType() {
        return screenType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    public void setDspName(String dspName) {
        this.dspName = dspName;
    }


    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setAwardDetailPage(String awardDetailPage) {
        this.awardDetailPage = awardDetailPage;
    }


    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }


    public void setBtnLottieId(String btnLottieId) {
        this.btnLottieId = btnLottieId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCloseBtnSize(String closeBtnSize) {
        this.closeBtnSize = closeBtnSize;
    }

    public void setCloseable(boolean closeable) {
        this.isCloseable = closeable;
    }

    public void setCreativeUrl(String creativeUrl) {
        this.creativeUrl = creativeUrl;
    }

    public void setAdFrom(String qybUa) {
        this.adFrom = qybUa;
    }

    public void setDeeplinkNewFlag(String deeplinkNewFlag) {
        this.deeplinkNewFlag = deeplinkNewFlag;
    }

    public void setDetailPage(String detailPage) {
        this.detailPage = detailPage;
    }

    public void setHalfScreenScale(double halfScreenScale) {
        this.halfScreenScale = halfScreenScale;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public double getLpLucency() {
        return lpLucency;
    }


    public String getAwardDetailPage() {
        return awardDetailPage;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public double getXScale() {
        return xScale;
    }

    public String getDeeplinkNewFlag() {
        return deeplinkNewFlag;
    }

    public String getDetailPage() {
        return detailPage;
    }

    public int getHeight() {
        return height;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setXScale(double xScale) {
        this.xScale = xScale;
    }

    public String getBtnLottieId() {
        return btnLottieId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCloseBtnSize() {
        return closeBtnSize;
    }

    public String getCreativeUrl() {
        return creativeUrl;
    }

    /**
     * Returns "" until setAdFrom runs.
     */
    public String getAdFrom() {
        return adFrom;
    }

    public String getDspName() {
        return dspName;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public double getHalfScreenScale() {
        return halfScreenScale;
    }

    /**
     * Compares screenType with "half" case-sensitively. With the default "full" it returns false,
     * after setScreenType("half") it returns true, and with "HALF" it returns false. screenType
     * must not be null here, since equals is called on it.
     */
    public boolean isHalfScreen() {
        if (this.getScreenType().equals("half")) {
            return true;
        }
        return false;
    }

    /**
     * Prints a subset of the fields (layout, render, transparency, page and lottie values);
     * appDesc, awardName, the links, and the audio, twist and web-title fields are not included.
     */
    @Override
    public String toString() {
        return "appName: " + appName + ", appIcon: " + appIcon
                + ", creativeUrl: " + creativeUrl + ", xScale: " + xScale
                + ", yScale: " + yScale + ", maxWidthScale: " + maxWidthScale
                + ", maxHeightScale: " + maxHeightScale + ", width: " + width
                + ", height: " + height + ", isCloseable: " + isCloseable
                + ", renderType: " + renderType + ", lpShowArea: " + lpShowArea
                + ", packageName: " + packageName + ", transparency: " + transparency
                + ", isInnerH5: " + isInnerH5 + ", detailPage: " + detailPage
                + ", awardDetailPage: " + awardDetailPage +
                "lucency:" + lucency + ",lpLucency" + lpLucency +
                ",actDuration: " + actDuration + ", mCloseBtnSize: " + closeBtnSize +
                ", mTipLottieId: " + tipLottieId + " ,mBtnLottieId: " + btnLottieId +
                " ,multiScreenScale" + multiScreenScale + " ,halfScreenScale: " + halfScreenScale +
                " ,deeplinkNewFlag: " + deeplinkNewFlag;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getBgmVolume() {
        return bgmVolume;
    }

    public void setBgmVolume(String bgmVolume) {
        this.bgmVolume = bgmVolume;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getAwardIcon() {
        return awardIcon;
    }
}
