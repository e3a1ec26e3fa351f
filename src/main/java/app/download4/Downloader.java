/*
 * Contract shared by the downloaders: stream and size probes by URL, a resumable item download
 * returning an int result, a running flag that stops transfers, and logging.
 */
package app.download4;

import download.listener.ItemCallback;

import org.velreren.video.module.download.exbean.DownloadItem;

import java.io.InputStream;

public interface Downloader<B extends DownloadItem> {

    InputStream openStream(String urlString, long offset, long size);

    long getFileSize(String urlString);

    int download(B ítem, long t, ItemCallback<B> iItemCallback);

    void setRunning(boolean isRunning);

    void logCommonDownload(String msg);
}
