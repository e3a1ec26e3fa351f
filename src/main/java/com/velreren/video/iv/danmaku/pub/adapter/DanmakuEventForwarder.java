/*
 * Relays the drawer's prepare and release callbacks to whatever delegate is currently set. With no
 * delegate, both callbacks are dropped, so setting null detaches the receiver.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuDrawer;

/**
 * Forwards drawer callbacks to a replaceable delegate.
 */

class DanmakuEventForwarder extends DanmakuDrawer.Callback {

    private DanmakuDrawer.Callback delegate;

    @Override
    public void onDanmakuPrepared(BaseDanmaku danmaku, boolean newCreate) {
        if (delegate != null)
            delegate.onDanmakuPrepared(danmaku, newCreate);
    }

    @Override
    public void onDanmakuReleased(BaseDanmaku danmaku) {
        if (delegate != null)
            delegate.onDanmakuReleased(danmaku);
    }

    /**
     * May be called at any time, and the next callback uses the new value.
     */
    public void setDelegate(DanmakuDrawer.Callback delegate) {
        this.delegate = delegate;
    }
}
