/*
 * Handles dual-screen join, leave and play-rate events. A join on the master calls owner.start(),
 * which requests audio focus. A leave on the master sets the other role to none. Every play-rate
 * event is stored in PlayerState.progressMax, which ArcStateChangedListener.onFirstRendering later
 * passes to changePlaybackSpeed.
 */
package com.iqiyi.videoview.player;

import player.callback.PlaybackCallbacks;

import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;

// -----------------------------------双屏状态管理回调-----------------------------------------------------------------------------------
class MasterEventListener implements PlaybackCallbacks {
    private ArcVideoPlayerModel owner ;

    MasterEventListener(ArcVideoPlayerModel owner){
        this.owner = owner ;
    }
    @Override
    public void onJoin(int i) {
        ArcLog.infoTagged(owner.TAG, "master OnEventListener onJoin " + i);
        if (RoleState.isSelfMaster()) {
            ArcLog.infoTagged(owner.TAG, "master OnEventListener onJoin setOtherRole connected");
            ArcLog.debug("tag_share_time", "onJoin:" + "time -- " + (System.currentTimeMillis() - ((VideoPlayerPresenter) owner.mPresenter).timeStartShare));
            owner.start();
        }
    }

    @Override
    public void onLeave(int i) {
        ArcLog.infoTagged(owner.TAG, "master OnEventListener onLeave " + i);
        if (RoleState.isSelfMaster()) {
            // 双屏切换，主端sdk设置状态到none
            RoleState.setOtherRole(RoleState.ROLE_NONE);
            ArcLog.infoTagged(owner.TAG, "master OnEventListener onLeave setOtherRole none");
        }
    }

    @Override
    public void onPlayRate(int i) {
        ArcLog.infoTagged(owner.TAG, "master OnEventListener onPlayRate " + i);
        PlayerState.progressMax = i;
    }

}
