/*
 * Contract for the plugin operations that PluginHelper forwards one to one, except its
 * getFfmpegPath, which maps to getFfmpegPathFromPluginCenter.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.util.PlayerToPluginParams;

import java.util.HashMap;

/**
 * 插件相关适配接口
 */
public interface PluginAdapter {

    long getPluginTimestamp(Context context, String pluginName);

    /**
     * PluginHelper.startPlugin passes its relativePath and relativeName into pluginId and
     * pluginClass by position.
     */
    void startPlugin(Context context, String pluginId, String pluginClass, HashMap<String, String> params);

    void loadPlugin(Context context, String pluginName);

    boolean isPluginInstalled(Context mContext, String mPluginName);

    /**
     * PluginHelper passes its pluginName argument into pluginId here.
     */
    boolean isPluginReady(Context mContext, String pluginId);

    void launchPluginIntent(Context context, Intent intent);

    /**
     * 插件数据通信给插件
     *
     * @param params 需要通信的数据
     */
    void sendPlayerParams(PlayerToPluginParams params);

    /**
     * 插件数据通信给插件
     *
     * @param params 需要通信的数据
     */
    void sendPluginMessage(Context context, String pluginId, String params);

    /**
     * 从插件中心获取FFMPEG的路径
     *
     * @return FFMPEG路径
     */
    String getFfmpegPathFromPluginCenter();

    void uninstallPlugin(Context mContext, String pluginName);
}
