package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;

import java.util.Map;

/**
 * A page that takes ad clicks; the ad facade keeps it. Each method answers whether the page
 * handled the click itself; by default it did not.
 */
public interface IAdClickedListener {

    default boolean onAdClicked(PlayerCupidAdParams params) {
        return false;
    }

    /** A UI event of an ad view (type says which) with the clicked ad's parameters. */
    default boolean onAdUIEvent(int type, PlayerCupidAdParams playerCupidAdParams) {
        return false;
    }

    /** A UI event of an ad view with free-form parameters. */
    default boolean onAdUIEventWithMapParams(int type, Map<String, Object> params) {
        return false;
    }
}
