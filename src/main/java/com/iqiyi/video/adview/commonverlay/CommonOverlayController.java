/*
 * Manages the overlay ad views drawn over the video player, one per ad key, and a single
 * landing-page web view that some of those ads open. updateAdModel inflates a new overlay layout
 * into the controller view and destroys any existing overlay of the same ad category. It then
 * stores the new view in a concurrent map and reports the show state. Most other methods walk that
 * map and forward player events to each view: screen mode, size, pause and resume,
 * picture-in-picture, close and release. Overlay views call back through mEventListener and
 * cooperateListener to open the landing page, pause all overlays or report that none is still
 * showing. landAdWebviewIsShowing and mLandWebviewCupidAd track the one open landing page.
 */
package com.iqiyi.video.adview.commonverlay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.util.PlayerControlStateUtils;
import com.iqiyi.video.adview.view.webview.GphoneAdLandWebView;
import com.iqiyi.video.adview.view.webview.GphoneAdLandWebViewConfig;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import ad.cooperate.AdCooperateListener;

import app.ad2.OutsideAdView;
import app.log4.PlayerLog;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;
import cupid.adstate.CupidAdStateNotifier;

import adextra.AdExtraMap;

import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import subject.AdSubject;

import org.teldetix.video.mode.PlayerGlobalStatus;

/**
 * Implements OutsideAdView, so the player drives it only through these interface callbacks. All
 * fields are set in the constructor except the presenter, which comes from setAdPresenter, and the
 * overlay root, which updateParentView may replace.
 */
public class CommonOverlayController implements OutsideAdView {

    private static final String TAG = "{CommonOverlayController}";
    private Context mContext;
    private ViewGroup mAllAdContainer;
    private ViewGroup mControllerView;
    private ViewGroup mOverlayRootContainer;
    /**
     * Supplies the activity for the landing web view and the player info for click params, and is
     * the target of the ad-state notifications.
     */
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;
    /**
     * updateAdModel returns early while this is null, so no overlay can be created before
     * setAdPresenter has been called.
     */
    private CupidAdHost mAdPresenter;

    private GphoneAdLandWebView mGphoneAdLandWebView;
    // webview超出的webviewAd广告数据
    private CupidAD<AdDisplayInfo> mLandWebviewCupidAd;
    /**
     * Set to true only after a landing page has been loaded. It is cleared by the web view's close
     * callback or when a screen-mode change hides the page. While it is true, updateAdModel leaves
     * mLandWebviewCupidAd untouched.
     */
    private boolean landAdWebviewIsShowing;
    /**
     * Overwritten on every updateAdModel call and handed to each overlay view created afterwards.
     */
    private boolean mIsVR;

    // 按广告 key 缓存的浮层广告 view
    private ConcurrentHashMap<Long, GPhoneCommonOverlayView> mCommonOverlayMap = new ConcurrentHashMap<>();
    // 总控协同回调
    final AdCooperateListener cooperateListener = new AdCooperateListener() {

        // Asks every non-null overlay to show. It returns true even when the map is empty.
        @Override
        public boolean show() {
            PlayerLog.info("PLAY_SDK_AD_OVERLAY", TAG, " CooperateListener call show()");
            if (!CollectionUtils.isEmpty(mCommonOverlayMap)) {
                // ConcurrentHashMap.keys() is weakly consistent, so entries added or removed
                // during the loop do not throw. The view is fetched again by key, which is why
                // each lookup is null-checked: it may have been removed in between.
                for (Enumeration<Long> eks = mCommonOverlayMap.keys(); eks.hasMoreElements(); ) {
                    long k = eks.nextElement();
                    if (mCommonOverlayMap.get(k) != null) {
                        mCommonOverlayMap.get(k).requestShowByCooperate();
                    }
                }
            }
            return true;
        }

        @Override
        public void hide() {
            PlayerLog.info("PLAY_SDK_AD_OVERLAY", TAG, " CooperateListener call hide(). mCommonOverlayMap: ", mCommonOverlayMap, "");
            if (!CollectionUtils.isEmpty(mCommonOverlayMap)) {
                for (Enumeration<Long> eks = mCommonOverlayMap.keys(); eks.hasMoreElements(); ) {
                    long k = eks.nextElement();
                    if (mCommonOverlayMap.get(k) != null) {
                        mCommonOverlayMap.get(k).requestHideByCooperate();
                    }

                }
            }
        }
        // This controller ignores corner show/hide requests.
        @Override
        public void showOrHideWholeCorner(boolean isQRShowing, boolean isNeedHide) {}

    };

    //手机竖屏状态
    private int mPortViewMode = 1;



    /**
     * Only stores references. No view is inflated and no web view is created until updateAdModel
     * or a landing-page click.
     */
    public CommonOverlayController(Context context,
            ViewGroup allAdContainer,
            ViewGroup overlayRootContainer,
            ViewGroup controllerView,
            PlayerControl adInvoker,
            ScheduledAsyncTask scheduledAsyncTask) {
        this.mContext = context;
        this.mAllAdContainer = allAdContainer;
        this.mOverlayRootContainer = overlayRootContainer;
        this.mControllerView = controllerView;
        this.mAdInvoker = adInvoker;
        this.mScheduledAsyncTask = scheduledAsyncTask;
    }

    /**
     * 获取webviewAd广告的落地页 URL
     */
    private String getAttachShowCloseUrl(CupidAD<AdDisplayInfo> cupidAd){
        String url = null;
        if (cupidAd != null && cupidAd.getCreativeObject() != null) {
            // For direct-download ads, the award detail page is used only when download and
            // webview are both enabled and the order charge type is 2; otherwise the detail page
            // is used. Every other click-through type uses the click-through URL.
            if (cupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                if (cupidAd.isEnableDownloadForDownloadTypeAd() && cupidAd.isEnableWebviewForDownloadTypeAd() && cupidAd.getOrderChargeType() == 2) {
                    url = cupidAd.getCreativeObject().getAwardDetailPage();
                } else {
                    url = cupidAd.getCreativeObject().getDetailPage();
                }
            } else {
                url = cupidAd.getClickThroughUrl();
            }
            // A landing-page show area of 2 appends the show-close parameter with value 1. A null
            // ad or a null creative returns null.
            if(cupidAd.getCreativeObject().getLpShowArea() == 2 ){
               return AdHelper.appendUrlParam(url,"iqiyi_showclose","1");
            } else {
               return url;
            }
        }
        return url;
    }

    /**
     * 根据广告 key 获取对应的浮层广告 view
     */
    private GPhoneCommonOverlayView getCommonOverLayView(CupidAD<AdDisplayInfo> cupidAd) {
        GPhoneCommonOverlayView commonOverlayView = null;
        // Returns null for a null ad, an empty map or an unknown key. The key matches the one used
        // in updateAdModel's put.
        if (cupidAd != null && !StringUtils2.isEmpty(mCommonOverlayMap) && mCommonOverlayMap.keySet().contains(cupidAd.getKey())) {
            commonOverlayView = mCommonOverlayMap.get(cupidAd.getKey());
        }
        return commonOverlayView;
    }

    /**
     * Builds the extra map sent with the show notification in updateAdModel. It stays empty when
     * the ad or its creative is null.
     */
    private AdExtraMap<String, Object> getPositionMap(CupidAD<AdDisplayInfo> cupidAd) {
        AdExtraMap<String,Object> positionMap = new AdExtraMap<String,Object>();
        if (cupidAd != null && cupidAd.getCreativeObject() != null) {
            positionMap.put("xScale", cupidAd.getCreativeObject().getXScale());
            positionMap.put("yScale", cupidAd.getCreativeObject().getYScale());
            positionMap.put("maxWidthScale", cupidAd.getCreativeObject().getMaxWidthScale());
            positionMap.put("maxHeightScale", cupidAd.getCreativeObject().getMaxHeightScale());
        }
        return positionMap;
    }

    /**
     * Always releases any existing landing web view first, even when a later check returns early,
     * so a failed init leaves mGphoneAdLandWebView null; callers check for that. The config is
     * read from mLandWebviewCupidAd, so that field must be set before calling.
     */
    private void initLandWebviewIfNeed()  {
        if (mGphoneAdLandWebView != null) {
            mGphoneAdLandWebView.release();
            mGphoneAdLandWebView = null;
        }

        FragmentActivity activity =
                null != mAdInvoker ? (FragmentActivity) mAdInvoker.getActivity() : null;

        if (activity == null) {
            return;
        }

        if (mAllAdContainer == null) {
            return;
        }

        if (mLandWebviewCupidAd == null) {
            return;
        }

        AdDisplayInfo adDisplayInfo = mLandWebviewCupidAd.getCreativeObject();

        if (adDisplayInfo == null) {
            return;
        }

        GphoneAdLandWebViewConfig config =
                new GphoneAdLandWebViewConfig.Builder().setPlaySource(adDisplayInfo.getPlayerMode())
                        .setPackageName(adDisplayInfo.getPackageName())
                        .setLpShowArea(adDisplayInfo.getLpShowArea())
                        .setLpLucency(adDisplayInfo.getLpLucency())
                        .setLpShowType(adDisplayInfo.getTemplateId())
                        .setInnerH5(adDisplayInfo.isInnerH5())
                        .setAppName(adDisplayInfo.getAppName())
                        .builder();

        // The web view attaches to mAllAdContainer and reports closing through
        // mDetailWebViewListener.
        mGphoneAdLandWebView =
                new GphoneAdLandWebView(activity, mAllAdContainer, config, mDetailWebViewListener);
        mGphoneAdLandWebView.initWebView();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * first web view is built.
     */
    private final GphoneAdLandWebView.DetailWebViewListener mDetailWebViewListener =
            new GphoneAdLandWebView.DetailWebViewListener() {

                @Override
                public void onAdDetailWebViewClosed() {
                    PlayerLog.info("PLAY_SDK_AD_OVERLAY", TAG, " onLandAdWebviewClosed");
                    // Tells the overlay that opened the page that it closed, then clears the flag
                    // and the ad. After that, updateAdModel may again replace mLandWebviewCupidAd.
                    GPhoneCommonOverlayView commonOverlayView = getCommonOverLayView(mLandWebviewCupidAd);
                    if (commonOverlayView != null) {
                        commonOverlayView.onAdWebviewClosed();
                    }
                    landAdWebviewIsShowing = false;
                    mLandWebviewCupidAd = null;
                }
            };

    /**
     * Handed to every overlay view created in updateAdModel. Each callback acts on controller-wide
     * state, not just on the calling view.
     */
    private ICommonOverlayEventListener mEventListener = new ICommonOverlayEventListener() {
        @Override
        public void onWebviewAdClicked(CupidAD<AdDisplayInfo> cupidAd) {
            PlayerLog.info("PLAY_SDK_AD_OVERLAY", TAG, " onWebviewAdClicked");
            // The ad must be stored first because initLandWebviewIfNeed reads it. Each click
            // builds a fresh web view and releases the previous one.
            mLandWebviewCupidAd = cupidAd;
            initLandWebviewIfNeed();
            // If init returned early (no FragmentActivity, container or creative), nothing loads
            // and the showing flag stays false.
            if (mGphoneAdLandWebView != null) {
                mGphoneAdLandWebView.loadUrl(cupidAd, getAttachShowCloseUrl(cupidAd));
                landAdWebviewIsShowing = true;
                GPhoneCommonOverlayView commonOverlayView = getCommonOverLayView(cupidAd);
                if (commonOverlayView != null) {
                    commonOverlayView.onAdWebviewOpen();
                }
                if (mAdPresenter != null) {
                    // Reports UI event 12 to the presenter with no params, and only after a page
                    // has been loaded.
                    mAdPresenter.adUIEvent(12, null);
                }
            }

        }

        @Override
        public void notifyPause() {
            PlayerLog.info("PLAY_SDK_AD_OVERLAY", TAG, "Common Overlay clicked");
            // Pauses every overlay through onActivityPause, not just the one that was clicked.
            onActivityPause();
        }

        @Override
        public void onCommonOverlayViewDestroy() {
                // Scans for any overlay still showing and stops at the first one found. If none is
                // showing, adCategory ends as the category of the last view visited, or -1 when
                // the map is empty. Example: overlays of categories 3 and 5, both hidden, report
                // whichever one the enumeration visits last, and that order is unspecified.
                boolean isCommonOverlayIsAdShowing = false;
                int adCategory = -1;
                if(!CollectionUtils.isEmpty(mCommonOverlayMap)){
                    for (Enumeration<Long> eks = mCommonOverlayMap.keys() ;eks.hasMoreElements();){
                        long k=eks.nextElement();
                        if (mCommonOverlayMap.get(k) != null) {
                            isCommonOverlayIsAdShowing = mCommonOverlayMap.get(k).isAdShowing();
                            adCategory = mCommonOverlayMap.get(k).getAdCategory();
                            if (isCommonOverlayIsAdShowing) {
                                break;
                            }
                        }
                    }
                }
                // The state notification (21, 102) is sent only when no overlay remains showing.
                if(!isCommonOverlayIsAdShowing){
                    CupidAdStateNotifier.notifyAdStateWithCategory(mAdInvoker, 21, 102, adCategory);
                }
        }

    };

    @Override
    public void setAdPresenter(CupidAdHost adPresenter) {
        this.mAdPresenter = adPresenter;
    }

    /**
     * Codes 3 and 4 play the alpha animation forward or backward on showing views. 5 applies a new
     * screen mode, 18 adjusts for split mode, 15 moves showing views and 16 closes the portrait
     * panel. Other codes do nothing.
     */
    @Override
    public void postEvent(int code, Bundle bundle) {
        if (!CollectionUtils.isEmpty(mCommonOverlayMap)) {
            for (Enumeration<Long> eks = mCommonOverlayMap.keys(); eks.hasMoreElements(); ) {
                long k = eks.nextElement();
                if (mCommonOverlayMap.get(k) != null) {
	                switch (code) {
	                case 3:
	                    if(mCommonOverlayMap.get(k).isAdShowing()) {
	                	    mCommonOverlayMap.get(k).playTargetAdAlphaAnimation(true);
	                    }
	                    break;
	                case 4:
	                    if(mCommonOverlayMap.get(k).isAdShowing()) {
	                	    mCommonOverlayMap.get(k).playTargetAdAlphaAnimation(false);
	                    }
	                    break;
	                case 5: // 切换横竖屏
	                    // Code 5 needs a non-null bundle; a missing view_portrait key reads as 0,
	                    // the Bundle.getInt default.
	                    int playScreenMode = bundle.getInt("view_portrait");
	                    mCommonOverlayMap.get(k).setPlayScreenMode(playScreenMode);
	                    //竖屏切换至非全屏状态下：
                        //webview超出的webviewAd应隐藏
	                    if (AdHelper.isPortraitHalfScreen(playScreenMode)) {
	                        // This runs inside the per-view loop, so with several overlays only
	                        // the first pass finds the flag true and hides the page.
	                        if (landAdWebviewIsShowing && mGphoneAdLandWebView != null) {
	                            mGphoneAdLandWebView.hide(false);
	                            landAdWebviewIsShowing = false;
	                        }
	                    }
	                    break;
	                case 18:
	                    // Code 18 skips every view when no bundle is given.
	                    if(bundle == null) {
	                        break;
	                    }
	                    mCommonOverlayMap.get(k).adjustAdFlagAndCloseBtnForSplitMode(bundle);
	                    break;
	                case 15:
	                    if(mCommonOverlayMap.get(k).isAdShowing()) {
	                        mCommonOverlayMap.get(k).updateTargetAdLocation();
	                    }
	                    break;
                    case 16:
                        mCommonOverlayMap.get(k).closePortraitAdPanel();
                        break;
                    }
                }
            if(mCommonOverlayMap != null && mCommonOverlayMap.get(k) != null && mCommonOverlayMap.get(k).isAdShowing()){
                switch (code) {
                    case 3:
                        mCommonOverlayMap.get(k).playTargetAdAlphaAnimation(true);
                        break;
                    case 4:
                        mCommonOverlayMap.get(k).playTargetAdAlphaAnimation(false);
                        break;
                }
            }
            }
        }
    }

    @Override
    public void changeVideoSize(boolean isFullScreen, boolean isPortrait, int width, int height) {
        // Forwards the new size to every overlay before deciding whether to hide the landing page.
        if (!CollectionUtils.isEmpty(mCommonOverlayMap) && mCommonOverlayMap.size() > 0) {
            for (Enumeration<Long> eks = mCommonOverlayMap.keys(); eks.hasMoreElements(); ) {
                long k = eks.nextElement();
                if (mCommonOverlayMap.get(k) != null) {
                    mCommonOverlayMap.get(k).changeVideoSize(isFullScreen, isPortrait);
	            }
	        }
            //竖屏切换至非全屏状态下：
            //webview超出的webviewAd应隐藏
	        if (!isPortrait && landAdWebviewIsShowing && mGphoneAdLandWebView != null && mLandWebviewCupidAd != null) {
	            // When leaving portrait with a landing page open, the page is hidden. The overlay
	            // is told the page closed only if it is no longer showing its ad.
	            // mLandWebviewCupidAd is kept here, unlike in the close callback.
	            mGphoneAdLandWebView.hide(false);
	            GPhoneCommonOverlayView commonOverlayView = getCommonOverLayView(mLandWebviewCupidAd);
                if (commonOverlayView != null && !commonOverlayView.isAdShowing()) {
                    commonOverlayView.onAdWebviewClosed();
                }
	            landAdWebviewIsShowing = false;
	            PlayerCupidAdParams playerCupidAdParams = AdEventParams.buildPlayerCupidAdParams(mLandWebviewCupidAd, mAdInvoker.getPlayerInfo());
	            if (playerCupidAdParams != null) {
	                // Landing-webview ads in portrait view mode get the show-close parameter 0
	                // added to the click URL. For direct download, the detail page is used as the
	                // base.
	                if (AdHelper.isLandWebviewAd(mLandWebviewCupidAd.getClickThroughType(), mLandWebviewCupidAd.getCreativeObject().getLpShowArea(), mLandWebviewCupidAd.isEnableWebviewForDownloadTypeAd())
	                            && AdHelper.isPortraitViewMode(mPortViewMode)) {
	                        String landUrl = playerCupidAdParams.mCupidClickThroughUrl;
	                        if (playerCupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()){
                                landUrl = playerCupidAdParams.mDetailPage;
                            }
	                        playerCupidAdParams.mCupidClickThroughUrl = AdHelper.appendUrlParam(landUrl,"iqiyi_showclose","0");
	                }
	                // Posted to the controller view's queue, so presenter event 7 runs on a later
	                // UI pass. mAdPresenter is checked again at that point.
	                mControllerView.post(new Runnable() {
	                    @Override
	                    public void run() {
	                        if (mAdPresenter != null) {
	                                mAdPresenter.adUIEvent(7, playerCupidAdParams);
	                        }
	                    }
	                });
	            }
	        }
        }
    }

    /**
     * VR frame changes are ignored; mIsVR comes only from updateAdModel.
     */
    @Override
    public void updateVr(int frameType) {
    }

    @Override
    public void switchToPip(boolean in) {
        // Entering picture-in-picture hides the controller view. Leaving it shows the view again
        // only if some overlay is showing; otherwise its visibility is left as it was.
        if (mControllerView != null) {
            if (in) {
                mControllerView.setVisibility(View.GONE);
            } else {
                if (!CollectionUtils.isEmpty(mCommonOverlayMap)) {
                    for (GPhoneCommonOverlayView overlayView : mCommonOverlayMap.values()) {
                        if (overlayView.isAdShowing() && mControllerView != null) {
                            mControllerView.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateAdContainerSize(int w, int h) {
        // Forwards the container size to each overlay; views without a showing ad receive it too.
        if (!CollectionUtils.isEmpty(mCommonOverlayMap)) {
            for (Map.Entry<Long, GPhoneCommonOverlayView> entry : mCommonOverlayMap.entrySet()) {
                GPhoneCommonOverlayView commonOverlayView = entry.getValue();
                if (commonOverlayView != null) {
                    commonOverlayView.updateAdContainerSize(w, h);
                }
            }
        }
    }

    /**
     * Returns true as soon as any showing overlay reports that it overlaps the given rectangle at
     * the given rate. Hidden overlays are never asked.
     */
    public boolean overlapWithCommonOverlayAd(int width, int height, int left, int top, int overlapRate) {
        if (!CollectionUtils.isEmpty(mCommonOverlayMap)) {
            for (GPhoneCommonOverlayView overlayView : mCommonOverlayMap.values()) {
                if (overlayView != null && overlayView.isAdShowing() && overlayView.overlapWithCommonOverlayAd(width, height, left, top, overlapRate)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The VR subject is not used by this controller.
     */
    @Override
    public void setVRSubject(AdSubject subject) {

    }

    /**
     * Member status changes do not affect overlays.
     */
    @Override
    public void memberStatusChange() {

    }

    @Override
    public void closeOutsideAd(CupidConstants.OutsideAdType adType) {
        // Each overlay decides whether the type applies to it. Entries stay in the map either way.
        if (!CollectionUtils.isEmpty(mCommonOverlayMap)){
            for (Enumeration<Long> eks = mCommonOverlayMap.keys() ;eks.hasMoreElements();){
                long k=eks.nextElement();
                if (mCommonOverlayMap.get(k) != null){
                    mCommonOverlayMap.get(k).closeOutsideAd(adType);
                }
            }
        }
    }

    @Override
    public boolean needInterceptGravity(boolean isLandscape) {
        // Returns true if any overlay needs gravity intercepted for this orientation, and false on
        // an empty map.
        if (!CollectionUtils.isEmpty(mCommonOverlayMap)){
            for (Map.Entry<Long, GPhoneCommonOverlayView> entry : mCommonOverlayMap.entrySet()) {
                GPhoneCommonOverlayView overlayView = entry.getValue();
                if (overlayView != null && overlayView.needInterceptGravity(isLandscape) ) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void updateParentView(ViewGroup parent) {
        // A null parent is ignored. Existing overlays keep the container they were built with, so
        // only overlays created later use the new one.
        if (parent == null) {
            return;
        }
        this.mOverlayRootContainer = parent;
    }

    @Override
    public void updateAdModel(boolean isVr, boolean isFullScreen, CupidAD<AdDisplayInfo> ad, int ORIENTATION_LAND) {
        // These fields are overwritten before the checks below. A null or rejected ad still
        // replaces the view mode, and mLandWebviewCupidAd unless the land webview is showing.
        this.mIsVR = isVr;
        this.mPortViewMode = ORIENTATION_LAND;
        if (!landAdWebviewIsShowing) {
            this.mLandWebviewCupidAd = ad;
        }

        // An overlay needs an ad, its creative and a presenter. Because the fields above are
        // already written, an early return here still changes them.
        if (ad == null || ad.getCreativeObject() == null || mAdPresenter == null){
            return;
        }
        // Render type 5 is the one case allowed through without a creative URL.
        if (StringUtils2.isEmpty(ad.getCreativeObject().getCreativeUrl()) && ad.getCreativeObject().getRenderType() != 5) {
            // 无creativeUrl不显示相关广告
            return;
        }
        PlayerLog.debug("PLAY_SDK_AD_OVERLAY", TAG, "updateAdModel isFullScreen:", isFullScreen, ", cupidAd:", ad);

        // Relies on mLandWebviewCupidAd having just been set to this ad, so it is skipped while the
        // land webview is showing.
        if (!landAdWebviewIsShowing && AdHelper.isLandWebviewAd(ad.getClickThroughType(), ad.getCreativeObject().getLpShowArea(), ad.isEnableWebviewForDownloadTypeAd())) {
            initLandWebviewIfNeed();
        }
        //拉取新的广告时，清除之前的同类型广告对象
        if (!CollectionUtils.isEmpty(mCommonOverlayMap)) {
            for(Enumeration<Long> eks = mCommonOverlayMap.keys() ;eks.hasMoreElements();){
                long k=eks.nextElement();
                if (mCommonOverlayMap.get(k) != null){
                    GPhoneCommonOverlayView overlayView =  mCommonOverlayMap.get(k);
                    // Replacing by category keeps at most one overlay per category. Removing
                    // during the enumeration is allowed by ConcurrentHashMap.
                    if(ad.getAdCategory() == overlayView.getAdCategory()){
                        overlayView.destroyCommonOverlayAd();
                        mCommonOverlayMap.remove(k);
                    }
                }
            }
        }

        // Inflated with the player's global context and no parent, then added to the controller
        // view filling it.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext)
                                               .inflate(R.layout.qiyi_sdk_player_module_ad_common_overlay, null);
        RelativeLayout.LayoutParams lp  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mControllerView.addView(view, lp);
        GPhoneCommonOverlayView  commonOverlayView = new GPhoneCommonOverlayView(mOverlayRootContainer,
                view, mAdInvoker, mScheduledAsyncTask, isFullScreen, ad, mIsVR,
                mEventListener, mAdPresenter, cooperateListener, mPortViewMode);
        // The newest overlay is registered with the shared PlayerControlStateUtils instance,
        // replacing whichever was registered before.
        PlayerControlStateUtils.getInstance().setGPhoneCommonOverlayView(commonOverlayView);
        mCommonOverlayMap.put(ad.getKey(), commonOverlayView);
        // Reports the show state (21, 101) with the ad's category and its scale and position
        // values.
        CupidAdStateNotifier.notifyAdStateWithCategoryAndExtra(mAdInvoker, 21, 101, ad.getAdCategory(), getPositionMap(ad));
        // In picture-in-picture the containers stay as they are; switchToPip restores the
        // controller view on exit when an overlay is showing.
        if (!mAdPresenter.isPlayerInPipMode()) {
            mAllAdContainer.setVisibility(View.VISIBLE);
            mControllerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResume() {
        // Forwards the activity resume to each overlay.
        if(!CollectionUtils.isEmpty(mCommonOverlayMap)){
            for (Enumeration<Long> eks = mCommonOverlayMap.keys() ;eks.hasMoreElements();){
                long k=eks.nextElement();
                if (mCommonOverlayMap.get(k) != null){
                    mCommonOverlayMap.get(k).onActivityResume();
                }
            }
        }
    }

    @Override
    public void onActivityPause() {
        // Forwards the activity pause to each overlay. notifyPause and hideAdViews also reach
        // overlays through this method.
        if(!CollectionUtils.isEmpty(mCommonOverlayMap)){
            for (Enumeration<Long> eks = mCommonOverlayMap.keys() ;eks.hasMoreElements();){
                long k=eks.nextElement();
                if (mCommonOverlayMap.get(k) != null){
                    mCommonOverlayMap.get(k).onActivityPause();
                }
            }
        }
    }

    @Override
    public void registerSensorListenerIfNeed() {
        PlayerLog.info("PLAY_SDK_AD_OVERLAY", TAG, " registerSensorListenerIfNeed() ");
        // Registering sensors is forwarded as onActivityPause on each overlay.
        if (!CollectionUtils.isEmpty(mCommonOverlayMap)) {
            for (Enumeration<Long> eks = mCommonOverlayMap.keys(); eks.hasMoreElements(); ) {
                long k = eks.nextElement();
                GPhoneCommonOverlayView commonOverlayView = mCommonOverlayMap.get(k);
                if (mCommonOverlayMap.get(k) != null) {
                    if (commonOverlayView != null) {
                        commonOverlayView.onActivityPause();
                    }
                }
            }
        }
    }


    @Override
    public void unRegisterSensorListenerIfNeed() {
        PlayerLog.info("PLAY_SDK_AD_OVERLAY", TAG, " unRegisterSensorListenerIfNeed() ");
        // Unregistering sensors is forwarded as onActivityResume on each overlay.
        if (!CollectionUtils.isEmpty(mCommonOverlayMap)) {
            for (Enumeration<Long> eks = mCommonOverlayMap.keys(); eks.hasMoreElements(); ) {
                long k = eks.nextElement();
                GPhoneCommonOverlayView commonOverlayView = mCommonOverlayMap.get(k);
                if (mCommonOverlayMap.get(k) != null) {
                    if (commonOverlayView != null) {
                        commonOverlayView.onActivityResume();
                    }
                }
            }
        }
    }


    @Override
    public void hideAdViews() {
        // Hiding ad views reuses the pause path rather than changing container visibility.
        onActivityPause();
    }

    /**
     * 销毁所有浮层广告并释放 webview
     */
    @Override
    public void release(){
        if(!CollectionUtils.isEmpty(mCommonOverlayMap)){
            for (Enumeration<Long> eks = mCommonOverlayMap.keys() ;eks.hasMoreElements();){
                long k=eks.nextElement();
                if (mCommonOverlayMap.get(k) != null){
                    mCommonOverlayMap.get(k).destroyCommonOverlayAd();
                }
            }
            // The map is cleared only after the loop, so every entry present at the start is
            // destroyed first.
            mCommonOverlayMap.clear();
        }
        if(mGphoneAdLandWebView != null){
            mGphoneAdLandWebView.release();
            mGphoneAdLandWebView = null;
        }
    }

    /**
     * 判断是否存在有效广告
     */
    public boolean hasValidAd(){
        // Returns true as soon as any overlay reports a valid ad, and false when the map is empty.
        if(!CollectionUtils.isEmpty(mCommonOverlayMap)){
            for (Enumeration<Long> eks = mCommonOverlayMap.keys() ;eks.hasMoreElements();){
                long k=eks.nextElement();
                if (mCommonOverlayMap.get(k) != null && mCommonOverlayMap.get(k).hasValidAd()){
                   return true;
                }
            }
        }
        return false;
    }
}
