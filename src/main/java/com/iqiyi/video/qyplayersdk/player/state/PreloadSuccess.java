package com.iqiyi.video.qyplayersdk.player.state;

/**
 * The next video of a list finished preloading. It is reported to state visitors as it
 * happens.
 */
public final class PreloadSuccess extends BaseState {

    @Override
    public int getStateType() {
        return STATE_PRELOAD_SUCCESS;
    }

    @Override
    public String toString() {
        return "PreloadSuccess{}";
    }
}
