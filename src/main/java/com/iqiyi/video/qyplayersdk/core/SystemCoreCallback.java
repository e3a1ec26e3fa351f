/*
 * Adapts android.media.MediaPlayer listener events to PlayerCoreCallback. It forwards completion,
 * preparation, seek and size changes, maps buffering info codes to buffering updates, and reports
 * errors and a few info codes as both PlayerError and PlayerErrorV2. It holds no state besides the
 * target callback given to the constructor.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;

import app.log4.PlayerLog;
import error.PlayerErrorV2;
import com.iqiyi.video.qyplayersdk.player.PlayerCoreCallback;
import org.teldetix.video.data.PlayerError;

public class SystemCoreCallback implements MediaPlayerCallback {
    private final PlayerCoreCallback playerCallback;

    public SystemCoreCallback(PlayerCoreCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * The buffering percentage is ignored; buffering start and end reach the callback through
     * onInfo instead.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playerCallback.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        PlayerLog.debugArgs("PLAY_SDK", "{QYSystemCoreCallBackImpl}"," onError what:",what, "; extra:",extra);

        // The same failure is reported twice: first as a legacy PlayerError, then as PlayerErrorV2
        // with what as the code and extra as the details.
        playerCallback.onError(PlayerError.createCustomError(what, extra + ""));

        PlayerErrorV2 playerErrorV2 = PlayerErrorV2.create();

        playerErrorV2.setErrorCode(String.valueOf(what));

        playerErrorV2.setDetails(String.valueOf(extra));

        playerCallback.onErrorV2(playerErrorV2);

        // Returning false tells MediaPlayer the error was not handled, which by its contract leads
        // to onCompletion being called as well.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Codes 7 and 26 are sent before and after onMovieStart, in this order.
                playerCallback.onQYPlayerCallback(7,"");
                playerCallback.onMovieStart();
                playerCallback.onQYPlayerCallback(26,"");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                playerCallback.onBufferingUpdate(true);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                playerCallback.onBufferingUpdate(false);
                break;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
            case 10950:
            case 10951:
            case 10953:
                // Here what goes into the details and extra into the extend info, unlike onError,
                // which puts what in the error code and extra in the details.
                playerCallback.onError(PlayerError.createCustomError(what,extra + ""));

                PlayerErrorV2 playerErrorV2 = PlayerErrorV2.create();

                playerErrorV2.setDetails(String.valueOf(what));

                playerErrorV2.setExtendInfo(String.valueOf(extra));

                playerCallback.onErrorV2(playerErrorV2);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playerCallback.onPrepared();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        try {
            // getCurrentPosition can throw IllegalStateException when the player is no longer in a
            // valid state; the seek-complete event is then not forwarded.
            playerCallback.onSeekComplete(mediaPlayer.getCurrentPosition());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        playerCallback.onVideoSizeChanged(width, height);
    }
}
