package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.AdContainerData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.constant.CupidClickThroughType;

import cupid.adstate.AdHelper;
import cupid.pingback.AdPingbackSender;

import app.log4.PlayerLog;
import app.logging.Logger2;
import app.network2.NetworkUtils2;
import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.context.QyContext;

/**
 * Roll ad view for the phone player. It keeps layout state per screen mode and routes ad clicks to
 * statistics, pingbacks, the SDK and click-through handling.
 */
public class GPhoneRollAdView implements IRollAdView {
    private AdContainerData mAdContainerData;
    private final Context mContext;
    private CupidAdHost mQYAdPresenter;
    private CupidAD<PreAD> mCupidAd;
    private final View mPreAdViewContainer;

    private RollAdLiveMgr mRollAdLiveMgr;

    private boolean mIsFullScreen;
    private int mPlayScreenMode;
    private int mVideoResourceMode;
    private int mDeliverType;

    private RollExtraView mExtraView;
    private EventRelativeLayout mContainerWrapper;
    private ScheduledAsyncTask mScheduledAsyncTask;
    private PlayerControl mAdInvoker;
    private View mSeekContainer;
    private OriginalSeekView mOriginalSeekView;

    private TextView mAdBackBtn;
    private TextView mAdScreenConfigBtn;

    private boolean mIsAvatarLive = false;
    private View mAllAdContainer;

    private double mPreviouslyViewRatio;// 前贴W/H后台配置的比例，即 宽/高比例
    private AdDraweView mPreviouslyOverlayView; // 定版图view

    private boolean mIgnoreClickEvent; // 是否忽略点击事件

    private FrameLayout mH5Container = null;
    private QYWebviewCorePanel mWebViewCorePanel = null;//显示H5的webView
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    private RelativeLayout mTopArea;
    private RelativeLayout mBottomArea;
    public boolean mIsEnableImmersive = false;
    private boolean mIsCutout = false;
    private int mTopImmersive = -1;

    private boolean mIsPip;
    private RollAdDownloadManager mRollDownloadMgr;

    /**
     * Both values are 10dp, computed once. PADDING_LAND is used in full-screen branches and
     * PADDING_PORTRAIT in the others.
     */
    private static final int PADDING_LAND = PlayerTools.dpToPx(10);
    private static final int PADDING_PORTRAIT = PlayerTools.dpToPx(10);
    private RelativeLayout mPreviouslyOverlayLayout;
    private boolean mIsVerticalFullScreen = false;

    /**
     * Every field the init calls read is assigned before them. playerControl must not be null
     * here, because getSession() is called on it directly.
     */
    public GPhoneRollAdView(Context context, View view, View previewView, PlayerControl playerControl,
                            CupidAdHost adPresenter, boolean isFullScreen, int screenMode, int videoResourceMode) {
        mContext = context;
        mAllAdContainer = view;
        mPreAdViewContainer = previewView;
        mAdInvoker = playerControl;
        mQYAdPresenter = adPresenter;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        mIsFullScreen = isFullScreen;
        mPlayScreenMode = screenMode;
        mVideoResourceMode = videoResourceMode;
        mRollDownloadMgr = new RollAdDownloadManager(this, mContext);
        mIsVerticalFullScreen = AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen);
        mScheduledAsyncTask = playerControl.getSession();

        initLifeCycleMonitor();
        initAdView();
        initAdViewForMiniMode();
        setContainerVisible();
    }


    /**
     * 处理广告点击
     *
     * @param areaTag
     * @param appAdClickArea
     * @param needExceptionPingBack 是否上报点击pingback
     */
    private void handleClickDetails(String areaTag, int appAdClickArea, boolean needExceptionPingBack) {
        // A missing ad or an unknown click-through type ends the click before anything is logged
        // or reported.
        if (mCupidAd == null) {
            return;
        }
        if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_UNKNOWN.value()) {
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}",
                " handleClickDetails adId:", mCupidAd.getAdId(), ", clickArea:",
                areaTag, ", appAdClickArea:", appAdClickArea);

        // Deliver type 3 clicks are dropped while mIgnoreClickEvent is set.
        if (mCupidAd.getDeliverType() == 3 && mIgnoreClickEvent) {
            return;
        }

        // In portrait half screen, common mode, new-style award ads go to the guide item handler
        // and return. They skip the URL check, the offline check, statistics, pingbacks and the
        // SDK event below.
        if (isAwardNewStyleAd() && !mIsFullScreen
                && AdHelper.isCommonMode(mPlayScreenMode)) {
            onPortraitAwardAdGuideItemClicked(areaTag, appAdClickArea);
            return;
        }

        if (!clickUrlIsValid()) {
            return;
        }
//        1，点击进入广告展示页时判断网络是否断开
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return;
        }

        if (!TextUtils.isEmpty(mCupidAd.getClickThroughUrl())) {
            CupidAdUtils.getAndSaveFV(mCupidAd.getClickThroughUrl());
        }

//        4，广告点击
        PlayerInfo playerInfo = null;
        if (mAdInvoker != null) {
            playerInfo = mAdInvoker.getPlayerInfo();
        }
        mIPlayerStatisticsTool.onAdShowOrClick(AdHelper.createAdStatisticsParams(mCupidAd, playerInfo, 10),
                mIsFullScreen);


        //上报点击类型
        if (needExceptionPingBack) {
            CupidAdPingbackParams params = CupidAdPingbackParams.getParams(mContext, mCupidAd);
            Map<String, Object> exParams = new HashMap<>();
            exParams.put("clickType", 0);
            // In vertical full screen the click location comes from the extra view. Otherwise it
            // comes from mContainerWrapper, which must be set by then.
            if (AdHelper.isVerticalFullScreen(mPlayScreenMode, mIsFullScreen)
                    && mExtraView != null) {
                exParams.putAll(mExtraView.getLocationProperties());
                Logger2.log("{GPhoneRollAdView}", mExtraView.getLocationProperties());
            } else {
                exParams.putAll(mContainerWrapper.getLocationProperties());
                Logger2.log("{GPhoneRollAdView}", mContainerWrapper.getLocationProperties());
            }
            AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), areaTag, params, exParams);
        }


        // 直接下载类广告 且 点击区域为下载区域
        boolean tag1 = mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() && appAdClickArea == 13;
        //5，触发事件
        PlayerCupidAdParams playerCupidAdParams = AdHelper.createPlayerCupidAdParams(mCupidAd, playerInfo, tag1);
        // Cupid Post Event To SDK.
        if (mQYAdPresenter != null) {
            // Event 11 goes to the SDK before the live branch and before click-through. The
            // presenter therefore sees every counted click, even one consumed by a live request.
            mQYAdPresenter.adUIEvent(11, playerCupidAdParams);
        }

        //全屏模式退出全屏，部分下载类广告
        quitFullScreenIfDownloadAdNeed();

        //6，UI处理点击
        // 直播预约/关注/试看 处理

        if (needRequestLiveSubscribeOrFollow()) {
            // Area 12 is consumed only once the live manager exists. Otherwise the click falls
            // through to the normal click-through.
            if (appAdClickArea == 12 && mRollAdLiveMgr != null) {
                // 直播按钮点击区域生效 && 直播模块初始化完成
                mRollAdLiveMgr.handleLiveRequest(mCupidAd.getLiveFollowState());
                return;
            }
        }
        // Vertical full screen and picture-in-picture never open the half-screen panel.
        if ((AdHelper.isVerticalMode(mPlayScreenMode)
                && mIsFullScreen) || mIsPip) {
            playerCupidAdParams.mIsShowHalf = false;
        }
        boolean result = CupidClickEvent.onAdClicked(mContext, playerCupidAdParams,
                mAdInvoker);
        // This fallback runs only when onAdClicked reports it did not handle the click.
        if (!result && null != playerCupidAdParams) {
            if (playerCupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value() || playerCupidAdParams.mCupidClickThroughUrl.startsWith("iqiyi_apk")) {
                // Playback is paused before the APK download starts.
                pauseOrResume(true);
                prepareDownloadApk(playerCupidAdParams.mCupidClickThroughUrl);

            } else if (playerCupidAdParams.mIsShowHalf) {
                // Event 7 asks the presenter to show the half-screen page.
                if (mQYAdPresenter != null) {
                    mQYAdPresenter.adUIEvent(7, playerCupidAdParams);
                }
            }
        }
    }



    /**
     * Events posted to this view are ignored.
     */
    @Override
    public void postEvent(int event, Bundle bundle) {
        //空实现
    }

    /**
     * 将H5面板加入容器
     *
     * @param tag
     */
    private void addWebToContainer(int realHeight, String tag) {
        if (mWebViewCorePanel != null) {
            if (mWebViewCorePanel.getLayoutParams() != null) {
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "addWebToContainer() --origin height " + ((FrameLayout.LayoutParams) mWebViewCorePanel.getLayoutParams()).height + " newHeight " + realHeight);
                // Re-adding is skipped when the height has not changed. This avoids removing and
                // re-attaching the panel on every call.
                if (((FrameLayout.LayoutParams) mWebViewCorePanel.getLayoutParams()).height == realHeight) {
                    return;
                }
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "addWebToContainer() ++real add height "
                    + realHeight + " tag " + tag);
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, realHeight);
            mLayoutParams.gravity = Gravity.CENTER;
            //移除旧视图，避免重复添加
            mH5Container.removeAllViews();
            mH5Container.addView(mWebViewCorePanel, mLayoutParams);
        }
    }

    private void adJustPreviouslyViewLocation() {
        if (mPreviouslyOverlayLayout == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPreviouslyOverlayLayout.getLayoutParams();

        // Common mode fills the parent and sticks to the bottom. Other modes size the overlay to
        // the surface height.
        if (AdHelper.isCommonMode(mPlayScreenMode)) {
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "adJustPreviouslyViewLocation commonMode");
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            // The value returned by getOrientation() is used as the surface height.
            int surfaceHeight = mQYAdPresenter.getOrientation();
            lp.height = surfaceHeight;
            if(isVerticalVideoResource()){
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "adJustPreviouslyViewLocation verticalResource. surfaceHeight:", surfaceHeight,"");
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.topMargin =0;
            }else {
                //横屏直接使用后台下发的偏移量 高度+BasePointY作为偏移判断值

                lp.addRule(RelativeLayout.CENTER_VERTICAL,0);
                int offset =0 ;
                // The offset applies only when container data exists and is not default size. The
                // float coordinate is truncated, for example 120.7 becomes 120.
                if((mAdContainerData!=null)&&(!mAdContainerData.useDefaultSize)){
                    //定版图下方偏移
                    offset = (int)(mAdContainerData.basePointYCoordinate);
                }
                lp.topMargin=offset;
                PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", "adJustPreviouslyViewLocation landResource offset:", offset,
                        ", surfaceHeight:",surfaceHeight);
            }
        }
        mPreviouslyOverlayLayout.setLayoutParams(lp);
    }


    /**
     * Runs only while the overlay is visible and the ratio is positive, so the division below
     * never divides by zero. The width comes from getVideoHeight() as named, and the height is
     * width / ratio truncated: for example, 1080 / 1.7778 gives 607.
     */
    private void adjustPreviouslyAdViewOnSurfaceChanged() {
        if (mPreviouslyOverlayView != null && mPreviouslyOverlayView.getVisibility() == View.VISIBLE
                && mQYAdPresenter != null
                && mPreviouslyViewRatio > 0) {
            int surfaceWidth = mQYAdPresenter.getVideoHeight();

            ViewGroup.LayoutParams lp = mPreviouslyOverlayView.getLayoutParams();
            lp.width = surfaceWidth;
            lp.height = (int) (surfaceWidth / mPreviouslyViewRatio);


            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", "{GPhoneRollAdView}", " adjustPreviouslyAdView mPreviouslyViewRatio:", mPreviouslyViewRatio, ", surfaceWidth:", surfaceWidth,
                    ", show Width: ", lp.width, ", show Height:", lp.height);
            mPreviouslyOverlayView.setLayoutParams(lp);
        }
    }

    private void addAdSeekView() {
        // The seek container is inflated and its OriginalSeekView built only once. Later calls
        // only show it again, so the screen flags passed in are those of the first call.
        if (mSeekContainer == null) {
            if (AdHelper.isCommonMode(mPlayScreenMode)) {
                mSeekContainer = QYAppFacede.getInstance().getLayoutInflater()
                        .inflate(R.layout.qiyi_sdk_player_module_ad_orginal_seek, null);
                RelativeLayout parentView = (RelativeLayout) mQYAdPresenter.getAdParentView();
                parentView.addView(mSeekContainer);
            } else {
                RelativeLayout rootRL = (RelativeLayout) findViewById(R.id.btn_ads_simulate_pre_ad);
                mSeekContainer = QYAppFacede.getInstance().getLayoutInflater()
                        .inflate(R.layout.qiyi_sdk_player_module_ad_orginal_seek, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // If the simulate container is missing, the seek view is still created but never
                // attached.
                if (rootRL != null) {
                    rootRL.addView(mSeekContainer, layoutParams);
                }
            }
            mOriginalSeekView = new OriginalSeekView(mContext, mSeekContainer, mAdInvoker, mQYAdPresenter,
                    mIPlayerStatisticsTool, mIsFullScreen, mDeliverType, mPlayScreenMode, mVideoResourceMode);
        }
        mSeekContainer.setVisibility(View.VISIBLE);

        // Common mode hides the whole ad container. Other modes hide only the preview.
        if (AdHelper.isCommonMode(mPlayScreenMode)) {
            if (mAllAdContainer != null) {
                mAllAdContainer.setVisibility(View.GONE);
            }
        } else {
            showOrHiddenPreView(false);
        }
    }

    private void adjustAdButtonVisibilityByStrategy() {
        // Button strategy applies only while getScreenMode() returns 0. A null config leaves both
        // buttons as they are.
        if (mAdInvoker != null && mAdInvoker.getScreenMode() == 0) {
            QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
            if (adConfig != null) {
                // Full screen reads keys 4 and 1, half screen reads keys 8 and 2. Avatar live
                // hides both buttons whatever the config says.
                if (mIsFullScreen) {
                    boolean isNeededBackBtn = adConfig.getAdButtonVisibility(4);
                    mAdBackBtn.setVisibility(!mIsAvatarLive && isNeededBackBtn ? View.VISIBLE : View.GONE);

                    boolean isNeededChangRatio = adConfig.getAdButtonVisibility(1);
                    mAdScreenConfigBtn.setVisibility(!mIsAvatarLive && isNeededChangRatio ? View.VISIBLE : View.GONE);
                } else {
                    boolean isNeededBackBtn = adConfig.getAdButtonVisibility(8);
                    mAdBackBtn.setVisibility(!mIsAvatarLive && isNeededBackBtn ? View.VISIBLE : View.GONE);

                    boolean isNeededScreenConfigBtn = adConfig.getAdButtonVisibility(2);
                    mAdScreenConfigBtn.setVisibility(!mIsAvatarLive && isNeededScreenConfigBtn ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void adjustImmersiveOnScreenChanged() {
        //竖全屏沉浸式适配
        if (AdHelper.isVerticalMode(mPlayScreenMode)) {
            if (!mIsFullScreen) {
                // mTopImmersive starts at -1, so until it is set the top padding is one pixel
                // below PADDING_PORTRAIT.
                if (mIsEnableImmersive) {
                    //全面屏适配 避免状态栏遮挡按钮  竖屏非全屏 通常有状态栏 上边距添加 状态栏高度
                    mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT + mTopImmersive, PADDING_PORTRAIT, 0);
                } else {
                    mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT, PADDING_PORTRAIT, 0);
                }
                mBottomArea.setPadding(PADDING_PORTRAIT, 0, PADDING_PORTRAIT, 0);
            } else {
                //竖版全屏 也需要进行沉浸式和刘海屏的适配
                if (mIsEnableImmersive || mIsCutout) {
                    mTopArea.setPadding(PADDING_LAND, PADDING_LAND + mTopImmersive, PADDING_LAND, 0);
                    mBottomArea.setPadding(PADDING_LAND, 0, PADDING_LAND, 0);
                }
            }
        } else {
            //横屏处理
            if (mIsEnableImmersive && !mIsFullScreen) {//非全屏沉浸式适配 不考虑刘海了
                //增加顶部边距避免布局重叠
                mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT + mTopImmersive, PADDING_PORTRAIT, 0);
                mBottomArea.setPadding(PADDING_PORTRAIT, 0, PADDING_PORTRAIT, 0);
            } else if (mIsCutout && mIsFullScreen) { //全屏并且是全面屏刘海适配
                //避免cutout的遮挡  进行左右的偏移
                mTopArea.setPadding(mTopImmersive + PADDING_LAND, PADDING_LAND, mTopImmersive + PADDING_LAND, 0);
                mBottomArea.setPadding(mTopImmersive + PADDING_LAND, 0, mTopImmersive + PADDING_LAND, 0);

            } else {//普通屏幕
                //增加内边距避免遮挡显示
                if (mIsFullScreen) {
                    mTopArea.setPadding(PADDING_LAND, PADDING_LAND, PADDING_LAND, 0);
                    mBottomArea.setPadding(PADDING_LAND, 0, PADDING_LAND, 0);
                } else {
                    mTopArea.setPadding(PADDING_PORTRAIT, PADDING_PORTRAIT, PADDING_PORTRAIT, 0);
                    mBottomArea.setPadding(PADDING_PORTRAIT, 0, PADDING_PORTRAIT, 0);
                }
            }
        }
    }




}
