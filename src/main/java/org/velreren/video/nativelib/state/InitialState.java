/*
 * Starts a library off at LEVEL_INITIAL, the lowest level, where isDownloaded is false and only a
 * download is allowed.
 */
package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Not downloaded yet.
 */
public class InitialState extends AbstractState {

    private static final long serialVersionUID = 1L;

    public InitialState(SoSource source, String reason) {
        super(source, reason, LEVEL_INITIAL);
    }

    /**
     * Reads only "reason" from the JSON; a null json gives an empty reason.
     */
    public InitialState(SoSource source, JSONObject json) {
        super(source, json, LEVEL_INITIAL);
    }

    @Override
    public boolean canDownload(String why) {
        return true;
    }
}
