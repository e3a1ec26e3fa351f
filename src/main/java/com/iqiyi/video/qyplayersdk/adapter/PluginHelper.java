/*
 * Static forwarder over one PluginAdapter installed with setAdapter, covering plugin install
 * state, loading, launching, messaging and removal. Each query returns a fallback without an
 * adapter: 0 for the timestamp, false for the installed and ready checks, and null for the ffmpeg
 * path. Commands are dropped in that case. Because the fallbacks are false, callers see every
 * plugin as neither installed nor ready until setAdapter has run.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.util.PlayerToPluginParams;

import java.util.HashMap;

public class PluginHelper {

    private static PluginAdapter adapter;

    public static long getPluginTimestamp(Context context, String pluginName) {
        if (adapter != null) {
            return adapter.getPluginTimestamp(context, pluginName);
        }
        // 0 is returned as the timestamp whenever no adapter is set.
        return 0;
    }

    public static void startPlugin(Context context, String relativePath, String relativeName, HashMap<String, String> params) {
        if (adapter != null) {
            // relativePath and relativeName land in the adapter's pluginId and pluginClass
            // parameters by position.
            adapter.startPlugin(context, relativePath, relativeName, params);
        }
    }

    public static void loadPlugin(Context context, String pluginName) {
        if (adapter != null) {
            adapter.loadPlugin(context, pluginName);
        }
    }

    public static boolean isPluginInstalled(Context mContext, String mPluginName) {
        if (adapter != null) {
            return adapter.isPluginInstalled(mContext, mPluginName);
        }
        return false;
    }

    public static void uninstallPlugin(Context context, String pluginName) {
        if (adapter != null) {
            adapter.uninstallPlugin(context, pluginName);
        }
    }

    /**
     * Without an adapter a plugin never counts as ready, just as isPluginInstalled never counts it
     * as installed.
     */
    public static boolean isPluginReady(Context mContext, String pluginName) {
        if (adapter != null) {
            return adapter.isPluginReady(mContext, pluginName);
        }
        return false;
    }

    public static void launchPluginIntent(Context context, Intent intent) {
        if (adapter != null) {
            adapter.launchPluginIntent(context, intent);
        }
    }

    public static void sendPlayerParams(PlayerToPluginParams params) {
        if (adapter != null) {
            adapter.sendPlayerParams(params);
        }
    }

    /**
     * params is a plain string, unlike sendPlayerParams, which passes a PlayerToPluginParams
     * object.
     */
    public static void sendPluginMessage(Context context, String pluginId, String params) {
        if (adapter != null) {
            adapter.sendPluginMessage(context, pluginId, params);
        }
    }

    public static String getFfmpegPath() {
        if (adapter != null) {
            return adapter.getFfmpegPathFromPluginCenter();
        }
        // Returns null rather than "", unlike CommonParameterHelper.getFfmpegPathFromPluginCenter,
        // so a null check is needed here.
        return null;
    }

    public static void setAdapter(PluginAdapter adapter) {
        // Replaces the adapter; null restores every fallback.
        PluginHelper.adapter = adapter;
    }
}
