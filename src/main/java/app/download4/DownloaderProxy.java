/*
 * Forwards every Downloader call unchanged to one implementation picked when the proxy is built,
 * so callers choose a download strategy by an int without referring to the classes.
 */
package app.download4;

import android.content.Context;

import download.listener.ItemCallback;

import org.velreren.video.module.download.exbean.DownloadItem;

import java.io.InputStream;

public class DownloaderProxy<B extends DownloadItem> implements Downloader<B> {

    private Downloader<B> delegate;

    public DownloaderProxy(Context context) {
        delegate = new SimpleDownloader<>(context);
    }

    /**
     * Type 1 selects OkHttpDownloader and 2 selects MultiLinkDownloader. Any other value, like the
     * one-argument constructor, selects SimpleDownloader. The delegate is not replaced afterwards.
     */
    public DownloaderProxy(Context context, int downloadType) {
        switch (downloadType){
            case 1:
                delegate = new OkHttpDownloader<>(context);
                break;
            case 2:
                delegate = new MultiLinkDownloader<>(context);
                break;
            default:
                delegate = new SimpleDownloader<>(context);
        }
    }

    @Override
    public InputStream openStream(String urlString, long offset, long size) {
        return delegate.openStream(urlString, offset, size);
    }

    @Override
    public long getFileSize(String urlString) {
        return delegate.getFileSize(urlString);
    }

    @Override
    public int download(B item, long t, ItemCallback<B> iItemCallback) {
        return delegate.download(item, t, iItemCallback);
    }

    @Override
    public void setRunning(boolean isRunning) {
        delegate.setRunning(isRunning);
    }

    @Override
    public void logCommonDownload(String msg) {
        delegate.logCommonDownload(msg);
    }
}
