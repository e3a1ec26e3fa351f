/*
 * A SurfaceView that plays one video through an Android MediaPlayer and exposes
 * MediaController-style controls. Two fields drive playback: currentState records what the player
 * really is, and targetState records what callers asked for. Because of this, start, seekTo and
 * pause calls made before preparation are replayed later by the prepared, seek-complete and
 * surface callbacks. A player is built only once both a Uri (from setVideoPath) and a surface
 * holder (from surfaceCreated) exist, so whichever arrives second triggers openVideo2. Video
 * dimensions reported by the player set the surface's fixed size and the aspect fit in onMeasure.
 */
package com.iqiyi.viplib.adplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import app.error.ErrorReporter;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.io.IOException;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

import display.SystemPropertyUtil;

import app.logging.Logger2;

/**
 * 广告视频播放View
 */
public class ImageMaxAdVideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    private static final String TAG = "ImageMaxAdVideoView";
    /**
     * These are the states shared by currentState and targetState. ERROR, IDLE and PREPARING count
     * as not in playback in isInPlaybackState, so controls that touch the player are deferred in
     * those states.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_SEEK = 6;
    /**
     * Converts milliseconds to the microseconds that getFrameAtTime expects; for example, 2500 ms
     * becomes 2,500,000 microseconds.
     */
    private static final int FRAME_TIME_UNIT = 1000;
    /**
     * When an IllegalArgumentException in openVideo2 carries exactly this message, the video is
     * prepared again through reopenVideo instead of being reported as an error.
     */
    private static final String ERROR_PREFIX = "The surface has been released";
    // 是否能暂停
    private boolean pausable;
    // 是否能向后拖动
    private boolean seekBackwardable;
    // 是否能向前拖动
    private boolean seekForwardable;
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private Context context;
    private SurfaceHolder surfaceHolder;
    private Uri videoUri;
    private MediaPlayer mediaPlayer;
    /**
     * currentState is the player's real state. targetState is the state a caller requested, and it
     * is applied once the player can act on it.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * Holds a seek in milliseconds that seekTo stored while not in playback. -1 means none, and
     * onPrepared honours the value only when it is zero or more.
     */
    private int seekPosition = -1;
    /**
     * A null value skips the SystemPropertyUtil attach and detach calls. Set it with
     * setSurfaceLevel before the view is attached.
     */
    private Integer surfaceLevel = null;
    // 缩放方式：0按视频尺寸，其他按surface尺寸
    private int zoomMode = 0;
    private final SurfaceCallback surfaceCallback = new SurfaceCallback();
    private final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Holds the last buffered percentage, which getBufferPercentage returns.
            bufferPercent = percent;
        }
    };
    private MediaPlayer.OnCompletionListener outCompletionListener;
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Both states move to completed, so a later surfaceChanged does not restart the
            // finished clip. The external listener runs after the states are updated.
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;

            if (outCompletionListener != null) {
                outCompletionListener.onCompletion(mp);
            }
        }
    };
    private MediaPlayer.OnPreparedListener outPreparedListener;
    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaplayer) {
            // Marks the player usable and sets all three MediaController capabilities to true. It
            // then sizes the surface from the real video dimensions before replaying any deferred
            // request.
            currentState = STATE_PREPARED;

            pausable = true;
            seekForwardable = true;
            seekBackwardable = true;

            videoWidth = mediaplayer.getVideoWidth();
            videoHeight = mediaplayer.getVideoHeight();
            updateSurfaceSize();

            // A deferred seek takes priority over a deferred start. seekTo now runs in playback
            // state, and targetState becomes PLAYING so onSeekComplete starts playback. For
            // example, seekTo(3000) before preparation stores 3000; this branch then seeks to 3000
            // ms, and playback begins when the seek finishes.
            if (targetState == STATE_SEEK && seekPosition >= 0) {
                seekTo(seekPosition);
                targetState = STATE_PLAYING;
                Logger2.debug(TAG, "IamgeMaxAdVideoView seekTo = " + seekPosition);
            } else if (targetState == STATE_PLAYING) {
                start();
                Logger2.debug(TAG, "IamgeMaxAdVideoView onPrepared start()1");
            }
            // The outer listener sees the player only after any deferred seek or start has been
            // issued.
            if (outPreparedListener != null) outPreparedListener.onPrepared(mediaplayer);
            Logger2.debug(TAG, "IamgeMaxAdVideoView onPrepared");
        }
    };

    private final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (targetState == STATE_PLAYING) {
                start();
                // After starting, targetState becomes completed. As a result, later seek
                // completions do not call start again, and surfaceChanged no longer restarts
                // playback.
                targetState = STATE_PLAYBACK_COMPLETED;
                Logger2.debug(TAG, "IamgeMaxAdVideoView onSeek start()");
            }
        }
    };
    private MediaPlayer.OnErrorListener outErrorListener;
    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Both states become ERROR, so isInPlaybackState is false. Returning true tells
            // MediaPlayer the error was handled, so OnCompletion is not called.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (outErrorListener != null) {
                outErrorListener.onError(mp, what, extra);
            }
            Logger2.log(TAG, "IamgeMaxAdVideoView onError what = ", what, " extra=", extra);
            return true;
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // In the package that ApkInfoUtil flags, the callback's width and height are used;
            // otherwise the player is queried again. In both cases the fixed surface size is
            // refreshed.
            boolean isHDAPP = ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext());

            if (isHDAPP) {
                videoWidth = width;
                videoHeight = height;
            } else {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
            }
            updateSurfaceSize();
        }
    };

    public ImageMaxAdVideoView(Context context) {
        super(context);
        init(context, 0);
    }

    /**
     * 打开视频
     */
    private void openVideo2() {
        // Both the Uri and the surface holder are needed. Whichever of setVideoPath or
        // surfaceCreated comes last performs the real open.
        if (videoUri == null || surfaceHolder == null) {
            Logger2.log(TAG, "IamgeMaxAdVideoView mVideoPath = null is ", (videoUri == null),
                    " mSurfaceHolder = null is ", (surfaceHolder == null));
            return;
        }

        // The previous player is reset and released, but targetState is kept, so a start or seek
        // requested earlier still applies once the new player prepares. mediaPlayer is null after
        // this call, so a fresh player is always created.
        releasePlayer(false);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {

            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);

            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation is asynchronous. preparedListener finishes the setup, and until then
            // isInPlaybackState is false.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            Logger2.debug(TAG, "IamgeMaxAdVideoView prepareAsync");
        } catch (IOException ex) {
            // Setup failures go through errorListener, which sets both states to ERROR and
            // notifies outErrorListener.
            Logger2.error(TAG, "IamgeMaxAdVideoView on open video IOException error");
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, -1004, -1004);
            }
            currentState = STATE_ERROR;
        } catch (IllegalStateException ex) {
            Logger2.error(TAG, "IamgeMaxAdVideoView on open video IllegalStateException error");
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException ex) {
            Logger2.error(TAG, "IamgeMaxAdVideoView on open video IllegalArgumentException error");
            // A released-surface failure retries through reopenVideo, which prepares again without
            // attaching a display. If a valid surface is created later, surfaceCreated attaches it
            // to this player.
            if (ERROR_PREFIX.equals(ex.getMessage())) {
                reopenVideo();
                return;
            }
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (NullPointerException ex) {
            Logger2.error(TAG, "IamgeMaxAdVideoView have null point ");
            ex.printStackTrace();
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 重新打开视频
     */
    private void reopenVideo() {
        // Without a player there is nothing to reuse, so the view only enters ERROR and no
        // listener is notified.
        if (mediaPlayer == null) {
            currentState = STATE_ERROR;
            return;
        }
        try {
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);

            // reset returns the used player to idle, which MediaPlayer requires before
            // setDataSource can be called again. The listeners are reattached and the same Uri is
            // prepared.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            Logger2.debug(TAG, "IamgeMaxAdVideoView prepareAsync");
        } catch (IOException ex) {
            Logger2.error(TAG, "IamgeMaxAdVideoView on reopen video IOException");
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException ex) {
            Logger2.error(TAG, "IamgeMaxAdVideoView on reopen video IllegalStateException");
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException argument) {
            Logger2.error(TAG, "IamgeMaxAdVideoView on reopen video IllegalArgumentException");
            currentState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Ties the player to the SurfaceView's lifecycle. Creation either attaches the existing player
     * or opens the video, a size change is recorded and resumes a requested start, and destruction
     * detaches the display but keeps the player.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
            Logger2.debug(TAG, "IamgeMaxAdVideoView surfaceChanged ," + "mCurrentState=" + currentState);
            // The size is stored for updateSurfaceSize in non-zero zoom modes. It takes effect
            // only the next time the video size is reported.
            surfaceWidth = width;
            surfaceHeight = height;
            if (targetState == STATE_PLAYING) {
                start();
                Logger2.debug(TAG, "IamgeMaxAdVideoView surfaceChanged start() ,mCurrentState=" + currentState);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger2.debug(TAG, "IamgeMaxAdVideoView surfaceCreated");
            surfaceHolder = holder;
            // A live player is reused, for example when the surface was destroyed and recreated,
            // but only if the new surface is valid. Otherwise a full open runs, which does nothing
            // while no Uri is set.
            if (mediaPlayer != null && surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceHolder);
            } else {
                openVideo2();
                Logger2.debug(TAG, "IamgeMaxAdVideoView surfaceCreated openVideo()");
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                // Only the display is detached, so the player keeps its state and can be
                // reattached in surfaceCreated.
                mediaPlayer.setDisplay(null);
            }
        }
    }

    private void updateSurfaceSize() {
        SurfaceHolder holder = getHolder();
        // zoomMode 0 makes the surface buffer match the video's pixel size. For example, a
        // 1280x720 clip gets a 1280x720 buffer whatever the view size.
        if (zoomMode == 0) {
            holder.setFixedSize(videoWidth, videoHeight);
        } else {
            holder.setFixedSize(surfaceWidth, surfaceHeight);
        }
    }

    /**
     * 将本地文件的绝对路径或android.resource地址转换成可播放的Uri字符串
     */
    private String toPlayableUri(String playable) {
        String retur = playable;
        if (retur.startsWith("/")) {
            File f = new File(retur);
            if (f.exists() && f.isFile()) {
                retur = Uri.fromFile(f).toString();
            }
        } else if (retur.startsWith("android.resource://")) {
            String outString = null;
            Uri uri = Uri.parse(retur);
            outString = new Uri.Builder().scheme("android.resource").authority(uri.getAuthority()).path(uri.getPath()).build().toString();
            retur = outString;
        }
        return retur;
    }

    private void init(Context context, int zoomMode) {
        this.zoomMode = zoomMode;
        this.context = context;

        getHolder().addCallback(surfaceCallback);

        currentState = STATE_IDLE;
        targetState = STATE_IDLE;

        if (Logger2.isDebug()) {
            Logger2.verbose(TAG, "zoomMode = " + zoomMode);
        }
    }

    private boolean isInPlaybackState() {
        // Returns true once the player is prepared, playing, paused, seeking or completed. Every
        // control that touches the player checks this first.
        return (mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING);
    }

    // 释放视频
    public void releasePlayer(boolean clearTargetState) {
        // With clearTargetState false, as openVideo2 passes it, a pending start or seek survives
        // the release.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    @Override
    public boolean canPause() {
        return pausable;
    }

    @Override
    public boolean canSeekBackward() {
        return seekBackwardable;
    }

    @Override
    public boolean canSeekForward() {
        return seekForwardable;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    public Bitmap getCurrentBitmap() {
        // The position is in milliseconds. getFrameAtPosition decodes the frame from the Uri with
        // a separate retriever, not from the player's surface.
        int currentPosition = getCurrentPosition();
        return getFrameAtPosition(currentPosition);//FrameAtTime以微秒为单位
    }

    @Override
    public int getCurrentPosition() {
        // Outside playback state, this method returns 0 and getDuration returns -1, so an
        // unprepared player is never touched.
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * 返回期望比例
     */
    public float getExpectRatio() {
        // Returns width over height; for example, 1920x1080 gives about 1.78. It stays 0 until the
        // video size is known.
        if (videoWidth > 0 && videoHeight > 0) {
            return (float) videoWidth / (float) videoHeight;
        }
        return 0f;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    public View getVideoView() {
        return this;
    }

    @Override
    public boolean isPlaying() {
        if (isInPlaybackState()) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The level applies only while the view is attached, and detach passes the same level.
        if (surfaceLevel != null) {
            SystemPropertyUtil.attach(this, surfaceLevel);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (surfaceLevel != null) {
            SystemPropertyUtil.detach(this, surfaceLevel);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the size the parent allows, then in zoomMode 0 shrinks one side to keep the
        // video's aspect ratio, comparing cross-products to avoid division. For example, a
        // 1280x720 video in a 1080x1080 space gives 1280*1080 > 1080*720, so height becomes
        // 1080*720/1280 = 607.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (zoomMode == 0) {
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                } else if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                }
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void pause() {
        // If the player is not playing yet, only targetState changes. This cancels a pending start
        // or seek, so onPrepared will not start playback on its own.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int seekTime) {
        // Before preparation, the seek is stored and replayed in onPrepared. After preparation,
        // currentState becomes SEEK and stays there until start runs.
        if (isInPlaybackState() && mediaPlayer != null) {
            mediaPlayer.seekTo(seekTime);
            if (Logger2.isDebug()) {
                Logger2.debug(TAG, "IamgeMaxAdVideoView seekTime = " + seekTime + ",currentStatus = " + currentState);
            }
            currentState = STATE_SEEK;
        } else {
            seekPosition = seekTime;
            targetState = STATE_SEEK;
        }
    }

    public void setMute(boolean isMute) {
        if (isMute) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0, 0);
            }
        } else {
            if (mediaPlayer != null) {
                // Unmuting uses the music stream's current volume index as the player volume. The
                // 0.4 default remains only if reading that index throws.
                float volume = 0.4f;
                try {
                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
                mediaPlayer.setVolume(volume, volume);
            }
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        outCompletionListener = l;
    }

    public void setSurfaceLevel(int surfaceLevel) {
        this.surfaceLevel = surfaceLevel;
    }

    public void setVideoPath(String path) {
        if (StringUtils2.isNotEmpty(path)) {
            // Empty paths are ignored. Otherwise the Uri is replaced and an open is attempted at
            // once; without a holder, that open waits for surfaceCreated.
            videoUri = Uri.parse(toPlayableUri(path));
            openVideo2();
        }
        Logger2.log(TAG, "IamgeMaxAdVideoView videoPath = ", path);
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setmOnErrorListener(MediaPlayer.OnErrorListener l) {
        outErrorListener = l;
    }

    public void setmOutOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        outPreparedListener = l;
    }

    @Override
    public void start() {
        Logger2.debug(TAG, "IamgeMaxAdVideoView start mCurrentState = " + currentState);
        // Exceptions from start are swallowed. targetState is set to PLAYING regardless, so an
        // unprepared view starts when it prepares or on the next surfaceChanged.
        if (isInPlaybackState()) {
            try {
                mediaPlayer.start();
                currentState = STATE_PLAYING;
            } catch (Exception e) {

            }
        }
        targetState = STATE_PLAYING;
    }


    /**
     * 根据播放进度获取视频帧
     *
     * @param seekTime 毫秒
     */
    public Bitmap getFrameAtPosition(int seekTime) {
        // Returns null only when there is no player but a Uri is set. Otherwise a new retriever
        // decodes the frame closest to the requested time; for example, 1500 ms is requested as
        // 1,500,000 microseconds.
        if (mediaPlayer == null && videoUri != null) {
            return null;
        }
        MediaMetadataRetriever FFmpegMediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            FFmpegMediaMetadataRetriever.setDataSource(context, videoUri);
            bitmap = FFmpegMediaMetadataRetriever.getFrameAtTime(seekTime * FRAME_TIME_UNIT, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (IllegalArgumentException e) {
            Logger2.warn(TAG, "IamgeMaxAdVideoView getBitmapByPosition：", seekTime, ", error=", e);
        } finally {
            try {
                // release runs in finally, so the retriever is freed even when setDataSource or
                // frame decoding throws.
                FFmpegMediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
