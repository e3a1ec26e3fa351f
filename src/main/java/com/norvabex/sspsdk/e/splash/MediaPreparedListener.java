/*
 * Once the video is prepared, reads its pixel size, has the splash view scale its layout to it,
 * and then reports result 1.
 */
package com.norvabex.sspsdk.e.splash;

import android.media.MediaPlayer;

import app.logging.Logger2;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final SplashView2 splashView;

    MediaPreparedListener(SplashView2 splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        int videoHeight = mp.getVideoHeight();
        int videoWidth = mp.getVideoWidth();
        Logger2.debug("ssp_splash", "onPrepared: ", videoHeight, "*", videoWidth);
        // Width is passed first here, though the getters were read height first.
        SplashView2.scaleVideoLayout(this.splashView, videoWidth, videoHeight);
        SplashView2.notifyCallback(this.splashView, 1);
    }
}
