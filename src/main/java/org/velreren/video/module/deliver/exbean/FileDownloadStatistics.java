package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * The result of a file download (not a video); t tells its kind.
 */
@MessageAnnotation(requestUrl = "https://msg.stats.example/b?", name = "file_download")
public class FileDownloadStatistics {

    public String t = "";
}
