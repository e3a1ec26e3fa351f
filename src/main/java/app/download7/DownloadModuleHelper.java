/*
 * Thin static front for the download module, reached through ModuleApis. Each method forwards a
 * single call, and every method but getCachedObject writes a tagged log line first. getDownloadApi
 * serves binding, listing and the cache; getDownloadServiceApi serves sizes, starting, pausing and
 * red-dot updates. No state is kept here. DownloadLogicHelper uses it to restart tasks and to read
 * the completed-download size.
 */
package app.download7;

import android.app.Activity;

import java.util.List;

import app.modules.ModuleApis;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;

import app.logging.Logger2;

public class DownloadModuleHelper {
    public static void bindDownloadService(Activity context) {
        Logger2.logModule("DownloadModuleHelper", "enableDownloadMMV2:bindDownloadService");
        ModuleApis.getDownloadApi().bindDownloadService(context, false, null);
    }

    public static List<DownloadObject> getAllVideoList() {
        Logger2.logModule("DownloadModuleHelper", "enableDownloadMMV2:getAllVideoList");
        return ModuleApis.getDownloadApi().getAllVideoList();
    }

    /**
     * A null answer from the service counts as 0 bytes, which DownloadLogicHelper treats as having
     * no finished downloads.
     */
    public static long getDownloadedCompleteSize() {
        Logger2.logModule("DownloadModuleHelper", "enableDownloadMMV2:getDownloadedListCompleteSize");
        DownloadExBean exBean = ModuleApis.getDownloadServiceApi().getDownloadedListCompleteSize();
        if (exBean != null) {
            return exBean.lValue;
        }
        return 0;
    }

    public static void startAllTask() {
        Logger2.logModule("DownloadModuleHelper", "enableDownloadMMV2:startAllTask");
        ModuleApis.getDownloadServiceApi().startAllTask();
    }

    /**
     * Clears the new-download red dot of the download with this key (its video was played).
     */
    public static void refreshRedDot(String downloadKey) {
        Logger2.logModule("DownloadModuleHelper", "enableDownloadMMV2:updateRedDotStatus");
        ModuleApis.getDownloadServiceApi().updateRedDotStatus(downloadKey);
    }

    /**
     * The object the download module keeps in its data cache under type and key (e.g. type
     * "DOWNLOAD", key "albumId~tvId"), or null.
     */
    public static Object getCachedObject(String type, String key) {
        return ModuleApis.getDownloadApi().getObjectFromCache(type, key);
    }

    public static void startOrPauseDownloadTask(DownloadObject task) {
        Logger2.logModule("DownloadModuleHelper", "enableDownloadMMV2:startOrPauseDownloadTask");
        ModuleApis.getDownloadServiceApi().startOrPauseTask(task);
    }
}
