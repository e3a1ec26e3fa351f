/*
 * The contract a player session controller implements. It pairs required lifecycle and wiring
 * calls with many optional hooks whose defaults do nothing. A controller is handed
 * PlaybackControls to issue commands such as play, seek and rate changes, and reads what is
 * playing through PlayerMediaInfo. The stop-related defaults call one another in a chain, so
 * overriding one changes what the others do.
 */
package player2;

import android.content.Intent;
import android.graphics.Bitmap;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import java.util.concurrent.atomic.AtomicBoolean;

import org.teldetix.video.mode.PlayData;
import com.velreren.vertical.player.model.PlayerRate;

public interface PlayerController {
    void init();

    void setup();

    default void setPendingFlag(AtomicBoolean flag) {}

    default void setLock(AtomicBoolean lock) {}

    void setStateListener(StateToggle listener);

    default void setPlayData(PlayData data) {}

    void setObserver(PlayerObserver obs);

    default void onPlayerReleased(AtomicBoolean flag) {}

    void attachControls(PlaybackControls ctrl);

    void setPlaybackFlags(boolean prepared, boolean playing, boolean check);

    /**
     * Defaults to false, so a controller that does not override it always reports that it is not
     * suspended.
     */
    default boolean isSuspended() { return false; }

    void onAudioFocusChange(int change);

    default void onResume() {}

    /** Stops the media for the session; by default the same as onMediaStop. */
    default void pause5() {
        onMediaStop();
    }

    /** The session's media stopped; nothing is done unless a controller overrides it. */
    default void onMediaStop() {
    }

    /** Same as pause5. */
    default void stopMedia() {
        // Because this goes through pause5 instead of calling onMediaStop directly, any override
        // of pause5 also decides what stopMedia does.
        pause5();
    }

    void stop();

    void setActive(boolean active);

    void release();

    default void onVideoSnapshot(boolean fullScreen, PlayerInfo info, Bitmap bmp) {}

    default void onPlayerInfoChanged(boolean active, PlayerInfo info) {}

    /**
     * These hooks take an AtomicBoolean and an int array, mutable holders that the caller shares
     * with the implementation; the defaults leave them untouched.
     */
    default void updateTrackInfo(String tag, int[] index, AtomicBoolean flag) {}

    default void onTrackChanged(String tag, int[] index, AtomicBoolean flag) {}

    /**
     * A one-way switch: enable turns it on, and the interface offers no way to turn it off again.
     */
    interface StateToggle {
        void enable();
        boolean isEnabled();
    }

    interface PlayerObserver {
    }

    interface PlaybackControls {
        boolean isValid();
        void play();
        void onRewind();
        void onFastForward();
        void onSkipToNext();
        void onSkipToPrevious();
        void onSeekTo(long pos);
        void onSetDanmaku(boolean show);
        void setRate(PlayerRate rate);
        void setVolume(int vol);
        void seekByOffset(int offset);
        void setScale(int scale);
        void changeAudioTrack(AudioTrack track);
        void toggleMute();
        Intent getShareIntent();
        PlayerMediaInfo getMediaInfo();

        /** Closes the screen that hosts the player; does nothing by default. */
        default void finishActivity() {
        }

        /** Pauses playback with the given request priority; does nothing by default. */
        default void pause(int requestType) {
        }
    }

    /**
     * A read-only view of the current media; every member is a getter.
     */
    interface PlayerMediaInfo {
        long getTvId();
        long getDuration();
        long getCurrentPosition();
        int getVideoWidth();
        int getVideoHeight();
        long getFileSize();
        String getTitle();
        String getMovieJson();
        int getCurrentBitRate();
        AudioTrackInfo getAudioTrackInfo();
        BitRateInfo getBitRateInfo();
    }
}
