/*
 * Static lookups for the module interfaces the download code calls into: download, player,
 * passport, mymain and download_service. Each getter passes a fixed string key and the matching
 * interface class to ModuleManager.getModule and returns the result directly. Nothing is cached or
 * null-checked here, so every call goes back to ModuleManager.
 */
package com.iqiyi.video.download.utils;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.mymain.IMyMainApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * DownloadModule api tool, providing with all
 * DownloadModule api modules.
 */
public final class DownloadModuleApis {

    public static IDownloadApi getDownloadApi() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static IPlayerApi getPlayerApi() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }

    public static IPassportApiV2 getPassportApi() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static IMyMainApi getMyMainApi() {
        return ModuleManager.getModule("mymain", IMyMainApi.class);
    }

    public static IDownloadServiceApi getDownloadServiceApi() {
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }
}
