/*
 * Represents a plugin instance bundled in the app's assets. Its path is turned into an asset URL
 * at construction and again each time it enters the downloaded state. The failed, paused and
 * downloading transitions, and the reset to the original state, all fall back to a built-in
 * downloaded state, so the instance never appears to be downloading. Only an install failure leads
 * to a different state, one that refuses downloads. Both custom states report 1 from
 * canInstallExt, and canOffLine is always false.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;
import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;
import org.velreren.video.module.plugincenter.exbean.state.DownloadedState;
import org.velreren.video.module.plugincenter.exbean.state.InstallFailedState;

public class BuiltInInstance extends OnLineInstance {
    private static final String ASSETS_PREFIX = "file:///android_asset";
    private static final String BUILTIN_PLUGIN_DIR = "pluginapp";

    /**
     * Replaces the normal downloaded state. onRestore is always false and canInstallExt is always
     * 1, whatever reason is passed.
     */
    private static class BuiltInDownloadedState extends DownloadedState {
        public BuiltInDownloadedState(OnLineInstance instance, String reason) {
            super(instance, reason);
        }

        public boolean onRestore() {
            return false;
        }

        public int canInstallExt(String reason) {
            return 1;
        }
    }

    /**
     * Install-failed state whose canDownload is always false, so a failed install never leads to a
     * download attempt.
     */
    private static class BuiltInInstallFailedState extends InstallFailedState {
        public BuiltInInstallFailedState(OnLineInstance instance, String reason) {
            super(instance, reason);
        }

        public boolean canDownload(String reason) {
            return false;
        }

        public int canInstallExt(String reason) {
            return 1;
        }
    }

    public BuiltInInstance(CertainPlugin certainPlugin, JSONObject plugin) {
        super(certainPlugin, plugin);
        fixPluginPath();
    }

    // Points the plugin path at the bundled APK inside the app's assets.
    private void fixPluginPath() {
        if (TextUtils.isEmpty(this.pluginPath)) {
            if (!TextUtils.isEmpty(this.packageName)) {
                this.pluginPath = ASSETS_PREFIX + File.separator + BUILTIN_PLUGIN_DIR + File.separator + this.packageName + ".apk";
            } else {
                return;
            }
        } else if (!this.pluginPath.startsWith(ASSETS_PREFIX)) {
            String pluginSource = this.pluginPath;
            if (pluginSource.startsWith(File.separator)) {
                pluginSource = pluginSource.substring(1);
            }
            this.pluginPath = ASSETS_PREFIX + File.separator + pluginSource;
        } else {
            return;
        }
    }

    public boolean canOffLine(String checkReason) {
        return false;
    }

    public void switchToDownloadedState(String downloadResultPath, PluginDownloadObject from) {
        // Runs before the state swap, so the downloaded state always sees an asset URL.
        fixPluginPath();
        this.mPluginState = new BuiltInDownloadedState(this, downloadResultPath);
        if (this.mPluginObserver != null) {
            // Observers are told only after the new state is set, so they read the new state.
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToDownloadFailedState(String reason, PluginDownloadObject from) {
        switchToDownloadedState(reason, null);
    }

    public void switchToDownloadPausedState(String pauseReason, PluginDownloadObject from) {
        switchToDownloadedState(pauseReason, null);
    }

    public void switchToDownloadingState(String downloadBytesPerSecond, PluginDownloadObject from) {
        // The speed argument is passed on as the downloaded state's reason.
        switchToDownloadedState(downloadBytesPerSecond, null);
    }

    public void switchToInstallFailedState(String failedReason) {
        this.mPluginState = new BuiltInInstallFailedState(this, failedReason);
        if (this.mPluginObserver != null) {
            this.mPluginObserver.onPluginStateChanged(this);
        }
    }

    public void switchToOriginalState(String fromPluginState) {
        switchToDownloadedState(fromPluginState, null);
    }
}
