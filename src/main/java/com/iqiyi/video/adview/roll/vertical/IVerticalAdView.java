package com.iqiyi.video.adview.roll.vertical;

import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

/**
 * The view of a vertical (portrait video) roll ad: it is given the ad presenter and the player
 * it reports to, shows the ad of the model, follows the player's size and counts the ad's time
 * down.
 */
public interface IVerticalAdView {

    void setAdPresenter(CupidAdHost adPresenter);

    void setAdInvoker(PlayerControl adInvoker);

    void updateModel(CupidAD<PreAD> cupidAD, boolean onChangeModel, boolean isFullScreen);

    void changeVideoSize(boolean isFull, int newWidth, int newHeight);

    void updateAdCountTime();
}
