/*
 * Ad view contract for pause ads: it takes a card ad and item index, reports whether it is
 * showing, is told of visibility changes and manages sensor listeners.
 */
package app.ad2;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;

public interface PauseAdView extends AdViewCallback {
    boolean isShow();

    void updateAdModel(CupidAD<CardAdData> ad, int itemIndex);

    boolean needInterceptGravity(boolean isFullScreen);

    void notifyPauseAdViewVisible();

    void notifyPauseAdViewInvisible();

    void unRegisterSensorListenerIfNeed();

    void registerSensorListenerIfNeed();

    void setAdPresent(CupidAdHost nAdPresent);

}
