package com.iqiyi.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.webkit.WebView;

/**
 * The link between one web view and its native plugins: page scripts call plugin methods
 * through it, it runs scripts in the page, and it passes the host's lifecycle, activity results
 * and permission results on to the plugins.
 */
public interface Bridge {

    /**
     * Runs the script in the page, on the main thread.
     */
    void eval(String script);

    /**
     * Calls the plugin's method with the call's data; the answer goes back through the call.
     */
    void callPluginMethod(String pluginName, String methodName, PluginCall call);

    Activity getActivity();

    Context getContext();

    WebConfig getConfig();

    WebView getWebView();

    Uri getStartUrl();

    String getUrl();

    /**
     * Records the page now shown.
     */
    void reset(String url);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onDetachedFromWindow();
}
