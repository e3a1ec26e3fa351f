/*
 * Marks a library as installed, at LEVEL_INSTALLED, where isDownloaded and isInstalled are both
 * true; neither a download nor an install may start.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Installed and ready to load.
 */
public class InstalledState extends AbstractState {

    private static final long serialVersionUID = 1L;

    public InstalledState(SoSource source, String reason) {
        super(source, reason, LEVEL_INSTALLED);
    }

    public InstalledState(SoSource source, JSONObject json) {
        super(source, json, LEVEL_INSTALLED);
    }
}
