package com.iqiyi.video.qyplayersdk.module.download;

/**
 * Handed along with a file download task (a preview image of the video) by whoever queues it.
 * The player's download adapter reports nothing back through it; the task's own listener gets
 * the download events.
 */
public interface DownloadTaskCallback {
}
