/*
 * Hears ad state changes as a CupidAdState object.
 */
package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdState;

/**
 * The ad state changed.
 */
public interface ICupidAdStateListener {

    void onPlayerCupidAdStateChange(CupidAdState cupidAdState);
}
