/*
 * Wraps a VideoPlayer in a surface-backed view that plays a splash video and ties playback to the
 * view's lifecycle. setVideoPath turns a path into a Uri and hands it, with the current
 * SurfaceHolder, to the player. If the surface does not exist yet, that holder is null, and the
 * SurfaceCallback later either binds the display or reopens the video. Attaching to a window or
 * gaining focus starts playback, losing focus pauses it, and detaching releases the player. Video
 * sizes flow back from the player into setVideoSize through sizeListener.
 */
package com.norvabex.sspsdk.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import app.logging.Logger2;
import app.ssp.util.SspUtils;
import com.norvabex.sspsdk.ad.view.player.BaseVideoView;

import java.io.File;

/**
 * video view
 */

@SuppressLint("ViewConstructor")
public class SplashVideoView extends BaseVideoView {
    private final VideoPlayer player = new VideoPlayer();
    private SurfaceHolder surfaceHolder;

    /**
     * Forwards the video dimensions, which the player reports on prepare and on each size change,
     * to the base class's setVideoSize.
     */
    private final VideoPlayer.SizeChangeListener sizeListener = new VideoPlayer.SizeChangeListener() {
        @Override
        public void onSizeChanged(int width, int height) {
            Logger2.info("ssp_splash_manager", "onSizeChange: ", width, "*", height);
            SplashVideoView.this.setVideoSize(width, height);
        }
    };

    private Uri videoUri;

    public SplashVideoView(Context context, int zoomMode) {
        super(context);
        init(context, zoomMode);
        // Places this surface above other non-overlay surface views in the window, so the splash
        // video is not hidden behind them.
        setZOrderMediaOverlay(true);
    }

    private void init(Context context, int zoomMode) {
        scaleMode = 2;
        // Until surfaceCreated fires, surfaceHolder stays null and the player has no display to
        // render into.
        getHolder().addCallback(surfaceCallback);
        player.setContext(context);
        player.setSizeChangeListener(sizeListener);
        Logger2.info("ssp_splash_manager", "zoomMode = " + zoomMode);
    }

    public void mute() {
        player.mute();
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        player.setOnErrorListener(onErrorListener);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        player.setOnPreparedListener(onPreparedListener);
    }

    public void setVideoPath(String path) {
        if (!SspUtils.isBlank(path)) {
            String uriString = path;
            if (path.startsWith("/")) {
                final File file = new File(path);
                if (file.exists() && file.isFile()) {
                    uriString = Uri.fromFile(file).toString();
                }
            } else if (path.startsWith("android.resource://")) {
                final Uri uri = Uri.parse(path);
                uriString = new Uri.Builder().scheme("android.resource").authority(uri.getAuthority()).path(uri.getPath())
                        .build().toString();
            }
            videoUri = Uri.parse(uriString);
            if (videoUri == null) {
                Logger2.info("ssp_splash_manager", "mVideoPath = null, mSurfaceHolder = ", surfaceHolder);
            } else {
                // surfaceHolder may still be null here; the player then prepares without a
                // display, and surfaceCreated attaches one later.
                player.openVideo(videoUri, surfaceHolder, null);
            }
        }
        Logger2.info("ssp_splash_manager", "ImageMaxAdVideoView videoPath = ", path);
    }

    public void release(boolean cleartargetstate) {
        player.release(cleartargetstate);
    }

    public void start() {
        player.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        player.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true also resets the target state to idle, so a later surfaceChanged does not
        // restart playback.
        player.release(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // start() only records the wish to play if the player is not prepared yet, so playback
        // begins when preparation finishes.
        if (hasWindowFocus) {
            player.start();
        } else {
            player.pause();
        }
    }

    private final SurfaceCallback surfaceCallback = new SurfaceCallback();

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // Runs when the surface is resized or recreated and resumes playback if it is still
            // wanted, for example after a focus-driven start has set the target to playing.
            Logger2.info("ssp_splash_manager", "ImageMaxAdVideoView surfaceChanged ,mCurrentState="
                    + player.getCurrentState());
            // 3: target state is playing
            if (player.getTargetState() == 3) {
                start();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger2.info("ssp_splash_manager", "ImageMaxAdVideoView surfaceCreated");
            // Kept so that later setVideoPath calls can bind the display directly.
            surfaceHolder = holder;
            player.onSurfaceCreated(holder, null);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaches the display without releasing the player, so a new surface can be bound in
            // surfaceCreated.
            player.clearSurface();
        }
    }
}
