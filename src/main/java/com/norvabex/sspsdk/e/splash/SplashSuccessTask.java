/*
 * Runs on the main thread to hand the loaded SplashController, as an IQySplash, to the caller's
 * onSplashAdLoad. Exceptions thrown by the caller's code are logged so they do not escape into the
 * main looper.
 */
package com.norvabex.sspsdk.e.splash;

import app.logging.Logger2;

class SplashSuccessTask implements Runnable {

    final SplashAdManager manager;
    final SplashController controller;

    SplashSuccessTask(SplashAdManager manager, SplashController controller) {
        this.manager = manager;
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            manager.listener.onSplashAdLoad(controller);
        } catch (Exception e) {
            Logger2.error("ssp_splash_manager", "splash callbackSuccess: ", e);
        }
    }
}
