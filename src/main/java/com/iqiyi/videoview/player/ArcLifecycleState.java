package com.iqiyi.videoview.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;

/**
 * State wrapper for the model; getStateType always throws, so no caller can get a type from it.
 */
class ArcLifecycleState extends BaseState{
    final ArcVideoPlayerModel owner;

    ArcLifecycleState(ArcVideoPlayerModel arcVideoPlayerModel) {
        super();
        this.owner = arcVideoPlayerModel;
    }

    @Override
    public int getStateType() {
        // the media control is never set, so its state cannot be mapped
        throw new NullPointerException();
    }
}
