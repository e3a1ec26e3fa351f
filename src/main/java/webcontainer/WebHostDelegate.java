package webcontainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;

import webshare.PanelBridge;
import app.download.bridge.ThemeStyle;

public interface WebHostDelegate {
    void destroy();

    boolean shouldInterceptUrl(String eventUrl);

    boolean matchesRule(String pageURL, String url);

    boolean isWhitelisted(String url, String ua);

    boolean shouldLoadInWebView(String url);


    boolean isNetworkAvailable();

    int getDisplayWidth(Context ctx);

    int getScreenHeight(Context ctx);

    /** The app id the page asks for; "" by default. */
    default String getAppId(Context ctx) {
        return "";
    }

    String getUserAgentSuffix();

    /** The signed-in user's token for the page; "" by default. */
    default String getLoginToken(Context context) {
        return "";
    }

    /** The app's version name for the page; "" by default. */
    default String getAppVersionName(Context context) {
        return "";
    }

    /** The app's channel id for the page; "" by default. */
    default String getChannelId(Context context) {
        return "";
    }

    int getAppVersionCode(Context context);

    String getCookie();

    String getUserId(Context context);

    boolean handlePermissionRequest(Activity qyWebContainer, String url);

    int getPlatformId();

    int getSdkVersion(Context ctx);

    PageConfig getPageConfig();

    PanelBridge getShareConfig(QYWebviewCorePanel corePanel);

    void clearCookies();

    ThemeStyle getPlayerConfig();

    void setPageUrl(String mURL);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** 0 turns off downloading single pages' offline packages on demand; 1 (on) by default. */
    default int getPrecacheOnDemand(Context context) {
        return 1;
    }

    /** Not 0 allows offline package downloads over mobile data; 0 (Wi-Fi only) by default. */
    default int getMobileDownloadSwitch(Context context) {
        return 0;
    }

    /**
     * A web page asked for the device location; hosts that show a notice override it.
     */
    default void onGeolocationRequested() {
    }
}
