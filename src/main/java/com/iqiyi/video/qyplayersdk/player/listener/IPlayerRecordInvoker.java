package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Saves the play record of the open video for the player.
 */
public interface IPlayerRecordInvoker {
}
