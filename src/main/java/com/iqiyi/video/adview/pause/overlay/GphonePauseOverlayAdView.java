/*
 * Shows a pause-time overlay ad on the player and closes it after a countdown. The constructor
 * finds the layout's views and starts loading one creative (image, GIF or web page) into the
 * content layout. showOverlayAd sizes that view, optionally scales it up, then slides it from the
 * centre to a spot set by the creative's x/y ratios. On first show the one-second countdown starts
 * when the slide ends or is cancelled. An AdCooperator decides whether the ad may show, through an
 * AdItem with id 98 whose listener hides, resets or shows the overlay. The flags isOverlayShowing,
 * isNeedReset, hasCreativeLoaded and mCanClickH5, plus mAdCountTime, are shared by the animation
 * callbacks, the countdown runnable and the public show, hide, reset and close calls.
 */
package com.iqiyi.video.adview.pause.overlay;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.pause.render.AbsPauseRender;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.adview.view.webview.GphoneAdWebView;
import com.iqiyi.video.adview.view.webview.GphoneAdWebViewConfig;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.NumberUtils;

import density.DensityUtils;

import ad.cooperate.AdItem;
import ad.cooperate.AdCooperateListener;
import ad.cooperate.AdCooperator;

import cupid.pingback.AdPingbackSender;

import cupid.adstate.CupidAdStateNotifier;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

/**
 * Serves as the click listener for the content area and the close button. Both listeners are
 * attached only in the slide animator's end or cancel handlers, so taps before then are not
 * handled here.
 */
public class GphonePauseOverlayAdView implements View.OnClickListener {
    private static final String TAG = "{GphonePauseFollowAdView}";
    /**
     * The creative frame that gets resized, scaled and translated. The close button lives in
     * mCloseRel, which is translated by the same offsets but never scaled.
     */
    private RelativeLayout mRootView;
    private RelativeLayout mContentRel;
    private ImageView mAdFlagImg;
    private RelativeLayout mCloseRel;
    private ImageView mCloseImg;
    private Activity mActivity;
    private ViewGroup mAllAdContainer;
    private ViewGroup mAdContainer;
    private CupidAdHost mAdPresenter;
    private ScheduledAsyncTask mScheduledAsyncTask;
    private AdCooperator mAdCooperateManager;
    private AbsPauseRender mParentView;
    private AdDraweView mPauseOverlayAdImage;
    private AdDraweView mPauseOverlayAdGif;
    private QYWebviewCorePanel mPauseOverlayAdWebViewPanel;
    private AdItem mAdItem;
    private CupidAD<CardAdData> mCupidAD;
    private boolean mIsFullScreen;
    private PlayerControl mIAdInvoker;
    /**
     * mStartX/mStartY are mRootView's centred position in the player and mTargetX/mTargetY its
     * destination. The slide moves each view by target minus start.
     */
    private float mStartX;
    private float mStartY;
    private float mTargetX;
    private float mTargetY;
    /**
     * Holds only the slide animator, so cancelAnimation can stop the slide. The scale animator is
     * a local in startScaleAnimation and is not stored here.
     */
    private ValueAnimator mAnimator;
    /**
     * Set by hideOverlayAd and cleared by resetOverlayAd and closeOverlay. While it is set, the
     * cooperator's show() resumes the hidden overlay instead of running the full showOverlayAd.
     */
    private boolean isNeedReset;
    /**
     * Set to true by the image, GIF and web load callbacks. canShowAd needs it for every render
     * type except GIF, and showOverlayAd clears it once the ad is shown.
     */
    private boolean hasCreativeLoaded;
    /**
     * Whole seconds left before auto-close. Every place that posts the countdown first checks that
     * this is above zero, and closeOverlay sets it to 0.
     */
    private int mAdCountTime;
    /**
     * Slide duration in ms. When it is 0, the container starts INVISIBLE and becomes visible in
     * the slide's end handler.
     */
    private int mAdActDuration;
    /**
     * The scale-up runs only when both mAdScaleDuration and mAdScaleRatio are positive; see
     * canPerformScaleAnim.
     */
    private int mAdScaleDuration;
    private float mAdScaleRatio;
    /**
     * True from a successful show until hide or close. The animation handlers and countdown posts
     * check it, so they do nothing for a hidden or closed overlay.
     */
    private boolean isOverlayShowing;
    //外链网页素材是否可点击
    private boolean mCanClickH5 = false;

    /**
     * Matched against the creative's getRenderType(). Any other value loads no creative, so
     * canShowAd stays false.
     */
    public static final int RENDER_TYPE_IMG = 1;
    public static final int RENDER_TYPE_GIF = 2;
    public static final int RENDER_TYPE_HTML = 3;

    /**
     * The single countdown runnable. It is posted by the slide handlers, resetOverlayAd and
     * notifyPauseOverlayAdVisible, and removed by hide, close and notifyPauseOverlayAdInvisible.
     */
    private final Runnable mAdCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks once a second and closes the overlay once the count drops to 0. With a
            // 5000 ms duration the count starts at 5 and the overlay closes on the fifth tick,
            // about 5 s after the first post.
            mAdCountTime--;
            if (mAdCountTime > 0) {
                mScheduledAsyncTask.postDelayed(this, 1000);
            } else {
                closeOverlay();
            }
        }
    };

    /**
     * The listener registered with the cooperator through the AdItem created in showOverlayAd.
     * Through it the cooperator hides the overlay or lets it show again.
     */
    private final AdCooperateListener mCooperateListener = new AdCooperateListener() {

        @Override
        public void hide() {
            PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, ", cooperateListener. hide() was called");
            // Acts only while the overlay is showing, so a closed overlay is not marked as needing
            // a reset.
            if (isOverlayShowing) {
                hideOverlayAd();
            }
        }

        @Override
        public boolean show() {
            PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, ", cooperateListener. show() was called", " isNeedReset = ", isNeedReset);
            // After a hide, show resumes the container and the remaining countdown without
            // reloading or re-animating. Otherwise it runs showOverlayAd, which returns early if
            // the ad is already showing or was cleared by closeOverlay.
            if (isNeedReset) {
                resetOverlayAd();
            } else {
                showOverlayAd();
            }
            // Returns true on both paths, whether or not showOverlayAd actually shows anything.
            return true;
        }

        @Override
        public void showOrHideWholeCorner(boolean hide, boolean isBusiness) {

        }

    };

    /**
     * adPresenter must be non-null because getAdRenderer is called on it here. initView begins
     * loading the creative right away, so the load can finish before showOverlayAd is called.
     */
    public GphonePauseOverlayAdView(Activity activity, ViewGroup allAdContainer, RelativeLayout adContainer, CupidAdHost adPresenter, ScheduledAsyncTask scheduledAsyncTask, AbsPauseRender parentView, boolean isFullScreen, PlayerControl iAdInvoker, CupidAD<CardAdData> cupidAD) {
        mActivity = activity;
        mAllAdContainer = allAdContainer;
        mAdContainer = adContainer;
        mAdPresenter = adPresenter;
        mScheduledAsyncTask = scheduledAsyncTask;
        mAdCooperateManager = mAdPresenter.getAdRenderer();
        mParentView = parentView;
        mIsFullScreen = isFullScreen;
        mIAdInvoker = iAdInvoker;
        mCupidAD = cupidAD;
        initView();
    }

    private void initView() {
        // These ids must exist inside adContainer's layout. The later show, scale and slide code
        // calls methods on these views directly.
        mRootView = mAdContainer.findViewById(R.id.pause_overlay_root_layout);
        mContentRel = mAdContainer.findViewById(R.id.pause_overlay_layout);
        mAdFlagImg = mAdContainer.findViewById(R.id.pause_overlay_ad_flag);
        mCloseRel = mAdContainer.findViewById(R.id.pause_overlay_close_rel);
        mCloseImg = mAdContainer.findViewById(R.id.pause_overlay_close_img);

        initContentView();
    }

    private void initContentView() {
        if (mCupidAD == null) {
            return;
        }
        // Assumes getCreativeObject() is non-null whenever mCupidAD is set. The render type picks
        // exactly one preload path.
        int renderType = mCupidAD.getCreativeObject().getRenderType();
        switch (renderType) {
            case RENDER_TYPE_IMG:
                preloadImageLayout();
                break;
            case RENDER_TYPE_GIF:
                preloadGifLayout();
                break;
            case RENDER_TYPE_HTML:
                preloadHtmlLayout();
                break;
            default:
                break;
        }
    }

    private void preloadImageLayout() {
        if (mCupidAD == null) {
            return;
        }
        String url = mCupidAD.getCreativeObject().getCreativeUrl();
        PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, " preloadImageLayout:", " url = ", url);
        // With an empty URL no view is added, hasCreativeLoaded stays false, and canShowAd returns
        // false for this image ad.
        if (!TextUtils.isEmpty(url)) {
            mPauseOverlayAdImage = new AdDraweView(mActivity);
            mPauseOverlayAdImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams rParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // Clearing the layout first keeps exactly one creative view in mContentRel.
            mContentRel.removeAllViews();
            mContentRel.addView(mPauseOverlayAdImage, rParmas);

            // loadImage gets no URL argument, so the URL is set as the view's tag just before the
            // call.
            mPauseOverlayAdImage.setTag(url);
            ImageLoader.loadImage(mPauseOverlayAdImage, new AbstractImageLoader.ImageListener() {
                public void onErrorResponse(int errorCode) {
                    PlayerLog.log(TAG, " preloadImageLayout:", "image download failed");
                }

                public void onSuccessResponse(Bitmap bitmap, String s) {
                    PlayerLog.log(TAG, " preloadImageLayout:", "image download success");
                    // Only a successful download marks the creative loaded. onErrorResponse leaves
                    // the flag false, which keeps the ad from showing.
                    hasCreativeLoaded = true;
                }
            });
        }
    }

    private void preloadGifLayout() {
        if (mCupidAD == null) {
            return;
        }
        String url = mCupidAD.getCreativeObject().getCreativeUrl();
        PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, " preloadGifLayout: ", " gifUrl = ", url);

        if (!TextUtils.isEmpty(url)) {
            mPauseOverlayAdGif = new AdDraweView(mActivity);
            mPauseOverlayAdGif.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams rParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mContentRel.removeAllViews();
            mContentRel.addView(mPauseOverlayAdGif, rParmas);

            // Sets hasCreativeLoaded once Fresco delivers the final image. A failure leaves it
            // false, but canShowAd skips that check for GIF ads anyway.
            ControllerListener<ImageInfo> imageControllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    hasCreativeLoaded = true;
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                }
            };

            // setAutoPlayAnimations(true) makes an animated image start playing as soon as it is
            // set on the view, with no extra start call.
            AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder().setUri(url).setAutoPlayAnimations(true).setControllerListener(imageControllerListener).build();
            mPauseOverlayAdGif.setController(ctrl);
        }
    }

    private void preloadHtmlLayout() {
        if (mCupidAD == null) {
            return;
        }
        String url = mCupidAD.getCreativeObject().getCreativeUrl();
        PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", " h5Url = ", url);
        if (!TextUtils.isEmpty(url)) {
            // Builds the web view config from the ad's id, app name, play source, inner-H5 flag,
            // extras and tunnel, with web jumps allowed.
            GphoneAdWebViewConfig config = new GphoneAdWebViewConfig.Builder().setAdId(mCupidAD.getAdId()).setADAppName(mCupidAD.getCreativeObject().getAppName()).setPlaySource(mCupidAD.getCreativeObject().getPlaySource()).setInnerH5(mCupidAD.getCreativeObject().isInnerH5()).setUrl(url).setAdExtrasInfo(mCupidAD.getAdExtrasInfo()).setADMonitorExtra(mCupidAD.getTunnel()).setCanJumpWebUrl(true).builder();
            GphoneAdWebView adWebView = new GphoneAdWebView(mActivity, config);
            adWebView.setAdWebViewListener(new GphoneAdWebView.AdWebViewListener() {
                @Override
                public void loadSuccess() {
                    PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", "  webview load success ");
                    hasCreativeLoaded = true;
                }

                @Override
                public void closeWebView(boolean fromUser) {
                    PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", "  webview close ");
                    // Any close request from the page, whether or not fromUser is set, fully
                    // closes the overlay through closeOverlay.
                    closeOverlay();
                }

                @Override
                public void dealClickEvent(String jumpAction, String clickArea, String url) {
                    PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", "  webview dealClickEvent ", " url: ", url);
                    // Page clicks are ignored until the slide's end handler sets mCanClickH5. A
                    // non-empty URL from the page replaces the ad's click-through URL and sets the
                    // type to default; an empty one keeps the existing target.
                    if (mCanClickH5) {
                        if(!TextUtils.isEmpty(url)){
                            mCupidAD.setClickThroughUrl(url);
                            mCupidAD.setClickThroughType(CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT.value());
                        }
                        dealH5ClickEvent(jumpAction, clickArea);
                    }
                }

                @Override
                public void loadFailed() {
                    // Leaves hasCreativeLoaded false, so canShowAd returns false for this web ad.
                    PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, " preloadHtmlLayout: ", "  webview load failed ");

                }
            });
            mPauseOverlayAdWebViewPanel = adWebView.getWebView();
            RelativeLayout.LayoutParams rParmas = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mContentRel.removeAllViews();
            mContentRel.addView(mPauseOverlayAdWebViewPanel, rParmas);
        }
    }

    /**
     * Maps the page's jump_action codes to click handling. Codes "1" to "3" first set the
     * download-type webview and download flags to false/true, true/false and true/true. "0" keeps
     * whatever flags the ad already has, and "4" only sends a click pingback.
     */
    private void dealH5ClickEvent(String jumpAction, String clickArea) {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, " h5 invoke native : ad_jump ; jump_action:", jumpAction, ", clickArea:", clickArea);
        // jumpAction must be non-null, since switching on a null String throws
        // NullPointerException. Unknown codes fall through to default and do nothing.
        switch (jumpAction) {
            case "0":
                mParentView.handleClickDetails(clickArea, true, mCupidAD);
                break;
            case "1":
                mCupidAD.setEnableWebviewForDownloadTypeAd(false);
                mCupidAD.setEnableDownloadForDownloadTypeAd(true);
                mParentView.handleClickDetails(clickArea, true, mCupidAD);
                break;
            case "2":
                mCupidAD.setEnableWebviewForDownloadTypeAd(true);
                mCupidAD.setEnableDownloadForDownloadTypeAd(false);
                mParentView.handleClickDetails(clickArea, true, mCupidAD);
                break;
            case "3":
                mCupidAD.setEnableWebviewForDownloadTypeAd(true);
                mCupidAD.setEnableDownloadForDownloadTypeAd(true);
                mParentView.handleClickDetails(clickArea, true, mCupidAD);
                break;
            case "4":
                mParentView.sendClickPingback(clickArea);
                break;
            default:
                break;
        }
    }

    private void showCloseBtn() {
        // Shows the close button only when isClosable is exactly "1". Null or any other value
        // leaves it hidden with no click listener.
        if (mCloseRel != null && mCupidAD != null) {
            String isClosable = mCupidAD.getCreativeObject().getIsClosable();
            PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, ", showCloseBtn: ", " ,isClosable =  ", isClosable);

            // isClosable 为1表示显示关闭按钮
            if (TextUtils.equals("1", isClosable)) {
                // Fades the button in from alpha 0 to 1 over 500 ms. A second call, such as a
                // cancel followed by an end, restarts the fade.
                mCloseRel.setVisibility(View.VISIBLE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mCloseRel, "alpha", 0f, 1f);
                alpha.setDuration(500);
                alpha.start();
                mCloseRel.setOnClickListener(this);
            }
        }
    }

    /**
     * Grows mRootView from mAdScaleRatio to full size over mAdScaleDuration ms. For example, ratio
     * 0.6 with 300 ms starts at 60% and reaches 100% at 300 ms. Only when it ends does the slide
     * start.
     */
    private void startScaleAnimation() {
        ValueAnimator scaleAnimation = ValueAnimator.ofFloat(mAdScaleRatio, 1.0f);
        scaleAnimation.setDuration(mAdScaleDuration);
        scaleAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " value = ", animation.getAnimatedValue());
                float scale = NumberUtils.toFloat(animation.getAnimatedValue(), 0.0f);
                mRootView.setScaleX(scale);
                mRootView.setScaleY(scale);
            }
        });

        scaleAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " onAnimationStart ");

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " onAnimationEnd ");
                //缩放完成后，开始平移动画
                startTranslationAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " onAnimationCancel ");

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startScaleAnimation: ", " onAnimationRepeat ");

            }
        });
        scaleAnimation.start();
    }

    /**
     * Target positions are recomputed at slide start, so they use mRootView's current measured
     * size.
     */
    private void startTranslationAnimation() {
        calculateTargetLocation();
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator.setDuration(mAdActDuration);

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentFraction = animation.getAnimatedFraction();
                // Each frame moves both views by the same fraction of the total offset. For
                // example, a 300 px offset at fraction 0.5 gives a translation of 150.
                if (currentFraction >= 0 && currentFraction <= 1) {
                    PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " fraction = ", currentFraction);

                    mRootView.setTranslationX((mTargetX - mStartX) * currentFraction);
                    mRootView.setTranslationY((mTargetY - mStartY) * currentFraction);
                    mCloseRel.setTranslationX((mTargetX - mStartX) * currentFraction);
                    mCloseRel.setTranslationY((mTargetY - mStartY) * currentFraction);
                }
            }
        });
        // ValueAnimator.cancel() calls onAnimationCancel and then onAnimationEnd, so a cancelled
        // slide runs both handlers below, in that order.
        mAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " onAnimationStart ");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " onAnimationEnd ");
                        // The slide is done or cancelled, so clicks from the page are now
                        // accepted.
                        mCanClickH5 = true;
                        //广告已经移动到指定位置，可延迟展示
                        if (isOverlayShowing && mAdContainer.getVisibility() != View.VISIBLE) {
                            mAdContainer.setVisibility(View.VISIBLE);
                        }
                        // 移动结束，再开始播放素材
                        if (mScheduledAsyncTask != null && mAdCountTime > 0 && isOverlayShowing) {
                            // Removing before posting leaves a single pending tick, including the
                            // one the cancel handler may have posted just before.
                            mScheduledAsyncTask.removeCallbacks(mAdCountRunnable);
                            mScheduledAsyncTask.postDelayed(mAdCountRunnable, 1000);
                        }
                        mContentRel.setOnClickListener(GphonePauseOverlayAdView.this);
                        showCloseBtn();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " onAnimationCancel ");
                        // 移动被打断，开始播放素材
                        if (mScheduledAsyncTask != null && mAdCountTime > 0 && isOverlayShowing) {
                            // Posts the first tick only if the overlay is still showing. hide and
                            // close clear isOverlayShowing before cancelling, so nothing is posted
                            // in those cases.
                            mScheduledAsyncTask.postDelayed(mAdCountRunnable, 1000);
                        }
                        mContentRel.setOnClickListener(GphonePauseOverlayAdView.this);
                        showCloseBtn();
                        // 立刻设置到指定位置
                        adjustUI();

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", startAnimation: ", " onAnimationRepeat ");
                    }
                }
        );
        mAnimator.start();

    }

    /**
     * Stops only a running slide. Cancelling it triggers the cancel and end handlers above.
     */
    private void cancelAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * Example: a width of 1000, a view width of 200 and an xScale of 0.8 give mStartX = 400 and
     * mTargetX = 800 - 100 = 700, a 300 px move. The fallback ratios of 0.5 make target equal
     * start, up to integer rounding, so the view stays centred.
     */
    private void calculateTargetLocation() {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ");
        // playerWidth comes from getAdContainerHeight() and playerHeight from
        // getCurrentPosition(). The same pair bounds the size in adjustContentViewSize.
        int playerWidth = mAdPresenter.getAdContainerHeight();
        int playerHeight = mAdPresenter.getCurrentPosition();
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ", " playerWidth = ", playerWidth, " ,playerHeight = ", playerHeight);
        // >> 1 halves the integer difference, rounding toward negative infinity when the view is
        // larger than the player.
        mStartX = (playerWidth - mRootView.getWidth()) >> 1;
        mStartY = (playerHeight - mRootView.getHeight()) >> 1;
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ", " ,mStartX = ", mStartX, " ,mStartY = ", mStartY);

        double xScale;
        double yScale;
        if (mCupidAD == null || mCupidAD.getCreativeObject() == null) {
            xScale = 0.5f;
            yScale = 0.5f;
        } else {
            xScale = mCupidAD.getCreativeObject().getXScale();
            yScale = mCupidAD.getCreativeObject().getYScale();
        }
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ", " xScale = ", xScale, " ,yScale = ", yScale);

        mTargetX = (float) (playerWidth * xScale - (mRootView.getWidth() >> 1));
        mTargetY = (float) (playerHeight * yScale - (mRootView.getHeight() >> 1));
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", calculateTargetLocation: ", " ,mTargetX = ", mTargetX, " ,mTargetY = ", mTargetY);

    }

    private boolean canPerformScaleAnim() {
        return ((mAdScaleDuration > 0) && (mAdScaleRatio > 0));
    }

    /**
     * Jumps straight to the final size and position with no animation. The cancel handler and
     * changeVideoSize use it.
     */
    private void adjustUI() {
        adjustContentViewSize();
        calculateTargetLocation();
        mRootView.setTranslationX(mTargetX - mStartX);
        mRootView.setTranslationY(mTargetY - mStartY);
        mCloseRel.setTranslationX(mTargetX - mStartX);
        mCloseRel.setTranslationY(mTargetY - mStartY);

    }

    /**
     * The size limits are the creative's max width and height ratios applied to the presenter's
     * two sizes. The single ratio from calculateImageRatio scales both sides, so the aspect is
     * kept: 400x200 at ratio 0.5 becomes 200x100.
     */
    private void adjustContentViewSize() {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, " adjustContentViewSize: ");
        // The early return also skips adjustAdFlagAndCloseBtn, so the badge and close sizes stay
        // as they are.
        if (mCupidAD == null || mAdPresenter == null || mRootView == null) {
            return;
        }
        int creativeWidth = mCupidAD.getCreativeObject().getCreativeWidth();
        int creativeHeight = mCupidAD.getCreativeObject().getCreativeHeight();
        int maxWidth = (int) (mAdPresenter.getAdContainerHeight() * (mCupidAD.getCreativeObject().getMaxWidthRatio()));
        int maxHeight = (int) (mAdPresenter.getCurrentPosition() * (mCupidAD.getCreativeObject().getMaxHeightRatio()));
        RelativeLayout.LayoutParams rParmas = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
        double imageRatio = AdUiUtils.calculateImageRatio(creativeWidth, creativeHeight, maxWidth, maxHeight);
        PlayerLog.log("PLAY_SDK_AD_PAUSE", TAG, " adjustContentViewSize: ", ", adjustContentViewSize. mIsFullScreen ? ", mIsFullScreen, ", creativeWidth: ", creativeWidth, ", creativeHeight: ", creativeHeight, ", maxWidth: ", maxWidth, ", maxHeight: ", maxHeight, ", imageRatio: ", imageRatio);
        rParmas.width = (int) (creativeWidth * imageRatio);
        rParmas.height = (int) (creativeHeight * imageRatio);
        mRootView.setLayoutParams(rParmas);
        mRootView.requestLayout();

        adjustAdFlagAndCloseBtn();
    }

    /**
     * Sizes the badge and the close icon in dp: 32x17 and 24x24 in full screen, otherwise 25x14
     * and 16x16.
     */
    private void adjustAdFlagAndCloseBtn() {
        RelativeLayout.LayoutParams adFlag = (RelativeLayout.LayoutParams) mAdFlagImg.getLayoutParams();
        RelativeLayout.LayoutParams closeBtn = (RelativeLayout.LayoutParams) mCloseImg.getLayoutParams();
        if (mIsFullScreen) {
            adFlag.width = DensityUtils.dipToPx(QyContext.getAppContext(), 32f);
            adFlag.height = DensityUtils.dipToPx(QyContext.getAppContext(), 17f);
            closeBtn.width = DensityUtils.dipToPx(QyContext.getAppContext(), 24f);
            closeBtn.height = DensityUtils.dipToPx(QyContext.getAppContext(), 24f);
        } else {
            adFlag.width = DensityUtils.dipToPx(QyContext.getAppContext(), 25f);
            adFlag.height = DensityUtils.dipToPx(QyContext.getAppContext(), 14f);
            closeBtn.width = DensityUtils.dipToPx(QyContext.getAppContext(), 16f);
            closeBtn.height = DensityUtils.dipToPx(QyContext.getAppContext(), 16f);
        }

        mAdFlagImg.setLayoutParams(adFlag);
        mCloseImg.setLayoutParams(closeBtn);
    }

    /**
     * showOrAddAd is called first, on every attempt, even when a later check returns false. The
     * duration is in ms and truncated to whole seconds: 4999 gives 4, while 999 gives 0 and blocks
     * the show.
     */
    private boolean canShowAd() {
        boolean showAble = mAdCooperateManager.showOrAddAd(mAdItem);
        mAdCountTime = mCupidAD.getCreativeObject().getDuration() / 1000;
        if (mAdCountTime <= 0) {
            showAble = false;
        }
        // GIF ads skip the loaded check. Image and web ads also need hasCreativeLoaded.
        if (mCupidAD.getCreativeObject().getRenderType() == RENDER_TYPE_GIF || hasCreativeLoaded) {
            return showAble;
        }
        return false;
    }

    public void showOverlayAd() {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, " showOverlayAd: ");
        if (mCupidAD == null) {
            return;
        }
        if (isOverlayShowing) {
            return;
        }
        // Reuses the cooperator's existing item with id 98 if there is one. Otherwise it creates
        // one bound to mCooperateListener.
        mAdItem = mAdCooperateManager.getItem(98);
        if (mAdItem == null) {
            mAdItem = new AdItem(98, null, mCooperateListener);
        }

        boolean able = canShowAd();
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, " show: ", ", can show this ad ? ", able, ", mAdCountTime = ", mAdCountTime);

        if (able) {
            // Sizing happens before the views are made visible, so the first frame already has the
            // final size.
            adjustContentViewSize();
            mAdActDuration = mCupidAD.getCreativeObject().getActDuration();
            mAdScaleDuration = mCupidAD.getCreativeObject().getScaleDuration();
            mAdScaleRatio = (float) mCupidAD.getCreativeObject().getScaleRatio();
            boolean needAdBadge = mCupidAD.getCreativeObject().isNeedAdBadge();

            PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, " show: ", " ,mAdActDuration = ", mAdActDuration,",isNeedAdBadge = ", needAdBadge, " ,mAdScaleDuration: ", mAdScaleDuration, " ,mAdScaleRatio: ", mAdScaleRatio);

            mAllAdContainer.setVisibility(View.VISIBLE);
            mRootView.setVisibility(View.VISIBLE);
            // With no slide duration, the container stays INVISIBLE until the slide's end handler
            // reveals it.
            mAdContainer.setVisibility(mAdActDuration > 0 ? View.VISIBLE : View.INVISIBLE);
            mAdFlagImg.setVisibility(needAdBadge ? View.VISIBLE : View.INVISIBLE);
            isOverlayShowing = true;
            // Cleared so that any later showOverlayAd needs a fresh load callback for image and
            // web creatives.
            hasCreativeLoaded = false;
            mCanClickH5 = false;

            if (mCupidAD != null) {
                AdPingbackSender.sendAdEvent(mCupidAD.getAdId(), AdEvent.AD_EVENT_ADD_OVERLAY_SHOW);
            }
            // Either scale first, which then chains into the slide, or start the slide after a 500
            // ms delay.
            if (canPerformScaleAnim()) {
                startScaleAnimation();
            } else {
                //可平移
                mScheduledAsyncTask.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTranslationAnimation();
                    }
                }, 500);
            }

            // Reports state 101 here; closeOverlay reports 102 with the same first argument.
            CupidAdStateNotifier.notifyAdState(mIAdInvoker, 38, 101);

        }

    }

    /**
     * Keeps mCupidAD, mAdItem and mAdCountTime so resetOverlayAd can resume. The flags are set
     * before cancelAnimation so the cancel and end handlers post no countdown.
     */
    public void hideOverlayAd() {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", hideOverlayAd: ");
        isOverlayShowing = false;
        isNeedReset = true;
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.removeCallbacks(mAdCountRunnable);
        }

        cancelAnimation();

        if (mAdContainer != null && mAdContainer.getVisibility() == View.VISIBLE) {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does not consult the cooperator or replay the animations; it only restores the container and
     * resumes the countdown. For example, hidden with 3 s left, it closes about 3 s after the
     * reset.
     */
    public void resetOverlayAd() {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", resetOverlayAd: ");
        isNeedReset = false;
        isOverlayShowing = true;

        if (mAdContainer != null && mAdContainer.getVisibility() != View.VISIBLE) {
            mAdContainer.setVisibility(View.VISIBLE);
        }

        if (mScheduledAsyncTask != null && mAdCountTime > 0) {
            mScheduledAsyncTask.postDelayed(mAdCountRunnable, 1000);
        }
    }

    /**
     * Stores the screen mode, which picks the badge and close sizes. When showing, it stops any
     * slide and jumps to the final layout. The cancel handlers then also run and may post the
     * first countdown tick.
     */
    public void changeVideoSize(boolean isFullScreen, int height, int width) {
        mIsFullScreen = isFullScreen;
        if (!isOverlayShowing) {
            return;
        }
        cancelAnimation();
        adjustUI();

    }

    @Override
    public void onClick(View v) {
        // A content tap goes to the parent renderer with click area "overlay".
        if (v == mContentRel) {
            if (mParentView != null) {
                mParentView.handleClickDetails("overlay", true, mCupidAD);
            }

        } else if (v == mCloseRel) {
            closeOverlay();
        }
    }

    /**
     * Clears mAdCountTime and isOverlayShowing before cancelAnimation, so the cancel and end
     * handlers post no countdown. mCupidAD is cleared only after the close pingback, which needs
     * its id; afterwards showOverlayAd returns early for good.
     */
    private void closeOverlay() {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", closeOverlay: ");
        isNeedReset = false;
        mAdCountTime = 0;
        isOverlayShowing = false;
        if (mAdContainer != null && mAdContainer.getVisibility() == View.VISIBLE) {
            mAdContainer.setVisibility(View.GONE);
        }

        if (mAllAdContainer != null) {
            // Removes the ad container from its parent, so later show or reset calls change the
            // visibility of a detached view.
            mAllAdContainer.removeView(mAdContainer);
        }

        if (mAdCooperateManager != null) {
            mAdCooperateManager.destroyAd(mAdItem);
            mAdItem = null;
        }
        cancelAnimation();
        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.removeCallbacks(mAdCountRunnable);
        }
        if (mCupidAD != null) {
            AdPingbackSender.sendAdEvent(mCupidAD.getAdId(), AdEvent.AD_EVENT_ADD_OVERLAY_CLOSE);
        }
        if (mCupidAD != null) {
            mCupidAD = null;
        }
        CupidAdStateNotifier.notifyAdState(mIAdInvoker, 38, 102);
    }

    /**
     * Resumes the countdown only while showing with time left. It posts without removing first, so
     * it expects the matching invisible call to have removed any pending tick.
     */
    public void notifyPauseOverlayAdVisible() {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", notifyPauseOverlayAdVisible: ");

        if (mScheduledAsyncTask != null && mAdCountTime > 0 && isOverlayShowing) {
            mScheduledAsyncTask.postDelayed(mAdCountRunnable, 1000);
        }
    }

    /**
     * Pauses the countdown while time remains. Flags and remaining seconds are unchanged, so a
     * later visible call continues from the same count.
     */
    public void notifyPauseOverlayAdInvisible() {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", notifyPauseOverlayAdInvisible: ");

        if (mScheduledAsyncTask != null && mAdCountTime > 0) {
            mScheduledAsyncTask.removeCallbacks(mAdCountRunnable);
        }
    }

    public boolean isNeedReset() {
        return isNeedReset;
    }

    public boolean isOverlayShowing() {
        return isOverlayShowing;
    }

    /**
     * Same as closeOverlay, so releasing also sends the close pingback and state 102, and destroys
     * the cooperator item.
     */
    public void release() {
        PlayerLog.debug("PLAY_SDK_AD_PAUSE", TAG, ", release: ");
        closeOverlay();
    }

}
