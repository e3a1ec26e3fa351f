/*
 * Supplies default answers for the web container's hooks: the back button stays enabled, there are
 * no plugin callbacks or default plugins, colors follow the light theme, the geolocation blacklist
 * is empty, no permission popup is created, template preloading is off and the monitoring config
 * is an empty JSON object. Each method is a fixed default with no shared state.
 */
package com.iqiyi.webview.webcore.deletate;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

import com.iqiyi.webview.Bridge;
import com.iqiyi.webview.Plugin;

import java.util.ArrayList;
import java.util.List;

public class QYWebCoreDelegate {

    public boolean disableBackBtn(Context context) {
        return false;
    }

    public void pluginMethodCallBack(Bridge bridge, String methodName, final String json) {

    }

    public List<Class<? extends Plugin>> getDefaultPlugins() {
        return new ArrayList<Class<? extends Plugin>>();
    }

    public int getThemeBackgroundColor(Context context) {
        return Color.WHITE;
    }

    public int getThemeTextColor(Context context) {
        // Parsed from an ARGB hex string; it is the same value WebColorUtil returns for text when
        // dark mode is off.
        return Color.parseColor("#E6191C21");
    }

    //页面黑名单
    public String getGeoPermissionRequestBlackList(){
        return "";
    }
    public PopupWindow createPermissionPopupWindow(View anchor, String permissionTitle, String url){
        return null;
    }

    public String getCurrentProcessName(Context context){
        // Ignores the context and asks the platform for the current process name.
        return Application.getProcessName();
    }

    public boolean isEnablePreloadTemplate() {
        return false;
    }

    public String getWebAPMMonitorConfig() {
        //默认不需要监控
        return "{}";
    }
}
