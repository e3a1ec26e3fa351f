package org.velreren.android.coreplayer.bigcore.update;

/**
 * Sent when every library of the batch was downloaded.
 */
public class DownloadSuccessStat extends LibDownloadStat {

    public DownloadSuccessStat() {
        super("success", "");
    }
}
