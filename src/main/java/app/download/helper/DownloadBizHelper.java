/*
 * Static entry points that let callers reach the download module without touching its internals.
 * Service binding and connection state go through DownloadIpcCenter. Stored records come from
 * DownloadOperatorProvider's operator, and in-memory state comes from DownloadDataCache.
 * Config-file searches run on BackgroundExecutor, and handlers are kept in CallbackProcessor.
 * Module listener interfaces are adapted to the generic Callback, and a null callback is silently
 * ignored.
 */
package app.download.helper;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

import org.velreren.video.module.api.download.BindCallback;
import org.velreren.video.module.api.download.ISearchCfgFileListener;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.Callback;

import app.download.callback.CallbackProcessor;
import app.download.callback.DownloadIpcCenter;
import download.cache.DownloadDataCache;
import app.logging.Logger2;
import downloaddb.DownloadOperatorProvider;
import search.BackgroundExecutor;

/**
 * 下载模块对外的便捷调用入口
 */
public class DownloadBizHelper {

    /**
     * DownloadModule绑定
     */
    public static <V> void bindDownloadModule(Activity activity,
            boolean forceV2, final Callback<V> callback) {
        // Success is reported with a null value and failure with the exception text.
        DownloadIpcCenter.getInstance().bindDownloadService(activity, forceV2,
                new BindCallback() {
                    @Override
                    public void bindSuccess() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void bindFail(String exception) {
                        if (callback != null) {
                            callback.onFail(exception);
                        }
                    }
                });
    }

    public static List<DownloadObject> getDownloadRecords() {
        return DownloadOperatorProvider.getInstance().getOperator().getDownloadRecordByAll();
    }

    /**
     * 查询下载状态：1 已完成，2 存在于下载记录中，0 未找到
     */
    @Deprecated
    public static int getDownloadState(final String albumid, final String episode) {
        // Finished is tested before containment, so a finished episode yields 1 even though it is
        // also recorded; a null cache yields 0.
        int state = 0;
        DownloadDataCache cache = DownloadDataCache.getInstance();
        if (cache != null) {
            if (cache.isFinished(albumid, episode)) {
                state = 1;
            } else if (cache.containsTvId(albumid, episode)) {
                state = 2;
            }
        }
        return state;
    }

    /**
     * These three lookups query the database operator rather than DownloadDataCache, and return
     * whatever it finds for the given ids.
     */
    public static DownloadObject getFinishedVideoByAidEpisode2(String albumId, String epId) {
        return DownloadOperatorProvider.getInstance().getOperator().getFinishedVideoByAidEpisode(albumId, epId);
    }

    public static DownloadObject getFinishedVideoByAidTvid2(String albumId, String epId) {
        return DownloadOperatorProvider.getInstance().getOperator().getFinishedVideoByAidTvid(albumId, epId);
    }

    public static DownloadObject getFinishedVideoByTvid2(String tvId) {
        return DownloadOperatorProvider.getInstance().getOperator().getFinishedVideoByTvid(tvId);
    }

    /**
     * Returns the handler CallbackProcessor keeps as its background handler, which is the one
     * setMainUIHandler stores.
     */
    public static Handler getMainUIHandler() {
        return CallbackProcessor.getInstance().getBackgroundHandler();
    }

    /**
     * Returns CallbackProcessor's main handler, which is the one setVideoUIHandler stores.
     */
    public static Handler getVideoUIHandler() {
        return CallbackProcessor.getInstance().getMainHandler();
    }

    /**
     * True while the download service is bound.
     */
    public static boolean getBindStatus() {
        // isDownloadReady returns the same connection flag, so both answers always agree.
        return DownloadIpcCenter.getInstance().isServiceConnected();
    }

    public static boolean isDownloadReady() {
        return DownloadIpcCenter.getInstance().isServiceConnected();
    }

    public static <V> void searchCfgFileByAid(String albumid,
            final Callback<V> callback) {
        // The list reaches the callback through a raw cast, so whatever V is, callers must expect
        // a List of DownloadObject; onFindCfgFile instead reports success with null.
        BackgroundExecutor.getInstance().searchCfgFileByAid(albumid,
                new ISearchCfgFileListener() {
                    @Override
                    public void onSearchCfgFileFinish(List<DownloadObject> list) {
                        if (callback != null) {
                            ((Callback) callback).onSuccess(list);
                        }
                    }

                    @Override
                    public void onFindCfgFile() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
    }

    public static <V> void searchCfgFileByTvid(String tvId,
            final Callback<V> callback) {
        // Same adaptation as searchCfgFileByAid, keyed by tvId instead of album id.
        BackgroundExecutor.getInstance().searchCfgFileByTvid(tvId,
                new ISearchCfgFileListener() {
                    @Override
                    public void onSearchCfgFileFinish(List<DownloadObject> list) {
                        if (callback != null) {
                            ((Callback) callback).onSuccess(list);
                        }
                    }

                    @Override
                    public void onFindCfgFile() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
    }

    public static void updateDownloadRecord(String fileDir, String fileName) {
        // Only the in-memory DownloadDataCache entry is removed.
        DownloadDataCache.getInstance().removeEntry(fileDir, fileName);
    }

    /**
     * 下载模块异常情况复原
     */
    public static void resetDownloadModule() {
        // Recovery here consists of setting DownloadIpcCenter's reboot counter back to zero.
        DownloadIpcCenter.getInstance().setRebootCount(0);
    }

    public static void saveDownloadExtra(String tvid, String albumid,
            Object extra) {
        // The extra object is stored in DownloadDataCache under the tvid and albumid pair.
        DownloadDataCache.getInstance().putObject(tvid, albumid, extra);
    }

    public static void setMainUIHandler(Handler handler) {
        // The log records only whether the handler passed in is null.
        Logger2.info("DownloadBizHelper",
                handler == null ? "setMainUIHandler>>null"
                        : "setMainUIHandler>>mHandler");
        CallbackProcessor.getInstance().setBackgroundHandler(handler);
    }

    public static void setDownloadSwitch(boolean b) {
        // The flag is forwarded to DownloadIpcCenter as its normal-exit state.
        DownloadIpcCenter.getInstance().setNormalExit(b);
    }

    public static void setVideoUIHandler(Handler handler) {
        Logger2.info("DownloadBizHelper",
                handler == null ? "setVideoUIHandler>>null"
                        : "setVideoUIHandler>>mHandler");
        CallbackProcessor.getInstance().setMainHandler(handler);
    }

    public static void unbindActivity(Activity activity) {
       DownloadIpcCenter.getInstance().unbindDownloadService(activity);
    }
}
