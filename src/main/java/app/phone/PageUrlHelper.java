package app.phone;

import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

/**
 * Url rules of web pages: which pages are the app's own (trusted with camera and microphone
 * requests) and the share entry of a page.
 */
public class PageUrlHelper {

    /** The app's own web domains; a host matches when it ends with one. */
    private static final String[] TRUSTED_DOMAINS = {".video.example", ".player.example"};

    /**
     * True for an http or https url whose host is one of the app's own domains.
     */
    public static boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("https://") || url.startsWith("http://"))) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String domain : TRUSTED_DOMAINS) {
            if (host.endsWith(domain) || ("." + host).equals(domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the url is on one of the app's own web domains, where its H5 play pages live.
     */
    public static boolean isPlayerHost(String url) {
        return isTrustedUrl(url);
    }

    /**
     * True for an H5 play page: a path whose last part is a "v_" (video) or "w_" (web video)
     * page ending in ".html", e.g. "/v_19rrok4n5k.html".
     */
    public static boolean isPlayerPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String last = Uri.parse(url).getLastPathSegment();
        return last != null && last.endsWith(".html") && (last.startsWith("v_") || last.startsWith("w_"));
    }

    /**
     * Shares the panel's page; block names where the share started, e.g. "titlebar".
     */
    public static void share(QYWebviewCorePanel panel, String block) {
        if (panel != null) {
            panel.shareToThirdParty(block);
        }
    }

    /** The close address an ad page loads to close its container. */
    private static final String AD_CLOSE_URL = "iqiyi://adclose";

    /** The page last closed (its url); "" before any. */
    private static volatile String lastClosedPage = "";

    /** Remembers the url of a page that was just closed. */
    public static void recordClosedPage(String url) {
        lastClosedPage = url == null ? "" : url;
    }

    public static String getLastClosedPage() {
        return lastClosedPage;
    }

    /**
     * True when loading the url means closing the page's container: an ad page loading the ad
     * close address.
     */
    public static boolean shouldCloseHost(QYWebviewCorePanel panel, String url) {
        return panel != null && panel.mHostActivity != null && url != null
                && panel.getWebViewConfiguration().isAd && url.trim().equalsIgnoreCase(AD_CLOSE_URL);
    }

    /**
     * The url the panel really loads: http becomes https when the page's configuration asks for
     * url processing and the host is one the panel upgrades (as QYWebviewCorePanel.loadUrl does).
     */
    public static String filterUrl(QYWebviewCorePanel panel, String url) {
        if (panel == null || url == null) {
            return url;
        }
        if (panel.getWebViewConfiguration().processUrl && panel.needReplaceHttpSchemeUrl(url)) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    /**
     * The page id of a url (used to key its offline package): the url without scheme, query and
     * fragment, e.g. "https://a.example/p/x.html?a=1" gives "a.example/p/x.html".
     */
    public static String getPageId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        return host + path;
    }
}
