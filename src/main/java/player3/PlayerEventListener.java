/*
 * Declares callbacks for playback state changes through preparation, buffering, ads, completion
 * and errors, plus purchase info, progress and video size updates.
 */
package player3;

import org.teldetix.video.data.PlayerError;
import org.velreren.android.corejar.model.BuyInfo;

public interface PlayerEventListener {
    void onBufferStart();

    void onBufferEnd();

    void onPrepared();

    void onStart();

    void onPlaying();

    void onPaused();

    void onCompletion();

    void onError(PlayerError error);

    void onAdStart();

    void onAdEnd();

    void onBuyInfoReceived(BuyInfo buyInfo);

    void onProgress(long currentPos, long duration);

    void onVideoSizeChanged(int width, int height);

}
