package org.velreren.basecore.widget.commonwebview;

/**
 * What a caller asks of a web page it opens: the page, its title and bars, the ad it belongs to
 * (tunnel, extras, the app it may download), the cloud-game entry, and how it is opened (an
 * independent page or the common web view). Built with the Builder; the app's web container takes
 * it through app.phone.WebViewConfigConverter. Plain public fields, read by that converter.
 */
public class WebViewConfiguration {

    public String url;
    public String title;
    /** 0: a plain page; the ad pages pass 0 too and mark themselves with isAd. */
    public int type;
    public boolean showShare;
    public boolean showNavBar = true;
    public boolean showTitleBar = true;
    public boolean fullScreen;
    public String appName;
    public String packageName;
    public String iconUrl;
    public String playSource;
    public String source;
    public String webViewTag;
    public String apkDownloadUrl;
    public boolean showDownloadButton;
    /** The ad's tunnel, passed back with the ad's monitoring. */
    public String adTunnel;
    public String adExtrasInfo;
    /** The kind of ad the page was opened for; 0 when none. */
    public int adFlag;
    /** The page was opened for an ad (commercial page). */
    public boolean isAd;
    /** 1: the page may not leave the app through a scheme (deep link). */
    public int forbidScheme;
    /** The ad's order item type is 2. */
    public boolean orderType2;
    public String cloudGameRegis;
    public String cloudGameBtnTitle;
    public String moduleName;
    public String redirectUrl;
    public String playerUrl;
    /** Open the page in an independent page rather than over the current one. */
    public boolean startIndependent;

    @Override
    public String toString() {
        return "WebViewConfiguration{url=" + url + ", title=" + title + ", isAd=" + isAd
                + ", adTunnel=" + adTunnel + ", startIndependent=" + startIndependent + '}';
    }

    /**
     * Builds a WebViewConfiguration. Several setters carry the names different callers use for
     * the same field (setUrl, setLoadUrl and setClickThroughUrl set the page).
     */
    public static class Builder {

        private final WebViewConfiguration mConfiguration = new WebViewConfiguration();

        public Builder setUrl(String url) {
            mConfiguration.url = url;
            return this;
        }

        public Builder setLoadUrl(String url) {
            return setUrl(url);
        }

        public Builder setClickThroughUrl(String url) {
            return setUrl(url);
        }

        public Builder setTitle(String title) {
            mConfiguration.title = title;
            return this;
        }

        public Builder setType(int type) {
            mConfiguration.type = type;
            return this;
        }

        public Builder setShowShare(boolean showShare) {
            mConfiguration.showShare = showShare;
            return this;
        }

        public Builder setShowNavBar(boolean showNavBar) {
            mConfiguration.showNavBar = showNavBar;
            return this;
        }

        public Builder setShowTitleBar(boolean showTitleBar) {
            mConfiguration.showTitleBar = showTitleBar;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            mConfiguration.fullScreen = fullScreen;
            return this;
        }

        public Builder setAppName(String appName) {
            mConfiguration.appName = appName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            mConfiguration.packageName = packageName;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            mConfiguration.iconUrl = iconUrl;
            return this;
        }

        public Builder setPlaySource(String playSource) {
            mConfiguration.playSource = playSource;
            return this;
        }

        public Builder setSource(String source) {
            mConfiguration.source = source;
            return this;
        }

        public Builder setWebViewTag(String webViewTag) {
            mConfiguration.webViewTag = webViewTag;
            return this;
        }

        public Builder setApkDownloadUrl(String apkDownloadUrl) {
            mConfiguration.apkDownloadUrl = apkDownloadUrl;
            return this;
        }

        public Builder setShowDownloadButton(boolean showDownloadButton) {
            mConfiguration.showDownloadButton = showDownloadButton;
            return this;
        }

        public Builder setAdTunnel(String adTunnel) {
            mConfiguration.adTunnel = adTunnel;
            return this;
        }

        public Builder setTunnel(String adTunnel) {
            return setAdTunnel(adTunnel);
        }

        /** The ad's monitoring extra is its tunnel. */
        public Builder setADMonitorExtra(String adTunnel) {
            return setAdTunnel(adTunnel);
        }

        public Builder setAdExtrasInfo(String adExtrasInfo) {
            mConfiguration.adExtrasInfo = adExtrasInfo;
            return this;
        }

        public Builder setAdExtraInfo(String adExtrasInfo) {
            return setAdExtrasInfo(adExtrasInfo);
        }

        public Builder setExtrasInfo(String adExtrasInfo) {
            return setAdExtrasInfo(adExtrasInfo);
        }

        public Builder setAdFlag(int adFlag) {
            mConfiguration.adFlag = adFlag;
            return this;
        }

        public Builder setIsAd(boolean isAd) {
            mConfiguration.isAd = isAd;
            return this;
        }

        public Builder setIsCommercial(boolean isCommercial) {
            return setIsAd(isCommercial);
        }

        public Builder setForAd(boolean forAd) {
            return setIsAd(forAd);
        }

        public Builder setForbidScheme(int forbidScheme) {
            mConfiguration.forbidScheme = forbidScheme;
            return this;
        }

        public Builder setOrderType2(boolean orderType2) {
            mConfiguration.orderType2 = orderType2;
            return this;
        }

        public Builder setCloudGameRegis(String cloudGameRegis) {
            mConfiguration.cloudGameRegis = cloudGameRegis;
            return this;
        }

        public Builder setCloudGameBtnTitle(String cloudGameBtnTitle) {
            mConfiguration.cloudGameBtnTitle = cloudGameBtnTitle;
            return this;
        }

        public Builder setModuleName(String moduleName) {
            mConfiguration.moduleName = moduleName;
            return this;
        }

        public Builder setRedirectUrl(String redirectUrl) {
            mConfiguration.redirectUrl = redirectUrl;
            return this;
        }

        public Builder setPlayerUrl(String playerUrl) {
            mConfiguration.playerUrl = playerUrl;
            return this;
        }

        public Builder setStartIndependent(boolean startIndependent) {
            mConfiguration.startIndependent = startIndependent;
            return this;
        }

        public WebViewConfiguration build() {
            WebViewConfiguration copy = new WebViewConfiguration();
            WebViewConfiguration source = mConfiguration;
            copy.url = source.url;
            copy.title = source.title;
            copy.type = source.type;
            copy.showShare = source.showShare;
            copy.showNavBar = source.showNavBar;
            copy.showTitleBar = source.showTitleBar;
            copy.fullScreen = source.fullScreen;
            copy.appName = source.appName;
            copy.packageName = source.packageName;
            copy.iconUrl = source.iconUrl;
            copy.playSource = source.playSource;
            copy.source = source.source;
            copy.webViewTag = source.webViewTag;
            copy.apkDownloadUrl = source.apkDownloadUrl;
            copy.showDownloadButton = source.showDownloadButton;
            copy.adTunnel = source.adTunnel;
            copy.adExtrasInfo = source.adExtrasInfo;
            copy.adFlag = source.adFlag;
            copy.isAd = source.isAd;
            copy.forbidScheme = source.forbidScheme;
            copy.orderType2 = source.orderType2;
            copy.cloudGameRegis = source.cloudGameRegis;
            copy.cloudGameBtnTitle = source.cloudGameBtnTitle;
            copy.moduleName = source.moduleName;
            copy.redirectUrl = source.redirectUrl;
            copy.playerUrl = source.playerUrl;
            copy.startIndependent = source.startIndependent;
            return copy;
        }
    }
}
