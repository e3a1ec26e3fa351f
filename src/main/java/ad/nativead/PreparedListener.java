/*
 * Signals the render host that the interactive ad's video is ready once MediaPlayer finishes
 * preparing. It logs the video height and width first.
 */
package ad.nativead;

import android.media.MediaPlayer;

import app.logging.Logger2;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final InteractiveNativeAd.RenderHost callback;

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger2.info("ssp_native_ad", "onPrepared: ", mp.getVideoHeight(), "*", mp.getVideoWidth());
        callback.onReady();
    }

    PreparedListener(final InteractiveNativeAd native_, final InteractiveNativeAd.RenderHost callback_) {
        this.callback = callback_;
    }
}
