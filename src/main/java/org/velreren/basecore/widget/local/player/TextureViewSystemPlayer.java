/*
 * Plays video into this TextureView through an Android MediaPlayer, with its blocking calls on a
 * background HandlerThread. setVideoPath or setDataSource stores a source and calls openVideo,
 * which proceeds only once onSurfaceTextureAvailable has wrapped the texture in a Surface.
 * openVideo releases the old player in the background, builds a new one on the main thread, sets
 * its data source in the background, then prepares it asynchronously on the main thread. Each
 * background step is followed by an ErrorRunnable posted to the main thread 50 ms later, carrying
 * any error. When preparation ends, targetState decides whether to start, stay paused or release.
 */
package org.velreren.basecore.widget.local.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;

import app.error.ErrorReporter;

import videoplayer.VideoPlayerControl;

import app.logging.Logger2;

/**
 * Measures itself to the video's aspect ratio and implements VideoPlayerControl; its query methods
 * return fallbacks instead of calling the player until it has been prepared.
 */
public class TextureViewSystemPlayer extends TextureView implements VideoPlayerControl {
    private Context context;
    private MediaPlayer mediaPlayer;
    private Uri videoUri;
    private AssetFileDescriptor videoAssetFd;
    private Surface surface;
    /**
     * Player state as this class sets it: 0 idle or released, 1 preparing, 2 prepared, 3 started,
     * 4 paused, 5 completed, -1 error.
     */
    private int state = 0;
    /**
     * State the caller asked for; start() and pause() set it even before the player is ready, and
     * onPrepared acts on it. Opening a video leaves it unchanged, so if it is still 0 when
     * preparation finishes, the prepared player is released.
     */
    private int targetState = 0;
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;
    private boolean pauseAllowed;
    private boolean seekForwardAllowed;
    private boolean seekBackAllowed;
    /**
     * Both flags are applied to each new player in openVideo, so setLoop only reaches the next
     * opened video, while setMute also applies at once.
     */
    private boolean looping = false;
    private boolean muted = false;
    /**
     * Background thread for setDataSource, stop, reset and release; release() quits it, and
     * postTask starts a new one when posting to the dead looper fails.
     */
    private HandlerThread handlerThread;
    /**
     * Runs every ErrorRunnable follow-up; each post clears its queue first, so at most one
     * follow-up waits at a time.
     */
    private Handler mainHandler;
    private Handler playbackHandler;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnPreparedListener outPreparedListener;
    private final SurfaceTextureHandler surfaceListener = new SurfaceTextureHandler();
    private final MediaPlayer.OnBufferingUpdateListener bufferingListener =
            new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    TextureViewSystemPlayer.this.bufferPercent = percent;
                }
            };
    private final MediaPlayer.OnCompletionListener internalCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Completion sets both states to 5, which isInValidState still accepts, so
                    // start() can replay from here.
                    TextureViewSystemPlayer.this.state = 5;
                    TextureViewSystemPlayer.this.targetState = 5;
                    if (TextureViewSystemPlayer.this.completionListener != null) {
                        TextureViewSystemPlayer.this.completionListener.onCompletion(mp);
                    }
                }
            };
    private final MediaPlayer.OnPreparedListener preparedListener =
            new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (Logger2.isDebug()) {
                        Logger2.debug(TextureViewSystemPlayer.this.TAG, "onPrepared");
                    }

                    boolean invalidMediaPlayer = false;
                    TextureViewSystemPlayer.this.state = 2;
                    TextureViewSystemPlayer.this.pauseAllowed = true;
                    TextureViewSystemPlayer.this.seekForwardAllowed = true;
                    TextureViewSystemPlayer.this.seekBackAllowed = true;

                    // If reading the size throws IllegalStateException, the callback stops here:
                    // state stays 2 and no listener is told.
                    try {
                        TextureViewSystemPlayer.this.videoWidth = mp.getVideoWidth();
                        TextureViewSystemPlayer.this.videoHeight = mp.getVideoHeight();
                    } catch (IllegalStateException e) {
                        invalidMediaPlayer = true;
                    }

                    if (invalidMediaPlayer) {
                        return;
                    }

                    // The size is now known, so the texture buffer is resized and layout rerun.
                    TextureViewSystemPlayer.this.updateBufferSize();

                    // A target of 0 means neither start() nor pause() was called, or release(true)
                    // cleared it, so the prepared player is released instead of kept.
                    if (TextureViewSystemPlayer.this.targetState == 0) {
                        TextureViewSystemPlayer.this.release(true);
                        if (Logger2.isDebug()) {
                            Logger2.debug(TextureViewSystemPlayer.this.TAG, "onPrepared->release");
                        }
                        return;
                    } else if (TextureViewSystemPlayer.this.targetState == 3) {
                        TextureViewSystemPlayer.this.start();
                        if (TextureViewSystemPlayer.this.outPreparedListener != null) {
                            TextureViewSystemPlayer.this.outPreparedListener.onPrepared(mp);
                        }
                        if (Logger2.isDebug()) {
                            Logger2.debug(TextureViewSystemPlayer.this.TAG, "onPrepared->start");
                        }
                        return;
                    } else if (TextureViewSystemPlayer.this.targetState == 4) {
                        if (TextureViewSystemPlayer.this.outPreparedListener != null) {
                            TextureViewSystemPlayer.this.outPreparedListener.onPrepared(mp);
                        }
                        if (Logger2.isDebug()) {
                            Logger2.debug(TextureViewSystemPlayer.this.TAG, "onPrepared->STATE_PAUSED");
                        }
                        return;
                    } else {
                        if (TextureViewSystemPlayer.this.outPreparedListener != null) {
                            TextureViewSystemPlayer.this.outPreparedListener.onPrepared(mp);
                        }
                    }
                }
            };
    private final MediaPlayer.OnErrorListener internalErrorListener =
            new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Both states go to -1, so isInValidState turns false and the control methods
                    // stop touching the player until it is reopened.
                    TextureViewSystemPlayer.this.state = -1;
                    TextureViewSystemPlayer.this.targetState = -1;
                    if (TextureViewSystemPlayer.this.errorListener != null) {
                        TextureViewSystemPlayer.this.errorListener.onError(mp, what, extra);
                    }
                    if (Logger2.isDebug()) {
                        Logger2.log(TextureViewSystemPlayer.this.TAG, "TopVideoView onError what = ", what, " extra=", extra);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            };
    private final MediaPlayer.OnVideoSizeChangedListener videoSizeListener =
            new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // The new size reaches measureVideo through these fields.
                    TextureViewSystemPlayer.this.videoWidth = width;
                    TextureViewSystemPlayer.this.videoHeight = height;
                    TextureViewSystemPlayer.this.updateBufferSize();
                }
            };

    @Override
    public TextureView getVideoView() {
        return this;
    }

    /**
     * True while playing or after pause(); stopPlayer calls stop only in these cases.
     */
    private boolean isInPlaybackState() {
        return (this.mediaPlayer != null && (this.mediaPlayer.isPlaying() || this.state == 4));
    }

    public TextureViewSystemPlayer(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.handlerThread = new HandlerThread("topNavMediaplayer");
        this.handlerThread.getLooper();
        this.handlerThread.start();
        this.playbackHandler = new Handler(this.handlerThread.getLooper());
        setSurfaceTextureListener(this.surfaceListener);
        this.state = 0;
        this.targetState = 0;
    }

    /**
     * Accepts states 2 to 5; in states 0, 1 and -1 the callers return their fallbacks instead of
     * calling the player.
     */
    private boolean isInValidState() {
        return (mediaPlayer != null && this.state != -1 && this.state != 0 && this.state != 1);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called; measureVideo sets the measured size itself.
        measureVideo(widthMeasureSpec, heightMeasureSpec);
    }

    // Keeps the video's aspect ratio while filling the view; one side may exceed the available size.
    protected void measureVideo(int widthSpec, int heightSpec) {
        // Before the video size is known, getDefaultSize gives the spec size for AT_MOST and
        // EXACTLY specs, and 0 for UNSPECIFIED.
        int width = View.getDefaultSize(videoWidth, widthSpec);
        int height = View.getDefaultSize(videoHeight, heightSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecSize = MeasureSpec.getSize(widthSpec);
            height = MeasureSpec.getSize(heightSpec);
            int scaledHeight;
            // Example: a spec of 1080x1920 with video 1280x720 gives 1280*1920 > 1080*720, so
            // width is 1080 and scaledHeight is 720*1080/1280 = 607. Since 607 < 1920, width
            // becomes 1280*1920/720 = 3413, so the view measures 3413x1920, filling the height and
            // overflowing the width.
            if (videoWidth * height < widthSpecSize * videoHeight) {
                width = videoWidth * height / videoHeight;
                scaledHeight = height;
            } else if (videoWidth * height > videoHeight * widthSpecSize) {
                width = widthSpecSize;
                scaledHeight = videoHeight * widthSpecSize / videoWidth;
            } else {
                width = widthSpecSize;
                scaledHeight = height;
            }

            // If the first pass came out narrower than the spec, the width is raised to the spec
            // and the height recomputed at that width.
            if (width < widthSpecSize) {
                scaledHeight = videoHeight * widthSpecSize / videoWidth;
                width = widthSpecSize;
            }

            // The scaled side that falls short is recomputed from the other, so up to integer
            // rounding neither side ends smaller than the spec.
            if (scaledHeight < height) {
                width = videoWidth * height / videoHeight;
            } else {
                height = scaledHeight;
            }
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    public void setMute(boolean mute) {
        // The flag is kept even with no player so that openVideo can apply it to the next one; the
        // unmuted volume is 0.4 on both channels.
        this.muted = mute;
        if (mute) {
            if (this.mediaPlayer == null) {
                return;
            }
            this.mediaPlayer.setVolume(0, 0);
        } else {
            if (this.mediaPlayer == null) {
                return;
            }
            this.mediaPlayer.setVolume(0.4f, 0.4f);
        }
    }

    /**
     * Runs on the playback thread through releasePlayerAsync; stopPlayer acts on the mediaPlayer
     * field, while reset and release act on the player passed in. Failures are reported, not
     * thrown, so the follow-up sees no error.
     */
    private void releasePlayer(MediaPlayer mediaPlayer) {
        stopPlayer();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Follow-up posted to the main thread after a background task. runAndNotify fills in the
     * task's Throwable, or null on success, so run() can branch on hasError(). When postTask posts
     * it directly, no error is ever set.
     */
    public abstract static class ErrorRunnable implements Runnable {
        private Throwable error;

        public void setError(Throwable error) {
            this.error = error;
        }

        public boolean hasError() {
            return this.error != null;
        }
    }

    /**
     * Runs on the playback thread. It catches anything the task throws, reports it and passes it
     * to the follow-up. Clearing mainHandler first lets this follow-up replace any one still
     * waiting, including one queued by another call.
     */
    private void runAndNotify(Runnable r, ErrorRunnable error) {
        Throwable throwable = null;
        if (r != null) {
            try {
                r.run();
            } catch (Throwable err) {
                throwable = err;
                ErrorReporter.reportThrowable(err);
            }
        }

        if (error != null) {
            error.setError(throwable);
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(error, 50L);
        }
    }

    /**
     * A zero size means the video size is unknown, so the buffer and layout are left alone.
     * Otherwise the default buffer size becomes the video's pixel size, and requestLayout reruns
     * measureVideo with it.
     */
    private void updateBufferSize() {
        if (this.videoWidth != 0 && this.videoHeight != 0) {
            SurfaceTexture surfaceTexture = this.getSurfaceTexture();
            if (surfaceTexture != null) {
                surfaceTexture.setDefaultBufferSize(this.videoWidth, this.videoHeight);
            }
            requestLayout();
        }
    }

    private String TAG = "TextureViewSystemPlayer";

    private void openVideo() {
        // Needs both a source and a Surface. Without a Surface, onSurfaceTextureAvailable calls
        // this again later, provided no player exists by then.
        if ((this.videoUri != null || this.videoAssetFd != null) && this.surface != null) {
            // Step one releases the current player on the playback thread, and the follow-up then
            // builds the new player on the main thread. With no current player, postTask skips the
            // background step and posts the follow-up at once; it runs whatever hasError() says.
            this.releasePlayerAsync(this.mediaPlayer, new ErrorRunnable() {
                @Override
                public void run() {
                    TextureViewSystemPlayer.this.mediaPlayer = new MediaPlayer();

                    try {
                        TextureViewSystemPlayer.this.mediaPlayer.setOnBufferingUpdateListener(TextureViewSystemPlayer.this.bufferingListener);
                        TextureViewSystemPlayer.this.mediaPlayer.setOnCompletionListener(TextureViewSystemPlayer.this.internalCompletionListener);
                        TextureViewSystemPlayer.this.mediaPlayer.setOnErrorListener(TextureViewSystemPlayer.this.internalErrorListener);
                        TextureViewSystemPlayer.this.mediaPlayer.setOnPreparedListener(TextureViewSystemPlayer.this.preparedListener);
                        TextureViewSystemPlayer.this.mediaPlayer.setOnVideoSizeChangedListener(TextureViewSystemPlayer.this.videoSizeListener);

                        // Step two sets the data source on the playback thread; the Uri takes
                        // precedence over the descriptor.
                        TextureViewSystemPlayer.this.postTask(TextureViewSystemPlayer.this.mediaPlayer, new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (TextureViewSystemPlayer.this.videoUri != null) {
                                        TextureViewSystemPlayer.this.mediaPlayer.setDataSource(TextureViewSystemPlayer.this.context, TextureViewSystemPlayer.this.videoUri);
                                    } else if (TextureViewSystemPlayer.this.videoAssetFd != null) {
                                        // A negative declared length
                                        // (AssetFileDescriptor.UNKNOWN_LENGTH) means the
                                        // descriptor covers the whole file, so no offset or length
                                        // is passed; otherwise only the asset's slice is read.
                                        if (TextureViewSystemPlayer.this.videoAssetFd.getDeclaredLength() < 0) {
                                            TextureViewSystemPlayer.this.mediaPlayer.setDataSource(TextureViewSystemPlayer.this.videoAssetFd.getFileDescriptor());
                                        } else {
                                            TextureViewSystemPlayer.this.mediaPlayer.setDataSource(TextureViewSystemPlayer.this.videoAssetFd.getFileDescriptor(), TextureViewSystemPlayer.this.videoAssetFd.getStartOffset(), TextureViewSystemPlayer.this.videoAssetFd.getDeclaredLength());
                                        }
                                    }
                                } catch (IOException e) {
                                    // The IOException is rethrown unchecked, so runAndNotify
                                    // reports it and hasError() becomes true.
                                    throw new RuntimeException(e);
                                }

                            }
                        }, new ErrorRunnable() {
                            @Override
                            public void run() {
                                // Step three, on the main thread: apply mute, looping and the
                                // surface, then start asynchronous preparation, which ends in
                                // preparedListener or internalErrorListener.
                                if (!this.hasError()) {
                                    try {
                                        TextureViewSystemPlayer.this.setMute(muted);
                                        TextureViewSystemPlayer.this.mediaPlayer.setLooping(looping);
                                        TextureViewSystemPlayer.this.mediaPlayer.setSurface(TextureViewSystemPlayer.this.surface);
                                        TextureViewSystemPlayer.this.mediaPlayer.prepareAsync();
                                        TextureViewSystemPlayer.this.state = 1;
                                    } catch (Throwable throwable) {
                                        ErrorReporter.reportThrowable(throwable);
                                        TextureViewSystemPlayer.this.state = -1;
                                        // Calling the internal listener directly sets both states
                                        // to -1 and passes MEDIA_ERROR_UNKNOWN on to the external
                                        // error listener.
                                        TextureViewSystemPlayer.this.internalErrorListener.onError(TextureViewSystemPlayer.this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                                        if (Logger2.isDebug()) {
                                            Logger2.debug(TextureViewSystemPlayer.this.TAG, "TopVideoView on open video IOException error");
                                        }
                                    }
                                } else {
                                    // The data source was not set, so the player is marked failed
                                    // without being prepared.
                                    TextureViewSystemPlayer.this.state = -1;
                                    TextureViewSystemPlayer.this.internalErrorListener.onError(TextureViewSystemPlayer.this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                                    if (Logger2.isDebug()) {
                                        Logger2.debug(TextureViewSystemPlayer.this.TAG, "TopVideoView on open video IOException error");
                                    }
                                }
                            }
                        });

                        if (Logger2.isDebug()) {
                            Logger2.debug(TextureViewSystemPlayer.this.TAG, "TopVideoView prepareAsync");
                        }
                    } catch (IllegalStateException ex) {
                        TextureViewSystemPlayer.this.state = -1;
                        if (Logger2.isDebug()) {
                            Logger2.debug(TextureViewSystemPlayer.this.TAG, "TopVideoView on open video IllegalStateException error");
                        }
                    } catch (IllegalArgumentException ex) {
                        TextureViewSystemPlayer.this.state = -1;
                        if (Logger2.isDebug()) {
                            Logger2.debug(TextureViewSystemPlayer.this.TAG, "TopVideoView on open video IllegalArgumentException error");
                        }
                    }

                }
            });
        } else {
            if (Logger2.isDebug()) {
                Logger2.log(this.TAG, "IamgeMaxAdVideoView mVideoPath = null is ", this.videoUri == null, " mSurfaceHolder = null is ", this.surface == null);
            }

        }
    }

    private void quitHandlerThread() {
        if (this.handlerThread != null) {
            // quitSafely lets tasks that are already due finish before the looper stops. Later
            // posts fail, and postTask handles that by starting a new thread.
            this.handlerThread.quitSafely();
        }
    }

    private void releasePlayerAsync(final MediaPlayer mediaPlayer, ErrorRunnable runnableRunnable) {
        this.postTask(mediaPlayer, new Runnable() {
            @Override
            public void run() {
                TextureViewSystemPlayer.this.releasePlayer(mediaPlayer);
            }
        }, runnableRunnable);
    }

    /**
     * Wraps the runnable in runAndNotify and posts it to the playback thread; a task still queued
     * there is discarded, so only the latest background step waits. With a null player and a
     * follow-up present, the task is skipped and only the follow-up runs on the main thread after
     * 50 ms.
     */
    private void postTask(MediaPlayer mediaPlayer, Runnable runnable, ErrorRunnable errorRunnable) {
        if (mediaPlayer != null || errorRunnable == null) {
            if (this.playbackHandler != null) {
                this.playbackHandler.removeCallbacksAndMessages(null);
                Runnable task = () -> runAndNotify(runnable, errorRunnable);
                // post returns false once the looper has quit, as after release(); a fresh thread
                // and handler then take the task.
                if (!this.playbackHandler.post(task)) {
                    this.handlerThread = new HandlerThread("topNavMediaplayer");
                    this.handlerThread.start();
                    this.playbackHandler = new Handler(this.handlerThread.getLooper());
                    this.playbackHandler.post(task);
                }
            }

        } else {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler.postDelayed(errorRunnable, 50L);
        }
    }

    private final class SurfaceTextureHandler implements SurfaceTextureListener {
        private SurfaceTextureHandler() {
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (Logger2.isDebug()) {
                Logger2.debug(TextureViewSystemPlayer.this.TAG, "onSurfaceTextureAvailable");
            }
            // A new Surface is made for each available texture. A player that has been opened gets
            // it directly; with no player, the video is opened now.
            TextureViewSystemPlayer.this.surface = new Surface(surface);
            if (TextureViewSystemPlayer.this.mediaPlayer != null) {
                if (TextureViewSystemPlayer.this.state != 0) {
                    try {
                        TextureViewSystemPlayer.this.mediaPlayer.setSurface(TextureViewSystemPlayer.this.surface);
                    } catch (IllegalStateException ex) {
                        // In debug builds the exception is rethrown; otherwise it is only
                        // reported.
                        if (Logger2.isDebug()) {
                            throw ex;
                        }
                        ErrorReporter.report(ex);
                    }
                }
            } else {
                TextureViewSystemPlayer.this.openVideo();
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            if (Logger2.isDebug()) {
                Logger2.debug(TextureViewSystemPlayer.this.TAG, "onSurfaceTextureSizeChanged:width:" + width + ";height:" + height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (Logger2.isDebug()) {
                Logger2.debug(TextureViewSystemPlayer.this.TAG, "onSurfaceTextureDestroyed");
            }
            // Only the reference is dropped and the player is not touched here; returning true
            // lets the TextureView release the SurfaceTexture.
            if (TextureViewSystemPlayer.this.surface != null) {
                TextureViewSystemPlayer.this.surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }

    @Override
    public void setVideoPath(String videoPath) {
        // Clearing the descriptor leaves the Uri as the only source for openVideo.
        if (this.videoAssetFd != null) {
            this.videoAssetFd = null;
        }

        this.videoUri = Uri.parse(videoPath);
        this.openVideo();

        if (Logger2.isDebug()) {
            Logger2.log(this.TAG, "IamgeMaxAdVideoView videoPath = ", videoPath);
        }

    }

    public void setDataSource(AssetFileDescriptor videoAssetFd) {
        // A null descriptor neither changes the source nor opens anything.
        if (videoAssetFd != null) {
            if (this.videoUri != null) {
                this.videoUri = null;
            }
            this.videoAssetFd = videoAssetFd;
            this.openVideo();
        }

        if (Logger2.isDebug()) {
            Logger2.debug(this.TAG, "IamgeMaxAdVideoView videoPath = 2");
        }

    }

    @Override
    public void release(boolean cleartargetstate) {
        if (this.mediaPlayer != null) {
            // Release runs on the playback thread. Its follow-up then clears the field and quits
            // the thread, whatever hasError() says, so the next open starts a new thread through
            // postTask.
            this.releasePlayerAsync(this.mediaPlayer, new ErrorRunnable() {
                @Override
                public void run() {
                    if (TextureViewSystemPlayer.this.mediaPlayer != null) {
                        TextureViewSystemPlayer.this.mediaPlayer = null;
                    }
                    TextureViewSystemPlayer.this.quitHandlerThread();
                }
            });
        }
        // These steps run at once, before the background release. With state 0 the query methods
        // leave the player alone, and clearing mainHandler drops any pending follow-up, such as an
        // openVideo step that would call prepareAsync.
        this.state = 0;
        // With false, targetState survives, so a player opened later still starts or pauses as
        // requested once prepared.
        if (cleartargetstate) {
            this.targetState = 0;
        }
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
        }
    }

    private void stopPlayer() {
        try {
            if (this.mediaPlayer != null && this.isInPlaybackState()) {
                this.mediaPlayer.stop();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching neither releases the player nor quits the thread; release() has to be called
        // for that.
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isPlaying() {
        if (this.isInValidState()) {
            return this.mediaPlayer.isPlaying();
        }
        return false;
    }


    @Override
    public int getDuration() {
        if (this.isInValidState()) {
            return this.mediaPlayer.getDuration();
        }
        // -1 and 0 are the fallbacks while the player is not prepared.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (this.isInValidState()) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    @Override
    public void seekTo(int seekTime) {
        if (this.isInValidState()) {
            this.mediaPlayer.seekTo(seekTime);
            if (Logger2.isDebug())
                Logger2.debug(this.TAG, "TopVideoView seekTime = " + seekTime);
        }
    }

    @Override
    public void start() {
        if (this.isInValidState()) {
            try {
                // Skips the player call when already started; from pause (4) or completion (5) it
                // plays again. targetState is set either way, so calling start() before
                // preparation makes onPrepared start playback.
                if (this.state != 3) {
                    this.mediaPlayer.start();
                    this.state = 3;
                }

            } catch (Throwable e) {
                ErrorReporter.reportThrowable(e);
            }
        }
        this.targetState = 3;
    }

    @Override
    public void pause() {
        // Pauses only while actually playing, but targetState 4 still keeps a preparing player
        // from starting.
        if (this.isInValidState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.state = 4;
        }
        this.targetState = 4;
    }

    @Override
    public int getBufferPercentage() {
        return this.bufferPercent;
    }

    /**
     * The three capability flags become true at onPrepared, and nothing here sets them back.
     */
    @Override
    public boolean canPause() {
        return this.pauseAllowed;
    }

    @Override
    public boolean canSeekBackward() {
        return this.seekBackAllowed;
    }

    @Override
    public boolean canSeekForward() {
        return this.seekForwardAllowed;
    }

    @Override
    public int getAudioSessionId() {
        // Always 0; the player's audio session is not exposed.
        return 0;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setOutOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Called from onPrepared: after start() when targetState is 3, and without starting
        // otherwise.
        this.outPreparedListener = listener;
    }

    public float getExpectRatio() {
        // Example: 1280x720 gives 1280/720 = 1.777...; the result is 0 while the size is unknown.
        return this.videoWidth > 0 && this.videoHeight > 0 ? (float) this.videoWidth / (float) this.videoHeight : 0.0F;
    }


    public void setLoop(boolean looping) {
        // Takes effect only at the next openVideo, which calls setLooping.
        this.looping = looping;
    }

    public MediaPlayer getMediaPlayer() {
        // Null before the first open and after release's follow-up has run; each open replaces the
        // instance.
        return this.mediaPlayer;
    }

    public Bitmap getCurrentBitmap() {
        // TextureView.getBitmap copies the current frame, or returns null when the SurfaceTexture
        // is not available.
        return this.getBitmap();
    }


}
