package com.iqiyi.video.qyplayersdk.player.listener;

import android.app.Activity;
import android.view.View;

/**
 * Gives the ads the common parameters of the page; the ad facade keeps it. The defaults describe
 * a plain full-width player page with nothing special on it.
 */
public interface IAdCommonParameterFetcher {

    default Activity getActivity() {
        return null;
    }

    /** How ads may show on the page; 0 for no restriction. */
    default int getAdShowPolicy() {
        return 0;
    }

    default boolean isAdPanelShowing() {
        return false;
    }

    /** Split-screen type of the page; 0 when it is not split. */
    default int getSplitType() {
        return 0;
    }

    /** Share of the screen the player takes in split screen (1 for all of it). */
    default double splitRatio() {
        return 1d;
    }

    default boolean isFoldPlayer() {
        return false;
    }

    default View getSplitWebviewAnchor() {
        return null;
    }

    default View getAnchorAdTopLayer() {
        return null;
    }

    default boolean isLandscapeForVertical() {
        return false;
    }

    default boolean isMaxViewAdShowing() {
        return false;
    }

    default boolean isNeedRequestPauseAds() {
        return true;
    }

    /** Pixels that the percentage of the page's player height makes; 0 when unknown. */
    default int getPixelForPercent(int percent) {
        return 0;
    }
}
