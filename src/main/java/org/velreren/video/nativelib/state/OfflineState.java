package org.velreren.video.nativelib.state;

import org.json.JSONObject;
import org.velreren.video.nativelib.model.SoSource;

/**
 * Taken offline by the server; nothing may happen to it.
 */
public class OfflineState extends AbstractState {

    private static final long serialVersionUID = 1L;

    public OfflineState(SoSource source, String reason) {
        super(source, reason, LEVEL_OFFLINE);
    }

    public OfflineState(SoSource source, JSONObject json) {
        super(source, json, LEVEL_OFFLINE);
    }
}
