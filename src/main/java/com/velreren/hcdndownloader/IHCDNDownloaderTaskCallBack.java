package com.velreren.hcdndownloader;

/**
 * Marks the object a download task reports to. The native downloader finds and calls the
 * reporting methods itself, so the Java side declares none; registerTaskCallback hands the object
 * over.
 */
public interface IHCDNDownloaderTaskCallBack {
}
