/*
 * Runnable that forwards one download status snapshot to the native ad's download listener. It
 * passes the progress and the app name where the callback takes them. NativeAd posts it on the
 * default thread runner when the download status changes and when a listener is set. Status codes
 * without a matching case are ignored.
 */
package ad.nativead;

import app.install2.DownloadTask;
import app.logging.Logger2;

class DownloadStatusNotifier implements Runnable {

    final NativeAd nativeAd;

    final DownloadTask downloadStatus;

    @Override
    public void run() {
        // Any exception is caught and logged instead of reaching the runner. This includes a null
        // task when no status has arrived yet.
        try {
            if (nativeAd.downloadListener != null) {
                switch (downloadStatus.getStatus()) {
                    case 0:
                        nativeAd.downloadListener.onIdle();
                        break;
                    case 1:
                        nativeAd.downloadListener.onDownloadActive(downloadStatus.getProgress(), nativeAd.adData.getAppName());
                        break;
                    case 2:
                        nativeAd.downloadListener.onDownloadPaused(downloadStatus.getProgress(), nativeAd.adData.getAppName());
                        break;
                    case 6:
                        nativeAd.downloadListener.onDownloadFailed(nativeAd.adData.getAppName());
                        break;
                    case 5:
                        nativeAd.downloadListener.onDownloadFinished(nativeAd.adData.getAppName());
                        break;
                    case 7:
                        nativeAd.downloadListener.onInstalled(nativeAd.adData.getAppName());
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Logger2.info("ssp_native_ad", e.getMessage());
        }
    }

    DownloadStatusNotifier(final NativeAd native_, final DownloadTask info_) {
        this.nativeAd = native_;
        this.downloadStatus = info_;
    }
}
