/*
 * Decides when a graphic banner may appear over a vertical-screen pre-roll ad and drives its
 * visibility. updateAdModel takes each new ad, resets the per-ad flags and records a starting
 * value from the player. updateAdCountTime and changeVideoScreen then call showBannerIfCan, which
 * shows the banner only when screen mode, elapsed countdown, ad data, close state and parent
 * height all qualify, and hides it otherwise. Showing the banner hides the host's detail button
 * through AdBannerViewCallback, and hiding it brings the button back. A tap on the banner opens
 * the landing page and, if that succeeds, reports a click event tagged by the part that was
 * tapped.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.constant.AdEvent;

import org.teldetix.video.utils.ScreenUtils;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import org.velreren.context.QyContext;

public class RollVerticalBannerView {
    private static final String TAG = "{RollVerticalBannerView}";
    /**
     * Player value captured in updateAdModel when the ad data qualifies, else 0; showBannerIfCan
     * compares it with mAdCurrentTime.
     */
    private int mAdBeginTime;
    private int mAdCurrentTime;
    private CupidAD<PreAD> mCupidAd;
    private Context mContext;
    /**
     * Reset for each ad, so only the first appearance of an ad slides in; later reappearances show
     * at once.
     */
    private boolean mHasShowAnimation;
    /**
     * Set when the user closes the banner; keeps it hidden until updateAdModel loads another ad.
     */
    private boolean mBannerClosed;
    private int mPlayScreenMode;
    private int mVideoResourceMode;
    private boolean isFullScreen;
    private PlayerControl mAdInvoker;
    private AdBannerView mBannerView;
    private AdBannerViewCallback mAdBannerViewCallback;

    /**
     * Banner and detail-button taps report a click event only when the landing page was opened and
     * an ad is still loaded; the two differ only in the source tag they send.
     */
    private IAdBannerClickListener adBannerClickListener = new IAdBannerClickListener() {
        @Override
        public void onClickBanner() {
            if (onAdClick() && null != mCupidAd) {
                AdEventParams.deliverAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_graphic_banner");
            }
        }

        @Override
        public void onClickDetail() {
            if (onAdClick() && null != mCupidAd) {
                AdEventParams.deliverAdEvent(mCupidAd.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button_banner");
            }
        }

        @Override
        public void onClickClose() {
            // Closing hides the banner and gives the host its detail button back.
            mBannerClosed = true;
            if (null != mBannerView) {
                mBannerView.setVisibility(View.GONE);
            }
            if (null != mAdBannerViewCallback) {
                mAdBannerViewCallback.showOrHideDetailBtn(true);
            }
        }
    };

    public RollVerticalBannerView(Context context, PlayerControl invoker, AdBannerView bannerView, AdBannerViewCallback adBannerViewCallback, boolean isFullScreen, int playScreenMode, int videoResourceMode) {
        mContext = context;
        mAdInvoker = invoker;
        this.isFullScreen = isFullScreen;
        mPlayScreenMode = playScreenMode;
        mVideoResourceMode = videoResourceMode;
        mAdBannerViewCallback = adBannerViewCallback;
        mBannerView = bannerView;
        // The click handler is registered here, so bannerView must not be null.
        mBannerView.setClickListener(adBannerClickListener);
    }

    /**
     * 是否满足展示画面广告的数据要求
     *
     * @return true 满足，false 不满足
     */
    private boolean meetDataRequirement() {
        boolean enable = false;

        // All must hold: resource mode 1, an accepted deliver type, a loaded ad, and a non-empty
        // app name, icon, button title and description; any missing field keeps the banner hidden.
        if (mVideoResourceMode == 1
                && meetDeliverTypeReq()
                && null != mCupidAd
                && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getAppName())
                && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getAppIcon())
                && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getButtonTitle())
                && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getAppDescription())) {
            enable = true;
        }

        return enable;
    }

    /**
     * 是否满足广告展示的投放形式
     *
     * @return true:满足。false:不满足。
     */
    private boolean meetDeliverTypeReq() {
        boolean meet = false;
        if (null != mCupidAd) {
            int adDeliverType = mCupidAd.getDeliverType();
            // Only deliver types 0, 8 and 9 are accepted; a null ad fails.
            if (adDeliverType == 0
                    || adDeliverType == 8
                    || adDeliverType == 9) {
                meet = true;
            }
        }
        return meet;
    }

    /**
     * 父布局高度是否超过屏幕高度的一半
     *
     * @return true:满足 false:不满足
     */
    private boolean meetHeightRequirement() {
        // Example: on a 2000-pixel-tall screen the banner's parent must be taller than 1000
        // pixels; a banner with no parent fails.
        return null != mBannerView
                && null != mBannerView.getParent()
                && ((View)mBannerView.getParent()).getHeight() > ScreenUtils.getScreenHeight(QyContext.getAppContext()) * 0.5f;
    }

    /**
     * 点击广告执行打开落地页逻辑
     *
     * @return boolean true:点击成功 false:点击失败
     */
    private boolean onAdClick() {
        boolean clickResult = false;

        // Without an activity no landing page is opened and the click counts as failed, so no
        // event is reported.
        Activity activity = mAdInvoker.getActivity();
        if (activity != null) {
            clickResult = CupidClickEvent.onAdClickedWithActivity(activity,
                    AdEventParams.createClickThroughObject(mCupidAd, mAdInvoker.getPlayerInfo(), false));
        }

        return clickResult;
    }

    /**
     * Ends the ad; dropping the model makes any later showBannerIfCan fail its data check.
     */
    public void onPreAdEnd() {
        mCupidAd = null;
        if (null != mBannerView) {
            mBannerView.setVisibility(View.GONE);
        }
    }

    public void updateAdCountTime(int currentTime) {
        mAdCurrentTime = currentTime;
        showBannerIfCan();
    }

    /**
     * Starts a new ad from a clean state: banner hidden, detail button shown, close and animation
     * flags cleared. The creative is bound and the begin value recorded only when
     * meetDataRequirement passes.
     */
    public void updateAdModel(CupidAD<PreAD> cupidAD) {
        mCupidAd = cupidAD;
        mBannerClosed = false;
        mAdBeginTime = 0;
        mHasShowAnimation = false;
        mBannerView.setVisibility(View.GONE);
        if (null != mAdBannerViewCallback) {
            mAdBannerViewCallback.showOrHideDetailBtn(true);
        }

        if (meetDataRequirement()) {
            mBannerView.updateAdModel(cupidAD.getCreativeObject());
            mAdBeginTime = mAdInvoker.getCurrentStatus();
        }
    }

    private void realShowBanner(boolean animation) {
        if (animation) {
            // The slide starts left of its final place by the banner's left offset plus its width.
            // For example, left 20 and width 300 give -320, so it enters from fully past the
            // parent's left edge over 300 ms.
            TranslateAnimation translate = new TranslateAnimation(-mBannerView.getLeft() - mBannerView.getWidth(), 0, 0, 0);
            translate.setDuration(300);
            mBannerView.setVisibility(View.VISIBLE);
            mBannerView.startAnimation(translate);
        } else {
            mBannerView.setVisibility(View.VISIBLE);
        }

        if (null != mAdBannerViewCallback) {
            mAdBannerViewCallback.showOrHideDetailBtn(false);
        }
    }

    public void hideBanner() {
        if (null != mBannerView) {
            mBannerView.setVisibility(View.GONE);
        }
    }

    public void showBannerIfCan() {
        // True once the current value is more than 2 below the recorded begin value. For example,
        // begin 15 and current 12 give 3, so the banner may show; at current 13 it waits.
        boolean isBannerShowTime = ((mAdBeginTime - mAdCurrentTime) > 2);

        if (AdHelper.isVerticalScreenMode(mPlayScreenMode)
                && isBannerShowTime
                && meetDataRequirement()
                && !mBannerClosed
                && meetHeightRequirement()) {
            // The creative is rebound on every qualifying call, but the banner is revealed only
            // when it is not yet visible and the host reports its parent showing.
            mBannerView.updateAdModel(mCupidAd.getCreativeObject());
            if (mBannerView.getVisibility() != View.VISIBLE
                    && null != mAdBannerViewCallback
                    && mAdBannerViewCallback.isParentShowing()) {
                realShowBanner(!mHasShowAnimation);
                mHasShowAnimation = true;
            }
        } else {
            // Any failed condition, including a cleared ad or a close by the user, hides the
            // banner and restores the detail button.
            mBannerView.setVisibility(View.GONE);
            if (null != mAdBannerViewCallback) {
                mAdBannerViewCallback.showOrHideDetailBtn(true);
            }
        }
    }

    /**
     * Screen changes are re-checked at once, unlike setPlayScreenMode, which only stores the mode
     * until the next check.
     */
    public void changeVideoScreen(boolean isFullScreen, int playScreenMode) {
        this.isFullScreen = isFullScreen;
        mPlayScreenMode = playScreenMode;

        showBannerIfCan();
    }

    public void setPlayScreenMode(int playScreenMode) {
        mPlayScreenMode = playScreenMode;
    }

    public void setVideoResourceMode(int videoResourceMode) {
        mVideoResourceMode = videoResourceMode;
    }

    /**
     * Host hooks: isParentShowing gates revealing the banner, and showOrHideDetailBtn gets false
     * while the banner is visible and true when it goes away.
     */
    public interface AdBannerViewCallback {
        boolean isParentShowing();

        void showOrHideDetailBtn(boolean show);
    }

    /**
     * Unlike onPreAdEnd, this leaves the banner as it is; the next showBannerIfCan hides it
     * because the data check then fails.
     */
    public void clearData() {
        mCupidAd = null;
    }
}
