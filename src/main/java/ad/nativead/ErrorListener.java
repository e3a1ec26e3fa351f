/*
 * MediaPlayer error handler for an interactive ad's cached video. It drops the download manager's
 * record of the file, deletes the file, and reports the what and extra codes to the render host.
 */
package ad.nativead;

import android.media.MediaPlayer;

import java.io.File;

import splash.cache.AdDownloadManager;
import app.io.FileUtils;

class ErrorListener implements MediaPlayer.OnErrorListener {

    final String path;
    final String cacheKey;
    final InteractiveNativeAd.RenderHost callback;

    ErrorListener(final InteractiveNativeAd native_, final String path, final String key, final InteractiveNativeAd.RenderHost callback_) {
        this.path = path;
        this.cacheKey = key;
        this.callback = callback_;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        /**
         * 清除下载器保存的信息，同时删除缓存文件
         */
        final File targetFile = new File(path);
        AdDownloadManager.getInstance().removeDownloadedFile(targetFile, cacheKey);
        FileUtils.deleteFile(targetFile);
        callback.onError("video err:" + what + "," + extra);
        // Returning false makes MediaPlayer go on to call its completion listener, per the
        // platform contract.
        return false;
    }
}
