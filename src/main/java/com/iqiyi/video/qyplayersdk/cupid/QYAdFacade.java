/*
 * Gives player-side callers one object for ad features: most calls go to an AdPresenter, listener
 * setters go to an AdsController or an AdListenerManager, and each call that needs one of these is
 * skipped, or answers false, 0 or null, when that target is null. The presenter can be swapped
 * through setQYAdPresenter, while the controller and listener manager stay as given to the
 * constructor. A sport-live handler is built by reflection on first use by any of its four entry
 * points and dropped by release. VV updates and mini-player status go straight to Cupid and
 * CupidAdTool.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.content.Context;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdLinkCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.listener.AdDefaultListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdBusinessListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdClickedListener;
import com.iqiyi.video.qyplayersdk.player.listener.IAdCommonParameterFetcher;
import com.iqiyi.video.qyplayersdk.player.listener.IAdPortraitVideoListener;
import com.iqiyi.video.qyplayersdk.player.listener.IInteractADListener;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.VVEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import ic.AdPresenter;
import hc.AdListenerManager;
import app.log4.PlayerLog;
import feedback.AdFeedbackCallback;
import feedback.AdFeedbackController;
import player.cupid.CupidAdTool;
import sport.live.SportLiveCallback;
import sport.live.SportLiveCallback2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QYAdFacade implements AdCountDownProvider {
    private static final String TAG_IVG = "QYAdFacade_IVG_AD";
    private static final String TAG = "{QYAdFacade}";

    private Context mContext;
    /**
     * Target of most calls; every use checks it for null, and setQYAdPresenter may replace or
     * clear it at any time.
     */
    private AdPresenter mQYAdPresenter;
    /**
     * Supplies the ad countdown and receives the default, business and clear-all listener changes.
     */
    private AdsController mAdsController;
    /**
     * Receives only the clicked, common-parameter, portrait-video and interact listener setters.
     */
    private AdListenerManager mAdListenerManager;
    /**
     * Null until reflection first succeeds; release resets it to null, so a later sport-live call
     * builds a fresh instance.
     */
    private SportLiveCallback mSportLiveBiz;
    /**
     * Created in the constructor, which is why the feedback methods call it without a null check.
     */
    private AdFeedbackController mAdFeedbackController;

    /**
     * The controller, presenter and listener manager may each be null, since every use checks; the
     * context goes straight into a new AdFeedbackController.
     */
    public QYAdFacade(Context mContext, AdsController mAdsController, AdPresenter mQYAdPresenter, AdListenerManager mAdListenerManager) {
        this.mContext = mContext;
        this.mAdsController = mAdsController;
        this.mQYAdPresenter = mQYAdPresenter;
        this.mAdListenerManager = mAdListenerManager;
        mAdFeedbackController = new AdFeedbackController(mContext);
    }

    /**
     * Returns null for a null view or when getQYAd() is not an AdsController, a null result
     * included, since instanceof is false for null.
     */
    public static QYAdFacade getAdFacade(QYVideoView videoView) {
        if (videoView != null) {
            IQYAd adsController = videoView.getQYAd();
            if (adsController instanceof AdsController) {
                return ((AdsController) adsController).getQyAdFacade();
            }
        }
        return null;
    }

    public boolean needInterceptGravity(boolean isInterceptor) {
        return mQYAdPresenter != null
                ? mQYAdPresenter.needInterceptGravity(isInterceptor)
                : false;
    }

    public boolean canSwitchToPop() {
        return mQYAdPresenter != null
                ? mQYAdPresenter.canSwitchToPop2()
                : false;
    }

    public void isMultiProportionVideo(boolean isMultiProportionVideo) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setMultiProportionVideo(isMultiProportionVideo);
        }
    }

    /**
     * With no presenter it does nothing, not even logging.
     */
    public void registerSensorListenerIfNeed() {
        if (mQYAdPresenter != null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " registerSensorListenerIfNeed() ");
            mQYAdPresenter.registerSensorListeners();
        }
    }

    public void unRegisterSensorListenerIfNeed() {
        if (mQYAdPresenter != null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " unRegisterSensorListenerIfNeed() ");
            mQYAdPresenter.unregisterSensorListeners();
        }
    }

    /**
     * 设置是否显示全屏按钮
     *
     * @param isShowScreenConfigBtn true：显示全屏按钮；false：隐藏全屏按钮
     */
    public void showOrHideScreenConfigBtn(boolean isShowScreenConfigBtn) {
        if (mQYAdPresenter != null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " showOrHideScreenConfigBtn() isShowScreenConfigBtn: ", isShowScreenConfigBtn);
            mQYAdPresenter.showOrHideScreenConfigBtn(isShowScreenConfigBtn);
        }
    }

    /**
     * 设置各尺寸广告容器关联的数据
     *
     * @param recordMap 各模式对应的容器数据
     */
    public void updateAdContainerSize(Map<Integer, AdContainerData> recordMap) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.updatePortraitContainerData(recordMap);
        }
    }

    /**
     * 设置SportLiveCallback2回调
     */
    public void setSportLiveCallback(SportLiveCallback2 sportLiveCallback){
        PlayerLog.infoArgs("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", TAG, "setSportLiveCallback:", sportLiveCallback);
        initSportLiveBizInstanceIfNeed();
        if (mSportLiveBiz != null) {
            mSportLiveBiz.setSportLiveCallback(sportLiveCallback);
        }
    }

    public void onSportLiveAdShowOrHide(String adType, boolean showOrHide){
        PlayerLog.infoArgs("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", TAG, "onSportLiveAdShowOrHide. adType:", adType, "; showOrHide:", showOrHide);
        initSportLiveBizInstanceIfNeed();
        if(mSportLiveBiz != null){
            mSportLiveBiz.onSportLiveAdShowOrHide(adType, showOrHide);
        }
    }

    /**
     * The first SEI event can be what builds the handler; bytes, size and update time pass through
     * unchanged.
     */
    public void onSeiEventCome(int seiType, byte[] jsonData, int jsonDataSize, String updateTime) {
        initSportLiveBizInstanceIfNeed();
        if(mSportLiveBiz != null){
            mSportLiveBiz.onSeiEventCome(seiType, jsonData, jsonDataSize, updateTime);
        }
    }

    /**
     * Like the other sport-live entry points it builds the handler first, so clearing on a fresh
     * facade still creates one.
     */
    public void clearSportLiveCallback(){
        PlayerLog.infoArgs("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", TAG, "clearSportLiveCallback");
        initSportLiveBizInstanceIfNeed();
        if(mSportLiveBiz != null){
            mSportLiveBiz.clearSportLiveCallback();
        }
    }

    /**
     * Loads the handler class by name, calls its public no-argument constructor and casts the
     * result to SportLiveCallback. The five listed reflection exceptions are logged through
     * printException without crashing and leave the field null; no failure flag is kept, so every
     * later caller repeats the attempt.
     */
    @SuppressWarnings("unchecked")
    private void initSportLiveBizInstanceIfNeed() {
        if(mSportLiveBiz == null) {
            try {
                Class cls = Class.forName("com.iqiyi.video.adview.biz.sportoverlay.SportLiveAdManager");
                Constructor constructor = cls.getConstructor();
                Object ins = constructor.newInstance();
                mSportLiveBiz = (SportLiveCallback)ins;
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException | InstantiationException e) {
                printException(e, false);
            }
        }
    }

    /**
     * Null input is ignored. The message and cause are logged, then a RuntimeException wrapping
     * them is thrown only when crash is true and PlayerLog.isLogSuppressed() returns true;
     * otherwise the stack trace is printed. initSportLiveBizInstanceIfNeed passes false, so its
     * failures never throw here.
     */
    private void printException(Exception e, boolean crash) {
        if (e == null) {
            return;
        }
        PlayerLog.errorArgs("PLAY_SDK_AD_MAIN", TAG, " ", e.getMessage(), "; ", e.getCause());
        if (crash && PlayerLog.isLogSuppressed()) {
            throw new RuntimeException(e.getMessage(), e.getCause());
        } else {
            e.printStackTrace();
        }
    }

    /**
     * 设置视频资源模式
     */
    public void setVideoResourceMode(int videoResourceMode) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setVideoResourceMode(videoResourceMode);
        }
    }

    public boolean isAdPlaying() {
        return mQYAdPresenter != null && mQYAdPresenter.isAdPlaying();
    }

    /**
     * Logs before the null check, so the log line appears even when no presenter is set.
     */
    public void hideRollAdUI() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " hideRollAdUI() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.hideRollAdUi();
        }
    }

    public void showRollAdUI() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " showRollAdUI() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.showRollAdUi();
        }
    }

    public void notifyRollAdClicked() {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " notifyAdClicked() ");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.notifyAdClicked2();
        }
    }

    public void setRollAdUIDelayMillions(int millions) {
        //暂无实现
    }

    /**
     * The list goes to the presenter unchanged; with no presenter nothing is sent, though the
     * request is still logged.
     */
    public void preloadIVGVideo(List<String> tvIdList) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG_IVG,  TAG, " receive [preloadIVGVideo]. tvIdList:", tvIdList, "");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.preloadIvgVideos(tvIdList);
        }
    }

    public void onIVGShow(boolean pIsShow) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG_IVG,  TAG, " receive [onIVGShow]. show ? ", pIsShow);
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onIvgShow(pIsShow);
        }
    }

    public void onClickIVGBranch(String tvId, boolean isNeedContinue) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG_IVG,  TAG, " receive [onClickIVGBranch]. tvid:", tvId, "");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.onClickIvgBranch(tvId, isNeedContinue);
        }
    }

    public void hideMidAdSlotTips(boolean isInHindTime) {

    }

    /**
     * Reads the countdown from the controller, not the presenter; 0 when no controller is set.
     */
    @Override
    public int getAdCountDown() {
        return mAdsController != null
            ? mAdsController.getAdCountDown()
            : 0;
    }


    /**
     * The default listener is always replaced first. For each of the other five roles the same
     * object is installed only when the controller reports no valid listener, so a business
     * listener set earlier through setAdBusinessListener survives while the empty roles get the
     * default. Passing it to every setter means AdDefaultListener is assignable to each of those
     * listener types.
     */
    public void setAdDefaultListener(AdDefaultListener listener) {
        if (mAdsController != null){
            mAdsController.setAdDefaultListener(listener, true);
            if (!mAdsController.hasValidAdBusinessListener()) {
                mAdsController.setAdBusinessListener(listener, true);
            }
            if (!mAdsController.hasValidAdClickedListener()) {
                mAdsController.setAdClickedListener(listener, true);
            }
            if (!mAdsController.hasValidAdCommonParameterFetcher()) {
                mAdsController.setAdCommonParameterFetcher(listener, true);
            }
            if (!mAdsController.hasValidAdPortraitVideoListener()) {
                mAdsController.setAdPortraitVideoListener(listener, true);
            }
            if (!mAdsController.hasValidInteractAdListener()) {
                mAdsController.setInteractAdListener(listener, true);
            }
        }
    }

    /**
     * Goes through the controller, while the next four single-listener setters go through the
     * listener manager; all of them pass replace as true.
     */
    public void setAdBusinessListener(IAdBusinessListener listener) {
        if (mAdsController != null) {
            mAdsController.setAdBusinessListener(listener, true);
        }
    }

    public void setAdClickedListener(IAdClickedListener listener){
        if(mAdListenerManager != null) {
            mAdListenerManager.setAdClickedListener(listener, true);
        }
    }

    public void setAdCommonParameterFetcher(IAdCommonParameterFetcher listener){
        if(mAdListenerManager != null) {
            mAdListenerManager.setAdCommonParameterFetcher(listener, true);
        }
    }

    public void setAdPortraitVideoListener(IAdPortraitVideoListener listener){
        if(mAdListenerManager != null) {
            mAdListenerManager.setAdPortraitVideoListener(listener, true);
        }
    }

    public void setInteractAdListener(IInteractADListener listener) {
        if (mAdListenerManager != null) {
            mAdListenerManager.setInteractAdListener(listener, true);
        }
    }

    /**
     * Sets all six roles to null through the controller with replace true; nothing happens with no
     * controller.
     */
    public void clearAllAdListener() {
        if (mAdsController != null){
            mAdsController.setAdDefaultListener(null, true);
            mAdsController.setAdBusinessListener(null, true);
            mAdsController.setAdClickedListener(null, true);
            mAdsController.setAdCommonParameterFetcher(null, true);
            mAdsController.setAdPortraitVideoListener(null, true);
            mAdsController.setInteractAdListener(null, true);
        }
    }

    /**
     * Only adShowType 35 yields an ad, the presenter's current content ad; every other value, and
     * 35 with no presenter, gives null.
     */
    public CupidAD getPlayerAdData(int adShowType) {
        if (adShowType == 35) {
            return getCurrentContentAd();
        }
        return null;
    }

    /**
     * Later calls use the new presenter; passing null turns presenter-backed calls into no-ops or
     * default answers.
     */
    public void setQYAdPresenter(AdPresenter mQYAdPresenter) {
        this.mQYAdPresenter = mQYAdPresenter;
    }

    public CupidAD<CupidAdLinkCreative> getCurrentContentAd() {
        return mQYAdPresenter != null
                ? mQYAdPresenter.getCupidAd()
                : null;
    }

    public String getCurrentAdTvId() {
        return mQYAdPresenter != null
                ? mQYAdPresenter.getCurrentAdTvId()
                : null;
    }

    /**
     * Skipped for null JSON; otherwise the JSON text is sent to Cupid as an info-update VV event
     * for the given id, with no presenter involved.
     */
    public void updateCupidVVStatus(int currentPlayingVvId, JSONObject jsonObj) {
        if (jsonObj != null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_SPORTS_LIVE_OVERLAY", TAG, "updateCupidVVStatus. vvId:", currentPlayingVvId, "; cupidJson:",
                    jsonObj.toString());
            Cupid.onVVEvent(currentPlayingVvId, VVEvent.VV_EVENT_INFO_UPDATE.value(), jsonObj.toString());
        }
    }

    public void closeOutsideAd(CupidConstants.OutsideAdType closeAdId) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " closeOutsideAd outsideAdType:", closeAdId, "");
        if (mQYAdPresenter != null) {
            mQYAdPresenter.closeOutsideAd(closeAdId);
        }
    }

    /**
     * Needs both a presenter and a non-empty ad list; otherwise only the log line is written.
     */
    public void showOutsideAd(CupidConstants.OutsideAdType showAdId, String adList) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " showOutsideAd outsideAdType:", showAdId,
                ", adJson:", adList);
        if (mQYAdPresenter != null && !StringUtils2.isEmpty(adList)) {
            mQYAdPresenter.notifyOutsideAdClosed(showAdId, adList);
        }
    }

    public void hideAdFeedback() {
        mAdFeedbackController.hide();
    }

    public void showAdFeedback(ViewGroup container, CupidAD cupidAD, AdFeedbackCallback adFeedbackCallback) {
        mAdFeedbackController.show(container, cupidAD, adFeedbackCallback);
    }

    public void setExtraData(HashMap<String, String> extraData) {
        if (mQYAdPresenter != null) {
            mQYAdPresenter.setExtraData(extraData);
        }
    }

    /**
     * Answers with the presenter's roll-ad-showing state and logs it; false with no presenter.
     */
    public boolean isAccelerateOriginalAd() {
        if (mQYAdPresenter != null) {
            boolean isRollAdPlaying = mQYAdPresenter.isRollAdShowing();
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, ", isAccelerateOriginalAd()  isAccelerateOriginalAd : ", isRollAdPlaying);
            return isRollAdPlaying;
        }
        return false;
    }

    /**
     * Releases only the sport-live handler; presenter, controller, listeners and feedback
     * controller are left as they are, and a later sport-live call rebuilds the handler by
     * reflection.
     */
    public void release() {
        if(mSportLiveBiz != null) {
            mSportLiveBiz.release();
            mSportLiveBiz = null;
        }
    }

    /**
     * Records the mode as "1" or "0" under mini_player_status via CupidAdTool; the presenter is
     * not told.
     */
    public void switchToPip(boolean isPip) {
        PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, ", switchToPip()  isPip : ", isPip);
        CupidAdTool.setSdkStatusEntry("mini_player_status", isPip ? "1" : "0");
    }
}
