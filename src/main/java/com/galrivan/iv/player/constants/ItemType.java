package com.galrivan.iv.player.constants;

/**
 * Declaration order fixes ordinal(): CLARITY 0, SPEED 1, VIDEO 2.
 */
public enum ItemType {
    // 清晰度菜单
    CLARITY,
    //倍速菜单
    SPEED,
    // 视频列表
    VIDEO,
}
