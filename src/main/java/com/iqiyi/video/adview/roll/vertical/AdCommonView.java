/*
 * Draws the overlay for a vertical pre-roll ad: top controls (back, skip, mute, countdown, screen
 * toggle), a slot for an embedded view, and two click areas, an app banner and a detail view, that
 * replace each other with a crossfade depending on the player's height. The host first calls
 * setAdInvoker and setAdPresenter, then updateModel for each ad. updateAdCountTime then refreshes
 * the countdown and may slide the banner in, changeVideoSize switches between banner and detail
 * and adjusts the top margins, and onAdEnd clears the per-ad state. Ad taps go through onAdClick,
 * which uses the player's activity, and a click event is reported with a tag for where the tap
 * landed. The methods share mCupidAd, isFullScreen, hasCloseBanner and mHasShowAnim.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import org.velreren.basecard.common.utils.StringUtils2;

import app.audio2.VipJumper;

import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import app.player2.ViewUtils;

import org.teldetix.video.tools.PlayerTools;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;

import app.screen.ScreenUtils2;

import app.cutout.CutoutDeviceFilter;

import app.logging.Logger2;

import app.log4.PlayerLog;

@Deprecated
public class AdCommonView extends RelativeLayout implements IVerticalAdView
{
    private final String TAG = "AdCommonView";
    private View mRootView;
    private TextView mTimerTxt;
    private TextView mMuteTxt;
    private TextView mBackTxt;
    private TextView mChangeScreen;
    private LinearLayout mSkipLayout;
    private PlayerControl mAdInvoker;
    private CupidAdHost mAdPresenter;
    private AnimatorSet mConvertBannerAnimSet;
    private AnimatorSet mConvertDetailAnimSet;
    private AdBannerView mAdBannerView;
    private View mAdDetailView;
    /**
     * False only while a banner slide-in is pending. updateModel clears it, and updateAdCountTime
     * or a full-screen change in changeVideoSize sets it again.
     */
    private boolean mHasShowAnim = true;
    private RelativeLayout mEmbeddedViewLayout;
    /**
     * Top margin used in full-screen or immersive layout: 10dp plus the status bar height. Zero
     * means it has not been computed yet.
     */
    private int mStatusHeight = 0;
    private boolean isMute = false;
    private boolean isFullScreen = false;
    /**
     * Set when the user closes the banner. It keeps shouldShowAdBannerView false until updateModel
     * or onAdEnd clears it.
     */
    private boolean hasCloseBanner = false;
    private boolean isImmersive = false;
    /**
     * Values of the creative's interactive style, mapped to a click behaviour in updateClickStyle.
     */
    private static final int STYLE_TYPE_DEFAULT = 0;
    private static final int STYLE_TYPE_BUTTON = 1;
    private static final int STYLE_TYPE_FULLSCREEN = 2;
    private CupidAD<PreAD> mCupidAd;


    public AdCommonView(Context context)
    {
        super(context);
        initView();
    }

    public AdCommonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public AdCommonView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Changes only the icon. The player's mute state is left as it is.
     */
    public void setMute(boolean isMute)
    {
        // 更新静音按钮图标
        mMuteTxt.setBackgroundResource(isMute? R.drawable.qiyi_sdk_player_btn_mute_normal:R.drawable.qiyi_sdk_player_btn_volume_pressed);
    }

    /**
     * Asks the player to change its mute state. The field and the icon change only if the player
     * reports success, so nothing changes when no invoker is set.
     */
    public void setMute(boolean isMute, boolean checkGesture)
    {
        boolean success = false;
        if (mAdInvoker != null)
        {
            success = mAdInvoker.setAdMute(isMute, checkGesture);
            if (!isMute)
            {
                mAdInvoker.setSurfaceLocked(true);
            }
        }
        if (success)
        {
            this.isMute = isMute;
            setMute(isMute);
        }
    }


    /**
     * Called from onAdEnd so that no crossfade keeps running into the next ad.
     */
    private void cancelAnimator()
    {
        AnimatorHelper.cancel(mConvertBannerAnimSet);
        AnimatorHelper.cancel(mConvertDetailAnimSet);
    }

    /**
     * Crossfade from detail to banner. The set is built once, on first use, and reused after that.
     */
    private void convertBannerAnimator()
    {
        if (mConvertBannerAnimSet == null)
        {
            ObjectAnimator alphaIn = ObjectAnimator.ofFloat(mAdBannerView, "alpha", 0, 1);
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(mAdDetailView, "alpha", 1, 0);
            mConvertBannerAnimSet = new AnimatorSet();
            mConvertBannerAnimSet.setDuration(200);
            // setDuration applies to each child, so the detail fades out over 200 ms and then the
            // banner fades in over 200 ms, 400 ms in all.
            mConvertBannerAnimSet.playSequentially(alphaOut, alphaIn);
            mConvertBannerAnimSet.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // Both views are reset to their starting alpha and made visible, since one of
                    // them is normally hidden at full alpha before the crossfade.
                    if (mAdDetailView != null && mAdBannerView != null)
                    {
                        mAdDetailView.setAlpha(1);
                        mAdBannerView.setAlpha(0);
                    }
                    ViewUtils.show(mAdBannerView);
                    ViewUtils.show(mAdDetailView);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Once the crossfade ends or is cancelled, only the banner stays visible.
                    ViewUtils.hide(mAdDetailView);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    ViewUtils.hide(mAdDetailView);
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
        }
        mConvertBannerAnimSet.start();

    }

    /**
     * Reverse crossfade: the first animator takes the banner from alpha 1 to 0, then the second
     * takes the detail view from 0 to 1, each over 200 ms.
     */
    private void convertDatailAnimator()
    {
        if (mConvertDetailAnimSet == null)
        {
            ObjectAnimator alphaIn = ObjectAnimator.ofFloat(mAdBannerView, "alpha", 1, 0);
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(mAdDetailView, "alpha", 0, 1);
            mConvertDetailAnimSet = new AnimatorSet();
            mConvertDetailAnimSet.setDuration(200);
            mConvertDetailAnimSet.playSequentially(alphaIn, alphaOut);
            mConvertDetailAnimSet.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    if (mAdBannerView != null && mAdDetailView != null)
                    {
                        mAdBannerView.setAlpha(1);
                        mAdDetailView.setAlpha(0);
                    }
                    ViewUtils.show(mAdBannerView);
                    ViewUtils.show(mAdDetailView);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Once the crossfade ends or is cancelled, only the detail view stays visible.
                    ViewUtils.hide(mAdBannerView);
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                    ViewUtils.hide(mAdBannerView);
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
        }
        mConvertDetailAnimSet.start();
    }

    /**
     * 跳转会员页
     */
    private void handleSkipEvent()
    {
        if (mAdInvoker == null)
        {
            return;
        }
        // The album and tv ids from the current player info are passed to the purchase page.
        String aid = PlayerInfoUtils.getAlbumId(mAdInvoker.getPlayerInfo());
        String tid = PlayerInfoUtils.getTvId(mAdInvoker.getPlayerInfo());
        // Ads with video type 1 outside special mode open the sports membership page. Every other
        // case opens the general purchase page, which is also given the current full-screen flag.
        if (mCupidAd != null && mCupidAd.getVideoType() == 1 && !AppModeUtils.isSpecialMode())
        {
            PayHelper.toSportsVip(getContext(), 1, tid);
        }
        else
        {
            VipJumper.jumpToBuyVip(getContext(), 1, aid, tid, "P-VIP-0003",
                    "a3aa77e4bb08fdd9", isFullScreen);
        }
        // The skip click is reported whenever an ad is bound, whichever page was opened.
        if (mCupidAd != null)
        {
            Cupid.onAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_SKIPBTN_CLICK.value());
        }
    }

    private void hideBannerAd()
    {
        // Hidden without animation. The flag stops changeVideoSize and updateAdCountTime from
        // showing the banner again for this ad.
        this.hasCloseBanner = true;
        ViewUtils.hide(mAdBannerView);
    }

    private void initStatusHeight()
    {
        // Computed once. The immersive flag is read at the same moment, so both stay as they were
        // on the first call that gave a non-zero height.
        if (mStatusHeight != 0)
        {
            return;
        }
        isImmersive = CutoutDeviceFilter.isCutoutAllowed(this);
        // For example, 10dp is 30px at 3x density, and with a 72px status bar the result is 102px.
        mStatusHeight = PlayerTools.dpToPx(10) + PlayerTools.getStatusBarHeight(QyContext.getAppContext());
    }


    private void initView()
    {
        // Inflated only once, though the views are looked up again on every call.
        if (mRootView == null)
        {
            mRootView = LayoutInflater.from(getContext()).inflate(R.layout.qiyi_sdk_player_module_ad_vertical_common, this);
        }
        mAdBannerView = (AdBannerView)mRootView.findViewById(R.id.roll_vertical_banner);
        mAdDetailView = mRootView.findViewById(R.id.roll_vertical_detail);
        mBackTxt = (TextView)mRootView.findViewById(R.id.roll_vertical_back);
        mSkipLayout = (LinearLayout)mRootView.findViewById(R.id.roll_vertical_skip_layout);
        mTimerTxt = (TextView)mRootView.findViewById(R.id.roll_vertical_time);
        mMuteTxt = (TextView)mRootView.findViewById(R.id.roll_vertical_mute);
        mChangeScreen = (TextView)mRootView.findViewById(R.id.roll_vertical_changescreen);
        mEmbeddedViewLayout = mRootView.findViewById(R.id.embedded_view);

        // Back and screen-toggle taps are passed to the presenter as numeric UI events and are
        // dropped when no presenter is set.
        mChangeScreen.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mAdPresenter != null)
                {
                    mAdPresenter.adUIEvent(8, null);
                }
            }
        });


        // updateTopPanelParam reads mStatusHeight and isImmersive, so those must be computed
        // first.
        initStatusHeight();
        updateTopPanelParam();


        mMuteTxt.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setMute(!isMute, true);
            }
        });

        mBackTxt.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mAdPresenter != null)
                {
                    mAdPresenter.adUIEvent(1, null);
                }
            }
        });

        mSkipLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores taps while the skip layout is gone.
                if ((v == null) || (v.getVisibility() == View.GONE))
                {
                    return;
                }
                handleSkipEvent();
            }
        });

        mAdDetailView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click event is reported only when onAdClick succeeds. The last argument tags
                // where the tap landed: detail view here, banner body, banner detail text, or the
                // whole background.
                if (onAdClick())
                {
                    AdEventParams.onAdClickEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button");
                }
            }
        });

        mAdBannerView.setClickListener(new IAdBannerClickListener()
        {
            @Override
            public void onClickBanner()
            {
                if (onAdClick())
                {
                    AdEventParams.onAdClickEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_graphic_banner");
                }
            }

            @Override
            public void onClickDetail()
            {
                if (onAdClick())
                {
                    AdEventParams.onAdClickEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button_banner");
                }
            }

            @Override
            public void onClickClose()
            {
                hideBannerAd();
            }
        });
    }

    /**
     * Combines the stored ad-silence preference, which counts only when the ad config allows
     * reading it, with the player's current mute state. For example, a preference of true is
     * ignored when the config says not to read it, but a muted player still makes the result true.
     * mAdInvoker must already be set.
     */
    private boolean isMute()
    {
        boolean mute = PlayerSPUtility.isAdsSilenceStatus(getContext());
        QYPlayerADConfig adConfig = mAdInvoker.getAdConfig2();
        if (adConfig != null && !adConfig.readAdMuteOperation())
        {
            // 广告配置不读取静音操作时，默认不静音
            mute = false;
        }
        return mute || mAdInvoker.isMuted();
    }


    /**
     * Returns false when the player has no activity, and callers then skip reporting. mAdInvoker
     * must already be set.
     */
    private boolean onAdClick()
    {
        boolean clickSuccess = false;
        Activity activity = mAdInvoker.getActivity();
        if (activity != null)
        {
            clickSuccess = CupidClickEvent.onAdClickedWithActivity(activity,
                    AdEventParams.buildClickEventData(
                            mCupidAd, mAdInvoker.getPlayerInfo(), false));
        }
        return clickSuccess;
    }



    private boolean shouldConvertDetail()
    {
        // 父容器高度小于屏幕宽度一半时展示详情样式
        int videoViewHeight = ((View)getParent()).getHeight();
        float threshold = ScreenUtils2.getScreenWidth(QyContext.getAppContext()) * 0.5f;
        return videoViewHeight > 0 && videoViewHeight < threshold;
    }

    private boolean shouldShowAdBannerView(PreAD preAD)
    {
        // The banner needs all four creative fields to be non-empty and must not have been closed
        // by the user.
        return preAD != null && !TextUtils.isEmpty(preAD.getAppName())
                && !TextUtils.isEmpty(preAD.getAppIcon()) && !TextUtils.isEmpty(preAD.getButtonTitle())
                && !TextUtils.isEmpty(preAD.getAppDescription()) && !hasCloseBanner;
    }

    private void startShowBannerAnim()
    {
        ViewUtils.show(mAdBannerView);
        // Starts the banner one full width left of its own left edge, e.g. left 20 and width 600
        // gives -620, and slides it to its place over 300 ms. This is a view animation, so the
        // layout does not change.
        TranslateAnimation animation = new TranslateAnimation(-mAdBannerView.getLeft() - mAdBannerView.getWidth(),
                0, 0, 0);
        animation.setDuration(300);
        mAdBannerView.startAnimation(animation);
    }

    private void updateChangeScreenIcon()
    {
        mChangeScreen.setBackgroundResource(isFullScreen ? R.drawable.qiyi_sdk_play_ads_roll_vertical_to_half_normal
                : R.drawable.qiyi_sdk_play_ads_roll_vertical_to_full_normal);
    }

    private void updateClickStyle(int interactiveStyleType)
    {
        // STYLE_TYPE_BUTTON removes the whole-view listener so that only the banner and detail
        // areas respond. The default and full-screen styles make the whole overlay clickable.
        // Unknown values keep the current listener.
        switch (interactiveStyleType)
        {
            case STYLE_TYPE_BUTTON:// 只有按钮可点击
                setOnClickListener(null);
                break;
            case STYLE_TYPE_DEFAULT:
            case STYLE_TYPE_FULLSCREEN:// 点击整个视图即可触发点击
                setOnClickListener(mBackGroundClickListener);
                break;
            default:
                break;
        }
    }

    private void updateTopPanelParam()
    {
        RelativeLayout.LayoutParams skipLayoutParams = (LayoutParams)mSkipLayout.getLayoutParams();
        // In full-screen or immersive layout, the controls are pushed below the status bar. The
        // embedded slot sits 3dp higher than the other controls.
        skipLayoutParams.topMargin = (isFullScreen || isImmersive) ? mStatusHeight : PlayerTools.dpToPx(6);
        ViewGroup.MarginLayoutParams backLayoutParams = (ViewGroup.MarginLayoutParams)mBackTxt.getLayoutParams();
        backLayoutParams.topMargin = (isFullScreen || isImmersive) ? mStatusHeight : PlayerTools.dpToPx(10);
        ViewGroup.MarginLayoutParams embedLayoutParams = (ViewGroup.MarginLayoutParams)mEmbeddedViewLayout.getLayoutParams();
        embedLayoutParams.topMargin = (isFullScreen || isImmersive) ? mStatusHeight - PlayerTools.dpToPx(3) : PlayerTools.dpToPx(7);
        // Only the skip layout gets setLayoutParams. The other two sets of params are changed in
        // place and take effect on the layout pass that this call requests.
        mSkipLayout.setLayoutParams(skipLayoutParams);
    }

    public void addEmbeddedView(View embeddedView, RelativeLayout.LayoutParams params)
    {
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " addEmbeddedView:", embeddedView);
        if (mEmbeddedViewLayout == null)
        {
            return;
        }
        // A view that is already in the slot is left as it is, and a view with another parent is
        // detached first, because a view cannot be added while it still has a parent.
        if (embeddedView != null && embeddedView.getParent() != null)
        {
            if (embeddedView.getParent() == mEmbeddedViewLayout){
                return;
            }
            ((ViewGroup)embeddedView.getParent()).removeView(embeddedView);
        }
        if (params != null)
        {
            mEmbeddedViewLayout.addView(embeddedView, params);
        }
        else
        {
            mEmbeddedViewLayout.addView(embeddedView);
        }
    }

    @Override
    public void changeVideoSize(boolean isFull, int newWidth, int newHeight)
    {
        if (mAdBannerView != null && mCupidAd != null)
        {
            // Does nothing until the banner is attached to a parent.
            if (((View)mAdBannerView.getParent()) == null)
            {
                return;
            }
            // The banner is wanted when its creative fields are complete, it has not been closed,
            // and the parent is not short. The XOR starts a crossfade only when this differs from
            // the current visibility, and never while the same crossfade is already running.
            boolean newShouldShow = shouldShowAdBannerView(mCupidAd.getCreativeObject()) && !shouldConvertDetail();
            boolean curShouldShow = mAdBannerView.getVisibility() == View.VISIBLE;
            if (curShouldShow ^ newShouldShow)
            {
                if (newShouldShow && !AnimatorHelper.isRunning(mConvertBannerAnimSet))
                {
                    convertBannerAnimator();
                }
                else if (!newShouldShow && !AnimatorHelper.isRunning(mConvertDetailAnimSet))
                {
                    convertDatailAnimator();
                }
            }
        }
        // A full-screen change updates the toggle icon and the top margins. Setting mHasShowAnim
        // also cancels any pending banner slide-in.
        if (mCupidAd != null && (this.isFullScreen ^ isFull))
        {
            this.mHasShowAnim = true;
            this.isFullScreen = isFull;
            updateChangeScreenIcon();
            updateTopPanelParam();
        }
    }

    public void onAdEnd()
    {
        // With mCupidAd cleared, updateAdCountTime and the banner logic in changeVideoSize do
        // nothing until the next updateModel.
        hasCloseBanner = false;
        mCupidAd = null;
        cancelAnimator();
    }

    public void postEvent(int type, Bundle bundle)
    {
        // Type 6 carries a title, so the bundle must be non-null for that type.
        if (type == 6)
        {
            String title = bundle.getString("title", "");
            updateTitle(title);
        }
    }

    @Override
    public void setAdInvoker(PlayerControl adInvoker)
    {
        mAdInvoker = adInvoker;
    }

    @Override
    public void setAdPresenter(CupidAdHost adPresenter)
    {
        mAdPresenter = adPresenter;
    }

    @Override
    public void updateAdCountTime()
    {
        if (mCupidAd != null && mAdInvoker != null)
        {
            int curSec = mAdInvoker.getCurrentStatus();
            mTimerTxt.setText(StringUtils2.toStr(curSec, "0"));
            // The duration is in milliseconds, e.g. 15000 gives totalSec 15, so the slide-in check
            // passes once curSec is 13 or lower.
            int totalSec = mCupidAd.getDuration() / 1000;
            if (!mHasShowAnim && totalSec - curSec >= 2)
            {
                // The slide-in runs at most once per pending cycle, and only for ads that have a
                // click-through URL and a complete banner.
                if (!TextUtils.isEmpty(mCupidAd.getClickThroughUrl()) && shouldShowAdBannerView(mCupidAd.getCreativeObject()))
                {
                    Logger2.log(TAG, " showCardAdWithAnim");
                    mHasShowAnim = true;
                    startShowBannerAnim();
                }
            }
        }

    }

    @Override
    public void updateModel(CupidAD<PreAD> cupidAD, boolean onChangeModel, boolean isFullScreen)
    {
        if (mAdBannerView == null || mAdDetailView == null)
        {
            return;
        }
        // New ad: a banner closed on the previous ad may be shown again.
        hasCloseBanner = false;
        this.isFullScreen = isFullScreen;
        this.mCupidAd = cupidAD;
        updateTopPanelParam();
        PreAD preAD = mCupidAd.getCreativeObject();
        // Without a click-through URL there is nothing to open, so both click areas are hidden.
        if (TextUtils.isEmpty(mCupidAd.getClickThroughUrl()))
        {
            ViewUtils.hide(mAdBannerView);
            ViewUtils.hide(mAdDetailView);
        }
        else if (shouldShowAdBannerView(preAD))
        {
            ViewUtils.hide(mAdDetailView);
            // On a model change, the banner is hidden and refilled. It is then either replaced at
            // once by the detail view (half screen with a short parent) or left to slide in later
            // from updateAdCountTime. Without a model change, the banner keeps its visibility.
            if (onChangeModel)
            {
                ViewUtils.hide(mAdBannerView);
                mAdBannerView.updateModel(preAD);
                if (!this.isFullScreen && shouldConvertDetail())
                {
                    ViewUtils.show(mAdDetailView);
                }
                else
                {
                    this.mHasShowAnim = false;
                }
            }
            // 更新声音按钮
            mMuteTxt.setVisibility(preAD.isEnableSound() ? View.VISIBLE : View.INVISIBLE);
        }
        else
        {
            ViewUtils.show(mAdDetailView);
            ViewUtils.hide(mAdBannerView);
        }
        updateClickStyle(cupidAD.getCreativeObject().getInteractiveStyle());
        this.isMute = isMute();
        setMute(this.isMute);
        updateChangeScreenIcon();
        // A finished crossfade can leave a hidden view at alpha 0, so both are reset before the
        // next crossfade or show.
        mAdBannerView.setAlpha(1);
        mAdDetailView.setAlpha(1);
    }

    /**
     * Whole-view click handler that updateClickStyle installs or removes depending on the
     * interactive style.
     */
    private View.OnClickListener mBackGroundClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            if (onAdClick())
            {
                AdEventParams.onAdClickEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_graphic");
            }
        }
    };

    public void updateTitle(String title)
    {

    }

}
