package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * A page that takes ad clicks; the ad facade keeps it.
 */
public interface IAdClickedListener {
}
