package org.velreren.video.module.plugincenter.exbean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import app.plugin.local.PluginVersionComparator;
import org.velreren.context.QyContext;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.OriginalState;

/**
 * One version of a plugin as the plugin center lists it (from the plugin list JSON): its package,
 * version and gray version, the lowest host version it supports, the plugins it relies on, where
 * it was found (fromSource) and where its package file is, plus its current state. Whoever
 * follows the instance (mPluginObserver) is told each time the state changes.
 */
public class OnLineInstance implements Comparable<OnLineInstance> {

    public CertainPlugin certainPlugin;
    public String packageName;
    public String plugin_ver;
    public String plugin_gray_ver;
    public String support_min_version;
    public String plugin_refs;
    /** Where the instance came from (2 assets, 3 sdcard, 4 network). */
    public int fromSource;
    /** The local path of the plugin's package file, once there is one. */
    public String pluginPath;

    public BasePluginState mPluginState;
    public PluginObserver mPluginObserver;

    public OnLineInstance(CertainPlugin certainPlugin, JSONObject plugin) {
        this.certainPlugin = certainPlugin;
        if (plugin != null) {
            packageName = plugin.optString("pak_name");
            plugin_ver = plugin.optString("plugin_ver");
            plugin_gray_ver = plugin.optString("plugin_gray_ver");
            support_min_version = plugin.optString("support_min_version");
            plugin_refs = plugin.optString("plugin_refs");
        }
        mPluginState = new OriginalState(this, "created");
    }

    public void setPluginObserver(PluginObserver observer) {
        this.mPluginObserver = observer;
    }

    /** The observer is no longer told of state changes. */
    public void unRegisterPluginObserver() {
        this.mPluginObserver = null;
    }

    /**
     * Orders by plugin version, then gray version (PluginVersionComparator).
     */
    @Override
    public int compareTo(OnLineInstance other) {
        return PluginVersionComparator.compareInstances(this, other);
    }

    /**
     * Moves the instance to the state and tells the observer.
     */
    public void switchState(BasePluginState state) {
        if (state == null) {
            return;
        }
        mPluginState = state;
        if (mPluginObserver != null) {
            mPluginObserver.onPluginStateChanged(this);
        }
    }

    /**
     * Whether the running app is at least the lowest host version this instance supports (always,
     * when it names none).
     */
    public boolean isSupportMinVersion() {
        if (TextUtils.isEmpty(support_min_version)) {
            return true;
        }
        Context context = QyContext.getAppContext();
        String hostVersion = context != null ? QyContext.getClientVersion(context) : null;
        if (TextUtils.isEmpty(hostVersion)) {
            return true;
        }
        return PluginVersionComparator.compareVersionNames(hostVersion, support_min_version) >= 0;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return "OnLineInstance{" + packageName + " " + plugin_ver + "/" + plugin_gray_ver
                + ", state=" + mPluginState + "}";
    }
}
