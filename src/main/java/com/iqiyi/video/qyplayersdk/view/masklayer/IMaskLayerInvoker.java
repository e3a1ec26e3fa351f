package com.iqiyi.video.qyplayersdk.view.masklayer;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.UgcCircle;

/**
 * What the mask layers read of the current play when the player itself has no answer: its
 * PlayerInfo and, for a live item, the UGC circle it belongs to.
 */
public interface IMaskLayerInvoker {

    PlayerInfo getPlayerInfo();

    void setPlayerInfo(PlayerInfo playerInfo);

    UgcCircle getUgcCircle();
}
