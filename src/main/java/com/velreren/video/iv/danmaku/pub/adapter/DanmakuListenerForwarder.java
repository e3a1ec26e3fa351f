/*
 * Forwards click events from the danmaku view to a replaceable listener, and decides from the
 * global config whether clicks should act.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import app.danmaku.render.DanmakuList;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import danmaku.engine.DanmakuView2;
import video.player.PlaybackControl;

public class DanmakuListenerForwarder implements DanmakuView2.OnDanmakuClickListener {

    private DanmakuView2.OnDanmakuClickListener listener;

    /**
     * When the config is DanmakuSettings, clicks act only while light alpha is zero or below: 0
     * gives true and 40 gives false. Any other config type allows clicks.
     */
    public static boolean isClickEnabled() {
        PlaybackControl config = DanmakuService.getInstance().getConfig();
        if (config instanceof DanmakuSettings) {
            int alpha = ((DanmakuSettings) config).getLightAlpha();
            return alpha <= 0;
        }
        // let's have a default behavior
        return true;
    }

    @Override
    public void onDanmakuClicked(BaseDanmaku currentDanmaku) {
        if (listener != null) {
            listener.onDanmakuClicked(currentDanmaku);
        }
    }

    @Override
    public void onDanmakuListClicked(DanmakuList lstBullets) {
        if (listener != null) {
            listener.onDanmakuListClicked(lstBullets);
        }
    }

    /**
     * Setting null detaches the listener, after which both click callbacks do nothing.
     */
    public void setListener(DanmakuView2.OnDanmakuClickListener listener) {
        this.listener = listener;
    }
}
