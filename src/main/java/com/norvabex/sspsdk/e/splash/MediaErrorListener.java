/*
 * On a playback error, drops the cached video from the download manager's records, passes the file
 * to FileUtils.deleteFile, and reports result 0 to the splash view, the same channel on which a
 * successful prepare reports 1.
 */
package com.norvabex.sspsdk.e.splash;

import android.media.MediaPlayer;

import java.io.File;

import splash.cache.AdDownloadManager;
import app.io.FileUtils;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final SplashView2 owner;
    final String filePath;
    final String url;

    MediaErrorListener(SplashView2 owner, String filePath, String url) {
        this.owner = owner;
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        File file = new File(filePath);
        AdDownloadManager.getInstance().removeDownloadedFile(file, url);
        FileUtils.deleteFile(file);
        SplashView2.notifyCallback(this.owner, 0);
        // Returning false lets MediaPlayer go on to call its completion listener.
        return false;
    }
}
