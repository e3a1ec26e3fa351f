/*
 * Intercepts URL loads aimed at a web player page and opens the app's native player instead, when
 * the plugin config enables this. The page URL is encoded into a player deep link for the app's
 * own package and sent through an intent hook, and the load is reported as overridden. A disabled
 * config, a non-player URL or a missing player activity falls back to the base plugin.
 */
package com.iqiyi.webview.legacy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecard.common.utils.StringUtils2;

import app.phone.PageUrlHelper;

import app.core.compat.ActivityStartHook;

import app.webview.log.WebLog;

/**
 * legacy implementation
 */
@WebViewPlugin(name = "ConvertWebPlayerPageToNative")
public class ConvertWebPlayerPageToNativePlugin extends Plugin {
    @Override
    public Boolean shouldOverrideLoad(Uri url) {
        // A missing config entry means disabled, so nothing is intercepted unless enabled is set
        // to true.
        boolean enabled = getPluginConfig().getBoolean("enabled", false);
        String playSource = getPluginConfig().getString("playSource");

        String originUrl = url.toString();
        if (enabled && PageUrlHelper.isPlayerHost(originUrl) && PageUrlHelper.isPlayerPage(originUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String packageName = getBridge().getContext().getPackageName();
            String builder;
            if ("tv.pps.mobile".equals(packageName)) {
                builder = "iqiyi://tv.pps.mobile/playernew?from_sub_type=25&to=3&h5_url=";
            } else {
                builder = "iqiyi://mobile/player?from_sub_type=25&to=3&h5_url=";
            }
            // Encoding keeps the page's own query apart from the deep link's parameters. For
            // example, a page URL containing ?a=1&b=2 becomes a single h5_url value instead of
            // adding a b parameter.
            builder += Uri.encode(originUrl);
            builder += "&check_rc=1";
            intent.setData(Uri.parse(builder));
            if (StringUtils2.isNotEmpty(playSource)) {
                intent.putExtra("playsource", playSource);
            }
            // Setting the package keeps the deep link inside this app, so no other app can resolve
            // it.
            intent.setPackage(packageName);
            try {
                ActivityLauncher.launch(getBridge().getContext(), intent);
                return true;
            } catch (ActivityNotFoundException e) {
                WebLog.warn("ConvertWebPlayerPageToNativePlugin", "Player acvitity not found");
            }
        }
        return super.shouldOverrideLoad(url);
    }

    public static class ActivityLauncher {

        public static void launch(Context context, Intent intent) {
            Intent hookedIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            // A null from the hook means the start is suppressed. The caller still returns true,
            // so the load counts as overridden even though no activity opens.
            if (hookedIntent == null) {
                return;
            }
            context.startActivity(hookedIntent);
        }
    }
}
