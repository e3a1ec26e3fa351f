package com.video.qiyi.sdk.v2.adapter;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;

/**
 * The one listener a QYVideoPlayerSimple takes: player events and play-info callbacks (from
 * PlayerDefaultListener, all no-ops), the ad parameters (IAdCommonParameterFetcher defaults) and
 * the next video. A caller overrides what it needs; by default there is no next video.
 */
public class QYListenerAdapterSimple extends PlayerDefaultListener implements IAdCommonParameterFetcher {

    /**
     * The config the next video should play with, or null when there is no next video.
     */
    public QYPlayerConfig fetchNextVideoConfig() {
        return null;
    }
}
