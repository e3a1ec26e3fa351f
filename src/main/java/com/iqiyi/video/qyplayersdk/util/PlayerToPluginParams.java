package com.iqiyi.video.qyplayersdk.util;

import android.os.Handler;

/**
 * What the player hands the plugin center when it wants to hear about a plugin: the plugin's
 * package name (empty for the default one) and the handler that gets its state messages.
 */
public class PlayerToPluginParams {

    private String mPackageName;
    private Handler mHandler;

    public PlayerToPluginParams() {
    }

    public PlayerToPluginParams(String packageName, Handler handler) {
        this.mPackageName = packageName;
        this.mHandler = handler;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }
}
