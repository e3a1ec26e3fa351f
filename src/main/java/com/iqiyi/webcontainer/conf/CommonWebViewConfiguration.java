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
    /** Set (non-empty) when the opener lets the page download its app; "" otherwise. */
    public String downloadFlag = "";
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
    /** Where the page was launched from, as the page asks for it (getLaunchFrom); "" when not given. */
    public String launchFrom = "";
    /** Whether the opener asks for a full-screen page. */
    public boolean fullScreen = false;

    // ad web views in the player
    /** Kind of page the opener embeds (1 = a panel inside the player); 0 when not given. */
    public int pageType = 0;
    /** Comma list of the classes that open the page, e.g. "a.b.SomeAdView,SomeAdView". */
    public String entrancesClass = "";
    /** True keeps the container from appending its common parameters to the page URL. */
    public boolean disableAutoAddParams = false;
    /** The ad's monitoring extras, handed on with its clicks like adExtrasInfo. */
    public String adMonitorExtra = "";
    public String creativeId = "";
    public int clickThroughType = 0;
    public boolean clearCache = false;
    public boolean hardwareAccelerated = true;
    public boolean syncCookie = true;
    public boolean debuggable = false;
    /** Host and path the opener gives for the page; empty keeps the container's own. */
    public String host = "";
    public String path = "";
    /** The app's own page URL and URL scheme the page may call back into; empty = none. */
    public String appUrl = "";
    public String appScheme = "";
    /** Values the roll landing page passes through to the page as given. */
    public String pic = "";
    public String bht = "";
    public String pps = "";
    public String primaryUrl = "";
    public String secondaryUrl = "";
    /** Comma lists of URL prefixes the page may not / may open; empty = no list. */
    public String urlBlackList = "";
    public String urlWhiteList = "";
    /** Colors of the input tap highlight and cursor ("#RRGGBB"); empty keeps the default. */
    public String inputTapColor = "";
    public String inputCursorColor = "";
    /** True lifts the page above the soft keyboard. */
    public boolean adjustForKeyboard = false;
    public boolean needNumberCrypto = true;
    public int adBlockSwitch = 0;
    public boolean needStat = true;
    public boolean needJsToNativeToastDialog = true;
    /** True for a page shown in a small window over the player (the pause ad). */
    public boolean isPipAd = false;
    public boolean preloadPing = false;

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

        // The names the player's ad web views build with. The int orientation takes the
        // ActivityInfo values: 0 landscape, 1 portrait, anything else follows the sensor.

        public Builder url(String url) {
            return setUrl(url);
        }

        public Builder loadUrl(String url) {
            return setUrl(url);
        }

        public Builder playSource(String playSource) {
            return setPlaySource(playSource);
        }

        /** Play source given as a number, kept as its text. */
        public Builder setPlaySource(int playSource) {
            return setPlaySource(String.valueOf(playSource));
        }

        public Builder appName(String appName) {
            return setAppName(appName);
        }

        public Builder adAppName(String appName) {
            return setAppName(appName);
        }

        public Builder setAdAppIcon(String iconUrl) {
            return setAppIconUrl(iconUrl);
        }

        public Builder tunnel(String tunnel) {
            return setAdTunnel(tunnel);
        }

        public Builder setTunnel(String tunnel) {
            return setAdTunnel(tunnel);
        }

        public Builder adExtrasInfo(String adExtrasInfo) {
            return setAdExtrasInfo(adExtrasInfo);
        }

        public Builder adMonitorExtra(String adMonitorExtra) {
            conf.adMonitorExtra = adMonitorExtra == null ? "" : adMonitorExtra;
            return this;
        }

        public Builder setCreativeId(String creativeId) {
            conf.creativeId = creativeId == null ? "" : creativeId;
            return this;
        }

        public Builder setClickThroughType(int clickThroughType) {
            conf.clickThroughType = clickThroughType;
            return this;
        }

        /** 1 marks an ad page (isAd), the value itself is kept as adType. */
        public Builder setIsAd(int isAd) {
            conf.adType = isAd;
            conf.isAd = isAd == 1;
            return this;
        }

        public Builder setFromAd(boolean fromAd) {
            return setIsAd(fromAd);
        }

        public Builder setIsCommercial(boolean commercial) {
            return setIsAd(commercial);
        }

        public Builder setIsAdWebView(boolean adWebView) {
            return setIsAd(adWebView);
        }

        public Builder adMode(boolean adMode) {
            return setIsAd(adMode);
        }

        public Builder webviewType(String source) {
            return setSource(source);
        }

        public Builder viewType(String source) {
            return setSource(source);
        }

        public Builder setViewSource(String source) {
            return setSource(source);
        }

        public Builder setSourceTag(String source) {
            return setSource(source);
        }

        public Builder setLaunchFrom(String launchFrom) {
            conf.launchFrom = launchFrom == null ? "" : launchFrom;
            return this;
        }

        public Builder setAdTrackerType(String source) {
            return setSource(source);
        }

        public Builder setPageType(int pageType) {
            conf.pageType = pageType;
            return this;
        }

        public Builder setWebViewType(int pageType) {
            return setPageType(pageType);
        }

        public Builder displayMode(int pageType) {
            return setPageType(pageType);
        }

        public Builder scene(int pageType) {
            return setPageType(pageType);
        }

        public Builder setEntrancesClass(String classNames) {
            conf.entrancesClass = classNames == null ? "" : classNames;
            return this;
        }

        public Builder setInjectedClassNames(String classNames) {
            return setEntrancesClass(classNames);
        }

        public Builder setWidgetTag(String classNames) {
            return setEntrancesClass(classNames);
        }

        public Builder setCallerTag(String classNames) {
            return setEntrancesClass(classNames);
        }

        public Builder sourceClass(String classNames) {
            return setEntrancesClass(classNames);
        }

        public Builder whiteList(String classNames) {
            return setEntrancesClass(classNames);
        }

        public Builder setDisableAutoAddParams(boolean disable) {
            conf.disableAutoAddParams = disable;
            return this;
        }

        public Builder disableAutoAddParams(boolean disable) {
            return setDisableAutoAddParams(disable);
        }

        public Builder titleBarVisible(boolean visible) {
            return setTitleBarVisible(visible);
        }

        public Builder setHideNavigationBar(boolean hide) {
            return setHideTitleBar(hide);
        }

        public Builder showLoading(boolean show) {
            return setHideProgressBar(!show);
        }

        public Builder setShowProgressBar(boolean show) {
            return setHideProgressBar(!show);
        }

        public Builder hideProgressBar(boolean hide) {
            return setHideProgressBar(hide);
        }

        public Builder shareEnabled(boolean enabled) {
            return setHideShareButton(!enabled);
        }

        public Builder setShowBottomButton(boolean show) {
            return setShowBottomBar(show);
        }

        public Builder bottomBarVisible(boolean visible) {
            return setShowBottomBar(visible);
        }

        public Builder setTransparentBackground(boolean transparent) {
            return setTransparent(transparent);
        }

        public Builder transparentBackground(boolean transparent) {
            return setTransparent(transparent);
        }

        public Builder setScreenOrientation(int orientation) {
            if (orientation == 0) {
                return setScreenOrientation("landscape");
            }
            if (orientation == 1) {
                return setScreenOrientation("portrait");
            }
            return setScreenOrientation("");
        }

        public Builder setOrientation(int orientation) {
            return setScreenOrientation(orientation);
        }

        public Builder setIsLandscape(boolean landscape) {
            return setScreenOrientation(landscape ? "landscape" : "");
        }

        public Builder setTitleBarColor(int color) {
            conf.navBackgroundColor = color;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            conf.titleColor = color;
            return this;
        }

        public Builder jsBridgeEnabled(boolean enabled) {
            conf.enableJsBridge = enabled;
            return this;
        }

        public Builder clearCache(boolean clear) {
            conf.clearCache = clear;
            return this;
        }

        public Builder hardwareAccelerated(boolean accelerated) {
            conf.hardwareAccelerated = accelerated;
            return this;
        }

        public Builder cookieSync(boolean sync) {
            conf.syncCookie = sync;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            conf.debuggable = debuggable;
            return this;
        }

        public Builder host(String host) {
            conf.host = host == null ? "" : host;
            return this;
        }

        public Builder path(String path) {
            conf.path = path == null ? "" : path;
            return this;
        }

        public Builder setQiyiUrl(String appUrl) {
            conf.appUrl = appUrl == null ? "" : appUrl;
            return this;
        }

        public Builder setQyScheme(String appScheme) {
            conf.appScheme = appScheme == null ? "" : appScheme;
            return this;
        }

        public Builder setPic(String pic) {
            conf.pic = pic == null ? "" : pic;
            return this;
        }

        public Builder setBht(String bht) {
            conf.bht = bht == null ? "" : bht;
            return this;
        }

        public Builder setPps(String pps) {
            conf.pps = pps == null ? "" : pps;
            return this;
        }

        public Builder setPrimaryUrl(String url) {
            conf.primaryUrl = url == null ? "" : url;
            return this;
        }

        public Builder setSecondaryUrl(String url) {
            conf.secondaryUrl = url == null ? "" : url;
            return this;
        }

        public Builder setUrlBlackList(String list) {
            conf.urlBlackList = list == null ? "" : list;
            return this;
        }

        public Builder setUrlWhiteList(String list) {
            conf.urlWhiteList = list == null ? "" : list;
            return this;
        }

        public Builder setInputTapColor(String color) {
            conf.inputTapColor = color == null ? "" : color;
            return this;
        }

        public Builder setInputCursorColor(String color) {
            conf.inputCursorColor = color == null ? "" : color;
            return this;
        }

        public Builder setAdjustForKeyboard(boolean adjust) {
            conf.adjustForKeyboard = adjust;
            return this;
        }

        public Builder setNeedNumberCrypto(boolean need) {
            conf.needNumberCrypto = need;
            return this;
        }

        public Builder setAdBlockSwitch(int adBlockSwitch) {
            conf.adBlockSwitch = adBlockSwitch;
            return this;
        }

        public Builder setNeedStat(boolean need) {
            conf.needStat = need;
            return this;
        }

        public Builder setNeedJsToNativeToastDialog(boolean need) {
            conf.needJsToNativeToastDialog = need;
            return this;
        }

        public Builder setIsPipAd(boolean pipAd) {
            conf.isPipAd = pipAd;
            return this;
        }

        public Builder setPreloadPing(boolean preloadPing) {
            conf.preloadPing = preloadPing;
            return this;
        }

        public CommonWebViewConfiguration build() {
            return conf;
        }
    }
}
