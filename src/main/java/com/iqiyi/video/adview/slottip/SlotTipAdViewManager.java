/*
 * Shows a countdown tip ahead of a mid-roll slot and tells the player's ad state listeners when
 * the tip starts and ends. updateAdModel reads the slot time from JSON, mounts the tip view and
 * starts a runnable on the scheduled task. That runnable polls the playback position once a
 * second, writes the remaining seconds into the tip during the last six, and hides everything once
 * the slot passes or falls out of range. Picture-in-picture, the interceptor flag, activity pause
 * and resume, and size changes adjust visibility, polling or height, and release resets the flags
 * for reuse.
 */
package com.iqiyi.video.adview.slottip;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.AdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.SlotTipAdView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;

import nd.AdLayoutInflater;

import cupid.adstate.CupidAdStateNotifier;

import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;

import app.log4.PlayerLog;

public class SlotTipAdViewManager implements SlotTipAdView {

    private final static String TAG = "{SlotTipAdViewManager}";
    /**
     * Polling continues only while the remaining time is above 0 and at most 20; the text appears
     * only at 6 or below.
     */
    private static final int PRE_MAX = 20; // 最大提前时间
    private static final int DURATION_MAX = 6; // 开始展示倒计时的秒数
    /**
     * Tip height in dp is TIP_VIEW_HEIGHT_DP plus one of these top-bar heights, picked by
     * full-screen state.
     */
    private static final int TOP_VIEW_HEIGHT_DP_PORTRAIT = 65;
    private static final int TOP_VIEW_HEIGHT_DP_LAND = 70;
    private static final int TIP_VIEW_HEIGHT_DP = 27;

    private Context mContext;
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;

    private RelativeLayout mAdContainer;
    private FitWindowsRelativeLayout mSlotTipRootView;
    private ViewGroup mAllAdContainer;
    private TextView mSlotTipTxt;

    /**
     * Slot time parsed from mid_time; a value below 1 means no slot is pending.
     */
    private long mStartTime = 0;
    /**
     * True from the first countdown text until hideAdView; it gates the end notice and
     * picture-in-picture toggling.
     */
    private boolean mHasShowTip = false;
    /**
     * True while a slot is pending, so pause and resume stop and restart polling; hideAdView
     * clears it.
     */
    private boolean mHasDataTip = false;
    private boolean mIsPip = false;
    private boolean mIsFullScreen = false;
    /**
     * When set, updateAdModel ignores new data and the countdown hides the tip instead of showing
     * it.
     */
    private boolean mIsInterceptor = false;

    public SlotTipAdViewManager(Context context, ViewGroup videoMainContainer, PlayerControl playerControl, ScheduledAsyncTask scheduledAsyncTask) {
        mContext = context;
        mAllAdContainer = videoMainContainer;
        mAdInvoker = playerControl;
        mScheduledAsyncTask = scheduledAsyncTask;

        initView();
    }

    private void initView() {
        mAdContainer = (RelativeLayout) mAllAdContainer.findViewById(R.id.player_module_slot_tip_container);
        mSlotTipRootView = (FitWindowsRelativeLayout) AdLayoutInflater.getInstance().inflate(mContext, R.layout.qiyi_sdk_player_module_ad_slot_tip);
        mSlotTipTxt = (TextView) mSlotTipRootView.findViewById(R.id.slot_tip_txt);
        boolean fit = mAdInvoker.isViewVisible(mSlotTipRootView);
        mSlotTipRootView.setFitWindows(fit, fit, fit, false);
    }

    /**
     * 通知业务方插播提示开始或结束
     */
    private void notifySlotTipStartOrEnd(boolean isStart) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " notify business ", isStart);
        // Passes -2 with 101 for start and 102 for end to the ad state notifier.
        if (isStart) {
            CupidAdStateNotifier.notifyAdState(mAdInvoker, -2, 101);
        } else {
            CupidAdStateNotifier.notifyAdState(mAdInvoker, -2, 102);
        }
    }

    private void setViewLocal() {
        ViewGroup.LayoutParams layoutParams = mSlotTipRootView.getLayoutParams();
        if (layoutParams != null) {
            int topPlayBarHeight = TIP_VIEW_HEIGHT_DP;
            if (mIsFullScreen) {
                topPlayBarHeight += TOP_VIEW_HEIGHT_DP_LAND;
            } else {
                topPlayBarHeight += TOP_VIEW_HEIGHT_DP_PORTRAIT;
            }
            // Example: full screen gives 27 + 70 = 97 dp, otherwise 27 + 65 = 92 dp, converted to
            // pixels.
            layoutParams.height = PlayerTools.dpToPx(topPlayBarHeight);
        }
    }

    private void udpateTipTxt(float second) {
        PlayerLog.infoArgs(TAG, " udpateTipTxt : ", second);
        // The seconds are truncated, so 4.7 remaining displays as 4.
        String text = mContext.getString(R.string.player_slot_tip_accountime, String.valueOf((int) second));
        mSlotTipTxt.setText(Html.fromHtml(text));

        // Only the first update of each tip sends the start notice and reveals the view.
        if (!mHasShowTip) {
            notifySlotTipStartOrEnd(true);
            showOrHidenAdView(true);
            mHasShowTip = true;
        }
    }

    private Runnable mAdCountTimeRunnable = new Runnable() {
        @Override
        public void run() {
            long currentPostion = mAdInvoker.getCurrentPosition();
            // Example: slot 60000 and position 45000 give 15, so polling continues with no text;
            // position 55300 gives 4.7 and the tip shows.
            float tipTime = (mStartTime - currentPostion) * 1.0f / 1000;
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " mAdCountTimeRunnable. tipTime: ", tipTime, ", mIsInterceptor: ", mIsInterceptor);
            if (tipTime > 0 && tipTime <= PRE_MAX) {
                if (tipTime <= DURATION_MAX) {
                    // An interceptor within the last six seconds hides the tip and ends polling by
                    // not rescheduling.
                    if (mIsInterceptor) {
                        hideAdView();
                        return;
                    }
                    udpateTipTxt(tipTime);
                }

                mScheduledAsyncTask.executeDelayed(mAdCountTimeRunnable, 1000);
            } else {
                // Past the slot or more than 20 ahead: hide the tip and cancel any queued run.
                hideAdView();
                mScheduledAsyncTask.remove(mAdCountTimeRunnable);
            }

        }
    };

    @Override
    public void updateAdModel(String adModel) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, adModel, " mIsInterceptor :", mIsInterceptor);

        if (mIsInterceptor) {
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(adModel);
            // A missing key yields 0 and stops below; a parse error leaves the previous value in
            // place.
            mStartTime = jsonObj.optLong("mid_time", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, adModel, " startTime:", mStartTime, "");

        if (mStartTime < 1) {
            return;
        }
        mHasDataTip = true;

        // Detaches the tip view from any earlier parent before placing it as the container's only
        // child.
        if (mAdContainer != null && mSlotTipRootView != null) {
            ViewGroup parent = (ViewGroup) mSlotTipRootView.getParent();
            if (parent != null) {
                parent.removeView(mSlotTipRootView);
            }
            mAdContainer.removeAllViews();
            mAdContainer.addView(mSlotTipRootView);
        }

        mScheduledAsyncTask.execute(mAdCountTimeRunnable);
        setViewLocal();

    }


    @Override
    public void onActivityPause() {
        // Polling stops while paused and restarts on resume only if a slot is still pending.
        if (mHasDataTip && mScheduledAsyncTask != null) {
            mScheduledAsyncTask.remove(mAdCountTimeRunnable);
        }
    }

    @Override
    public void onActivityResume() {
        if (mHasDataTip && mScheduledAsyncTask != null) {
            mScheduledAsyncTask.execute(mAdCountTimeRunnable);
        }
    }

    @Override
    public void release() {
        // Hides first so a visible tip still sends its end notice, then clears the flags and slot
        // time; picture-in-picture mode is kept.
        hideAdView();
        mIsInterceptor = false;
        mIsFullScreen = false;
        mHasShowTip = false;
        mStartTime = 0;
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig adConfig) {

    }

    @Override
    public void changeVideoSize(boolean isLandscape, boolean isFullScreen, int width, int height) {
        mIsFullScreen = isFullScreen;
        if (mHasShowTip && mSlotTipRootView != null) {
            setViewLocal();
        }
    }

    @Override
    public void showOrHidenAdView(boolean isDisplay) {
        if (mSlotTipRootView == null) {
            return ;
        }

        // Picture-in-picture always forces the hidden branch; showing unlocks the player and
        // hiding locks it through setLocked.
        if (isDisplay && !mIsPip) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " showOrHidenAdView : VISIBLE");
            mAdInvoker.setLocked(false);
            mAdContainer.setVisibility(View.VISIBLE);
        } else {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " showOrHidenAdView : GONE");
            mAdInvoker.setLocked(true);
            mAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void switchToPip(boolean pip) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " switchToPip : ", pip);
        mIsPip = pip;
        // Before the tip has appeared there is nothing to toggle, but the recorded mode still
        // blocks a later show.
        if (!mHasShowTip) {
            return;
        }

        showOrHidenAdView(!pip);
    }

    @Override
    public void notifyObservers(int event) {

    }

    @Override
    public void postEvent(int event, int mills, Bundle bundle) {

    }

    @Override
    public void setInterceptor(boolean interceptor) {
        mIsInterceptor = interceptor;
    }

    @Override
    public void setPresenter(AdPresenter adPresenter) {

    }

    @Override
    public void hideAdView() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " hideAdView, mHasShowTip:", mHasShowTip);
        // Clears the pending flag first so resume will not restart polling; the end notice is sent
        // only if the start notice was.
        mHasDataTip = false;
        if (mHasShowTip) {
            notifySlotTipStartOrEnd(false);
            mHasShowTip = false;
            showOrHidenAdView(false);
        }
    }

    @Override
    public void registerVRObserver() {

    }

    @Override
    public void unregisterVRObserver() {

    }
}
