package com.iqiyi.video.qyplayersdk.cupid;

import ad.cooperate.AdCooperator;

/**
 * Base contract of an ad presenter that the player talks to. {@link CupidAdHost} adds what the
 * ad views need to know about the player.
 */
public interface AdPresenter {

    /** The cooperator that renders ads for the current player. */
    AdCooperator getAdRenderer();

    /** Size in pixels that an ad of the given type may take. */
    int getAdPixelSize(int adType);
}
