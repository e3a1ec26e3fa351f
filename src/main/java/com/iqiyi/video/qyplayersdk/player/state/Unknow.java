package com.iqiyi.video.qyplayersdk.player.state;

/**
 * Stands for a state asked for a kind of video the player does not know; every command is
 * refused in it.
 */
public final class Unknow extends BaseState {

    @Override
    public int getStateType() {
        return STATE_UNKNOWN;
    }

    @Override
    public String toString() {
        return "Unknow{}";
    }
}
