/*
 * Overlays a video player with a cover image, a loading placeholder and spinner, and a pause icon,
 * and switches between them as play-state codes arrive through onPlayStateChanged. It also
 * forwards those codes and progress ticks to the player's callback, cast to RewardView. setPlayer
 * must run before the other methods do anything, because it stores the controller and caches that
 * controller's callback at that moment. The public control methods check the player's state
 * predicates and then call pause, restart, release or setVolume on it. Each of them returns early
 * when no player is set.
 */
package com.norvabex.sspsdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import callback.PlayerCallback;
import playback.PlaybackController;
import density.DensityUtils;
import com.norvabex.ads.internal.common.Logger;

import com.norvabex.sspsdk.ColorRes;
import com.norvabex.sspsdk.DrawableRes;
import com.norvabex.sspsdk.ResIds;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.e.card.RewardView;

/**
 * 播放器封面视图，显示封面、加载中与暂停状态。
 */
@SuppressLint("ViewConstructor")
public class CoverView extends BasePlayerView {
    private final ImageView placeholderImage;
    private final ProgressBar loadingProgress;
    private final ImageView pauseIcon;

    private PlaybackController player;
    /**
     * Source of the level that syncVolume applies to both channels.
     */
    private final VisibilityTracker volumeController;
    private final QYNiceImageView coverImage;
    private PlayerCallback callback;

    public CoverView(Context context, String url) {
        super(context);
        volumeController = new VisibilityTracker(context);
        // 封面
        coverImage = new QYNiceImageView(context);
        coverImage.setId(ResIds.coverImage);
        coverImage.setImageUrl(url);
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Children are added back to front, so the placeholder, spinner and pause icon each draw
        // over the cover image.
        addView(coverImage, params);
        // 加载中
        placeholderImage = new ImageView(context);
        placeholderImage.setId(ResIds.loadingPlaceholder);
        placeholderImage.setImageResource(ColorRes.loadingPlaceholder);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(placeholderImage, params);
        // 加载中
        loadingProgress = new ProgressBar(context);
        loadingProgress.setId(ResIds.loadingProgress);
        loadingProgress.setIndeterminateDrawable(
                getResources().getDrawable(DrawableRes.loadingProgress));
        // The spinner is a fixed 43dp square centered over the cover; DensityUtils converts dp to
        // pixels for the current screen.
        params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 43),
                DensityUtils.dpToPx(context, 43));
        params.gravity = Gravity.CENTER;
        addView(loadingProgress, params);
        // 暂停
        pauseIcon = new ImageView(context);
        pauseIcon.setImageResource(DrawableRes.pauseIcon);
        params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 60),
                DensityUtils.dpToPx(context, 60));
        params.gravity = Gravity.CENTER;
        // Stays hidden until code 5 arrives in onPlayStateChanged.
        pauseIcon.setVisibility(GONE);
        addView(pauseIcon, params);
    }

    /**
     * Hides both loading layers together; nothing in this class makes them visible again
     * afterwards.
     */
    private void hideLoading() {
        try {
            loadingProgress.setVisibility(GONE);
            placeholderImage.setVisibility(GONE);
        } catch (Exception e) {
            Logger.info("removeLoadingOverlay()", e);
        }
    }

    @Override
    protected void reset() {
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Codes follow the player's state field. -1 (error) and 8 (completed) show the cover
        // again. 4 (first frame rendered) hides the cover with INVISIBLE, which keeps its layout
        // space. 5 shows the pause icon, and any other code changes no view.
        switch (playState) {
            case -1:
            case 8:
                hideLoading();
                coverImage.setVisibility(VISIBLE);
                break;
            case 4:
                hideLoading();
                coverImage.setVisibility(INVISIBLE);
                pauseIcon.setVisibility(GONE);
                break;
            case 5:
                pauseIcon.setVisibility(VISIBLE);
                break;
        }
        // Reads the callback from the player on every call instead of the cached field, so a
        // callback set after setPlayer still receives state changes.
        PlayerCallback callback = ((VideoPlayerView) player).getCallback();
        if (callback != null) {
            ((RewardView) callback).onPlayStateChanged(playState);
        }
    }

    @Override
    protected void onBufferingUpdate(int percent, int bufferPercentage) {
    }

    @Override
    protected void updateProgress(int percent, int position, int duration, int remaining) {
        // Uses the callback cached by setPlayer; if none existed then, every progress tick is
        // dropped.
        if (callback == null) {
            return;
        }
        // A position past the duration is reported as code 11. For example, duration 15000 with
        // position 16000 sends 11 and skips the progress update.
        if (duration < position) {
            Logger.debug("updateProgress: duration < position");
            ((RewardView) callback).onPlayStateChanged(11);
            return;
        }
        // Only state 4 forwards the position; ticks the player makes in state 9 reach this check
        // and stop here.
        if (((VideoPlayerView) player).isPlaying()) {
            ((RewardView) callback).updateProgress(position);
        }
    }

    @Override
    public void setPlayer(PlaybackController player) {
        this.player = player;
        // Caches the callback now, so setCallback must be called on the player before the player
        // hands itself over through setCoverView.
        this.callback = ((VideoPlayerView) player).getCallback();
    }

    @Override
    protected void onRelease() {
        hideLoading();
        coverImage.setVisibility(VISIBLE);
    }

    /**
     * 播放或暂停
     */
    public void togglePlayback() {
        if (player == null) {
            return;
        }
        // Idle (0) goes straight to restart. Otherwise, states 4, 6 and 9 pause (to 5, 7 and 10),
        // and states 5, 2, 7 and 10 fall through to restart. Any other state, such as 1, 3, 8, 11
        // or -1, returns unchanged. restart only logs for 0 and 2, so toggling in those states has
        // no effect.
        if (!((VideoPlayerView) player).isIdle()) {
            if (((VideoPlayerView) player).isPlaying() || ((VideoPlayerView) player).isRestartPending()
                    || ((VideoPlayerView) player).isBufferingMedia()) {
                ((VideoPlayerView) player).pause();
                return;
            } else if (!((VideoPlayerView) player).isPaused()
                    && !((VideoPlayerView) player).isPreparing()
                    && !((VideoPlayerView) player).isPausedByUser()
                    && !((VideoPlayerView) player).isBuffering()) {
                return;
            }
        }
        ((VideoPlayerView) player).restart();
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        if (player == null) {
            return;
        }
        ((VideoPlayerView) player).release();
    }

    public void pausePlayback() {
        if (player == null) {
            return;
        }
        // Same pausable set as togglePlayback: 4 becomes 5, 6 becomes 7, 9 becomes 10, and all
        // other states are left alone.
        if (((VideoPlayerView) player).isPlaying() || ((VideoPlayerView) player).isRestartPending()
                || ((VideoPlayerView) player).isBufferingMedia()) {
            ((VideoPlayerView) player).pause();
        }
    }

    public void restartPlayback() {
        if (player == null) {
            return;
        }
        // States 0 and 2 pass this check but restart only logs for them; 5, 7 and 10 resume to 4,
        // 6 and 9.
        if (((VideoPlayerView) player).isIdle() || ((VideoPlayerView) player).isPaused()
                || ((VideoPlayerView) player).isPausedByUser() || ((VideoPlayerView) player).isBuffering()
                || ((VideoPlayerView) player).isPreparing()) {
            ((VideoPlayerView) player).restart();
        }
    }

    /**
     * Silences playback through setVolume(0, 0); the player passes only the left value on to its
     * wrapper.
     */
    public void mute() {
        if (player == null) {
            return;
        }
        ((VideoPlayerView) player).setVolume(0, 0);
    }

    public void syncVolume() {
        if (player == null) {
            return;
        }
        // The same level goes to both channels, though the player's setVolume forwards only the
        // first argument.
        float volume = volumeController.getVolume();
        ((VideoPlayerView) player).setVolume(volume, volume);
    }
}
