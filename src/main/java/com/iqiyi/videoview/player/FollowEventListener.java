/*
 * Logs follower-side control events (buffering start and end, play-rate and source-change states)
 * under the owning model's TAG; no handler here changes player state or calls into the model
 * beyond reading TAG.
 */
package com.iqiyi.videoview.player;

import player.callback.ControlStopCallback;

import app.arc2.ArcLog;

class FollowEventListener implements ControlStopCallback {

    private ArcVideoPlayerModel owner ;
    FollowEventListener(ArcVideoPlayerModel model){
        this.owner = model ;
    }
    @Override
    public void onBufferStart() {
        ArcLog.infoTagged(owner.TAG, "follow OnEventListener onBufferStart");
    }

    @Override
    public void onBufferEnd() {
        ArcLog.infoTagged(owner.TAG, "follow OnEventListener onBufferEnd");
    }

    @Override
    public void onPlayRate(int state) {
        ArcLog.infoTagged(owner.TAG, "follow OnEventListener onPlayRate " + state);
    }

    @Override
    public void onSourceChange(int state) {
        ArcLog.infoTagged(owner.TAG, "follow OnEventListener onSourceChange " + state);
    }
}
