/*
 * Ad view contract for Mraid ads on top of the base callbacks: show the ad or a web page by URL,
 * relay touch and playback events, report load results, embed views, toggle player controls and
 * close.
 */
package app.ad2;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;

public interface MraidAdView extends AdViewCallback {
    void showMraidView(int nbType, String url, int screenType);

    void onTouchMraidAd(int nbType, String clickThroughUrl);

    void onUserPlayMraidVideo();

    void onMraidAdEnd();

    void onMraidVideoEnd();

    void adjustTranslucentStatusBarUI();

    void onMraidAdLoadFailed(int mraidType,String errorMsg);

    void onMraidAdLoadCompletion(int mraidType,String data);

    void addEmbeddedView(View embeddedView,RelativeLayout.LayoutParams lp);

    void showOrHidePlayControl(boolean show);

    /**
     * Attaches the CupidAdHost presenter.
     */
    void setPresenter(CupidAdHost nAdPresenter);

    void closeMraidAd(int mraidType);

    void showWebView(String url,int nbType);

    void showCloseAdButton();

    void updateAdCountDownTime();
}
