/*
 * Uses the base class's single-connection download unchanged and implements retries by calling
 * download again. A redirect or 416 restart therefore rebuilds the URL from the item and opens a
 * new connection, recursively.
 */
package app.download4;

import android.content.Context;

import download.listener.ItemCallback;

import org.velreren.video.module.download.exbean.DownloadItem;

public class SimpleDownloader<B extends DownloadItem> extends AbstractDownloader<B>{

    public SimpleDownloader(Context context) {
        super(context);
    }

    @Override
    public int download(B ítem, long t, ItemCallback<B> iItemCallback){
        return super.download(ítem, t, iItemCallback);
    }

    @Override
    int retryDownload(B ítem, long t, ItemCallback<B> iItemCallback) {
        return download(ítem, t, iItemCallback);
    }
}
