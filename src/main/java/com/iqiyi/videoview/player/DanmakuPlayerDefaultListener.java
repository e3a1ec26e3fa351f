package com.iqiyi.videoview.player;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.video.iv.danmaku.pub.DanmakuService;
import com.velreren.video.iv.danmaku.pub.IDanmaku;

import app.playback.state.PlayerInfoProvider;

/**
 * A player model that carries the danmaku of its video view. initDanmaku creates the danmaku in
 * the view's danmaku layer, with the model itself as the player the danmaku follows; until then
 * getDanmaku is null.
 */
public abstract class DanmakuPlayerDefaultListener extends PlayerDefaultListener implements IVideoPlayerModel {

    private IDanmaku mDanmaku;
    private PlayerInfoProvider mHost;

    /**
     * Creates the danmaku in container; a null container leaves the model without danmaku.
     */
    protected void initDanmaku(QYVideoView videoView, ViewGroup container, VideoViewStatus status) {
        if (container == null) {
            return;
        }
        mHost = new PlayerInfoProvider(IVPassportWrapper.obtain(container), this,
                status, new Rect());
        // the player is the page's video view, on screen
        mHost.setVisible(true);
        DanmakuService service = DanmakuService.getInstance();
        mDanmaku = service.createDanmaku(container, mHost, service.isOpen());
    }

    public IDanmaku getDanmaku() {
        return mDanmaku;
    }

    /**
     * A playback speed change that the danmaku follows: true (the value 255 of the speed command)
     * hides the danmaku, false shows it again when the user has it switched on.
     */
    public void handleDanmakuWhenSpeedChange(boolean hide) {
        if (mDanmaku == null) {
            return;
        }
        if (hide) {
            mDanmaku.hide();
        } else if (DanmakuService.getInstance().isOpen()) {
            mDanmaku.show();
        }
    }

    /**
     * The danmaku starts with the movie and runs from the player's position; its player first
     * takes the movie's ids, which the danmaku is fetched by.
     */
    @Override
    public void onMovieStart() {
        if (mDanmaku != null) {
            mHost.init();
            mDanmaku.start();
            mDanmaku.resume();
        }
    }

    @Override
    public void onPlaying() {
        if (mDanmaku != null) {
            mDanmaku.resume();
        }
    }

    @Override
    public void onPaused() {
        if (mDanmaku != null) {
            mDanmaku.pause();
        }
    }

    /** The danmaku goes to where the seek took the player. */
    @Override
    public void onSeekComplete() {
        if (mDanmaku != null) {
            mDanmaku.seekTo2(getCurrentPosition());
        }
    }

    @Override
    public void onStopped() {
        if (mDanmaku != null) {
            mDanmaku.stop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    /** The danmaku goes on with the page. */
    @Override
    public void onActivityResume() {
        if (mDanmaku != null) {
            mDanmaku.resume();
        }
    }

    /** The danmaku stops moving while the page is paused. */
    @Override
    public void onActivityPause() {
        if (mDanmaku != null) {
            mDanmaku.pause();
        }
    }

    @Override
    public void onActivityStop() {
    }

    /** The danmaku is released with the page. */
    @Override
    public void onActivityDestroy() {
        if (mDanmaku != null) {
            mDanmaku.release();
            mDanmaku = null;
        }
    }

    @Override
    public void onActivityFinish() {
    }
}
