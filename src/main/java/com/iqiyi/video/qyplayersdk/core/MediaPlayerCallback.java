package com.iqiyi.video.qyplayersdk.core;

import android.media.MediaPlayer;

/**
 * Every event of the system MediaPlayer that the system core follows, in one listener: buffering,
 * completion, errors, info, prepared, seek complete and video size.
 */
public interface MediaPlayerCallback extends MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {
}
