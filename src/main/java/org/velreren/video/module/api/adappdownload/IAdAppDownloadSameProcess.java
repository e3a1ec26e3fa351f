package org.velreren.video.module.api.adappdownload;

import android.app.Activity;

import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;

/**
 * The part of the ad app download module that runs in the calling process, for callers outside
 * the main process. Found by ModuleManager.getModule("adappdownload_same_process",
 * IAdAppDownloadSameProcess.class).
 */
public interface IAdAppDownloadSameProcess {

    void resumeDownloadTask(AdAppDownloadExBean bean, String source, Activity activity);

    void startDownloadTask(String pageId, Game game, String source, Activity activity);
}
