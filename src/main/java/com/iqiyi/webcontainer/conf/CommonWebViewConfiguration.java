package com.iqiyi.webcontainer.conf;

import com.iqiyi.webcontainer.interactive.QYWebContainerConf;

/**
 * The full configuration of a web page: the container's nav bar settings plus how the panel
 * shows and loads the page (title bar, progress bar, colors, orientation), what the page may do
 * (JS bridge, privilege, camera for file choosers) and, for ad landing pages, the ad and download
 * data. Built with {@link Builder}; the fields stay public because the container and the
 * plugins read and adjust them directly.
 */
public class CommonWebViewConfiguration extends QYWebContainerConf {

    private static final long serialVersionUID = 1L;

    /** bodyBackgroundColor and originTextColor keep this value while not configured. */
    public static final int COLOR_NOT_CONFIGURED = -100;

    // page and container
    public boolean hideTitleBar = false;
    public boolean hideProgressBar = false;
    public boolean hideShareButton = false;
    public boolean showCloseButton = false;
    public boolean showOrigin = true;
    public boolean disableAutoLoad = false;
    public boolean processUrl = true;
    public boolean backToMainPage = false;
    public boolean forcePortrait = false;
    /** "portrait", "landscape", anything else follows the sensor; empty keeps the default. */
    public String screenOrientation = "";
    public boolean transparent = false;
    public boolean layerMode = false;
    public boolean isPrivilege = false;
    public boolean enableJsBridge = false;
    public boolean fromJsBridge = false;
    public boolean isAd = false;
    public boolean disableShareIcon = false;
    public boolean supportZoom = false;
    public boolean disableLongClick = false;

    // colors and title bar
    public boolean titleBarGradient = false;
    public int titleBarStartColor = 0;
    public int titleBarEndColor = 0;
    /** -1 picks the status bar font from titleBarStartColor, 1 forces the light setup. */
    public int statusBarFontMode = -1;
    public int titleIconColor = COLOR_UNSET;
    public int titleBarIconColor = COLOR_UNSET;
    public int textColor = COLOR_UNSET;
    public int bodyBackgroundColor = COLOR_NOT_CONFIGURED;
    public int originTextColor = COLOR_NOT_CONFIGURED;
    public boolean useNavBackgroundDrawable = false;
    /** 1 shows the "more" icon in the share slot when menuIconConfig is set. */
    public int menuIconType = 0;
    public String menuIconConfig = "";

    // file chooser and camera
    public boolean forceVideoCapture = false;
    public boolean useFrontCamera = false;
    public boolean defaultCamera = false;
    public boolean onlyInvokeVideo = false;
    public boolean wbH5FaceVerify = false;

    // share menu negative feedback
    public int negativeFeedbackSwitch = 0;
    public String negativeFeedbackParams = "";
    public String negativeFeedbackExtra = "";

    // ads and downloads
    public String playSource = "";
    public String adExtrasInfo = "";
    public String tunnelData = "";
    public String appName = "";
    public String appIconUrl = "";
    public String appImageUrl = "";
    public String packageName = "";
    public String appPackageName = "";
    public String downloadUrl = "";
    public String downloadParams = "";
    public boolean showBottomBtn = false;
    public boolean autoDownload = false;
    public int downloadFlag = 0;
    public int downloadConfirmMode = 0;
    public int clickStyle = 0;
    public int u3dAdType = 0;
    /** Ad page kind the opener passes (1 = ad page, 0 = not), kept next to isAd. */
    public int adType = 0;
    /** 1 forbids the page from jumping to other apps through their schemes. */
    public int forbidScheme = 0;

    // opener
    /** Title bar look the opener asks for; 0 is the plain bar. */
    public int titleBarStyle = 0;
    /** Tag of the opener, e.g. "webivew" from the player module. */
    public String source = "";
    /** Whether the opener asks for a full-screen page. */
    public boolean fullScreen = false;

    @Override
    public String toString() {
        return super.toString() + "{hideTitleBar=" + hideTitleBar
                + ", hideProgressBar=" + hideProgressBar
                + ", showOrigin=" + showOrigin
                + ", disableAutoLoad=" + disableAutoLoad
                + ", processUrl=" + processUrl
                + ", screenOrientation='" + screenOrientation + "'"
                + ", forcePortrait=" + forcePortrait
                + ", isPrivilege=" + isPrivilege
                + ", layerMode=" + layerMode
                + ", isAd=" + isAd
                + ", playSource='" + playSource + "'}";
    }

    /**
     * Each setter returns the builder; build() hands out the configuration it filled.
     */
    public static class Builder {
        private final CommonWebViewConfiguration conf = new CommonWebViewConfiguration();

        public Builder setUrl(String url) {
            conf.url = url == null ? "" : url;
            return this;
        }

        public Builder setLoadUrl(String url) {
            return setUrl(url);
        }

        public Builder setTitle(String title) {
            conf.title = title == null ? "" : title;
            return this;
        }

        public Builder setTitleBarVisible(boolean visible) {
            conf.hideTitleBar = !visible;
            return this;
        }

        public Builder setHideTitleBar(boolean hide) {
            conf.hideTitleBar = hide;
            return this;
        }

        public Builder setShowTitleBar(boolean show) {
            conf.hideTitleBar = !show;
            return this;
        }

        public Builder setHideProgressBar(boolean hide) {
            conf.hideProgressBar = hide;
            return this;
        }

        public Builder setHideShareButton(boolean hide) {
            conf.hideShareButton = hide;
            return this;
        }

        public Builder setShowShareButton(boolean show) {
            conf.hideShareButton = !show;
            return this;
        }

        public Builder setShowCloseButton(boolean show) {
            conf.showCloseButton = show;
            return this;
        }

        public Builder setShowOrigin(boolean show) {
            conf.showOrigin = show;
            return this;
        }

        public Builder setScreenOrientation(String orientation) {
            conf.screenOrientation = orientation == null ? "" : orientation;
            return this;
        }

        public Builder setTransparent(boolean transparent) {
            conf.transparent = transparent;
            return this;
        }

        public Builder setLayerMode(boolean layerMode) {
            conf.layerMode = layerMode;
            return this;
        }

        public Builder setPrivilege(boolean privilege) {
            conf.isPrivilege = privilege;
            return this;
        }

        public Builder setFromJsBridge(boolean fromJsBridge) {
            conf.fromJsBridge = fromJsBridge;
            return this;
        }

        public Builder setIsAd(boolean isAd) {
            conf.isAd = isAd;
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            conf.supportZoom = supportZoom;
            return this;
        }

        public Builder setDisableLongClick(boolean disable) {
            conf.disableLongClick = disable;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            conf.playSource = playSource == null ? "" : playSource;
            return this;
        }

        public Builder setAppName(String appName) {
            conf.appName = appName == null ? "" : appName;
            return this;
        }

        public Builder setAdAppName(String appName) {
            return setAppName(appName);
        }

        public Builder setADAppName(String appName) {
            return setAppName(appName);
        }

        public Builder setAdTunnel(String tunnel) {
            conf.tunnelData = tunnel == null ? "" : tunnel;
            return this;
        }

        public Builder setADTunnel(String tunnel) {
            return setAdTunnel(tunnel);
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            conf.adExtrasInfo = adExtrasInfo == null ? "" : adExtrasInfo;
            return this;
        }

        public Builder setPackageName(String packageName) {
            conf.packageName = packageName == null ? "" : packageName;
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            conf.downloadUrl = downloadUrl == null ? "" : downloadUrl;
            return this;
        }

        public Builder setApkDownloadUrl(String downloadUrl) {
            return setDownloadUrl(downloadUrl);
        }

        public Builder setShowDownloadButton(boolean show) {
            conf.showBottomBtn = show;
            return this;
        }

        public Builder setShowBottomBar(boolean show) {
            conf.showBottomBtn = show;
            return this;
        }

        public Builder setAppIconUrl(String appIconUrl) {
            conf.appIconUrl = appIconUrl == null ? "" : appIconUrl;
            return this;
        }

        public Builder setTitleBarStyle(int style) {
            conf.titleBarStyle = style;
            return this;
        }

        public Builder setSource(String source) {
            conf.source = source == null ? "" : source;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            conf.fullScreen = fullScreen;
            return this;
        }

        public Builder setAdType(int adType) {
            conf.adType = adType;
            return this;
        }

        public Builder setForbidScheme(int forbidScheme) {
            conf.forbidScheme = forbidScheme;
            return this;
        }

        public CommonWebViewConfiguration build() {
            return conf;
        }
    }
}
