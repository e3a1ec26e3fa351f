/*
 * Marks a removed library at LEVEL_UNINSTALLED; isDownloaded is false here, and canDownload
 * returns true, so the source may be fetched again.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Removed; it may be downloaded again.
 */
public class UninstalledState extends AbstractState {

    private static final long serialVersionUID = 1L;

    public UninstalledState(SoSource source, String reason) {
        super(source, reason, LEVEL_UNINSTALLED);
    }

    public UninstalledState(SoSource source, JSONObject json) {
        super(source, json, LEVEL_UNINSTALLED);
    }

    @Override
    public boolean canDownload(String why) {
        return true;
    }
}
