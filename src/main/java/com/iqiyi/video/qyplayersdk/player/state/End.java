package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The last state, after release: the player is gone and every command is refused.
 */
public final class End extends BaseState {

    @Override
    public int getStateType() {
        // End follows the released core, so it counts as released for the outside.
        return STATE_CORE_RELEASED;
    }

    @Override
    public String toString() {
        return "End{}";
    }
}
