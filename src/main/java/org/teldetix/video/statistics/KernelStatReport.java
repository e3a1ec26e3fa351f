package org.teldetix.video.statistics;

import app.log4.PlayerLog;

/**
 * A report on which player kernel is in use, sent when the codec configuration switches to the
 * system core. The report has no server of its own here: send() writes it to the player log.
 */
public class KernelStatReport {

    private final String type;
    private final int reason;

    /**
     * @param type kernel type code, "4" for the system core
     * @param reason why that kernel was chosen
     */
    public KernelStatReport(String type, int reason) {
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
        PlayerLog.debugArgs("PLAY_SDK", "kernel stat report, type=", type, " reason=", reason);
    }
}
