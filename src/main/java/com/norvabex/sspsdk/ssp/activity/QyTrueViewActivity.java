package com.norvabex.sspsdk.ssp.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.e.card.RewardView;
import com.norvabex.sspsdk.e.card.TrueViewRewardVideoAd;
import com.norvabex.sspsdk.feedback.FeedbackLogger;
import com.norvabex.sspsdk.impression.ClickBean;

import ad.info.AdInfo;
import listener.RewardEventListener;

/**
 * The page of a true-view reward video: shows the ad that TrueViewRewardVideoAd.showRewardVideoAd
 * handed over (statically, as the page is started by intent) in a RewardView, in the screen
 * orientation of the "orientation" extra (1 portrait, 2 landscape). Errors go to the app's
 * interaction listener; the other events are written to the ssp feedback log.
 */
public class QyTrueViewActivity extends AppCompatActivity implements RewardEventListener {

    private static IQyRewardVideoAd.IAdInteractionListener interactionListener;

    private RewardView rewardView;
    private AdInfo adInfo;
    private QyAdSlot adSlot;
    private int orientation;

    /** The app's listener of the ad being shown; each show replaces it. */
    public static void setInteractionListener(IQyRewardVideoAd.IAdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adInfo = TrueViewRewardVideoAd.getCurrentAd();
        adSlot = TrueViewRewardVideoAd.getCurrentSlot();
        if (adInfo == null || adSlot == null) {
            onAdError(3, "ad is empty when showing");
            return;
        }
        orientation = getIntent() == null ? 1 : getIntent().getIntExtra("orientation", 1);
        setRequestedOrientation(orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        showRewardView();
    }

    private void showRewardView() {
        if (rewardView != null) {
            rewardView.destroy();
        }
        rewardView = RewardView.builder().setActivity(this).setAdInfo(adInfo).setAdSlot(adSlot)
                .setListener(this).setLayoutCode(orientation).setStartMuted(!adSlot.isRewardMute())
                .build();
        setContentView(rewardView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (rewardView != null) {
            rewardView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (rewardView != null) {
            rewardView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (rewardView != null) {
            rewardView.destroy();
            rewardView = null;
        }
        super.onDestroy();
    }

    private void log(String event) {
        FeedbackLogger.getInstance().log(adInfo == null ? -1 : adInfo.getPosition(), "trueView", event);
    }

    @Override
    public void onAdShow() {
        log("show");
    }

    @Override
    public void onAdClicked(ClickBean clickBean) {
        log("click " + (clickBean == null ? "" : clickBean.getArea()));
    }

    @Override
    public void onVideoComplete() {
        log("complete");
    }

    @Override
    public void onAdError(int code, String message) {
        log("error " + code + " " + message);
        IQyRewardVideoAd.IAdInteractionListener l = interactionListener;
        if (l != null) {
            l.onVideoError(code, message);
        }
        finish();
    }

    @Override
    public void onRewardArrived() {
        log("reward");
    }

    @Override
    public void onIncentiveTask() {
        log("incentive");
    }

    @Override
    public void closeAd() {
        log("close");
        finish();
    }

    @Override
    public void replayVideo() {
        log("replay");
        if (adInfo != null && adSlot != null) {
            showRewardView();
        }
    }

    @Override
    public void switchMode(int mode) {
        log("mode " + mode);
        if (mode == 1 && rewardView != null) {
            rewardView.showEndCard();
        }
    }

    @Override
    public void handleCardEvent(int event) {
        log("card " + event);
        if (event == 2) {
            switchMode(1);
        }
    }
}
