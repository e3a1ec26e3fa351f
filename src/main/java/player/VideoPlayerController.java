package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import org.velreren.basecore.widget.local.player.TextureViewSystemPlayer;

/**
 * Plays a short local clip (the IP animation of a card row) muted or not in a
 * TextureViewSystemPlayer: give it the file (setDataSource / startPlay / play), put getView() into
 * the row, and release it when the row stops.
 */
public class VideoPlayerController {

    private final TextureViewSystemPlayer mPlayer;

    public VideoPlayerController(Context context) {
        mPlayer = new TextureViewSystemPlayer(context);
    }

    public View getView() {
        return mPlayer;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mPlayer.setOutOnPreparedListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mPlayer.setOnErrorListener(listener);
    }

    /**
     * Opens the file and plays it as soon as it is prepared.
     */
    public void setDataSource(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mPlayer.setVideoPath(path);
        mPlayer.start();
    }

    /** Same as setDataSource. */
    public void startPlay(String path) {
        setDataSource(path);
    }

    /** Same as setDataSource. */
    public void play(String path) {
        setDataSource(path);
    }

    public void setMute(boolean mute) {
        mPlayer.setMute(mute);
    }

    /** Same as setMute. */
    public void setMuted(boolean mute) {
        setMute(mute);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    /**
     * Milliseconds left to play (0 when unknown).
     */
    public int getRemainingTime() {
        int duration = getDuration();
        int position = getCurrentPosition();
        return duration > 0 && position >= 0 ? Math.max(0, duration - position) : 0;
    }

    public void pause() {
        mPlayer.pause();
    }

    public void resume() {
        mPlayer.start();
    }

    public void release() {
        mPlayer.release(true);
    }
}
