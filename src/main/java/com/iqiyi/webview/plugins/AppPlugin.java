/*
 * Exposes an App plugin that gives page script app, install and performance information, launches
 * other apps and shows native dialogs. It also reports whether the page is active. Two flags track
 * this: foreground, set by the host's pause and resume, and visible, set by onVisible. Active
 * means both are true. addListener keeps one pending call, which updateActiveState resolves each
 * time the active value changes.
 */
package com.iqiyi.webview.plugins;

import apmcache.PageInfoCache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecard.common.utils.StringUtils2;

import app.webview.log.WebLog;

import java.io.File;

import apmmodel.PageInfo;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.api.plugincenter.IPluginCenterApi;
import org.velreren.video.module.v2.ModuleManager;

import webhelper.PtidProvider;

import app.download.bridge.AppInstallChecker;

@WebViewPlugin(name = "App")
public class AppPlugin extends Plugin {

    // 设置事件
    // App.addListener ({"event": "appStateChange"}, callback);

    private PluginCall pendingCall;
    /**
     * Starts false, so the page counts as inactive until the first resume; visible starts true, so
     * a resume alone makes the page active.
     */
    private boolean isForeground = false;
    private boolean isVisible = true;
    /**
     * Last active value reported to script. updateActiveState compares against it so that only
     * changes are sent, and getAppState also overwrites it.
     */
    private boolean isActive = false;


    @PluginMethod
    public void addListener(PluginCall pluginCall) {
        String event = pluginCall.getData().getString("event");
        // A later appStateChange registration replaces the stored call, so only the most recent
        // listener hears of changes; any other event name is rejected.
        if ("appStateChange".equals(event)) {
            pendingCall = pluginCall;
        } else {
            pluginCall.reject("不支持此事件");
        }
    }

    @PluginMethod
    public void checkStatusApp(PluginCall pluginCall) {
        final String scheme = pluginCall.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            pluginCall.reject("scheme为空", "1");
            return;
        }

        // The scheme is used as the identifier for the install check, and in openApp also as the
        // package name for the launch intent.
        final boolean installed = AppInstallChecker.isAppInstalled(getActivity(), scheme);

        JSObject installedObject = new JSObject();
        installedObject.put("appinstallstatus", installed);
        pluginCall.resolve(installedObject);
    }

    @PluginMethod
    public void getAppInfo(PluginCall pluginCall) {
        JSObject info = new JSObject();
        info.put("version", AppInstallChecker.getVersionName(getActivity()));
        info.put("key", QyContext.getAppChannelKey());
        info.put("agenttype", StringUtils2.toSafeString(PlatformUtil.getPlatformId(QyContext.getAppContext())));
        info.put("ptid", StringUtils2.toNonNullString(PtidProvider.getPtid()));
        pluginCall.resolve(info);
    }

    @PluginMethod
    public void getAppState(PluginCall pluginCall) {
        JSObject object = new JSObject();
        // Recomputes and stores isActive, so a value read here also becomes the baseline that
        // updateActiveState compares against.
        isActive = isForeground && isVisible;
        object.put("isActive", isActive);
        pluginCall.resolve(object);
    }

    @PluginMethod
    public void getWebPerformanceInfo(PluginCall pluginCall) {
        JSObject object = new JSObject();
        // Init timestamps come from the plugin config, and a missing key reports 0.
        object.put("webviewInitStart", getPluginConfig().getLong("initStart", 0L));
        object.put("webviewInitEnd", getPluginConfig().getLong("initEnd", 0L));
        pluginCall.resolve(object);
    }

    @Override
    public void handleOnPause() {
        isForeground = false;
        updateActiveState();
    }

    @Override
    public void handleOnResume() {
        isForeground = true;
        updateActiveState();
    }

    @PluginMethod
    public void isApkExists(PluginCall pluginCall) {
        String scheme = pluginCall.getData().optString("scheme");
        JSObject object = new JSObject();
        if (TextUtils.isEmpty(scheme)) {
            pluginCall.reject("scheme为空", "1");
        } else {
            String downloadPath = getDownloadPath(getActivity(), scheme);
            boolean isFileExists = isFileExists(downloadPath);
            // The flag is a string: 2 when a file exists at the saved path, and 3 when the path is
            // empty or no file is there.
            object.put("downloadapp", isFileExists ? "2" : "3");
            pluginCall.resolve(object);
        }
    }

    @Override
    public void onVisible(boolean visible) {
        isVisible = visible;
        updateActiveState();
    }

    @PluginMethod
    public void openApp(PluginCall pluginCall) {
        final String scheme = pluginCall.getData().optString("scheme");
        if (TextUtils.isEmpty(scheme)) {
            pluginCall.reject("scheme为空", "1");
            return;
        }

        final boolean installed = AppInstallChecker.isAppInstalled(getActivity(), scheme);
        if (!installed) {
            pluginCall.reject("APP未安装", "5");
            return;
        }

        // With no launch intent nothing starts, but the call still resolves with openapp 1 because
        // the install check passed.
        Intent launch = getActivity().getPackageManager().getLaunchIntentForPackage(scheme);
        if (launch != null) {
            getActivity().startActivity(launch);
        }

        JSObject object = new JSObject();
        object.put("openapp", 1);
        pluginCall.resolve(object);
    }

    @PluginMethod
    public void preloadSwanPlugin(PluginCall pluginCall) {
        Intent pluginIntent = new Intent();
        pluginIntent.setClassName(getContext(), "com.baidu.aiapps.MainService");
        // The intent names a service class and is passed to the plugin-center module together with
        // the plugin package; the call resolves right away.
        IPluginCenterApi api = ModuleManager.getModule(/* moduleId= */"plugincenter", IPluginCenterApi.class);
        api.startPlugin(getContext(), /* pluginPkg = */"com.baidu.swan", pluginIntent);
        pluginCall.resolve();
    }

    @PluginMethod
    public void printNativeLog(PluginCall pluginCall) {
        WebLog.warn("printNativeLog", pluginCall.getData().optString("message"));
        pluginCall.resolve();
    }

    @PluginMethod
    public void showDialog(PluginCall pluginCall) {
        final String title = "提示";
        final String message = pluginCall.getData().optString("message", "");
        final String highlight = pluginCall.getData().optString("highlight", "");
        final String conform = "我知道了";
        // The call resolves as soon as the dialog is shown, not when the user dismisses it.
        new org.velreren.basecore.widget.AlertDialog2.AlertDialogBuilder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setHighlight(highlight, "#EA2D2D")
                .setPositiveButton(conform, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
        .show();
        pluginCall.resolve();
    }


    @PluginMethod
    public void syncWebPerformanceInfo(PluginCall pluginCall) {
        // Timings are matched to the page through the bridge's current URL. With no cached entry
        // the values are dropped, but the call still resolves.
        PageInfo info = PageInfoCache.getInstance().getPageInfo(getBridge().getUrl());
        if (info != null) {
            final long websiteRenderTime = pluginCall.getData().optLong("white_screen", 0);
            final long firstScreenRenderTime = pluginCall.getData().optLong("first_screen", 0);
            final long interactTime = pluginCall.getData().optLong("interactable", 0);
            final long loadCompleteTime = pluginCall.getData().optLong("load_complete", 0);
            final long fmpTiming = pluginCall.getData().optLong("fmp_timing", -1);
            // Only positive values overwrite, so a missing or zero field keeps the earlier timing.
            // For example, white_screen 0 with first_screen 850 changes only firstScreenTime.
            if (websiteRenderTime > 0) {
                info.whiteScreenTime = String.valueOf(websiteRenderTime);
            }
            if (firstScreenRenderTime > 0) {
                info.firstScreenTime = firstScreenRenderTime;
            }
            if (interactTime > 0) {
                info.interactableTime = String.valueOf(interactTime);
            }
            if (loadCompleteTime > 0) {
                info.loadCompleteTime = String.valueOf(loadCompleteTime);
            }
            // only the first reported FMP timing is kept
            if (fmpTiming > 0 && info.fmpTiming <= 0) {
                info.fmpTiming = fmpTiming;
            }
        }
        pluginCall.resolve();
    }

    private String getDownloadPath(Context context, String scheme) {
        // Reads the path stored under the scheme key in the downloadqipaiapppath preference store;
        // the default is empty.
        return SharedPreferencesFactory.get(context.getApplicationContext(), scheme, "", "downloadqipaiapppath");
    }

    private boolean isFileExists(String downloadPath) {
        if (!TextUtils.isEmpty(downloadPath)) {
            File file = new File(downloadPath);
            return file.exists();
        } else {
            return false;
        }
    }

    private void updateActiveState() {
        // With no listener the flags still change, but isActive is left alone, so the first change
        // after addListener is judged against the older value.
        if (pendingCall == null) {
            return;
        }
        boolean fg = isForeground && isVisible;
        // Example: foreground false and visible true give isActive false. A resume makes fg true,
        // which differs, so isActive becomes true and the pending call resolves with isActive
        // true. A later onVisible(true) changes nothing and sends nothing.
        if (fg != isActive) {
            isActive = fg;
            JSObject active = new JSObject();
            active.put("isActive", isActive);
            pendingCall.resolve(active);
        }
    }
}
