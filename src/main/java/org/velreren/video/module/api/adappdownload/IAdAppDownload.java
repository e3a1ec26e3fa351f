package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.callback.DownloadStatusCallback;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

/**
 * The ad app download module as the ad views call it: start, pause and resume the download of an
 * advertised app, install it, look up its state and follow its progress. Found by
 * ModuleManager.getModule("adappdownload", IAdAppDownload.class).
 */
public interface IAdAppDownload {

    AdAppDownloadBean getDataByUrlOrPackageName(AdAppDownloadExBean bean);

    void installApp(AdAppDownloadExBean bean);

    void pauseDownloadTask(AdAppDownloadExBean bean);

    void resumeDownloadTask(AdAppDownloadExBean bean, String source, Activity activity);

    /** Resumes the download with no source page and no activity to show dialogs over. */
    default void resumeDownloadTask(AdAppDownloadExBean bean) {
        resumeDownloadTask(bean, "", null);
    }

    void startDownloadTask(String pageId, Game game, String source, Activity activity);

    /**
     * Follows the download; returns its state as it is now (null when unknown).
     */
    AdAppDownloadBean registerCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    void unRegisterCallback(AdAppDownloadExBean bean, Callback<AdAppDownloadBean> callback);

    /**
     * Follows the download from another process; returns its state as it is now (null when
     * unknown).
     */
    AdAppDownloadBean registerCallbackNew(AdAppDownloadExBean bean, DownloadStatusCallback callback);

    void unRegisterCallbackNew(AdAppDownloadExBean bean, DownloadStatusCallback callback);
}
