package com.iqiyi.videoview.player;

/**
 * Display properties of a video view's components that are not component specs: whether the
 * controls show as soon as the view is set up.
 */
public class VideoViewPropertyConfig {

    private boolean mVisibleAtInit = true;

    public boolean isVisibleAtInit() {
        return mVisibleAtInit;
    }

    public VideoViewPropertyConfig setVisibleAtInit(boolean visibleAtInit) {
        this.mVisibleAtInit = visibleAtInit;
        return this;
    }
}
