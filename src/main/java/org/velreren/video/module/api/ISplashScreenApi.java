package org.velreren.video.module.api;

/**
 * The splash screen module as the rest of the app calls it. Found by
 * ModuleManager.getModule("splash_screen", ISplashScreenApi.class).
 */
public interface ISplashScreenApi {

    /**
     * Asks the ad server for the next launch's splash ad and downloads its creative, so that it
     * can show at the next start without waiting.
     */
    void requestAdAndDownload();
}
