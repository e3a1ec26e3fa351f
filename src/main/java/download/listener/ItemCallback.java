/*
 * Single-method callback handing back one item of DownloadItem subtype B.
 */
package download.listener;

import org.velreren.video.module.download.exbean.DownloadItem;

public interface ItemCallback<B extends DownloadItem> {
    void onComplete(B itemBean);
}
