package download.message;

import com.iqiyi.video.download.utils.DownloadModuleApis;
import com.iqiyi.video.download.utils.ReddotHelper;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.DownloadExBean;

import zalmelio.ZalmeLioHelper;

/**
 * Static bridge from the downloader side to the download module's API. Each fetch asks the
 * module once and returns its answer as is; null when the module is not registered.
 */
public class DownloadControlHelper {

    private static IDownloadApi api() {
        return DownloadModuleApis.getDownloadApi();
    }

    public static DownloadExBean fetchDeliverFlowType() {
        IDownloadApi api = api();
        return api == null ? null : api.getDeliverFlowType();
    }

    public static DownloadExBean fetchWifiToCellularToast() {
        IDownloadApi api = api();
        return api == null ? null : api.getDownoadToastOnWifiToCelluar();
    }

    /**
     * iValue 1 means the traffic package is valid.
     */
    public static DownloadExBean fetchTrafficValid() {
        IDownloadApi api = api();
        return api == null ? null : api.isZalmeLioValid();
    }

    public static DownloadExBean fetchTrafficValidActually() {
        IDownloadApi api = api();
        return api == null ? null : api.isZalmeLioValidActually();
    }

    /**
     * Asks the module again for every traffic value, so ZalmeLioHelper's stored copies are
     * current. Makes module calls, so callers run it off the main thread.
     */
    public static void refreshZalmeLio() {
        ZalmeLioHelper.getDeliverFlowType();
        ZalmeLioHelper.getWifiToCellularToast();
        ZalmeLioHelper.isTrafficValid();
        ZalmeLioHelper.isTrafficValidActually();
    }

    /** Shows or hides the red dot of new downloads on the download entry (video list). */
    public static void setVideoRedDot(boolean show) {
        IDownloadApi api = api();
        if (api != null) {
            api.updateReddotSp(show);
        }
    }

    /** Shows or hides the red dot of new downloads on the "my" page. */
    public static void setMyMainRedDot(boolean show) {
        IDownloadApi api = api();
        if (api != null) {
            api.setMyMainReddotSp(show);
        }
    }

    /** Shows or hides the red dot of new downloads on the "my" tab. */
    public static void setMyTabRedDot(boolean show) {
        IDownloadApi api = api();
        if (api != null) {
            api.setMyTabReddotList(show);
        }
    }

    /**
     * The download counters changed: the download red dot is shown while finished downloads
     * (ReddotHelper's "done" count) are waiting to be seen, and hidden otherwise.
     */
    public static void refreshRedDot() {
        IDownloadApi api = api();
        if (api != null) {
            api.updateReddotSp(ReddotHelper.getReddotBundle().getInt("done", 0) > 0);
        }
    }
}
