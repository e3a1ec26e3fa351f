/*
 * Playback opens only once both a url and a surface exist. play keeps the url as pending and opens
 * it at once if the view already has a surface; otherwise the surface callback opens it. Each open
 * builds a new MediaPlayer, releasing the last, and prepares it asynchronously; onPrepared starts
 * playback and a progress loop on the main handler that runs until release. mPrepared guards every
 * playback call, and mReleased ends the loop. init must come first, since only its view can supply
 * the surface; onUIDestroy releases and then removes that view.
 */
package com.iqiyi.video.adview.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;

import app.log4.PlayerLog;

/**
 * A small video player for the video creatives of the pause and overlay ads: it puts its own
 * video view into the given container and plays one url at a time with the platform media
 * player, looping nothing. The ad's sound starts muted or not as setMute says. init chooses a
 * SurfaceView (true) or a TextureView; the big player core is never used for ads here, so
 * useBigCore is only logged.
 */
public class QYAdPlayer {

    private static final String TAG = "{QYAdPlayer}";
    /**
     * Gives about two onProgressChanged calls a second while the video plays.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final Context mContext;
    private final RelativeLayout mContainer;
    private final QYAdPlayerListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer mMediaPlayer;
    private View mVideoView;
    private Surface mSurface;
    /**
     * The url waiting for a surface; openPending and release clear it, and a second play before
     * the surface arrives replaces the first url.
     */
    private String mPendingUrl;
    private boolean mMute;
    /**
     * True only after the current player's onPrepared and until stop, release or a new open;
     * start, pause and stop check it because MediaPlayer rejects those calls in other states.
     */
    private boolean mPrepared;
    private boolean mReleased;
    /**
     * Set only when onActivityPause really paused a playing video, so a resume never starts a
     * video that was paused another way.
     */
    private boolean mPausedByActivity;
    /**
     * The size last passed to doChangeVideoSize, not the surface's measured size; 0 until that
     * call.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    /**
     * Reports only while playing, but reposts itself until mReleased is set, so a paused video
     * starts reporting again without a new post.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
                if (mListener != null) {
                    mListener.onProgressChanged(mMediaPlayer.getCurrentPosition());
                }
            }
            if (!mReleased) {
                mMainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public QYAdPlayer(Context context, RelativeLayout container, QYAdPlayerListener listener) {
        mContext = context;
        mContainer = container;
        mListener = listener;
    }

    /** Creates the video view in the container: a SurfaceView when useSurfaceView, else a TextureView. */
    public void init(boolean useSurfaceView, boolean useBigCore) {
        PlayerLog.infoArgs("PLAY_SDK_AD", TAG, " init surfaceView: ", useSurfaceView, ", bigCore: ", useBigCore);
        // Cleared before the early return, so a repeated init still marks the player live.
        mReleased = false;
        // With a view already present, a second init keeps the first view and its type.
        if (mContainer == null || mContext == null || mVideoView != null) {
            return;
        }
        if (useSurfaceView) {
            SurfaceView surfaceView = new SurfaceView(mContext);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    onSurfaceReady(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    onSurfaceGone();
                }
            });
            mVideoView = surfaceView;
        } else {
            TextureView textureView = new TextureView(mContext);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    onSurfaceReady(new Surface(texture));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    onSurfaceGone();
                    // Returning true lets the TextureView release its SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            mVideoView = textureView;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Index 0 puts the video under the container's other children.
        mContainer.addView(mVideoView, 0, params);
    }

    /** Plays a video url; it starts once the video view has its surface. */
    public void play(String url) {
        if (url == null || url.isEmpty()) {
            notifyError("empty url");
            return;
        }
        mPendingUrl = url;
        if (mSurface != null) {
            openPending();
        }
    }

    /** Plays a file of local storage. */
    public void playLocal(String path) {
        if (path == null || path.isEmpty()) {
            notifyError("empty path");
            return;
        }
        play(path.startsWith("file:") ? path : Uri.fromFile(new File(path)).toString());
    }

    public void start() {
        // Before preparation this does nothing; onPrepared starts playback itself.
        if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.stop();
            // A stopped player needs preparing again, so start and pause do nothing afterwards; a
            // new play opens a fresh player.
            mPrepared = false;
        }
    }

    public void setMute(boolean mute) {
        // Kept so openPending can apply it to each new player.
        mMute = mute;
        if (mMediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /** Sizes the video view to width x height, centred in the container. */
    public void doChangeVideoSize(int width, int height, boolean isFullScreen) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (mVideoView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mVideoView.setLayoutParams(params);
    }

    public int getSurfaceWidth() {
        return mSurfaceWidth;
    }

    public int getSurfaceHeight() {
        return mSurfaceHeight;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public void onActivityPause() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPausedByActivity = true;
        }
    }

    public void onActivityResume() {
        // The flag is cleared first; start still does nothing if the player is no longer prepared.
        if (mPausedByActivity) {
            mPausedByActivity = false;
            start();
        }
    }

    /** The ad's views go away: the video view leaves the container and the player is released. */
    public void onUIDestroy() {
        // Released before the view is removed, so the surface-destroyed callback finds no player
        // and only clears mSurface.
        release();
        if (mVideoView != null && mContainer != null) {
            mContainer.removeView(mVideoView);
        }
        mVideoView = null;
    }

    public void release() {
        // Set first so a progress task already running does not repost itself.
        mReleased = true;
        mMainHandler.removeCallbacks(mProgressTask);
        // Cleared so a surface that arrives later opens nothing.
        mPendingUrl = null;
        mPrepared = false;
        if (mMediaPlayer != null) {
            try {
                // An exception from release is logged rather than thrown.
                mMediaPlayer.release();
            } catch (RuntimeException e) {
                PlayerLog.infoArgs("PLAY_SDK_AD", TAG, " release ", e.getMessage());
            }
            mMediaPlayer = null;
        }
    }

    private void onSurfaceReady(Surface surface) {
        mSurface = surface;
        // A waiting url is opened on the new surface; otherwise the existing player moves to it,
        // for example when the view's surface is recreated.
        if (mPendingUrl != null) {
            openPending();
        } else if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    private void onSurfaceGone() {
        // The player keeps its state but draws nowhere until a new surface arrives.
        mSurface = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
    }

    private void openPending() {
        String url = mPendingUrl;
        // Cleared before opening so a later surface callback does not open the same url again.
        mPendingUrl = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Opening again after release makes the player live, so the progress loop can run.
        mReleased = false;
        mPrepared = false;
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        try {
            player.setDataSource(mContext, Uri.parse(url));
        } catch (Exception e) {
            // The new, unprepared player stays in mMediaPlayer; the next open releases it.
            notifyError("bad source: " + e.getMessage());
            return;
        }
        // Never null here: both callers reach this only with a surface set.
        player.setSurface(mSurface);
        setMute(mMute);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Callbacks from a player that a newer open has replaced are ignored.
                if (mp != mMediaPlayer) {
                    return;
                }
                mPrepared = true;
                if (mListener != null) {
                    mListener.onPrepared();
                }
                mp.start();
                // Removing before posting keeps a single progress loop running.
                mMainHandler.removeCallbacks(mProgressTask);
                mMainHandler.post(mProgressTask);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returning false leaves other info events to the platform's default handling.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mListener != null) {
                    mListener.onMovieStart();
                }
                return false;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Sizes of 0 mean the size is not yet known and are not passed on.
                if (mListener != null && width > 0 && height > 0) {
                    mListener.onVideoSizeChanged(width, height);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion ends progress reports; a later start does not post the task again.
                mMainHandler.removeCallbacks(mProgressTask);
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyError("media error " + what + "/" + extra);
                // Returning true marks the error handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            }
        });
        player.prepareAsync();
    }

    private void notifyError(String reason) {
        PlayerLog.infoArgs("PLAY_SDK_AD", TAG, " error: ", reason);
        // Only the progress loop stops; the player is left as it is for the listener to stop or
        // release.
        mMainHandler.removeCallbacks(mProgressTask);
        if (mListener != null) {
            mListener.onError(reason);
        }
    }
}
