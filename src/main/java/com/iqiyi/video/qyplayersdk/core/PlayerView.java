package com.iqiyi.video.qyplayersdk.core;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.core.view.VideoSurface;
import player.control3.ViewListener;

import org.teldetix.video.mode.PlayerRate;

/**
 * A player that is also a view: it combines PlayerController and PlayerInterface with view,
 * render-surface and lifecycle hooks.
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

    /**
     * Declared on the view as well as being reported through the core callbacks.
     */
    void onPrepared();

    Pair<Integer,Integer> getCurrentVideoWidthHeight();

    int getFixedHeight();

    int getFixedWidth();

    int getRenderHeight();

    int getRenderWidth();

    /**
     * A separate release from the PlayerController release() this interface inherits.
     */
    void release2();

    PlayerRate getRate();

    void onActivityStart();

    void onActivityStop();

    VideoSurface getVideoView();

    void clearScreen();

    void setFixedSize(int width, int height);

    void setPreLogicWithVideoSizeChange(VideoSurface.PreLogicListener preLogicListener);

    void onViewAttached();

    void addRenderView(View view, ViewGroup.LayoutParams params);
}
