package downloader;

import org.velreren.video.module.download.exbean.XTaskBean;

/**
 * Told while a Downloader writes a task's file: after each progress interval, with the task's
 * complete size and speed updated.
 */
public interface DownloadListener<B extends XTaskBean> {

    void onProgress(B task);
}
