package app.speaker.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opens web pages through the launcher the application registers at start. open is for the
 * app's own pages, whose hosts the page's web view client checks against the whitelist;
 * openWithoutWhitelist is for ad pages, which open with the caller's title and surface choices.
 * Without a registered launcher nothing opens.
 */
public class SpeakerWebLauncher {
    private static final String TAG = "SpeakerWebLauncher";
    private static volatile WebViewLauncher callback;

    private SpeakerWebLauncher() {
    }

    public static void setCallback(WebViewLauncher launcher) {
        callback = launcher;
    }

    public static WebViewLauncher getCallback() {
        return callback;
    }

    public static void open(Context context, String url, String title) {
        WebViewLauncher launcher = callback;
        if (launcher == null || context == null || TextUtils.isEmpty(url)) {
            Log.w(TAG, "open: no launcher or url, url=" + url);
            return;
        }
        launcher.openWebView(context, url, title, true, false);
    }

    public static void openWithoutWhitelist(Context context, String url, String title,
                                            boolean needTitleBg, boolean enableSystemSurfaceSupport) {
        WebViewLauncher launcher = callback;
        if (launcher == null || context == null || TextUtils.isEmpty(url)) {
            Log.w(TAG, "openWithoutWhitelist: no launcher or url, url=" + url);
            return;
        }
        launcher.openWebView(context, url, title, needTitleBg, enableSystemSurfaceSupport);
    }
}
