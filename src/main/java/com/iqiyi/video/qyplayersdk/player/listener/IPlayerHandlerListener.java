package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A page that wants the player's handler events; the player keeps it and clears it on release.
 */
public interface IPlayerHandlerListener {
}
