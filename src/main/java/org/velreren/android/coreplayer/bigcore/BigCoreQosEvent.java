package org.velreren.android.coreplayer.bigcore;

import app.log4.PlayerLog;

/**
 * A report on the player kernel: which kernel is in use ("4" for the system core) and why, sent
 * when the codec configuration switches to the system core or the big core fails to load (1 a
 * throw while loading it, 2 a throw while creating the ad engine, 3 player init returned false,
 * 4 the ad engine libraries failed to load, 5 the configuration asked for the system core). The
 * report has no server of its own here: send() writes it to the player log.
 */
public class BigCoreQosEvent {

    private final String type;
    private final int reason;

    /**
     * @param type kernel type code, "4" for the system core
     * @param reason why that kernel was chosen
     */
    public BigCoreQosEvent(String type, int reason) {
        this.type = type;
        this.reason = reason;
    }

    public String getType() {
        return type;
    }

    public int getReason() {
        return reason;
    }

    /** Writes the report to the player log. */
    public void send() {
        PlayerLog.debugArgs("PLAY_SDK", "kernel qos event, type=", type, " reason=", reason);
    }
}
