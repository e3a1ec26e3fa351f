package com.iqiyi.video.qyplayersdk.cupid;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;

/**
 * MRAID广告管理器：the rich-media (MRAID web) pre-roll ad. The presenter builds the manager, then
 * calls setPresenter and initView before anything else.
 */
public interface MraidAdView extends CupidAdView<CupidAdHost> {

    /**
     * Builds the ad view for the given play screen mode and video resource mode.
     */
    void initView(int playScreenMode, int videoResourceMode);

    /**
     * @param adId          id of the ad
     * @param url           the MRAID page
     * @param totalDuration duration of the ad in seconds
     */
    void showMraidView(int adId, String url, int totalDuration);

    void addCustomView(CupidViewModel cupidViewModel);

    void addEmbeddedView(View view, RelativeLayout.LayoutParams layoutParams);

    void memberStatusChange();

    void onMraidAdEnd();

    void showCloseAdButton();

    void switchToPip(boolean isPip);

    void updateAdCountDownTime();
}
