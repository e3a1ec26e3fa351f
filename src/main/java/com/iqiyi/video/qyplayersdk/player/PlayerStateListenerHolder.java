package com.iqiyi.video.qyplayersdk.player;

/**
 * 说明：PlayerStateListener持有者接口。
 */
public interface PlayerStateListenerHolder {

    /**
     * Add PlayerStateListener
     *
     * @param listener PlayerStateListener
     */
    void addStateListener(PlayerStateVisitor listener);

    /**
     * Remove PlayerStateListener
     *
     * @param listener listener should same with added listener to remove.
     */
    void removeStateListener(PlayerStateVisitor listener);

}
