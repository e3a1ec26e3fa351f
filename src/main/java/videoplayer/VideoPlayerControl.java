package videoplayer;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;

/**
 * A small local video player as its hosts drive it: the MediaController controls plus the video
 * view, the source path, muting, release and the MediaPlayer callbacks.
 */
public interface VideoPlayerControl extends MediaController.MediaPlayerControl {

    View getVideoView();

    void setVideoPath(String videoPath);

    void setMute(boolean mute);

    /**
     * Releases the player; with cleartargetstate a pending start or pause request is dropped too.
     */
    void release(boolean cleartargetstate);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOutOnPreparedListener(MediaPlayer.OnPreparedListener listener);
}
