package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.vertical.RollVerticalBannerView;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.IRollAdView;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.data.CupidViewModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import cupid.pingback.AdPingbackSender;
import cupid.adstate.AdHelper;
import app.log4.PlayerLog;
import app.logging.Logger2;
import coupons.AdSubject;
import org.velreren.basecore.widget.shakeguide.ShakeGuideView;

import java.util.List;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.DrawTouchFrameLayout;
import org.velreren.basecore.widget.EventRelativeLayout;

public class GPhoneRollAdView implements IRollAdView
{

    private boolean mIsFullScreen;

    private int mVideoResourceMode;

    private CupidAdHost mQYAdPresenter;


    private PlayerControl mAdInvoker;

    private boolean mIsMute;

    private TextView mAdVolumeBtn;

    private int mAdTotalDuration = 0;

    private DrawTouchFrameLayout mFilterAdView;

    private CupidViewModel mCupidViewModel;

    private CupidAD<PreAD> mCupidAd;

    private String mCurrentIVGAdTvid;

    private LinearLayout mCustomTRRViewLayout;

    private ShakeGuideView mShakeGuideImpl = null;

    private AdSubject mSubject;

    private boolean mIsMultiProportionVideo = false;

    private SkipRollAdView mSkipPreAdView;
    private CouponsData mCouponData;
    private RollAdLiveMgr mRollAdLiveMgr;

    private RollVerticalBannerView mRollVerticalBannerView;

    private RollAnimationView mRollAnimationView;

    private RelativeLayout mImgAdLayout;
    private RollAdDownloadManager mRollDownloadMgr;

    private boolean mHasSkipRoll;

    private RollExtraView mExtraView;

    private RelativeLayout mEmbeddedViewLayout;

    private int mPlayScreenMode;
    private OriginalSeekView mOriginalSeekView;
    private RollExtraView.OnExtraViewListener mOnExtraViewListener;
    private RollExtraView.OnClickAreaListener mOnClickAreaListener;
    private EventRelativeLayout mContainerWrapper;

    private boolean mShowDownloadButtonView;

    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    private final Context mContext;

    public final View.OnClickListener bgOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            handleBgClick();
        }
    };

    public final Runnable mCommonClickArea = new Runnable()
    {
        @Override
        public void run()
        {
            expandClickArea(mAdSkipLayout);
        }
    };

    private final View mPreAdViewContainer;

    private TextView mAdDetails;

    private TextView mAdDetailsTip;

    /**
     * Only award new-style ads react. The click is handled only outside fullscreen; in fullscreen
     * this logs and returns without a pingback or a page.
     */
    void onPortraitAwardAdGuideItemClicked(String clickArea, int resourceType)
    {
        boolean bAwardNewStyle = isAwardNewStyleAd();

        if (!bAwardNewStyle)
            return;

        CupidAdPingbackParams adPingbackParams = CupidAdPingbackParams.getParams(mContext, mCupidAd);
        PlayerCupidAdParams params = AdHelper.createPlayerCupidAdParams(mCupidAd, mAdInvoker.getPlayerInfo(), true);
        // The click-through type is forced to webview, so even a direct-download ad opens a page
        // here instead of starting a download.
        params.mCupidClickThroughType = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW.value();

        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}", " onAwardAdGuideItemClicked",
                ", mIsFullScreen:", mIsFullScreen, "isAwardNewStyleAd:", bAwardNewStyle);

        boolean shouldUpdateClickEvent = bAwardNewStyle && !mIsFullScreen;
        if (shouldUpdateClickEvent)
        {
            // the award guide bar (type 11) sends no click pingback
            boolean updateClick = true;
            String clickThroughUrl = null;
            // Types 12 and 13 open the ad's landing page. A direct-download ad opens its detail
            // page instead, so the tap never triggers a download from this half-screen entry.
            if (resourceType == 12
                    || resourceType == 13
                   )
            {
                clickThroughUrl = mCupidAd.getClickThroughUrl();

                if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value())
                {
                    clickThroughUrl = mCupidAd.getCreativeObject().getDetailPage();
                }
            }
            else if (resourceType == 11)
            {
                updateClick = false;
                clickThroughUrl = mCupidAd.getCreativeObject().getAwardDetailPage();
            }

            // Resource types other than 11, 12 and 13 still send the click pingback, but the URL
            // stays null, so no page opens.
            if (updateClick)
            {
                // Touch location comes from the extra view only in its screen mode and when it is
                // attached. Otherwise it comes from the container wrapper, which must be non-null
                // here.
                if (AdHelper.isExtraViewScreenMode(mPlayScreenMode, mIsFullScreen) && mExtraView != null)
                {
                    Logger2.e("{GPhoneRollAdView}", mExtraView.getLocationProperties());
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), clickArea, adPingbackParams, mExtraView.getLocationProperties());
                } else {
                    Logger2.e("{GPhoneRollAdView}", mContainerWrapper.getLocationProperties());
                    AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(), clickArea, adPingbackParams, mContainerWrapper.getLocationProperties());
                }
                mIPlayerStatisticsTool.onAdShowOrClick(AdHelper.buildAdStatistics(mCupidAd, mAdInvoker.getPlayerInfo(), 10), mIsFullScreen);
            }

            // An empty URL (for example, an award ad without an award detail page) skips opening
            // the half page, while the pingback may already have gone out.
            if (!StringUtils2.isEmpty(clickThroughUrl))
            {
                params.mCupidClickThroughUrl = clickThroughUrl;
                params.mIsShowHalf = true;
                mQYAdPresenter.adUIEvent(7, params);
            }
        }
    }

    @Override
    public void onPreAdEnd()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," onPreAdEnd");


        // Only template 39 reports completion from here.
        if(mCupidAd != null && mCupidAd.getTemplateType() == 39) {
            AdPingbackSender.sendAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_COMPLETE);
        }

        if (mRollDownloadMgr != null)
        {
            mRollDownloadMgr.onPreAdEnd();
        }
        if (mHasSkipRoll && mSkipPreAdView != null)
        {
            mSkipPreAdView.onPreAdEnd();
        }
        // Sound is restored with isFromUser false, so mIsMute and the volume statistics stay as
        // the user left them.
        if (!mAdInvoker.isActive())
        {
            setAdMute(false, false);
        }
        if (supportAnimationView())
        {
            mRollAnimationView.onRollAdEnd();
        }

        if (mRollAdLiveMgr != null)
        {
            mRollAdLiveMgr.onPreAdEnd();
        }

        if (mRollVerticalBannerView != null)
        {
            mRollVerticalBannerView.onPreAdEnd();
        }
        if (mImgAdLayout != null)
        {
            mImgAdLayout.setVisibility(View.GONE);
        }
        if (mEmbeddedViewLayout != null)
        {
            mEmbeddedViewLayout.removeAllViews();
        }
        if (mCustomTRRViewLayout != null)
        {
            mCustomTRRViewLayout.removeAllViews();
        }
        // Per-ad state is cleared only after every helper has been told the ad ended. After this,
        // surface and resource-mode changes skip the deliver-type 12 repositioning because
        // mCupidAd is null.
        mCupidAd = null ;
        mAdTotalDuration = 0;
        mCurrentIVGAdTvid = null;
        mIsMultiProportionVideo = false;
        // The finish broadcast goes out only when a shake guide existed for this ad and an
        // activity is available.
        if (mShakeGuideImpl != null)
        {
            mShakeGuideImpl.stop();
            if (mQYAdPresenter != null && mQYAdPresenter.getActivity() != null)
            {
                mQYAdPresenter.getActivity().sendBroadcast(new Intent("roll_ad_finish"));
            }
        }
    }

    void onSkipRollGuideViewShow()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," onSkipRollGuideViewShow");
        // The preview and embedded views are hidden so they do not stay on screen behind the skip
        // guide.
        this.showOrHiddenPreView(false);
        if (mEmbeddedViewLayout != null)
        {
            mEmbeddedViewLayout.removeAllViews();
        }

        if (mExtraView != null)
        {
            mExtraView.onRollGuideViewShow();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height)
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," onSurfaceChanged. surfaceWidth:", width, ", surfaceHeight:", height);

        // Only deliver type 12 ads need their preview view resized and repositioned when the
        // surface changes.
        if (mCupidAd != null && mCupidAd.getDeliverType() == 12)
        {
            adjustPreviouslyAdViewOnSurfaceChanged();
            adJustPreviouslyViewLocation();
        }

        if (mHasSkipRoll && mSkipPreAdView != null)
        {
            mSkipPreAdView.onSurfaceChange(width, height);
        }
        adjustScreenUI();
        // mQYAdPresenter must already be set; it is dereferenced without a null check.
        addWebToContainer(mQYAdPresenter.getOrientation()
                , "surfaceChanged()");
    }

    @Override
    public void onVideoChanged()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," onVideoChanged");
        if (mOriginalSeekView != null)
        {
            mOriginalSeekView.onVideoChanged();
        }
        if (mCustomTRRViewLayout != null)
        {
            mCustomTRRViewLayout.removeAllViews();
        }
        // A new video drops the coupon and custom TRR views but keeps mCupidAd, which is cleared
        // only in onPreAdEnd.
        mCouponData = null;
    }

    void postCommonArea()
    {
        // Expanding the click area is queued on the container's message queue instead of running
        // now. With no container, nothing happens.
        if (mPreAdViewContainer != null)
        {
            mPreAdViewContainer.post(mCommonClickArea);
        }
    }

    @Override
    public void preloadIVGVideo(List<String> tvIdList)
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","PLAY_SDK_AD_IVG"," preloadIVGVideo tvIdList:",tvIdList, "");

        // 空列表不发
        if (!CollectionUtils.isEmpty(tvIdList))
        {
            JSONObject props = new JSONObject();
            try
            {
                // If building the array fails, the event is still sent, with properties lacking
                // "tvIds". mCupidAd must be non-null here.
                JSONArray jsonArray = new JSONArray(tvIdList);

                props.put("tvIds", jsonArray);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            AdPingbackSender.sendAdEventWithProps(mCupidAd.getAdId(), AdEvent.AD_EVENT_LOAD_BRANCH,props.toString());
        }
    }

    void quitFullScreenIfDownloadAdNeed()
    {
        // The exit happens only in fullscreen, only for a direct-download ad, and only when the ad
        // asks for a forced exit. mCupidAd must be non-null whenever fullscreen is set.
        if (mIsFullScreen)
        {
            // 当前创意广告为点击直接下载广告
            boolean isCurAdDirectDownload
                    = mCupidAd.getClickThroughType()
                    == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
            // 该广告需要强制退出全屏
            boolean isCurDownloadAdForceExit = isCurAdDirectDownload && mCupidAd.isForceQuitFullScreenForDownloadAd();

            if (isCurAdDirectDownload && isCurDownloadAdForceExit && mQYAdPresenter != null)
            {
                mQYAdPresenter.adUIEvent(1,null);
            }
        }
    }

    @Override
    public void registerSensorListenerIfNeed()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," registerSensorListenerIfNeed()");
        if (mShakeGuideImpl != null)
        {
            mShakeGuideImpl.registerSensorListener();
        }
    }

    @Override
    public void release()
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," release");

        clearListenerOfRootView();
        if (mCustomTRRViewLayout != null)
        {
            mCustomTRRViewLayout.removeAllViews();
            // The layout is nulled so later onPreAdEnd or onVideoChanged calls skip it after
            // release.
            mCustomTRRViewLayout = null;
        }
        if (mOriginalSeekView != null)
        {
            mOriginalSeekView.release();
        }
        if (mSkipPreAdView != null)
        {
            mSkipPreAdView.release();
        }
        unRegisterLifeCycleMonitor();
        mCupidViewModel = null;
        mSubject = null;
        mCurrentIVGAdTvid = null;
    }

    @Override
    public void setAdInvoker(PlayerControl control)
    {
        this.mAdInvoker = control;
        if (mSkipPreAdView != null)
        {
            // The skip view gets the same invoker, so both mute and playback calls reach one
            // player.
            mSkipPreAdView.setAdInvoker(control);
        }
    }

    @Override
    public void setAdMute(boolean mute, boolean isFromUser)
    {
        boolean muteSet = false;
        if (mAdInvoker != null)
        {
            muteSet = mAdInvoker.setAdMute(mute, isFromUser);
            // Only user actions update mIsMute and the volume-click statistic. Programmatic calls
            // leave the remembered choice alone.
            if (isFromUser)
            {
                mIsMute = mute;
                mIPlayerStatisticsTool.onStatisticAdVolumeButtonClick(mIsFullScreen, mIsMute, 0);
            }

            // Any unmute also locks the surface.
            if(!mute){
                mAdInvoker.setSurfaceLocked(true);
            }
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," setAdMute isMute:",mute,", isFromUser:",isFromUser);
        // The icon changes only when the invoker reports that the mute state was applied. With no
        // invoker, the button keeps its current look.
        if (mAdVolumeBtn != null && muteSet)
        {
            mAdVolumeBtn.setBackgroundResource(mute ? R.drawable.qiyi_sdk_player_btn_mute : R.drawable.qiyi_sdk_player_btn_volume);
        }
    }

    @Override
    public void setAdPresent(CupidAdHost adHost)
    {
        this.mQYAdPresenter = adHost;
    }

    @Override
    public void setAdWebviewContainer(ViewGroup container)
    {
        if (mSkipPreAdView != null)
        {
            mSkipPreAdView.setAdWebviewContainer(container);
        }
    }

    @Override
    public void setExtraView(RollExtraView extraView)
    {
        this.mExtraView = extraView;
        // Listeners are attached on every set. Passing null drops the reference without detaching
        // the previous view.
        if (mExtraView != null)
        {
            mExtraView.setExtraListener(mOnExtraViewListener);
            mExtraView.setOnClickAreaListener(mOnClickAreaListener);
        }
    }

    @Override
    public void setVRSubject(AdSubject subject)
    {
        this.mSubject = subject;
    }

    @Override
    public void setVideoResourceMode(int videoResourceMode)
    {
        mVideoResourceMode = videoResourceMode;
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}","setVideoResourceMode videoResourceMode:",videoResourceMode,"");
        updateChangeScreenBgImg();
        if (mRollVerticalBannerView != null)
        {
            mRollVerticalBannerView.setVideoResourceMode(videoResourceMode);
        }
        // The same deliver type 12 repositioning as on surface change, since the resource mode
        // shifts the layout.
        if (mCupidAd != null && mCupidAd.getDeliverType() == 12)
        {
            adJustPreviouslyViewLocation();
        }
    }

    void showCommonStyle(int rightIconStyle, String button)
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL","{GPhoneRollAdView}"," showCommonStyle styleType: ",rightIconStyle,", buttonTitle: ",button);

        // Titles are cut to a fixed length. "Download now" shows as "Downlo" in styles 0 and 1 and
        // as "Downloa" in style 2. An empty title in styles 0 and 1 keeps whatever text was
        // already shown.
        int title_len = TextUtils.isEmpty(button) ? 0 : button.length();
        switch (rightIconStyle)
        {
            case 0:
                if (title_len > 0)
                {
                    int max_title_len = 6;
                    mAdDetails.setText(title_len > max_title_len ? button.subSequence(0, max_title_len) : button);
                }
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);
                // Style 0 makes the whole ad area clickable. Style 1 below removes that, so only
                // the detail button responds.
                mFilterAdView.setOnClickListener(bgOnClickListener);
                break;
            case 1:
                if (title_len > 0)
                {
                    int max_title_len = 6;
                    mAdDetails.setText(title_len > max_title_len ? button.subSequence(0, max_title_len) : button);
                }
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_player_ad_detail_arrow), null);

                mFilterAdView.setOnClickListener(null);
                break;

            case 2:
                int max_title_len = 7;

                CharSequence tmp = button;
                if (!(title_len > 0))
                {
                    // Style 2 falls back to the default tip text when no title is given.
                    tmp = PlayerGlobalStatus.playerGlobalContext.getString(R.string.player_module_ad_pre_btn_ads_tip);
                }
                else if (title_len > max_title_len)
                {
                    tmp = button.subSequence(0, max_title_len);
                }
                mAdDetails.setText(tmp);
                mFilterAdView.setOnClickListener(bgOnClickListener);

                mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_black);
                mAdDetails.setCompoundDrawablesWithIntrinsicBounds(PlayerGlobalStatus.playerGlobalContext.getResources().getDrawable(R.drawable.qiyi_sdk_play_ads_detail_tip), null, null, null);


                mAdDetails.setOnClickListener(detailOnClickListener);
                mAdDetailsTip.setOnClickListener(detailTipAnimation);
                // The button animation starts 3 seconds after showing. This branch returns early,
                // so the green background and hidden tip below do not apply to style 2.
                mAdDetails.postDelayed(detailBtnAnimation, 3000L);

                return;

            default:
                // An unknown style leaves the views exactly as they were.
                return;
        }

        mAdDetails.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
        mAdDetails.setOnClickListener(detailOnClickListener);
        // This cancels an animation still pending from an earlier style 2 call, so a green button
        // is never animated.
        mAdDetails.removeCallbacks(detailBtnAnimation);
        mAdDetailsTip.setVisibility(View.GONE);
    }

    @Override
    public boolean showDownloadButtonView()
    {
        return mShowDownloadButtonView;
    }
}
