/*
 * Contract for objects that take an IDanmaku instance through setDanmaku.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import com.velreren.video.iv.danmaku.pub.IDanmaku;

/**
 * 弹幕接收器接口
 */
public interface DanmakuReceiver {
    void setDanmaku(IDanmaku danmaku);
}
