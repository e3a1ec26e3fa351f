/*
 * Posted to the main thread on a close click to call onAdSkip; it is posted only when an
 * interaction listener was set.
 */
package com.norvabex.sspsdk.e.splash;

class SplashSkipTask implements Runnable {
    final SplashController controller;

    SplashSkipTask(SplashController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.interactionListener.onAdSkip();
    }
}
