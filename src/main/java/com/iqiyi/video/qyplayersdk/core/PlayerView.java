/*
 * Declares the full surface of a view-backed player by combining PlayerController, PlayerInterface
 * and view-specific methods. These cover attaching to a container, render views, scaling, size
 * queries, and view and activity lifecycle hooks. A group of default methods lets an
 * implementation override only what it supports.
 */
package com.iqiyi.video.qyplayersdk.core;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.core.view.VideoSurface;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import player.control3.ViewListener;

import com.velreren.vertical.player.model.PlayerRate;

/**
 * An implementing class must supply every abstract method of both parent interfaces as well as
 * those declared here.
 */
public interface PlayerView extends PlayerController,PlayerInterface{

    View getView();

    void setViewListener(ViewListener listener);

    void attachToContainer(ViewGroup ppsVideoplayerContainer);

    void setAspectRatio(float ratio);

    int getViewType();

    void setKeepScreenOn(boolean keepScreenOn);

    void onViewResume();

    void onViewPause();

    void onViewStop();

    /**
     * Takes a zoom index together with a zoom name.
     */
    void Zoom(int index, String zoomName);

    void setRenderView(View renderView);

    void setScaleType(int scaleType);

    int getScaleType();

    void clearRenderView();

    void setFullScreen(boolean fullScreen);

    ViewGroup.LayoutParams getLayoutParams();

    long getCurrentPts();

    void setVisible(boolean visible);

    void onViewDetach();

    void onPrepared();

    Pair<Integer,Integer> getCurrentVideoWidthHeight();

    int getFixedHeight();

    int getFixedWidth();

    int getRenderHeight();

    int getRenderWidth();

    /**
     * Declared alongside the inherited release() from PlayerController, so implementations provide
     * both.
     */
    void release2();

    PlayerRate getRate();

    void onActivityStart();

    void onActivityStop();

    VideoSurface getVideoView();

    void clearScreen();

    void setFixedSize(int width, int height);

    /**
     * Registers a listener type nested in VideoSurface, the same type getVideoView returns.
     */
    void setPreLogicWithVideoSizeChange(VideoSurface.PreLogicListener preLogicListener);

    void onViewAttached();

    void addRenderView(View view, ViewGroup.LayoutParams params);

    /*
     * What only some cores or the wrapper answer. Each has a neutral default, so a core overrides
     * only what it supports.
     */

    /** The core's own state code; -1 when it has none. */
    default int getState() {
        return -1;
    }

    /** Tells the core that the first frame was drawn. */
    default void notifyPlayerStartRender() {
    }

    /**
     * Empty by default, so a caller that passes rotation, size, head or force values gets no
     * effect unless the core overrides it.
     */
    default void updateRenderSize(int rotationX, int rotationY, int width, int height, boolean onHead,
                                  int render, boolean force) {
    }

    default void resumeLoad() {
    }

    /**
     * Like getState, this returns -1 unless overridden, so callers must treat -1 as no state.
     */
    default int getPlayerState() {
        return -1;
    }

    default void setPlaySpeed(float speed) {
    }

    /**
     * Both getPlayerType and getCoreType return 0 unless overridden.
     */
    default int getPlayerType() {
        return 0;
    }

    default void refreshSubtitleInfo() {
    }

    /**
     * Returns null unless overridden, so callers must check for null before using the result.
     */
    default MovieJsonEntity getMovieJsonEntity() {
        return null;
    }

    default int getCoreType() {
        return 0;
    }
}
