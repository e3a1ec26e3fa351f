package org.velreren.android.coreplayer.bigcore.update;

import app.log4.PlayerLog;

/**
 * A statistic about downloading the player libraries: started, from which source, succeeded or
 * failed. The statistics have no server of their own here: send() writes them to the player
 * log.
 */
public abstract class LibDownloadStat {

    private final String event;
    private final String detail;

    protected LibDownloadStat(String event, String detail) {
        this.event = event;
        this.detail = detail == null ? "" : detail;
    }

    public String getEvent() {
        return event;
    }

    public String getDetail() {
        return detail;
    }

    /** Writes the statistic to the player log. */
    public void send() {
        PlayerLog.debugArgs("PLAY_SDK_LOADLIB", "lib download stat: ", event, " ", detail);
    }
}
