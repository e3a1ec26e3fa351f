package webview.ad;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

/**
 * Download settings of an ad landing page, read from the ad extras its configuration carries
 * (AdExtraEntity): the deep link that opens the installed app, whether the page may download the
 * app at all, whether a download must be confirmed (the extras' needDialog, 1 by default) and the
 * confirmation text. With no extras every answer is the default: no deep link, downloads allowed,
 * confirmation asked with the default text.
 */
public class AdDownloadConfig {

    private final AdExtraEntity adExtra;
    private final DownloadInfo downloadInfo;
    private final AppInfo appInfo;

    public AdDownloadConfig(AdExtraEntity adExtra) {
        this.adExtra = adExtra;
        this.downloadInfo = new DownloadInfo(adExtra);
        this.appInfo = new AppInfo(adExtra == null ? "" : adExtra.getDeeplink());
    }

    /** The settings of the page's configuration (its adExtrasInfo). */
    public static AdDownloadConfig fromConfiguration(CommonWebViewConfiguration configuration) {
        return new AdDownloadConfig(configuration == null ? null : AdExtraEntity.parse(configuration.adExtrasInfo));
    }

    /** The parsed ad extras; null when the page has none. */
    public AdExtraEntity getAdExtra() {
        return adExtra;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /** How the page's app download behaves. */
    public static class DownloadInfo {

        private final String deeplink;
        private final boolean downloadAllowed;
        private final boolean downloadConfirm;
        private final String downloadTip;

        DownloadInfo(AdExtraEntity extra) {
            this.deeplink = extra == null ? "" : extra.getDeeplink();
            this.downloadAllowed = extra == null || extra.getCanDownloadApk();
            this.downloadConfirm = extra == null || extra.getNeedDialog() == 1;
            this.downloadTip = extra == null ? "" : extra.getDownloadDialogTitle();
        }

        public String getDeeplink() {
            return deeplink;
        }

        public boolean isDownloadAllowed() {
            return downloadAllowed;
        }

        public boolean needDownloadConfirm() {
            return downloadConfirm;
        }

        public String getDownloadTip() {
            return downloadTip;
        }
    }

    /** The advertised app as far as the page opens it. */
    public static class AppInfo {

        private final String deepLink;

        AppInfo(String deepLink) {
            this.deepLink = deepLink == null ? "" : deepLink;
        }

        public String getDeepLink() {
            return deepLink;
        }
    }
}
