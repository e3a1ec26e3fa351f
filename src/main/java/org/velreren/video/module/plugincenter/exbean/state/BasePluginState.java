package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Where a plugin instance is in its life: its level (the order the plugin center moves through,
 * from the original state to installed, uninstalled and offline) and why it got there. A state
 * says whether the instance may be downloaded or installed now; each concrete state answers for
 * itself.
 */
public abstract class BasePluginState {

    public static final int LEVEL_ORIGINAL = 0;
    public static final int LEVEL_DOWNLOADING = 1;
    public static final int LEVEL_DOWNLOAD_PAUSED = 2;
    public static final int LEVEL_DOWNLOAD_FAILED = 3;
    public static final int LEVEL_DOWNLOADED = 4;
    public static final int LEVEL_INSTALLING = 5;
    public static final int LEVEL_INSTALL_FAILED = 6;
    public static final int LEVEL_INSTALLED = 7;
    public static final int LEVEL_UNINSTALLING = 8;
    public static final int LEVEL_UNINSTALL_FAILED = 9;
    public static final int LEVEL_UNINSTALLED = 10;
    public static final int LEVEL_OFFLINE = 11;

    public final transient OnLineInstance mOnLineInstance;
    public final int mStateLevel;
    public String mStateReason;

    protected BasePluginState(OnLineInstance instance, String reason, int level) {
        this.mOnLineInstance = instance;
        this.mStateReason = reason != null ? reason : "";
        this.mStateLevel = level;
    }

    /**
     * Whether a download may start now for the given reason (scene).
     */
    public boolean canDownload(String reason) {
        return false;
    }

    /**
     * Whether an install may start now for the given reason (scene).
     */
    public boolean canInstall(String reason) {
        return false;
    }

    /**
     * Whether the instance is being installed or is installed.
     */
    public boolean isInstallStatus() {
        return mStateLevel == LEVEL_INSTALLING || mStateLevel == LEVEL_INSTALLED;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{level=" + mStateLevel + ", reason=" + mStateReason + "}";
    }
}
