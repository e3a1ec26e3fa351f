/*
 * Callback that hands over an HCDNDownloaderCreator once it has been created.
 */
package app.downloader;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

public interface DownloaderCreatorListener {
    void onDownloaderCreated(HCDNDownloaderCreator creator);
}
