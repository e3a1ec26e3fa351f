/*
 * Reports the player's playing state and position to the danmaku engine's sync base; once
 * detachPlayer runs, it reports state 1 and time 0.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import com.velreren.danmaku.danmaku.model.AbsDanmakuSync;

import video.player.Player;

/**
 * 播放器弹幕同步
 */
public class PlayerDanmakuSync extends AbsDanmakuSync {

    private Player player;

    public void detachPlayer() {
        player = null;
    }

    public PlayerDanmakuSync(Player player) {
        this.player = player;
    }

    @Override
    public int getSyncState() {
        // Returns 2 while playing and 1 otherwise, including after detach.
        return player != null && player.isPlaying() ? 2 : 1;
    }

    @Override
    public long getUptimeMillis() {
        long time = 0;
        if (player == null) return time;
        // The player position in milliseconds is used as the engine's timeline.
        time = player.getCurrentPosition();
        return time;
    }
}
