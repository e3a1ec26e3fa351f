/*
 * Plays one video through the platform MediaPlayer onto this TextureView and exposes the
 * MediaController.MediaPlayerControl calls to the rest of the app. openVideo only opens playback
 * once it has both a URI from setVideoPath and a Surface from onSurfaceTextureAvailable, so
 * whichever of the two arrives last starts it. mCurrentState follows what the player has reached,
 * while mTargetState records what the caller asked for, so a start() issued during preparation is
 * carried out in onPrepared. The player callbacks update the state, video size and buffer
 * percentage, then pass completion, prepared and error events on to the listeners the caller set.
 */
package com.iqiyi.viplib.adplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import java.io.IOException;

import app.logging.Logger2;

public class TextureViewSystemPlayer extends TextureView implements MediaController.MediaPlayerControl {
    private static final String TAG = "TextureViewSystemPlayer";

    /**
     * Caller-supplied listeners, each invoked after the internal callback has updated state; any
     * of them may be null and is then skipped.
     */
    private MediaPlayer.OnCompletionListener outCompletionListener;
    private MediaPlayer.OnPreparedListener outPreparedListener;
    private MediaPlayer.OnErrorListener outErrorListener;

    /**
     * When non-null, it is put back on the view when the surface becomes available instead of a
     * new Surface being made, and the destroy callback then tells the view not to release it.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Surface handed to the MediaPlayer; openVideo does nothing while it is null.
     */
    private Surface surface;
    // all possible internal states
    private static final int STATE_ERROR             = -1;
    private static final int STATE_IDLE              = 0;
    private static final int STATE_PREPARING         = 1;
    private static final int STATE_PREPARED          = 2;
    private static final int STATE_PLAYING           = 3;
    private static final int STATE_PAUSED            = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * mCurrentState is what the player has reached and mTargetState is what the caller last asked
     * for; the two differ while preparation is pending.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState  = STATE_IDLE;

    /**
     * Zoom mode 0 is the only mode the constructor uses. In it the layout follows the video size
     * and onMeasure keeps the video's aspect ratio; any other mode sizes the view to the surface
     * and skips the ratio fix.
     */
    private static final int SCALE_HEIGHT_SCREEN = 0;
    private int mZoomMode = 0;

    // All the stuff we need for playing and showing a video
    private Context mContext;
    private MediaPlayer mediaPlayer;

    private int mVideoWidth;
    private int mVideoHeight;
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private Uri mVideoUri;

    /**
     * Last percentage reported by onBufferingUpdate, 0 until the first report.
     */
    private int mBufferPercent;

    /**
     * False until the first onPrepared sets all three to true.
     */
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;

    private SurfaceTextureHandler surfaceTextureListener = new SurfaceTextureHandler();

    public TextureView getVideoView() {
        return this;
    }

    public View getVideoViewAsView() {
        return getVideoView();
    }

    public TextureViewSystemPlayer(Context context) {
        super(context);
        init(context,SCALE_HEIGHT_SCREEN);
    }

    /**
     * The listener is registered here so that the first onSurfaceTextureAvailable reaches the
     * handler, which supplies the Surface that openVideo waits for.
     */
    private void init(Context context, int zoomMode) {
        mZoomMode = zoomMode;
        mContext = context;
        setSurfaceTextureListener(surfaceTextureListener);

        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        if (Logger2.isDebug()) {
            Logger2.log(TAG, "zoomMode = " + zoomMode);
        }
    }

    /**
     * True in PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED; the getters and control methods
     * check it so they never call the MediaPlayer before preparation or after an error.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING;
    }

    /**
     * Returns quietly if the URI or the Surface is still missing, because setVideoPath or
     * onSurfaceTextureAvailable will call it again once the other arrives.
     */
    private void openVideo() {
        if (mVideoUri == null || surface == null) {
            Logger2.logValues(TAG, "IamgeMaxAdVideoView mVideoPath = null is ", mVideoUri == null, " mSurfaceHolder = null is ", surface == null);
            return;
        }
        // Passing false keeps mTargetState, so a start() requested before this reopen still fires
        // when the new player is prepared.
        release(false);

        // After release the field is always null here, so every open works on a fresh player.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }

        // Listeners and the surface are attached before prepareAsync so that no callback from
        // preparation is missed.
        try {
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
            mediaPlayer.setDataSource(mContext, mVideoUri);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // Preparation finishes later on the callback path, where preparedListener moves the
            // state to PREPARED.
            mCurrentState = STATE_PREPARING;
            Logger2.log(TAG, "IamgeMaxAdVideoView prepareAsync");
        } catch (IOException ex) {
            Logger2.log(TAG, "IamgeMaxAdVideoView on open video IOException error");
            mCurrentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            Logger2.log(TAG, "IamgeMaxAdVideoView on open video IllegalArgumentException error");
            mCurrentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException ex) {
            Logger2.log(TAG, "IamgeMaxAdVideoView on open video IllegalStateException error");
            mCurrentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Assumes the view already has layout params. In mode 0 a 1280x720 video sets the params to
     * 1280 by 720 pixels; other modes use the last recorded surface size.
     */
    private void updateVideoLayout() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (mZoomMode == SCALE_HEIGHT_SCREEN) {
            layoutParams.width = mVideoWidth;
            layoutParams.height = mVideoHeight;
        } else {
            layoutParams.width = mSurfaceWidth;
            layoutParams.height = mSurfaceHeight;
        }
        setLayoutParams(layoutParams);
    }

    /*
     * release the media player in any state
     */
    public void release(boolean cleartargetstate) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    @Override
    public boolean canPause() {
        return mCanPause;
    }

    @Override
    public boolean canSeekBackward() {
        return mCanSeekBack;
    }

    @Override
    public boolean canSeekForward() {
        return mCanSeekForward;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercent;
    }

    /**
     * Frame currently shown on the TextureView, taken with getBitmap.
     */
    public Bitmap getCurrentBitmap() {
        return getBitmap();
    }

    @Override
    public int getCurrentPosition() {
        // Outside a playback state the position reads 0.
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        // Outside a playback state the duration reads -1.
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * Width divided by height, so 1920x1080 gives about 1.78; the result is 0 while either size is
     * unknown.
     */
    public float getExpectRatio() {
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            return (float) mVideoWidth / mVideoHeight;
        }
        return 0f;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for AT_MOST and EXACTLY, and the video size only for
        // UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // shrink one side so the video's aspect ratio is kept
        if (mZoomMode == SCALE_HEIGHT_SCREEN) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // Cross-multiplying compares the two ratios without dividing. With a 1080x1080
                // spec and a 1920x1080 video, 1920*1080 exceeds 1080*1080, so height becomes
                // 1080*1080/1920 = 607 after integer division and width stays 1080.
                if (mVideoWidth * height > width * mVideoHeight) {
                    height = width * mVideoHeight / mVideoWidth;
                } else if (mVideoWidth * height < width * mVideoHeight) {
                    width = height * mVideoWidth / mVideoHeight;
                }
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void pause() {
        // Only a player that is actually playing gets paused; the target is set in every case, so
        // a later onPrepared will not start playback.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        // The seek is ignored, not queued, before preparation or after an error.
        if (isInPlaybackState() && null != mediaPlayer) {
            mediaPlayer.seekTo(msec);
            if (Logger2.isDebug()) {
                Logger2.log(TAG, "IamgeMaxAdVideoView seekTime = " + msec);
            }
        }
    }

    /**
     * Unmuting sets a fixed 0.4 on both channels rather than any earlier setVolume value. With no
     * player the call is dropped and is not applied to a player opened later.
     */
    public void setMute(boolean isMute) {
        if(isMute){
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setVolume(0, 0);
        }else{
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setVolume(0.4f, 0.4f);
        }
    }

    /**
     * Register a callback to be invoked when playback
     * of the media file has completed.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        outCompletionListener = l;
    }

    /**
     * Opens at once if the Surface exists; otherwise onSurfaceTextureAvailable opens it. A second
     * call releases the current player and opens the new URI.
     */
    public void setVideoPath(String videoPath) {
        mVideoUri = Uri.parse(videoPath);
        openVideo();
        Logger2.logValues(TAG, "IamgeMaxAdVideoView videoPath = ", videoPath);
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setmOnErrorListener(MediaPlayer.OnErrorListener mOnErrorListener) {
        this.outErrorListener = mOnErrorListener;
    }

    public void setmOutOnPreparedListener(MediaPlayer.OnPreparedListener mOutOnPreparedListener) {
        this.outPreparedListener = mOutOnPreparedListener;
    }

    @Override
    public void start() {
        // Before preparation only the target is recorded, and onPrepared calls this method again
        // to start playback.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            Logger2.log(TAG, "IamgeMaxAdVideoView start");
        }
        mTargetState = STATE_PLAYING;
    }

    private final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercent = percent;
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Leaving both states at PLAYBACK_COMPLETED keeps isInPlaybackState true, so start()
            // can play again from here.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (outCompletionListener != null) {
                outCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Size and layout are updated before any start() and before the caller's listener
            // runs, so the caller already sees the video dimensions.
            mCurrentState = STATE_PREPARED;
            mCanPause = mCanSeekBack = mCanSeekForward = true;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();

            updateVideoLayout();

            // start now if playback was requested before preparation finished
            if (mTargetState == STATE_PLAYING) {
                start();
                Logger2.log(TAG, "IamgeMaxAdVideoView onPrepared start()");
            }

            if (null != outPreparedListener) {
                outPreparedListener.onPrepared(mp);
            }
            Logger2.log(TAG, "IamgeMaxAdVideoView onPrepared");
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true below marks the error as handled, which keeps MediaPlayer from also
            // calling the completion listener; the caller's own return value is ignored.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            /**
             * If an error handler has been supplied, use it and finish.
             */
            if (outErrorListener != null) {
                outErrorListener.onError(mp, what, extra);
            }
            Logger2.logValues(TAG, "IamgeMaxAdVideoView onError what = ", what, " extra=", extra);
            return true;
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
            // Each size report relayouts the view with the new video dimensions.
            mVideoWidth = width;
            mVideoHeight = height;
            updateVideoLayout();
        }
    };

    private final class SurfaceTextureHandler implements SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            Logger2.log(TAG, "onSurfaceTextureAvailable");
            // A retained SurfaceTexture is put back on the view; otherwise a new Surface wraps the
            // fresh texture.
            if (surfaceTexture != null) {
                setSurfaceTexture(surfaceTexture);
            } else {
                surface = new Surface(texture);
            }
            mSurfaceWidth = width;
            mSurfaceHeight = height;

            // An existing player is moved to the new Surface; with no player, this is where a path
            // set before the view was ready gets opened.
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            } else {
                openVideo();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            Logger2.log(TAG, "onSurfaceTextureDestroyed");
            // True lets the view release the texture; the result is false only while
            // surfaceTexture holds one.
            return surfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            Logger2.log(TAG, "onSurfaceTextureSizeChanged");
            // Records the size for the next updateVideoLayout in non-zero zoom modes, without
            // triggering a relayout here.
            mSurfaceWidth = width;
            mSurfaceHeight = height;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Runs for every new frame, so this log fires once per frame.
            Logger2.log(TAG, "onSurfaceTextureUpdated");
        }

    }
}
