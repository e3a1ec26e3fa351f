package org.velreren.video.module.download.eventbus;

/**
 * The download counts the "my" page shows next to its download entry: tasks still downloading
 * and tasks finished.
 */
public class DownloadCounterMessage {

    public int downloadingCount;
    public int finishedCount;

    public DownloadCounterMessage() {
    }

    public DownloadCounterMessage(int downloadingCount, int finishedCount) {
        this.downloadingCount = downloadingCount;
        this.finishedCount = finishedCount;
    }
}
