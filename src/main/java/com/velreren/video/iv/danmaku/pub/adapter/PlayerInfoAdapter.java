/*
 * Adapts a video.player.Player to the player.Player interface, passing position, duration and tvId
 * straight through.
 */
package com.velreren.video.iv.danmaku.pub.adapter;

import android.view.View;

import video.player.Player;

/**
 * 播放器信息适配器
 */
public class PlayerInfoAdapter implements player.Player {

    private final Player player;

    public PlayerInfoAdapter(Player player) {
        this.player = player;
    }

    @Override
    public boolean isPlaying() {
        // Always false, whatever the wrapped player is doing.
        return false;
    }

    @Override
    public boolean isPanelShowing(View view) {
        // Always false for every view.
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public String getTvId() {
        return player.getTvId();
    }
}
