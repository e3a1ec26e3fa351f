package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;

/**
 * The answers to the player's requests for play info: the current video's detail and play
 * condition, and the next video's detail, each as a PlayerInfo or a failure code and message.
 */
public interface IFetchPlayInfoCallback {

    void fetchCurrentPlayDetailSuccess(PlayerInfo playerInfo);

    void fetchCurrentPlayDetailFail(int code, String message);

    void fetchCurrentPlayConditionSuccess(PlayerInfo info);

    void fetchCurrentPlayConditionFail(int code, String message);

    void fetchNextPlayDetailSuccess(PlayerInfo playerInfo);

    void fetchNextPlayDetailFail(int code, String message);
}
