/*
 * Shows a countdown tip shortly before a mid-roll point in playback. updateAdModel reads the
 * target position from the ad JSON, mounts the inflated tip layout into the slot-tip container and
 * starts mAdCountTimeRunnable. That runnable re-runs every second on the ScheduledAsyncTask and
 * compares the target with the player's current position. Each run either updates the text, keeps
 * waiting, or hides the tip and stops. mHasDataTip marks a pending countdown so that pause and
 * resume can cancel and restart the runnable, while mHasShowTip marks that the tip is on screen so
 * the start and end notifications and view toggling happen once per show and once per hide.
 */
package com.iqiyi.video.adview.slottip.optimization;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.cupid.AdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.SlotTipAdView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.view.FitWindowsRelativeLayout;

import cupid.adstate.CupidAdStateNotifier;

import app.log4.PlayerLog;

import nd.AdLayoutInflater;

import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotTipAdViewManagerV2 implements SlotTipAdView {
    private static final String TAG = "{SlotTipAdViewManagerV2}";
    private PlayerControl mAdInvoker;
    private Context mContext;
    private ViewGroup mAllAdContainer;
    private RelativeLayout mAdContainer;
    private FitWindowsRelativeLayout mSlotTipRootView;
    private TextView mSlotTipTxt;
    /**
     * Set by setInterceptor. While it is true, updateAdModel ignores new ad data, and a countdown
     * that reaches the final six seconds hides the tip and stops polling.
     */
    private boolean mIsInterceptor = false;
    /**
     * Target playback position in milliseconds, taken from the mid_time field; values below 1 mean
     * there is no valid target.
     */
    private long mStartTime = 0;
    /**
     * True while the tip is visible; it gates the start/end notifications, the toggling in
     * switchToPip and the relayout in changeVideoSize.
     */
    private boolean mHasShowTip = false;
    /**
     * True from valid ad data until hideAdView. Pause and resume only cancel or reschedule the
     * runnable while it is set.
     */
    private boolean mHasDataTip = false;
    private boolean mIsPip = false;
    private boolean mIsFullScreen = false;
    private ScheduledAsyncTask mScheduledAsyncTask;
    /**
     * Seconds before the target within which the countdown text is shown.
     */
    private final static int DURATION_MAX = 6;
    /**
     * Seconds before the target beyond which the countdown is abandoned; between 6 and 20 the
     * runnable keeps polling without showing anything.
     */
    private final static int PRE_MAX = 20;
    /**
     * Heights used by setViewLocal: the tip itself is 27 dp, plus an offset of 65 dp in portrait
     * or 70 dp in landscape.
     */
    private final static int TIP_VIEW_HEIGHT_DP = 40 - 13;
    private final static int TOP_VIEW_HEIGHT_DP_PORTRAIT = 24 + 24 + 17;
    private final static int TOP_VIEW_HEIGHT_DP_LAND = 24 + 36 + 10;

    public SlotTipAdViewManagerV2(Context context, ViewGroup allAdcontainer, PlayerControl adInvoker, ScheduledAsyncTask scheduledAsyncTask) {
        this.mContext = context;
        this.mAllAdContainer = allAdcontainer;
        this.mAdInvoker = adInvoker;
        this.mScheduledAsyncTask = scheduledAsyncTask;
        initView();
    }

    private void initView(){
        // The stub only exists before its first inflate, because inflating replaces it in the
        // hierarchy. The container is therefore looked up by its own id in either case.
        ViewStub viewStub = mAllAdContainer.findViewById(R.id.player_module_slot_tip_container_stub);
        if(viewStub != null){
            mAdContainer = (RelativeLayout) viewStub.inflate();
        }
        mAdContainer = mAllAdContainer.findViewById(R.id.player_module_slot_tip_container);
        // The tip layout is inflated detached and is only attached to the container in
        // updateAdModel.
        mSlotTipRootView = (FitWindowsRelativeLayout) AdLayoutInflater.getInstance().inflate(mContext, R.layout.qiyi_sdk_player_module_ad_slot_tip);
        mSlotTipTxt = mSlotTipRootView.findViewById(R.id.slot_tip_txt);
        boolean isNotchScreen = mAdInvoker.isViewVisible(mSlotTipRootView);
        mSlotTipRootView.setFitWindows(isNotchScreen, isNotchScreen, isNotchScreen, false);
    }

    /**
     * 开始闪现与结束闪现通知业务更新UI
     */
    private void notifySlotTipStartOrEnd(boolean isShow) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG , " notify business ", isShow);
        if (isShow) {
            CupidAdStateNotifier.notifyAdState(mAdInvoker, -2, 101);
        } else {
            CupidAdStateNotifier.notifyAdState(mAdInvoker, -2, 102);
        }
    }

    private void setViewLocal(){
        // Layout params stay null until the root view has been added to a container, so this does
        // nothing before the first valid updateAdModel. Example: portrait gives 27 + 65 = 92 dp
        // and landscape 27 + 70 = 97 dp, converted to pixels.
        ViewGroup.LayoutParams layoutParams = mSlotTipRootView.getLayoutParams();
        if(layoutParams != null ){
            int marginTopDp = mIsFullScreen ? TOP_VIEW_HEIGHT_DP_LAND : TOP_VIEW_HEIGHT_DP_PORTRAIT;
            layoutParams.height = PlayerTools.dpToPx(TIP_VIEW_HEIGHT_DP + marginTopDp);
        }
    }

    /**
     * 更新广告剩余时间展示
     */
    private void udpateTipTxt(float duration){
        PlayerLog.infoArgs(TAG, " udpateTipTxt : ", duration);
        // The float is truncated, so 5.9 s remaining displays as 5.
        mSlotTipTxt.setText(Html.fromHtml(mContext.getString(R.string.player_slot_tip_accountime, String.valueOf((int) duration))));
        // The first update of a countdown also reveals the container and sends the start
        // notification.
        if(!mHasShowTip){
            notifySlotTipStartOrEnd(true);
            showOrHidenAdView(true);
            mHasShowTip = true;
        }
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isFloatScreen, int screenHeight, int screenWidth) {
        mIsFullScreen = isFloatScreen;
        // Relayout happens only while the tip is showing; otherwise setViewLocal runs again when
        // the next ad data arrives.
        if(mHasShowTip && mSlotTipRootView != null){
            setViewLocal();
        }
    }

    @Override
    public void hideAdView() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " hideAdView, mHasShowTip:", mHasShowTip);
        //使闪现广告 只显示一次
        mHasDataTip = false;
        if(mHasShowTip) {
            notifySlotTipStartOrEnd(false);
            mHasShowTip = false;
            showOrHidenAdView(false);
        }
    }

    @Override
    public void notifyObservers(int i) {

    }

    @Override
    public void onActivityPause() {
        // Cancelling only drops pending runs. The remaining time is recomputed from the player
        // position when the runnable is rescheduled on resume.
        if(mHasDataTip && mScheduledAsyncTask != null){
            mScheduledAsyncTask.cancel(mAdCountTimeRunnable);
        }
    }

    @Override
    public void onActivityResume() {
        if(mHasDataTip && mScheduledAsyncTask != null){
            mScheduledAsyncTask.schedule(mAdCountTimeRunnable);
        }
    }

    @Override
    public void onQYPlayerConfigChanged(QYPlayerADConfig qyPlayerADConfig) {

    }

    @Override
    public void postEvent(int eventCode, int value, Bundle bundle) {

    }

    @Override
    public void registerVRObserver() {

    }

    @Override
    public void release() {
        // Hides and notifies first, while mHasShowTip still reflects whether the tip was up.
        hideAdView();
        mIsInterceptor = false;
        mIsFullScreen = false;
        mHasShowTip = false;
        mStartTime = 0;
    }

    @Override
    public void setInterceptor(boolean b) {
        mIsInterceptor = b;
    }

    @Override
    public void setPresenter(AdPresenter adPresenter) {

    }

    @Override
    public void showOrHidenAdView(boolean visible) {
        //失败不显示
        if(mSlotTipRootView == null){
            return;
        }

        //小窗逻辑
        if(visible && !mIsPip) {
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
    public void switchToPip(boolean isPip) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG , " switchToPip : ", isPip);
        mIsPip = isPip;
        // Before the tip has appeared only the flag is stored; the runnable's later show request
        // goes through showOrHidenAdView, which respects it.
        if(!mHasShowTip){
            return;
        }
        showOrHidenAdView(!isPip);
    }

    @Override
    public void unregisterVRObserver() {

    }

    /**
     * 实时更新广告剩余时间 ，闪现广告小于等于6s，强制显示
     */
    private Runnable mAdCountTimeRunnable = new Runnable() {
        @Override
        public void run() {
            long currtntPosition = mAdInvoker.getCurrentPosition();
            // Seconds remaining as a float: a target of 125000 ms at position 119500 ms gives 5.5.
            float tipTime = (mStartTime - currtntPosition) * 1.0f / 1000;
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG , " mAdCountTimeRunnable. tipTime: ", tipTime, ", mIsInterceptor: ", mIsInterceptor);

            //20s 内展示
            if(tipTime <= 0 || tipTime > PRE_MAX){
                hideAdView();
                mScheduledAsyncTask.cancel(mAdCountTimeRunnable);
                return;
            }

            // Between 6 and 20 s nothing is drawn, and the run falls through to the one-second
            // reschedule.
            if(tipTime <= DURATION_MAX){
                //6s以内，用户在非正片状态下时不响应该闪现广告请求
                if(mIsInterceptor){
                    // Returning here skips the reschedule, so the countdown ends.
                    hideAdView();
                    return;
                }else{
                    //6秒以内更新tip
                    udpateTipTxt(tipTime);
                }
            }

            //每秒自动更新
            mScheduledAsyncTask.scheduleDelayed(mAdCountTimeRunnable, 1000);
        }
    };

    @Override
    public void updateAdModel(String adInfo) {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG , adInfo, " mIsInterceptor :", mIsInterceptor);
        if(mIsInterceptor){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(adInfo);
            // A missing mid_time yields 0. A parse failure is only printed and leaves mStartTime
            // as it was.
            mStartTime = jsonObject.optLong("mid_time", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG , adInfo, " startTime:", mStartTime, "");
        //闪现广告开始不合法，不展示闪现广告
        if(mStartTime < 1 ){
            return;
        }
        mHasDataTip = true;
        //添加插入点闪现容器
        if(mAdContainer != null && mSlotTipRootView != null){
            if(mSlotTipRootView != null){
                ViewGroup adlableContainer = (ViewGroup) mSlotTipRootView.getParent();
                if(adlableContainer != null){
                    adlableContainer.removeView(mSlotTipRootView);
                }
            }
            mAdContainer.removeAllViews();
            mAdContainer.addView(mSlotTipRootView);
        }
        // The first run happens right away. setViewLocal then finds layout params, because addView
        // gave the now-attached view default ones.
        mScheduledAsyncTask.schedule(mAdCountTimeRunnable);
        setViewLocal();
    }
}
