package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * The PlayerInfo of the open video was replaced, for example after a vPlay answer.
 */
public interface IPlayerInfoChangeListener {

    void onPlayerInfoChanged(PlayerInfo playerInfo);
}
