package org.velreren.video.nativelib.state;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

import java.io.Serializable;

/**
 * The state of a native library source: where it is between not downloaded and installed, why it
 * got there, and what may happen next. A state is saved as JSON ("class.name", level, reason)
 * and rebuilt by StateFactory.
 */
public abstract class AbstractState implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int LEVEL_INITIAL = 0;
    public static final int LEVEL_DOWNLOADING = 1;
    public static final int LEVEL_DOWNLOAD_PAUSED = 2;
    public static final int LEVEL_DOWNLOAD_FAILED = 3;
    public static final int LEVEL_DOWNLOADED = 4;
    public static final int LEVEL_INSTALL_FAILED = 5;
    public static final int LEVEL_INSTALLED = 6;
    public static final int LEVEL_UNINSTALLED = 7;
    public static final int LEVEL_OFFLINE = 8;

    protected transient SoSource mSource;
    public String mStateReason = "";
    protected final int mStateLevel;
    /** The simple class name of the state, for logs. */
    public final String clsName = getClass().getSimpleName();

    protected AbstractState(SoSource source, String reason, int level) {
        this.mSource = source;
        this.mStateReason = reason != null ? reason : "";
        this.mStateLevel = level;
    }

    protected AbstractState(SoSource source, JSONObject json, int level) {
        this(source, json != null ? json.optString("reason", "") : "", level);
    }

    public void setSource(SoSource source) {
        this.mSource = source;
    }

    public SoSource getSource() {
        return mSource;
    }

    public int getStateLevel() {
        return mStateLevel;
    }

    /**
     * Whether a download may start from this state.
     */
    public boolean canDownload(String why) {
        return false;
    }

    /**
     * Whether the downloaded library may be installed from this state.
     */
    public boolean canInstall(String why) {
        return false;
    }

    /**
     * Whether the library file is on disk: downloaded, or installed from it.
     */
    public boolean isDownloaded() {
        return mStateLevel == LEVEL_DOWNLOADED || mStateLevel == LEVEL_INSTALL_FAILED
                || mStateLevel == LEVEL_INSTALLED;
    }

    public boolean isInstalled() {
        return mStateLevel == LEVEL_INSTALLED;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("class.name", getClass().getName());
            json.put("level", mStateLevel);
            json.put("reason", mStateReason);
        } catch (JSONException e) {
            // Only string and int values are put.
        }
        return json;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mStateReason + "}";
    }
}
