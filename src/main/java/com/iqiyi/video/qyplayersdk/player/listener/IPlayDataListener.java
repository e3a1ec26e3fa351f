package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.core.data.model.CommonUserData;

/**
 * User data the core read from the stream.
 */
public interface IPlayDataListener {

    void onGotCommonUserData(CommonUserData data);
}
