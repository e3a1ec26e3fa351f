/*
 * Resolves feature modules from ModuleManager, each by its registered string name and the
 * interface it is expected to implement. Callers use these getters instead of repeating the name
 * and class pair, so the names here must match the ones under which the modules are registered.
 */
package org.velreren.basecard.v3.utils;

import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.api.download.IDownloadServiceApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.api.search.IQYSearchApi;
import org.velreren.video.module.v2.ModuleManager;

import ads.hugescreen.HugeScreenAdApi;

/**
 * 获取module
 */
public final class ModuleFetcher {

    public static IDownloadServiceApi getDownloadServiceModule() {
        // The download service module and the download module are registered under separate names
        // and interfaces.
        return ModuleManager.getModule("download_service", IDownloadServiceApi.class);
    }

    public static IDownloadApi getDownloadModule() {
        return ModuleManager.getModule("download", IDownloadApi.class);
    }

    public static HugeScreenAdApi getHugeAdsModule() {
        return ModuleManager.getModule("huge_screen_ads", HugeScreenAdApi.class);
    }

    public static IPassportApiV2 getPassportModule() {
        return ModuleManager.getModule("passport", IPassportApiV2.class);
    }

    public static IPlayerApi getPlayerModule() {
        return ModuleManager.getModule("player", IPlayerApi.class);
    }

    public static IQYSearchApi getSearchModule() {
        return ModuleManager.getModule("search", IQYSearchApi.class);
    }

    public static IQYPageApi getQYPageModule() {
        return ModuleManager.getModule("qypage", IQYPageApi.class);
    }
}
