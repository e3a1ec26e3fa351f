/*
 * Scrolling bullet that hands its context to BaseBullet and reports type id 12.
 */
package com.velreren.danmaku.danmaku.model;

import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

/**
 * 滚动弹幕
 *
 */
public class ScrollBullet extends BaseBullet {

    public ScrollBullet(DanmakuContext config) {
        super(config);
    }

    @Override
    public int getTypeId() {
        return 12;
    }

}
