/*
 * Callback interface that hands a listener the HCDNDownloaderCreator once one has been created.
 */
package telleto;

import com.velreren.hcdndownloader.HCDNDownloaderCreator;

public interface CubeDownloaderCallback {
    void onDownloaderCreated(HCDNDownloaderCreator creator);
}
