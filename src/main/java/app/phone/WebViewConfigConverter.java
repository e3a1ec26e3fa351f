package app.phone;

import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;

/**
 * Turns the web page request of a caller (WebViewConfiguration) into the configuration the app's
 * web container reads (CommonWebViewConfiguration): page, title and bars, the ad fields and the
 * app download of the page.
 */
public final class WebViewConfigConverter {

    private WebViewConfigConverter() {
    }

    /**
     * The container configuration for the request; an empty one for null.
     */
    public static CommonWebViewConfiguration convert(WebViewConfiguration configuration) {
        CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
        if (configuration == null) {
            return builder.build();
        }
        builder.setUrl(configuration.url)
                .setTitle(configuration.title)
                .setShowTitleBar(configuration.showTitleBar)
                .setShowShareButton(configuration.showShare)
                .setFullScreen(configuration.fullScreen)
                .setIsAd(configuration.isAd)
                .setAdType(configuration.adFlag)
                .setAdTunnel(configuration.adTunnel)
                .setAdExtrasInfo(configuration.adExtrasInfo)
                .setAppName(configuration.appName)
                .setPackageName(configuration.packageName)
                .setAppIconUrl(configuration.iconUrl)
                .setApkDownloadUrl(configuration.apkDownloadUrl)
                .setShowDownloadButton(configuration.showDownloadButton)
                .setForbidScheme(configuration.forbidScheme)
                .setPlaySource(configuration.playSource)
                .setSource(configuration.source);
        return builder.build();
    }
}
