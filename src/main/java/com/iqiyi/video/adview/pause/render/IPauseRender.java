/*
 * Contract a pause-ad view uses to drive its renderer through activity lifecycle, screen and size
 * changes, new ad models and hiding.
 */
package com.iqiyi.video.adview.pause.render;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;

public interface IPauseRender {

    void onActivityPause();

    void onActivityResume();

    void changeVideoSize(boolean toFull, boolean isLandScape, int newWidth, int newHeight);

    void release();

    void updateFullScreenStatus(boolean isFullScreen);

    void updatePlayScreenMode(int newScreenMode);

    /**
     * AbsPauseMaxRender ignores highPriority and only stores the ad and resets its show state.
     */
    void updateAdModel(CupidAD<CardAdData> cupidAD, int highPriority);

    void hidePauseAd();
}
