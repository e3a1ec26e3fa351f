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

    String getAppId(Context ctx);

    String getUserAgentSuffix();

    String getLoginToken(Context context);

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

    /**
     * A web page asked for the device location; hosts that show a notice override it.
     */
    default void onGeolocationRequested() {
    }
}
