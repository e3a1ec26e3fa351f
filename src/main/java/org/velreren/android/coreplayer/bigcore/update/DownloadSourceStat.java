package org.velreren.android.coreplayer.bigcore.update;

/**
 * Sent when a download starts from a source worth telling apart, for example
 * "FROM_SOURCE_MOBILE_NETWORK" when it runs on a mobile network.
 */
public class DownloadSourceStat extends LibDownloadStat {

    public DownloadSourceStat(String source) {
        super("source", source);
    }
}
