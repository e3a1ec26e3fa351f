package org.velreren.android.coreplayer.bigcore.update;

/**
 * Sent when the download of the batch failed.
 */
public class DownloadFailStat extends LibDownloadStat {

    public DownloadFailStat() {
        super("fail", "");
    }
}
