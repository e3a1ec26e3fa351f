package org.velreren.android.coreplayer.bigcore.update;

/**
 * Sent when the download of the player libraries started.
 */
public class DownloadStartStat extends LibDownloadStat {

    public DownloadStartStat() {
        super("start", "");
    }
}
