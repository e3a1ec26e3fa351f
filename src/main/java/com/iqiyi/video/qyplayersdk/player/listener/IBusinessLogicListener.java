package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.constants.PlayerStyle;

/**
 * What the player needs from the page beyond playing: loading and mute, the concurrent-device tip, flow checks, pingbacks and business events.
 */
public interface IBusinessLogicListener {

    void showOrHideLoading(boolean isShow);

    void onSetMute(boolean isMute);

    void onConcurrentTip(boolean isShow, String dialogTitle);

    boolean isForceIgnoreFlow();

    void onSendPingback(int dataType, int dataBlock);

    PlayerStyle getPlayerStyle();

    void onBusinessEvent(int type, String event);

    void onBusinessEvent(int type, String data, String from);
}
