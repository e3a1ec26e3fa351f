package web.cookie;

import android.content.Context;
import android.webkit.CookieManager;

import org.velreren.basecard.common.utils.StringUtils2;

import web.switches.WebSwitchHelper;

/**
 * 同步 Cookie 信息
 */
public class CookieSync {

    /** The site domains the auth cookie is written for, as the login's own H5 sync uses. */
    private static final String[] AUTH_COOKIE_DOMAINS = {".video.example", ".player.example", "cms.tv.example"};

    private static final CookieSync INSTANCE = new CookieSync();

    public static CookieSync getInstance() {
        return INSTANCE;
    }

    /**
     * Writes the auth cookie into the WebView as P00001 for the site domains, so the web pages
     * see the login; an empty cookie expires P00001 there instead. Failures of the WebView are
     * ignored.
     */
    public void sync(String authCookie) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String value = StringUtils2.isEmpty(authCookie)
                    ? "P00001=; Max-Age=0"
                    : "P00001=" + authCookie;
            for (String domain : AUTH_COOKIE_DOMAINS) {
                cookieManager.setCookie(domain, value);
            }
            cookieManager.flush();
        } catch (Throwable ignored) {
            // No WebView on this device or it failed to load.
        }
    }
    /**
     * The flag is set before copying, so the copy runs at most once, and an exception inside
     * applyCookies is not retried on a later call.
     */
    public static void syncCookies(final Context context) {
        if (!WebSwitchHelper.isTvCookieMigrated(context)) {
            WebSwitchHelper.markTvCookieMigrated(context);
            applyCookies(context);
        }
    }

    private static void applyCookies(Context context) {
        //先找出主站域下的cookie
        CookieManager sharedInstance = CookieManager.getInstance();
        String siteCookie = CookieManager.getInstance().getCookie(".videosite.example");
        String tvHost = "cms.tvpartner.example";
        String tvCookie = CookieManager.getInstance().getCookie(tvHost);

        // Copies only when the site domain has cookies and the TV host has none or lacks a P00001
        // entry. TV cookies that already hold it are left alone.
        if (StringUtils2.isNotEmpty(siteCookie) && (StringUtils2.isEmpty(tvCookie) || !tvCookie.contains("P00001"))) {
            //cookie不为空
            String[] arrayOfString = siteCookie.split(";");
            for (String cookieString : arrayOfString) {
                // setCookie takes one cookie per call, hence the split. Pieces after the first
                // keep the leading space of the "; " separator.
                sharedInstance.setCookie(tvHost, cookieString);
            }
            // Persists the copied cookies to storage instead of waiting for the periodic sync.
            sharedInstance.flush();
        }
    }
}
