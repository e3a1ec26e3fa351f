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
     * Shares the panel's page; block names where the share started, e.g. "titlebar".
     */
    public static void share(QYWebviewCorePanel panel, String block) {
        if (panel != null) {
            panel.shareToThirdParty(block);
        }
    }
}
