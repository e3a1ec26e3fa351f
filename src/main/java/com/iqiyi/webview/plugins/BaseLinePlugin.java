/*
 * Exposes a Baseline plugin bound to one web panel. It gives page script launch-source, A/B,
 * contact and QoS data, and lets it change configuration flags on the panel. Most methods read
 * from the panel, shared preferences or the app context and resolve at once. getSelectContactInfo
 * instead resolves later, from a permission-helper callback. finishPreLoad signals the container's
 * JS bridge when one is set.
 */
package com.iqiyi.webview.plugins;

import android.os.Build;

import androidx.annotation.NonNull;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.privacy.permission.ScenePermissionHelper;
import com.velreren.baselib.utils.device.DeviceUtil;

import webcontainer.WebContainerManager;

import webview.qos.QosRecord;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

@WebViewPlugin(name = "Baseline")
public class BaseLinePlugin extends Plugin {


    private final QYWebviewCorePanel panel;

    public BaseLinePlugin(QYWebviewCorePanel panel) {
        this.panel = panel;
    }

    @PluginMethod
    public void finishPreLoad(PluginCall pluginCall) {
        // With no bridge there is nothing to notify, and the call still resolves.
        if (WebContainerManager.getInstance().getJsBridge() != null) {
            WebContainerManager.getInstance().getJsBridge().finishPreload();
        }
        pluginCall.resolve();
    }

    @PluginMethod
    public void getAbTestParams(PluginCall pluginCall) {
        JSObject object = new JSObject();
        // Reads key_apigraykey from the launch preference store; the value is empty when it was
        // never saved.
        object.put("apigraykey", SharedPreferencesFactory.get(getActivity(), "key_apigraykey", "", "launch_sharePreference"));
        pluginCall.resolve(object);
    }

    @PluginMethod
    public void getLaunchFrom(PluginCall pluginCall) {
        // Rejects when the plugin was built without a panel, since the launch source comes from
        // the panel's configuration.
        if (panel == null) {
            pluginCall.reject("mQYWebviewCorePanel is null");
            return;
        }

        JSObject fromMap = new JSObject();
        fromMap.put("from", panel.getWebViewConfiguration().launchFrom);
        pluginCall.resolve(fromMap);
    }

    @PluginMethod
    public void getSelectContactInfo(PluginCall pluginCall) {
        // The call stays open until the contacts page reports back; resolveContactInfo then
        // resolves it or rejects it.
        ScenePermissionHelper.openContactsPage(getActivity(), (succeed, name, phone) -> {
            resolveContactInfo(pluginCall, succeed, name, phone);
        });
    }

    @PluginMethod
    public void getWebViewQosParams(PluginCall pluginCall) {
        JSObject params = new JSObject();
        // With no panel or no QoS record, the call resolves with an empty object instead of
        // rejecting.
        if (panel != null && panel.getCurrentPingbackModelWrapper() != null) {
            QosRecord qosRecord = panel.getCurrentPingbackModelWrapper();
            params.put("p1", PlatformUtil.getVersionCode(QyContext.getAppContext()));
            params.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
            params.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
            params.put("os", DeviceUtil.getOsVersion());
            params.put("brand", Build.BRAND);
            params.put("model", DeviceUtil.getModel());
            params.put("diy_net_status", NetWorkTypeUtils.getNetWorkType(QyContext.getAppContext()));
            params.put("diy_trace_id", qosRecord.getTraceId());
            // Boolean flags are sent as the strings 1 and 0, and the page type as its decimal
            // string.
            params.put("diy_is_first", qosRecord.isFirst() ? "1" : "0");
            params.put("diy_pre_template", qosRecord.isPreTemplate() ? "1" : "0");
            params.put("diy_page_type", String.valueOf(qosRecord.getPageType()));
        }

        pluginCall.resolve(params);
    }

    @PluginMethod
    public void syncTrafficData(PluginCall pluginCall) {
        final JSONObject data = pluginCall.getData();
        // The set method resolves whether or not options are present; options only decide whether
        // the statistics object is fetched.
        if ("set".equals(data.optString("method"))) {
            if (data.optJSONObject("options") != null) {
                WebContainerManager.getInstance().getStatistics();
            }
            pluginCall.resolve();
        } else if ("get".equals(data.optString("method"))) {
            try {
                if (false) {
                    throw (JSONException) null;
                }
                if (data.optJSONObject("options") != null) {
                    WebContainerManager.getInstance().getStatistics();
                }
            } catch (JSONException e) {
                pluginCall.reject("未知错误");
            }
        }
    }

    @PluginMethod
    public void updateWebViewConfig(PluginCall pluginCall) {
        if (panel != null && panel.getWebViewConfiguration() != null) {
            // optInt gives 0 for a missing key, so each flag is true only for exactly 1. For
            // example, IsOnlyInvokeVideo 2 or absent sets false. Both flags are rewritten on every
            // call.
            panel.getWebViewConfiguration().onlyInvokeVideo = (pluginCall.getData().optInt("IsOnlyInvokeVideo") == 1);
            panel.getWebViewConfiguration().defaultCamera = (pluginCall.getData().optInt("defaultCamera") == 1);
        }
        pluginCall.resolve();
    }

    /**
     * Completes the contact call once: it resolves with name and phone on success, or rejects with
     * code -1.
     */
    private static void resolveContactInfo(@NonNull PluginCall pluginCall, boolean isSuccess, String name, String phone) {
        if (isSuccess) {
            JSObject callBackBody = new JSObject();
            callBackBody.put("name", name);
            callBackBody.put("phone", phone);
            pluginCall.resolve(callBackBody);
        } else {
            pluginCall.reject("getSelectContactInfo failed", "-1");
        }
    }
}
