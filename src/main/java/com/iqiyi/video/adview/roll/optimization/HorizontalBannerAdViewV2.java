/*
 * HorizontalBannerAdViewV2 is a banner shown over a pre-roll ad that shows the ad's app icon, app
 * name, title and button text. It reports close, detail and graphic clicks, animation end, show
 * and hide to an IEventListener as integer codes 1 to 6. updateModel loads an ad and resets the
 * flags, and updateOrientation decides visibility from the full-screen and vertical state plus
 * those flags. showScaleAnim plays a one-time scale-in, and onClick builds click parameters and
 * dispatches them through CupidClickEvent. The parent SkipRollView supplies click-type labels,
 * cloud-game and download state, and can start its box animation. Invoker, listener and parent are
 * injected through setters.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.constant.CupidClickThroughType;

import density.DensityUtils;

import java.util.Map;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import com.norvabex.ads.internal.common.Logger;

public class HorizontalBannerAdViewV2 extends RelativeLayout implements View.OnClickListener {
    /**
     * These are the codes onEvent receives; the calls in this class pass the equivalent literals 1
     * to 6.
     */
    public static final int EVENT_HOR_ANIM_FINISH = 4;
    public static final int EVENT_HOR_CLICK_CLOSE = 1;
    public static final int EVENT_HOR_CLICK_DETAIL = 2;
    public static final int EVENT_HOR_CLICK_GRAPHIC = 3;
    public static final int EVENT_HOR_HIDE_BANNER = 6;
    public static final int EVENT_HOR_SHOW_BANNER = 5;
    private static final String TAG = "HorizontalBannerAdView";
    private PlayerControl mAdInvoker;
    private Context mContext;
    private ImageView mCloseImg;
    private CupidAD<PreAD> mCupidAd;
    private TextView mDescTxt;
    private TextView mDetailTxt;
    private IEventListener mIEventListener;
    /**
     * mIsClosed is set by the close button and cleared only by updateModel; while true,
     * updateOrientation keeps the banner hidden.
     */
    private boolean mIsClosed = false;
    private boolean mIsFull = false;
    /**
     * mIsShowedAnim becomes true once showScaleAnim runs, even if the animation itself was
     * skipped.
     */
    private boolean mIsShowedAnim = false;
    /**
     * mIsShowingPre is cleared by showPreview(false); while false, updateOrientation hides the
     * banner.
     */
    private boolean mIsShowingPre = true;
    private boolean mIsVertical = false;
    private AdDraweView mLogoImg;
    private SkipRollView mParentPreAdView;
    private View mRootView;
    /**
     * mShouldShowAnim selects whether showScaleAnim animates or jumps straight to the finish
     * event.
     */
    private boolean mShouldShowAnim = true;
    private TextView mTitleTxt;

    /**
     * Each call in this class passes a null map.
     */
    public interface IEventListener {
        void onEvent(int i, Map<String, Object> map);
    }

    public HorizontalBannerAdViewV2(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public HorizontalBannerAdViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public HorizontalBannerAdViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * The layout is attached to this view, so mRootView is this view. Its click listener makes any
     * tap outside the close and detail views count as a graphic click.
     */
    private void initView() {
        if (this.mRootView == null) {
            setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_horizontal_banner_bg);
            this.mRootView = LayoutInflater.from(this.mContext).inflate(R.layout.qiyi_sdk_player_module_ad_horizontal_banner, this, true);
            this.mLogoImg = (AdDraweView) this.mRootView.findViewById(R.id.roll_horizontal_banner_logo);
            this.mTitleTxt = (TextView) this.mRootView.findViewById(R.id.roll_horizontal_banner_title);
            this.mDescTxt = (TextView) this.mRootView.findViewById(R.id.roll_horizontal_banner_desc);
            this.mDetailTxt = (TextView) this.mRootView.findViewById(R.id.roll_horizontal_banner_detail);
            this.mCloseImg = (ImageView) this.mRootView.findViewById(R.id.roll_horizontal_banner_close);
            this.mCloseImg.setOnClickListener(this);
            this.mDetailTxt.setOnClickListener(this);
            this.mRootView.setOnClickListener(this);
        }
    }

    public void setParentView(SkipRollView parentView) {
        this.mParentPreAdView = parentView;
    }

    /**
     * The orientation is stored even when no ad is loaded, so a later call sees it. Cases: not
     * full-screen landscape, preview over, or closed gives GONE and event 6. An already-run
     * animation gives VISIBLE and event 5. Animation disabled with a parent set asks the parent
     * for its box animation. Otherwise nothing changes. For example, full, not vertical, not
     * closed, animation pending and allowed: the banner stays INVISIBLE until showScaleAnim.
     */
    public void updateOrientation(boolean isFull, boolean isVertical) {
        Logger.debug(TAG, "updateOrientation() full=" + isFull + " isVertical " + isVertical + "\n >5s=" + this.mIsShowingPre + " should show=" + this.mShouldShowAnim + " showed anim=" + this.mIsShowedAnim + " closed=" + this.mIsClosed);
        this.mIsFull = isFull;
        this.mIsVertical = isVertical;
        if (this.mCupidAd == null) {
            return;
        }
        if (!isFullHorizontal() || !this.mIsShowingPre || this.mIsClosed) {
            setVisibility(View.GONE);
            if (this.mIEventListener != null) {
                this.mIEventListener.onEvent(6, null);
            }
        } else if (this.mIsShowedAnim) {
            setVisibility(View.VISIBLE);
            if (this.mIEventListener != null) {
                this.mIEventListener.onEvent(5, null);
            }
        } else if (!this.mShouldShowAnim && this.mParentPreAdView != null) {
            this.mParentPreAdView.showHorizontalBoxAnim("VerTimeReady");
        }
    }

    /**
     * Only full screen with a non-vertical video counts; for example, full but vertical returns
     * false.
     */
    public boolean isFullHorizontal() {
        Logger.debug(TAG, "isHorizontal()  isFull " + this.mIsFull + " isVertical " + this.mIsVertical);
        return this.mIsFull && !this.mIsVertical;
    }

    public boolean isScaleAnimShowed() {
        return this.mIsShowedAnim;
    }

    /**
     * Click parameters are built only when an ad is loaded. With no listener set, no branch runs,
     * not even close.
     */
    @Override
    public void onClick(View v) {
        PlayerCupidAdParams data = null;
        PlayerInfo playerInfo = null;
        if (this.mCupidAd != null) {
            if (this.mAdInvoker != null) {
                playerInfo = this.mAdInvoker.getPlayerInfo();
            }
            data = AdEventParams.buildClickParams(this.mCupidAd, playerInfo, false, !this.mParentPreAdView.isCloudGameButton());
        }
        if (this.mIEventListener != null) {
            int id = v.getId();
            // Close only marks the banner closed and reports event 1; no click is dispatched to
            // CupidClickEvent.
            if (id == R.id.roll_horizontal_banner_close) {
                Logger.debug(TAG, "onClick close");
                this.mIsClosed = true;
                this.mIEventListener.onEvent(1, null);
            } else {
                if (id == R.id.roll_horizontal_banner_detail) {
                    Logger.debug(TAG, "onClick detail");
                    this.mParentPreAdView.skipPreAdClickEventType("play_button_banner");
                    this.mIEventListener.onEvent(2, null);
                } else {
                    Logger.debug(TAG, "onClick graphic");
                    this.mParentPreAdView.skipPreAdClickEventType("play_graphic_banner");
                    this.mIEventListener.onEvent(3, null);
                    // A direct-download ad clicked on its graphic gets its parameters rebuilt with
                    // the third argument true.
                    if (!(this.mCupidAd == null || this.mCupidAd.getClickThroughType() != CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value())) {
                        data = AdEventParams.buildClickParams(this.mCupidAd, playerInfo, true, !this.mParentPreAdView.isCloudGameButton());
                    }
                }
                // When both webview and download are enabled for a download-type ad and the
                // parent's download state is 2, the webview flag is turned off before dispatch.
                if (data != null && data.mEnableWebviewForDownloadTypeAd) {
                    if (data.mEnableDownloadForDownloadTypeAd && this.mParentPreAdView != null && this.mParentPreAdView.getCurrentFwDownloadState() == 2) {
                        data.mEnableWebviewForDownloadTypeAd = false;
                    }
                }
                CupidClickEvent.onAdClicked(this.mContext, data, this.mAdInvoker);
            }
        }
    }

    public void setEventListener(IEventListener l) {
        this.mIEventListener = l;
    }

    public void setInvoker(PlayerControl invoker) {
        this.mAdInvoker = invoker;
    }

    public void setShouldShowAnim(boolean flag) {
        this.mShouldShowAnim = flag;
    }

    /**
     * Passing true only records the flag; showing the banner again is left to updateOrientation.
     */
    public void showPreview(boolean flag) {
        this.mIsShowingPre = flag;
        if (!flag) {
            setVisibility(View.GONE);
        }
    }

    /**
     * The pivot is (244dp, 128dp) in pixels, and both axes scale from 0 to 1 together over 300 ms,
     * ending with event 4. When mShouldShowAnim is false, event 4 fires at once instead. Either
     * way the shown flag is set, so repeat calls do nothing.
     */
    public void showScaleAnim() {
        Logger.debug(TAG, "showScaleAnim() should " + this.mShouldShowAnim + " showed " + this.mIsShowedAnim);
        if (!this.mIsShowedAnim) {
            float pivotx = DensityUtils.dpToPx(this.mContext, 244.0f);
            float pivoty = DensityUtils.dpToPx(this.mContext, 128.0f);
            setPivotX(pivotx);
            setPivotY(pivoty);
            ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(this, "ScaleX", new float[]{0.0f, 1.0f});
            ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(this, "ScaleY", new float[]{0.0f, 1.0f});
            AnimatorSet set = new AnimatorSet();
            set.playTogether(new Animator[]{scaleAnimatorX, scaleAnimatorY});
            set.setDuration(300);
            set.addListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    mIEventListener.onEvent(4, null);
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                }
            });
            if (this.mShouldShowAnim) {
                set.start();
            } else {
                this.mIEventListener.onEvent(4, null);
            }
            this.mIsShowedAnim = true;
        }
    }

    /**
     * The flags reset even for a null model, so each new ad gets a fresh animation and unclosed
     * state. INVISIBLE keeps the banner's layout space while it stays unseen until
     * updateOrientation or the animation shows it.
     */
    public void updateModel(CupidAD<PreAD> cupidAD) {
        Logger.debug(TAG, "updateModel");
        this.mCupidAd = cupidAD;
        if (cupidAD != null) {
            PreAD preAD = cupidAD.getCreativeObject();
            if (preAD != null) {
                this.mLogoImg.setImageURI(preAD.getAppIcon());
                this.mTitleTxt.setText(preAD.getAppName());
                this.mDescTxt.setText(preAD.getTitle());
                this.mDetailTxt.setText(preAD.getButtonTitle());
            }
        }
        setVisibility(View.INVISIBLE);
        this.mShouldShowAnim = true;
        this.mIsShowedAnim = false;
        this.mIsClosed = false;
        this.mIsShowingPre = true;
    }
}
