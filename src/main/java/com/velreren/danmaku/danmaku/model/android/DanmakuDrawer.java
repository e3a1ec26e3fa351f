package com.velreren.danmaku.danmaku.model.android;

import com.velreren.danmaku.danmaku.model.BaseDanmaku;

/**
 * Hooks around the drawing of items.
 */
public final class DanmakuDrawer {

    private DanmakuDrawer() {
    }

    /**
     * Told when an item's drawing resources are made and when they are let go.
     */
    public abstract static class Callback {

        /**
         * newCreate is true the first time the item is prepared.
         */
        public abstract void onDanmakuPrepared(BaseDanmaku danmaku, boolean newCreate);

        public abstract void onDanmakuReleased(BaseDanmaku danmaku);
    }
}
