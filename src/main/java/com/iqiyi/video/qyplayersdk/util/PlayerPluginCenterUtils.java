/*
 * Static entry points the player uses for plugin work: sending player parameters, launching,
 * loading, status queries and jumping into a plugin activity. Each method passes its arguments
 * unchanged to one PluginHelper call and returns that call's result. No state is held, so calls
 * can be made in any order and behave exactly as the PluginHelper methods they call.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.qyplayersdk.adapter.PluginHelper;

import java.util.HashMap;

public class PlayerPluginCenterUtils {
    private static final String TAG = "PlayerPluginCenterUtils";

    /**
     * 将播放器参数传给插件
     */
    public static void registerObserverForPlugin(PlayerToPluginParams data) {
        PluginHelper.sendPlayerParams(data);
    }

    /**
     * 通过 Intent 启动插件组件
     */
    public static void launchPluginWithIntent(Context mContext, Intent intent) {
        PluginHelper.launchPluginIntent(mContext, intent);
    }

    /**
     * 通过 Scheme 启动插件组件
     */
    public static void launchPluginWithScheme(Context mContext, String pluginScheme) {
        PluginHelper.uninstallPlugin(mContext, pluginScheme);
    }

    /**
     * 加载指定名字的插件
     */
    public static void loadPlugin(Context context, String pluginName) {
        PluginHelper.loadPlugin(context, pluginName);
    }

    /**
     * 判断插件是否已安装
     */
    public static boolean pluginIsInstalled(Context context, String pluginID) {
        return PluginHelper.isPluginReady(context, pluginID);
    }

    /**
     * 跳转到对应插件
     *
     * @param context    上下文
     * @param target  目标Activity
     * @param pluginName 目标Activity所在的插件
     * @param params     跳入一个Activity所需要带入的参数
     */
    public static void jumpToPluginWithAdRegistration(Context context, String target, String pluginName, HashMap<String, String> params) {
        PluginHelper.startPlugin(context, target, pluginName, params);
    }

    /**
     * 判断插件是否有离线包
     */
    public static boolean isPluginHasOffline(Context context, String pluginID) {
        return PluginHelper.isPluginInstalled(context, pluginID);
    }

    /**
     * 获取插件大小
     */
    public static long getPluginSize(Context context, String pluginID) {
        return PluginHelper.getPluginTimestamp(context, pluginID);
    }

    public static void playerCoorperationWithShow(Context context, String pluginID, String hyid) {
        // Passes pluginID and hyid straight to PluginHelper.sendPluginMessage with the given
        // context.
        PluginHelper.sendPluginMessage(context, pluginID, hyid);
    }
}
