/*
 * A landscape banner over a roll ad that shows the ad's app icon, name, title and button text.
 * updateModel loads a new ad, hides the banner and resets its flags. updateOrientation then shows
 * or hides the banner from the full-screen state, the size and those flags. showScaleAnim runs a
 * grow-in animation once per ad and reports its end. Clicks are turned into close, detail or
 * graphic events for the IEventListener, and detail and graphic clicks are also sent to
 * CupidClickEvent as ad clicks through the parent GPhoneRollAdView and the PlayerControl.
 */
package com.iqiyi.video.adview.roll;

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

import app.logging.Logger2;

/**
 * 广告横屏显示的横栏Banner View
 */

public class HorizontalBannerAdView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "HorizontalBannerAdView";

    /**
     * Event codes passed to IEventListener.onEvent; this class always passes a null map with them.
     */
    public static final int EVENT_HOR_CLICK_CLOSE = 1;
    public static final int EVENT_HOR_CLICK_DETAIL = 2;
    public static final int EVENT_HOR_CLICK_GRAPHIC = 3;
    public static final int EVENT_HOR_ANIM_FINISH = 4;
    //显示该BannerView
    public static final int EVENT_HOR_SHOW_BANNER = 5;
    public static final int EVENT_HOR_HIDE_BANNER = 6;

    private Context mContext;
    //是否执行显示动画
    private boolean mShouldShowAnim = true;
    /**
     * Set by showScaleAnim even when the animation is skipped, so the grow-in happens at most once
     * per ad; only updateModel clears it.
     */
    private boolean mIsShowedAnim = false;
    //是否正在 >5秒广告中
    private boolean mIsShowingPre = true;
    //是否全屏
    private boolean mIsFull = false;
    /**
     * Last size passed to updateOrientation, compared by isFullHorizontal; both start at 0, which
     * reads as not horizontal.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    private View mRootView;
    private AdDraweView mLogoImg;
    private TextView mTitleTxt;
    private TextView mDescTxt;
    private TextView mDetailTxt;
    private ImageView mCloseImg;
    private CupidAD<PreAD> mCupidAd;
    private PlayerControl mAdInvoker;
    private IEventListener mIEventListener;
    private GPhoneRollAdView mParentPreAdView;
    /**
     * Set by the close button; while true, updateOrientation keeps the banner hidden until
     * updateModel loads the next ad.
     */
    private boolean mIsClosed = false;

    public HorizontalBannerAdView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HorizontalBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public HorizontalBannerAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Every constructor calls this; the null check stops a second inflate. Inflating with
     * attachToRoot true returns this view itself, so the click listener set on mRootView covers
     * the whole banner.
     */
    private void initView() {
        if (null != mRootView) {
            return;
        }

        this.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_roll_horizontal_banner_bg);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_module_ad_horizontal_banner, this, true);
        mLogoImg = mRootView.findViewById(R.id.roll_horizontal_banner_logo);
        mTitleTxt = mRootView.findViewById(R.id.roll_horizontal_banner_title);
        mDescTxt = mRootView.findViewById(R.id.roll_horizontal_banner_desc);
        mDetailTxt = mRootView.findViewById(R.id.roll_horizontal_banner_detail);
        mCloseImg = mRootView.findViewById(R.id.roll_horizontal_banner_close);
        mCloseImg.setOnClickListener(this);
        mDetailTxt.setOnClickListener(this);
        mRootView.setOnClickListener(this);
    }

    /**
     * 全屏&是否横屏
     * @return true:全屏并且横向视频
     */
    public boolean isFullHorizontal() {
        Logger2.log(TAG, "isHorizontal()  isFull " + mIsFull + " width " + mWidth + " height " + mHeight);
        // Example: full screen at 1920x1080 gives true, 1080x1920 gives false, and a square size
        // gives false.
        return mIsFull && mWidth > mHeight;
    }

    /**
     * 缩放动画是否已执行过
     * @return true:已经执行过动画
     */
    public boolean isScaleAnimShowed() {
        return mIsShowedAnim;
    }

    @Override
    public void onClick(View view) {
        // Click params are built for any click while an ad is loaded; the last argument is the
        // negation of the parent's cloud-game-button flag.
        PlayerInfo playerInfo = null;
        PlayerCupidAdParams adClickParams = null;
        if (null != mCupidAd) {
            if (null != mAdInvoker) {
                playerInfo = mAdInvoker.getPlayerInfo();
            }
            adClickParams = AdEventParams.buildAdClickParams(mCupidAd, playerInfo, false, !mParentPreAdView.isCloudGameButton());
        }

        // Without a listener the click does nothing at all, including no ad click report.
        if (mIEventListener != null) {
            int id = view.getId();
            // A close click only marks the banner closed and notifies; it never reports an ad
            // click.
            if(id == R.id.roll_horizontal_banner_close) {
                Logger2.log(TAG, "onClick close");
                mIsClosed = true;
                mIEventListener.onEvent(EVENT_HOR_CLICK_CLOSE, null);
            } else {
                if(id == R.id.roll_horizontal_banner_detail) {
                    Logger2.log(TAG, "onClick detail");
                    mParentPreAdView.skipPreAdClickEventType("play_button_banner");
                    mIEventListener.onEvent(EVENT_HOR_CLICK_DETAIL, null);
                } else {
                    Logger2.log(TAG, "onClick graphic");
                    mParentPreAdView.skipPreAdClickEventType("play_graphic_banner");
                    mIEventListener.onEvent(EVENT_HOR_CLICK_GRAPHIC, null);
                    // For direct-download ads, only a graphic click rebuilds the params with the
                    // third argument true; a detail click keeps false.
                    if(null != mCupidAd && mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
                        adClickParams = AdEventParams.buildAdClickParams(mCupidAd, playerInfo, true, !mParentPreAdView.isCloudGameButton());
                    }
                }

                // 下载状态为2时，再次点击不再经webview跳转
                if (adClickParams != null && adClickParams.mEnableWebviewForDownloadTypeAd
                        && adClickParams.mEnableDownloadForDownloadTypeAd
                        && mParentPreAdView != null && mParentPreAdView.getCurrentFwDownloadState() == 2) {
                    adClickParams.mEnableWebviewForDownloadTypeAd = false;
                }

                // adClickParams is still null here when no ad is loaded.
                CupidClickEvent.onAdClicked(mContext, adClickParams, mAdInvoker);
            }
        }
    }

    public void setEventListener(IEventListener eventListener) {
        mIEventListener = eventListener;
    }

    public void setInvoker(PlayerControl invoker) {
        mAdInvoker = invoker;
    }

    public void setParentView(GPhoneRollAdView parent) {
        mParentPreAdView = parent;
    }

    public void setShouldShowAnim(boolean isShow) {
        mShouldShowAnim = isShow;
    }

    /**
     * showPreview(false) hides at once and makes later updateOrientation calls hide the banner
     * until updateModel sets the flag back.
     */
    public void showPreview(boolean show) {
        mIsShowingPre = show;
        if(!show) {
            setVisibility(GONE);
        }
    }

    /**
     * 执行拉伸动画:view.setScaleXY(0->1)
     */
    public void showScaleAnim() {
        Logger2.log(TAG, "showScaleAnim() should " + mShouldShowAnim + " showed " + mIsShowedAnim);
        if(mIsShowedAnim) {
            return;
        }

        // The scale pivots on a fixed point given in dp and converted to pixels, so the banner
        // grows out from that point instead of its centre.
        final float[] scales = {0f, 1f};
        float pivotX = DensityUtils.dipToPx(mContext, 244.0F);
        float pivotY = DensityUtils.dipToPx(mContext, 128.0F);
        this.setPivotX(pivotX);
        this.setPivotY(pivotY);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "ScaleX", scales);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "ScaleY", scales);
        AnimatorSet scaleAnim = new AnimatorSet();
        scaleAnim.playTogether(scaleXAnim, scaleYAnim);
        scaleAnim.setDuration(300L);
        // Only the end callback reports EVENT_HOR_ANIM_FINISH; the other callbacks are empty.
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIEventListener.onEvent(EVENT_HOR_ANIM_FINISH, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // When the animation is turned off, the finish event is sent at once, so the listener sees
        // the same sequence either way.
        if(mShouldShowAnim) {
            scaleAnim.start();
        } else {
            mIEventListener.onEvent(EVENT_HOR_ANIM_FINISH, null);
        }
        mIsShowedAnim = true;
    }

    public void updateModel(CupidAD<PreAD> cupidAd) {
        Logger2.log(TAG, "updateModel");
        mCupidAd = cupidAd;
        if (null != mCupidAd) {
            PreAD creative = mCupidAd.getCreativeObject();
            if (null != creative) {
                mLogoImg.setImageURI(creative.getAppIcon());
                mTitleTxt.setText(creative.getAppName());
                mDescTxt.setText(creative.getTitle());
                mDetailTxt.setText(creative.getButtonTitle());
            }
        }
        // INVISIBLE hides the view but keeps its space in the layout. Resetting all four flags
        // makes each new ad start with the animation pending, not closed and in preview.
        setVisibility(INVISIBLE);
        mShouldShowAnim = true;
        mIsShowedAnim = false;
        mIsClosed = false;
        mIsShowingPre = true;
    }

    /**
     * 更新全屏状态及宽高，并决定是否显示该Banner
     */
    public void updateOrientation(boolean isFull, int width, int height) {
        Logger2.log(TAG, "updateOrientation() full=" + isFull + " width " + width + " height " + height
                + "\n >5s=" + mIsShowingPre + " should show=" + mShouldShowAnim + " showed anim=" + mIsShowedAnim + " closed=" + mIsClosed);
        // The state is stored before the ad check, so isFullHorizontal stays current even with no
        // ad loaded.
        mIsFull = isFull;
        mWidth = width;
        mHeight = height;

        if (null == mCupidAd) {
            return;
        }

        if(isFullHorizontal() && mIsShowingPre && !mIsClosed) {
            // Once animated, the banner only needs to be made visible and announced.
            if(mIsShowedAnim) {
                setVisibility(VISIBLE);
                if (mIEventListener != null) {
                    mIEventListener.onEvent(EVENT_HOR_SHOW_BANNER, null);
                }
            } else {
                // If the animation is still wanted, nothing happens here. If it is not wanted, the
                // parent is asked to run its horizontal box animation with the tag "VerTimeReady".
                if(mShouldShowAnim || null == mParentPreAdView) {
                    return;

                }
                mParentPreAdView.showHorizontalBoxAnim("VerTimeReady");
            }
        } else {
            // Any failed condition (not full landscape, preview off, or closed) hides the banner
            // and reports EVENT_HOR_HIDE_BANNER.
            setVisibility(GONE);
            if (mIEventListener != null) {
                mIEventListener.onEvent(EVENT_HOR_HIDE_BANNER, null);
            }
        }
    }


    public interface IEventListener {
        void onEvent(int event, Map<String, Object> map);
    }
}
