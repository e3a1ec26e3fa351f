/*
 * Opens an app-store page for a package, with the route chosen by the brand field. One brand value
 * uses a URI launcher, another hands the whole call data to a store helper, and any other value
 * opens a market details intent. The call resolves after the launch unless the package-name check
 * has already rejected it.
 */
package com.iqiyi.webview.plugins;

import android.content.Intent;
import android.net.Uri;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecard.common.utils.StringUtils2;

import app.phone.IntentLauncher;
import webhelper.VivoAppStoreHelper;

@WebViewPlugin(name = "AppStore")
public class AppStorePlugin extends Plugin {

    private boolean checkPackageName(PluginCall pluginCall, String packageName) {
        // On an empty name this rejects the call itself, so callers just return and must not
        // resolve it again.
        if (StringUtils2.isEmpty(packageName)) {
            pluginCall.reject("packageName不能为空");
            return false;
        }
        return true;
    }

    @PluginMethod
    public void openAppStore(PluginCall pluginCall) {
        final String brand = pluginCall.getData().optString("brand");

        if ("oppo".equals(brand)) {
            if (!checkPackageName(pluginCall, pluginCall.getData().optString("packageName"))) {
                return;
            }
            IntentLauncher.launchUri(
                    getContext(), pluginCall.getData().optString("uri"),
                    pluginCall.getData().optString("packageName"),
                    pluginCall.getData().optInt("type")
            );
        } else if ("vivo".equals(brand)) {
            final VivoAppStoreHelper helper = new VivoAppStoreHelper(getContext());
            // This branch skips the package-name check; the helper reads whatever fields it needs
            // from the call data.
            helper.openAppStore(pluginCall.getData());
        } else {
            if (!checkPackageName(pluginCall, pluginCall.getData().optString("packageName"))) {
                return;
            }
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pluginCall.getData().optString("packageName")));
            getActivity().startActivity(intent);
        }
        pluginCall.resolve();
    }
}
