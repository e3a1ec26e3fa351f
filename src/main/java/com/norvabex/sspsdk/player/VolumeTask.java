/*
 * Runnable that sets the wrapper's MediaPlayer volume on both channels and sends any failure to
 * the wrapper's onError with what -1.
 */
package com.norvabex.sspsdk.player;

import com.norvabex.ads.internal.common.Logger;

class VolumeTask implements Runnable {
    final MediaPlayerWrapper player;
    final float volume;

    VolumeTask(MediaPlayerWrapper p, float v) {
        player = p;
        volume = v;
    }

    @Override
    public void run() {
        try {
            // Any non-zero volume becomes full 1f, so 0.3 plays at full level; 0 stays silent.
            float level = volume != 0 ? 1f : 0;
            player.mediaPlayer.setVolume(level, level);
        } catch (Exception e) {
            Logger.error("ssp_media", player.state + ", start: ", e);
            player.onError(player.mediaPlayer, -1, 0);
        }
    }
}
