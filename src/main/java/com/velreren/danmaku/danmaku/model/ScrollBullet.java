package com.velreren.danmaku.danmaku.model;

/**
 * 滚动弹幕
 *
 */
public class ScrollBullet extends BaseBullet {

    public ScrollBullet(DanmakuContext2 config) {
        super(config);
    }

    /**
     * Fixed type id 12 marks scrolling bullets.
     */
    @Override
    public int getTypeId() {
        return 12;
    }

}
