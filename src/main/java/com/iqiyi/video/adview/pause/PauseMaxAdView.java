package com.iqiyi.video.adview.pause;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.bumptech.glide.Glide;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.commonverlay.OrientationSensorListener;
import com.iqiyi.video.adview.commonverlay.ShakeArrowAnimation;
import com.iqiyi.video.adview.pause.render.AbsPauseMaxRender;
import com.iqiyi.video.adview.pause.render.ImagePauseMaxAdRender;
import com.iqiyi.video.adview.pause.render.VideoPauseMaxAdRender;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.util.LottieIdUtils;
import com.iqiyi.video.adview.view.PlayerAdDownLoadWrapper;
import com.iqiyi.video.adview.view.download.DetailDownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CardAdData;
import com.velreren.ivsdk.download.baseline.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.player.listener.ICapturePictureListener;
import com.iqiyi.video.qyplayersdk.player.ScheduledAsyncTask;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.CpuUtils;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import density.DensityUtils;

import app.pingback.PingbackStatistics;

import java.util.HashMap;
import java.util.Map;

import app.player2.ViewUtils;

import feedback.AdFeedbackController;
import feedback.AdFeedbackCallback;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.teldetix.video.tools.PlayerTools;
import org.teldetix.video.tools.TouchDelegateUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.imageloader.ColorAlpha;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;
import com.velreren.qyui.utils.ColorUtils;
import app.logging.Logger2;
import app.download.bridge.AppInstallChecker;
import app.util2.PermissionUtils;
import app.screen.ScreenUtils2;
import app.cutout.CutoutDeviceFilter;
import app.cutout.CutoutCompat;
import app.speed.SpeedManager;
import app.globals.AppHolder;
import cupid.pingback.AdPingbackSender;

/**
 * Also acts as the OrientationSensorListener callback: registerSensorListenerIfNeed passes this
 * object to the listener it creates, and triggerRotation is the method that listener can call.
 * View work here runs on the UI thread; only the Lottie cache lookup in renderLottieSubMaterial
 * goes through a worker thread.
 */
public class PauseMaxAdView implements OrientationSensorListener.Callback {
    /**
     * Side-material kinds, compared against getSubMaterialType in renderSubMaterialView and
     * refreshMaterialUI; any other value renders no side material and only logs a debug line.
     */
    private static final int SUB_MATERIAL_TYPE_COMBINATION = 3;
    private static final int SUB_MATERIAL_TYPE_IMAGE = 1;
    private static final int SUB_MATERIAL_TYPE_LOTTIE = 2;
    /**
     * Target aspect of the content box; adjustContentLayoutSize fits a box of this ratio inside
     * the player parent.
     */
    private static final double CONTENT_LAYOUT_SIZE_RATIO = 16.0 / 9.0;

    /**
     * Folded thumbnail sizes for the older style; getImgWidthSmall and getImgHeightSmall multiply
     * them by the creative's width and height scale. The dp values become pixels once, when the
     * class loads.
     */
    private static final int CAPTURE_WIDTH_FULL = PlayerTools.dpToPx(232);
    private static final int CAPTURE_HEIGHT_FULL = PlayerTools.dpToPx(130);
    private static final int CAPTURE_WIDTH_HALF = PlayerTools.dpToPx(120);
    private static final int CAPTURE_HEIGHT_HALF = PlayerTools.dpToPx(70);

    /**
     * Folded thumbnail sizes for the new style, used only while the side-material container still
     * reports a width of zero, that is, before it has been laid out.
     */
    private static final int CAPTURE_WIDTH_NEW_FULL = PlayerTools.dpToPx(160);
    private static final int CAPTURE_HEIGHT_NEW_FULL = PlayerTools.dpToPx(90);
    private static final int CAPTURE_WIDTH_NEW_HALF = PlayerTools.dpToPx(90);
    private static final int CAPTURE_HEIGHT_NEW_HALF = PlayerTools.dpToPx(50);

    /**
     * Right and bottom margins of the folded thumbnail, picked by getImgRightMargin and
     * getImgBottomMargin when folding, by style and by full or half mode.
     */
    private static final int CAPTURE_MARGIN_RIGHT_FULL = PlayerTools.dpToPx(12);
    private static final int CAPTURE_MARGIN_BOTTOM_FULL = PlayerTools.dpToPx(14);
    private static final int CAPTURE_MARGIN_RIGHT_HALF = PlayerTools.dpToPx(9);
    private static final int CAPTURE_MARGIN_BOTTOM_HALF = PlayerTools.dpToPx(12);

    private static final int CAPTURE_MARGIN_RIGHT_NEW_FULL = PlayerTools.dpToPx(12);
    private static final int CAPTURE_MARGIN_BOTTOM_NEW_FULL = PlayerTools.dpToPx(15);
    private static final int CAPTURE_MARGIN_RIGHT_NEW_HALF = PlayerTools.dpToPx(9);
    private static final int CAPTURE_MARGIN_BOTTOM_NEW_HALF = PlayerTools.dpToPx(12);

    /**
     * Heights of the immersive spacer at the top; checkImmersivePadding adds the status bar height
     * to the half value.
     */
    private static final int TOP_MARGIN_HALF = PlayerTools.dpToPx(12);
    private static final int TOP_MARGIN_FULL = PlayerTools.dpToPx(15);


    private static final int PAUSE_BTN_FULL = PlayerTools.dpToPx(90);
    private static final int PAUSE_BTN_HALF = PlayerTools.dpToPx(90);
    private static final int PAUSE_BTN_NEW_FULL = PlayerTools.dpToPx(37);
    private static final int PAUSE_BTN_NEW_HALF = PlayerTools.dpToPx(30);

    private static final int SUB_MATERIAL_WIDTH_FULL = PlayerTools.dpToPx(160);
    private static final int SUB_MATERIAL_HEIGHT_FULL = PlayerTools.dpToPx(198);
    private static final int SUB_MATERIAL_TOP_MARGIN_FULL = PlayerTools.dpToPx(60);
    private static final int SUB_MATERIAL_RIGHT_MARGIN_FULL = PlayerTools.dpToPx(12);

    private static final int SUB_MATERIAL_WIDTH_HALF = PlayerTools.dpToPx(90);
    private static final int SUB_MATERIAL_HEIGHT_HALF = PlayerTools.dpToPx(111);
    private static final int SUB_MATERIAL_TOP_MARGIN_HALF = PlayerTools.dpToPx(34);
    private static final int SUB_MATERIAL_RIGHT_MARGIN_HALF = PlayerTools.dpToPx(9);

    /**
     * Icon, text and button sizes of the product-style side material;
     * adjustSubMaterialElementsSize applies the full set first and swaps in the half set when not
     * in common full mode.
     */
    private static final int SUB_MATERIAL_ICON_WIDTH_FULL = PlayerTools.dpToPx(57);
    private static final int SUB_MATERIAL_ICON_HEIGHT_FULL = PlayerTools.dpToPx(57);
    private static final int SUB_MATERIAL_ICON_TOP_MARGIN_FULL = PlayerTools.dpToPx(30);

    private static final int SUB_MATERIAL_ICON_WIDTH_HALF = PlayerTools.dpToPx(35);
    private static final int SUB_MATERIAL_ICON_HEIGHT_HALF = PlayerTools.dpToPx(35);
    private static final int SUB_MATERIAL_ICON_TOP_MARGIN_HALF = PlayerTools.dpToPx(24);

    private static final int SUB_MATERIAL_DES_TOP_MARGIN_FULL = PlayerTools.dpToPx(12);
    private static final int SUB_MATERIAL_DES_TOP_MARGIN_HALF = PlayerTools.dpToPx(9);

    /**
     * The button sizes exist only for full mode, because half mode hides both buttons instead of
     * resizing them.
     */
    private static final int SUB_MATERIAL_BTN_WIDTH_FULL = PlayerTools.dpToPx(100);
    private static final int SUB_MATERIAL_BTN_HEIGHT_FULL = PlayerTools.dpToPx(30);
    private static final int SUB_MATERIAL_BTN_TOP_MARGIN_FULL = PlayerTools.dpToPx(24);

    private static final String TAG = "PauseMaxAdView";

    /**
     * Fields are assigned before initAdView because it reads mAdPresenter and mAdInvoker while
     * binding views and the cutout status bar height.
     */
    public PauseMaxAdView(Context context, CupidAdHost adPresenter, PlayerControl adInvoker,
        ScheduledAsyncTask scheduledAsyncTask, boolean isFullScreen) {
        mContext = context;
        mAdPresenter = adPresenter;
        mAdInvoker = adInvoker;
        mScheduledAsyncTask = scheduledAsyncTask;
        this.isFullScreen = isFullScreen;
        // When the presenter has no anchor top layer, initAdView returns early and mMaxAdContainer
        // stays null; updateAdModel then ignores every ad.
        initAdView(mContext);
        // Opens a speed session whose listener tears the ad down (hide, then drop the ad through
        // release) when the reported type is 84 or the manager reports speed support; it always
        // returns false.
        SpeedManager.getInstance().createSession(new SpeedManager.SpeedTypeListener() {
            @Override
            public boolean onTypeChangedV2(int type) {
                if (type == 84 || (SpeedManager.getInstance().isSpeedSupported())) {
                    hideAdViews();
                    release();
                }
                return false;
            }
        }).startDispatch();
    }

    /**
     * Fits a 16:9 box into the ad parent and writes it to mContentView's layout params. Example: a
     * 2400x1080 parent has ratio 2.22, above 1.78, so the box becomes 1080*16/9 = 1920 wide by
     * 1080 high; a 1080x1920 parent has ratio 0.5625, so the box is 1080 wide by 1080*9/16 = 607
     * high after integer division.
     */
    private void adjustContentLayoutSize() {
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        int parentWidth = mAdPresenter.getAdParentView().getWidth();
        int parentHeight = mAdPresenter.getAdParentView().getHeight();
        Log.i(TAG, "adjustContentLayoutSize: " + parentHeight + "  " + parentHeight);
        // A parent that has not been measured reports 0, which would give a ratio of 0 or
        // infinity, so the screen size is used instead.
        if (parentWidth == 0 || parentHeight == 0) {
            parentWidth = ScreenUtils2.getScreenWidth(mContext);
            parentHeight = ScreenUtils2.getScreenHeight(mContext);
        }
        double playerRatio = (double) parentWidth / parentHeight;
        // Exact double equality is rarely met; when it is, the parent size is used as is, which
        // matches either branch for a true 16:9 parent.
        if (playerRatio != CONTENT_LAYOUT_SIZE_RATIO) {
            if (playerRatio > CONTENT_LAYOUT_SIZE_RATIO) {
                lp.width = parentHeight * 16 / 9;
                lp.height = parentHeight;
            } else {
                lp.width = parentWidth;
                lp.height = parentWidth * 9 / 16;
            }
        } else {
            lp.width = parentWidth;
            lp.height = parentHeight;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " adjustContentLayoutSize playerRatio: " + playerRatio + " width: "
                + lp.width + " height: " + lp.height);
        mContentView.setLayoutParams(lp);
        // In debug builds the box gets a translucent tint so its bounds can be seen on screen.
        if (Logger2.isDebug()) {
            mContentView.setBackgroundColor(ColorUtils.parseColor("#660000FF"));
        }
    }

    /**
     * 调整主素材或副素材的位置和大小
     * @param materialView 素材视图
     * @param isMainMaterial 是否主素材
     */
    private void adjustMaterialLocationAndSize(View materialView, boolean isMainMaterial) {
        // Recomputes the content box first so every fraction is taken of the current parent size,
        // not of a stale one from before a rotation.
        adjustContentLayoutSize();
        int parentWidth = getContentLayoutW();
        int parentHeight = getContentLayoutH();
        int materialOriWidth = mPauseAd.getCreativeObject().getMaterialWidth();
        if (!isMainMaterial) {
            materialOriWidth = mPauseAd.getCreativeObject().getSubMaterialWidth();
        }
        int materialOriHeight = mPauseAd.getCreativeObject().getMaterialHeight();
        if (!isMainMaterial) {
            materialOriHeight = mPauseAd.getCreativeObject().getSubMaterialHeight();
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " adjustMaterialLocationAndSize: isFullScreen", isCommonFull(), ", adId:", mPauseAd.getAdId(), ", parentWidth: ",
            parentWidth, ", parentHeight: ", parentHeight, ", materialW: ", materialOriWidth, ", materialH: ", materialOriHeight);
        double materialXScale = mPauseAd.getCreativeObject().getFullMaterialXScale();
        if (!isMainMaterial) {
            materialXScale = mPauseAd.getCreativeObject().getFullSubMaterialXScale();
        }
        double materialYScale = mPauseAd.getCreativeObject().getFullMaterialYScale();
        if (!isMainMaterial) {
            materialYScale = mPauseAd.getCreativeObject().getFullSubMaterialYScale();
        }
        double materialWScale = mPauseAd.getCreativeObject().getFullMaterialWScale();
        if (!isMainMaterial) {
            materialWScale = mPauseAd.getCreativeObject().getFullSubMaterialWScale();
        }
        double materialHScale = mPauseAd.getCreativeObject().getFullMaterialHScale();
        if (!isMainMaterial) {
            materialHScale = mPauseAd.getCreativeObject().getFullSubMaterialHScale();
        }
        // Full values are read first and replaced when not in common full mode, which requires
        // both isFullScreen and portrait view mode 1.
        if (!isCommonFull()) {
            materialXScale = mPauseAd.getCreativeObject().getHalfMaterialXScale();
            if (!isMainMaterial) {
                materialXScale = mPauseAd.getCreativeObject().getHalfSubMaterialXScale();
            }
            materialYScale = mPauseAd.getCreativeObject().getHalfMaterialYScale();
            if (!isMainMaterial) {
                materialYScale = mPauseAd.getCreativeObject().getHalfSubMaterialYScale();
            }
            materialWScale = mPauseAd.getCreativeObject().getHalfMaterialWScale();
            if (!isMainMaterial) {
                materialWScale = mPauseAd.getCreativeObject().getHalfSubMaterialWScale();
            }
            materialHScale = mPauseAd.getCreativeObject().getHalfMaterialHScale();
            if (!isMainMaterial) {
                materialHScale = mPauseAd.getCreativeObject().getHalfSubMaterialHScale();
            }
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " adjustMaterialLocationAndSize materialXScale: "
                , materialXScale, ", materialYScale:", materialYScale, ", materialWScale: ", materialWScale
                , ", materialHScale: ", materialHScale);
        int actualWidth = 0;
        int actualHeight = 0;
        int maxWidth = (int) (parentWidth * materialWScale);
        int maxHeight = (int) (parentHeight * materialHScale);
        double ratio = AdUiUtils.calculateImageRatio(materialOriWidth, materialOriHeight, maxWidth, maxHeight);
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " adjustMaterialLocationAndSize maxW: ", maxWidth
                , ", maxH:", maxHeight, ", ratio: ", ratio);
        actualWidth = (int) (materialOriWidth * ratio);
        actualHeight = (int) (materialOriHeight * ratio);
        // Size and margins are clamped only from above by the content box; a centre close to the
        // left or top edge gives a negative margin.
        if (actualWidth > parentWidth) actualWidth = parentWidth;
        if (actualHeight > parentHeight) actualHeight = parentHeight;
        int leftMargin = (int) (parentWidth * materialXScale - actualWidth * 1.0 /2);
        int topMargin = (int) (parentHeight * materialYScale - actualHeight * 1.0 /2);
        if (leftMargin > parentWidth) leftMargin = parentWidth;
        if (topMargin > parentHeight) topMargin = parentHeight;
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " adjustMaterialLocationAndSize leftMargin: ", leftMargin
                , ", topMargin:", topMargin, ", width: ", actualWidth, ", height: ", actualHeight);
        // The cast requires the material view to sit inside a RelativeLayout, as the leftMargin
        // and topMargin positioning depends on it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) materialView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.width = actualWidth;
        layoutParams.height = actualHeight;
        materialView.setLayoutParams(layoutParams);
    }

    /**
     * 调整副素材商品素材展示元素位置和大小
     */
    private void adjustSubMaterialElementsSize() {
        RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) mSubMaterialIcon.getLayoutParams();
        RelativeLayout.LayoutParams desLp = (RelativeLayout.LayoutParams) mSubMaterialDes.getLayoutParams();
        RelativeLayout.LayoutParams btnLp = (RelativeLayout.LayoutParams) mSubDetailBtn.getLayoutParams();
        RelativeLayout.LayoutParams downloadLp = (RelativeLayout.LayoutParams) mSubDownloadBtn.getLayoutParams();
        iconLp.width = SUB_MATERIAL_ICON_WIDTH_FULL;
        iconLp.height = SUB_MATERIAL_ICON_HEIGHT_FULL;
        iconLp.topMargin = SUB_MATERIAL_ICON_TOP_MARGIN_FULL;
        desLp.topMargin = SUB_MATERIAL_DES_TOP_MARGIN_FULL;
        mSubMaterialDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerTools.dpToPx(16));
        btnLp.width = SUB_MATERIAL_BTN_WIDTH_FULL;
        btnLp.height = SUB_MATERIAL_BTN_HEIGHT_FULL;
        btnLp.topMargin = SUB_MATERIAL_BTN_TOP_MARGIN_FULL;
        downloadLp.width = SUB_MATERIAL_BTN_WIDTH_FULL;
        downloadLp.height = SUB_MATERIAL_BTN_HEIGHT_FULL;
        downloadLp.topMargin = SUB_MATERIAL_BTN_TOP_MARGIN_FULL;
        // Shows exactly one of the download and detail buttons by click-through type; in half mode
        // the next block hides both again.
        setSubMaterialBtnVisible();
        if (!isCommonFull()) {
            iconLp.width = SUB_MATERIAL_ICON_WIDTH_HALF;
            iconLp.height = SUB_MATERIAL_ICON_HEIGHT_HALF;
            iconLp.topMargin = SUB_MATERIAL_ICON_TOP_MARGIN_HALF;
            desLp.topMargin = SUB_MATERIAL_DES_TOP_MARGIN_HALF;
            // The text size is converted from dp to pixels here, so it is passed in pixel units.
            mSubMaterialDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerTools.dpToPx(11));
            ViewUtils.hide(mSubDetailBtn);
            ViewUtils.hide(mSubDownloadBtn);
        }
        mSubMaterialIcon.setLayoutParams(iconLp);
        mSubMaterialDes.setLayoutParams(desLp);
        mSubDetailBtn.setLayoutParams(btnLp);
        mSubDownloadBtn.setLayoutParams(downloadLp);
    }

    /**
     * Pins the twist guide to the bottom-left of the content layout with 12dp and 15dp margins and
     * a 33dp height, and sizes its two Lottie views. It returns without change unless the ad is in
     * twist mode and every guide view was found.
     */
    private void adjustTwistGuideSize() {
        if (!isShowTwistInteractionType() || mTwistRootLayout == null || mTwistTips == null
                || mUpLottieView == null || mDownLottieView == null) {
            return;
        }
        RelativeLayout.LayoutParams rootLp = (RelativeLayout.LayoutParams) mTwistRootLayout.getLayoutParams();
        rootLp.addRule(RelativeLayout.ALIGN_LEFT, R.id.content_layout);
        rootLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.content_layout);
        rootLp.leftMargin = DensityUtils.dipToPx(mContext, 12.0f);
        rootLp.bottomMargin = DensityUtils.dipToPx(mContext, 15.0f);
        rootLp.height = DensityUtils.dipToPx(mContext, 33.0f);
        mTwistRootLayout.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green);
        mTwistTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        mTwistTips.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams upTopArrowLp = (RelativeLayout.LayoutParams) mUpLottieView.getLayoutParams();
        upTopArrowLp.width = DensityUtils.dipToPx(mContext, 20.0f);
        upTopArrowLp.height = DensityUtils.dipToPx(mContext, 7.0f);
        RelativeLayout.LayoutParams downIconLp = (RelativeLayout.LayoutParams) mDownLottieView.getLayoutParams();
        downIconLp.width = DensityUtils.dipToPx(mContext, 17.0f);
        downIconLp.height = DensityUtils.dipToPx(mContext, 17.0f);
        mTwistRootLayout.setLayoutParams(rootLp);
        mUpLottieView.setLayoutParams(upTopArrowLp);
        mDownLottieView.setLayoutParams(downIconLp);
    }

    /**
     * build the animator set
     * 出现，收缩动画效果
     */
    private void buildAnimatorSet(final boolean expand, final boolean needPlay) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " execute buildAnimatorSet ");
        // With no ad left, an expand request just hides the overlay and a fold request does
        // nothing.
        if (mPauseAd == null) {
            if (expand) {
                hideAdViews();
            }
            return;
        }
        // A new set is built on every call and kept in mCurrentAnimatorSet, so changeVideoSize,
        // onActivityPause and hideAdViews can cancel the running one.
        mCurrentAnimatorSet = new AnimatorSet();
        // ObjectAnimator drives the property names width, height, marginRight and marginBottom
        // through the wrapper's matching setters.
        final AnimatorWrapper wrapper = new AnimatorWrapper(mTvImg);
        double widthScale = this.mPauseAd.getCreativeObject().getWidthScale();
        double heightScale = this.mPauseAd.getCreativeObject().getHeightScale();
        final int imgWidthSmall = getImgWidthSmall(widthScale);
        final int imgHeightSmall = getImgHeightSmall(heightScale);
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "buildAnimatorSet "
                , "widthScale： " + widthScale + " heightScale: " + heightScale
                + " imgWidthSmall: " + imgWidthSmall + " imgHeightSmall: " + imgHeightSmall);
        // Expanded state is the full content box with zero margins.
        final int imgWidthBig = getContentLayoutW();
        final int imgHeightBig = getContentLayoutH();
        final int imgRightMarginBig = 0;
        final int imgBottomMarginBig = 0;
        // While expanding, the start margins are whatever mTvImg currently has; while folding, the
        // target margins come from the constants.
        final int imgRightMarginSmall = getImgRightMargin(expand);
        final int imgBottomMarginSmall = getImgBottomMargin(expand);
        // The pause icon is hidden for the whole animation and shown again only on fold end or
        // when the animation cannot start.
        ViewUtils.hide(mPauseImg);
        ObjectAnimator width;
        ObjectAnimator height;
        ObjectAnimator right;
        ObjectAnimator bottom;
        if (expand) {
            // canExcAnimator rejects a zero target, for example a content box not yet sized, and
            // otherwise already writes the target size into the layout params.
            if (!wrapper.canExcAnimator(imgWidthBig, imgHeightBig)) {
                ViewUtils.show(mPauseImg);
                return;
            }
            width = ObjectAnimator.ofInt(wrapper, "width", imgWidthSmall, imgWidthBig);
            height = ObjectAnimator.ofInt(wrapper, "height", imgHeightSmall, imgHeightBig);
            right = ObjectAnimator.ofInt(wrapper, "marginRight", imgRightMarginSmall, imgRightMarginBig);
            bottom = ObjectAnimator.ofInt(wrapper, "marginBottom", imgBottomMarginSmall, imgBottomMarginBig);
        } else {
            if (!wrapper.canExcAnimator(imgWidthSmall, imgHeightSmall)) {
                ViewUtils.show(mPauseImg);
                return;
            }
            width = ObjectAnimator.ofInt(wrapper, "width", imgWidthBig, imgWidthSmall);
            height = ObjectAnimator.ofInt(wrapper, "height", imgHeightBig, imgHeightSmall);
            right = ObjectAnimator.ofInt(wrapper, "marginRight", imgRightMarginBig, imgRightMarginSmall);
            bottom = ObjectAnimator.ofInt(wrapper, "marginBottom", imgBottomMarginBig, imgBottomMarginSmall);
        }
        mCurrentAnimatorSet.setDuration(500);
        mCurrentAnimatorSet.play(width).with(height).with(right).with(bottom);
        mCurrentAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isAnimating makes the click and tap handlers ignore input until the set ends or
                // is cancelled.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                int lastWidth = imgWidthSmall;
                int lastHeight = imgHeightSmall;
                if (expand) {
                    lastWidth = imgWidthBig;
                    lastHeight = imgHeightBig;
                }
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "onAnimationEnd ", expand ? "expand" : "fold"
                        , " width:height:right:bottom-", lastWidth, ":", lastHeight, ":"
                        , (expand ? imgRightMarginBig : imgRightMarginSmall), ":"
                        , (expand ? imgBottomMarginBig : imgBottomMarginSmall));
                checkViewStatusOnAnimationEnd(expand, needPlay, lastWidth, lastHeight
                        , imgRightMarginSmall
                        , imgBottomMarginSmall);
                // The sensor is registered only after the animation settles; the method itself
                // checks twist mode and that the guide is showing.
                registerSensorListenerIfNeed();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
                int lastWidth = imgWidthSmall;
                int lastHeight = imgHeightSmall;
                if (expand) {
                    lastWidth = imgWidthBig;
                    lastHeight = imgHeightBig;
                }
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "onAnimationCancel ", expand ? "expand" : "fold"
                        , " width:height:right:bottom-", lastWidth, ":", lastHeight, ":"
                        , (expand ? imgRightMarginBig : imgRightMarginSmall), ":"
                        , (expand ? imgBottomMarginBig : imgBottomMarginSmall));
                checkViewStatusOnAnimationEnd(expand, needPlay, lastWidth, lastHeight
                        , imgRightMarginSmall
                        , imgBottomMarginSmall);
                registerSensorListenerIfNeed();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mCurrentAnimatorSet.start(); // 执行动画
    }

    /**
     * 截帧ping back
     */
    private void capturePingback() {
        if (mAdInvoker == null) {
            return;
        }
        final Map<String, String> extraMaps = new HashMap<>();
        extraMaps.put("biztype", "121");// 帧截图
        long captureEndTime = System.currentTimeMillis();
        extraMaps.put("key1", mCaptureStartTime + "");// 帧截图开始时间
        extraMaps.put("key2", captureEndTime + "");// 帧截图结束时间
        extraMaps.put("key3", (captureEndTime - mCaptureStartTime) + "");// 帧截图时间
        final PlayerInfo info = mAdInvoker.getPlayerInfo();
        String albumID = PlayerInfoUtils.getAlbumId(info);
        String tvID = PlayerInfoUtils.getTvId(info);
        String cid = String.valueOf(PlayerInfoUtils.getCid(info));
        extraMaps.put("key4", albumID);// 专辑ID
        extraMaps.put("key5", tvID); // 视频ID
        extraMaps.put("key6", cid);// 频道ID
        extraMaps.put("key7", mAdInvoker.retrieveVV2VeString());
        extraMaps.put("key8", CpuUtils.getHardware());
        PingbackController.getInstance().send2(AbstractPingbackAdapter.PingbackUrlType.QOS, extraMaps);
    }

    /**
     * 安装了目标app，则修改按钮文案
     */
    private void changeDetailBtnName() {
        String pkgName = mPauseAd.getCreativeObject().getAppPackageName();
        if (StringUtils2.isEmpty(pkgName)) return;
        if (AppInstallChecker.isAppInstalled(mContext, pkgName)) {
            String btnName = mPauseAd.getCreativeObject().getInstalledButtonText();
            if (!StringUtils2.isEmpty(btnName)) {
                mSubDetailBtn.setText(btnName);
            }
        }
    }

    /**
     * 是否需要显示广告标记
     */
    private void checkAdBadgeStatus() {
        if (isNeedAdBadge()) {
            ViewUtils.show(mAdBadge);
        } else {
            ViewUtils.hide(mAdBadge);
        }
    }

    /**
     * The back button is shown only outside full screen.
     */
    private void checkBackImgStatus() {
        if (isFullScreen) {
            ViewUtils.hide(mBackImg);
        } else {
            ViewUtils.show(mBackImg);
        }
    }

    /**
     * The feedback icon needs both non-empty feedback data and the ad badge to be enabled.
     */
    private void checkFeedBackIconStatus() {
        if (!CollectionUtils.isEmpty(mPauseAd.getFeedbackDatas()) && isNeedAdBadge()) {
            ViewUtils.show(mFeedBackDivImg);
        } else {
            ViewUtils.hide(mFeedBackDivImg);
        }
    }

    /**
     * 检查上边距的占位View高度
     */
    private void checkImmersivePadding() {
        int topMargin;
        if (isFullScreen) {
            topMargin = TOP_MARGIN_FULL;
        } else {
            topMargin = TOP_MARGIN_HALF + mStatusHeight;
        }
        ViewGroup.LayoutParams layoutParams = mImmersiveSpace.getLayoutParams();
        layoutParams.height = topMargin;
        mImmersiveSpace.setLayoutParams(layoutParams);
    }

    /**
     * 动画结束后更新tv图的布局
     */
    private void checkViewStatusOnAnimationEnd(boolean expand, boolean needPlay, int imgWidth, int imgHeight, int marginRight, int marginBottom) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " checkViewStatusOnAnimationEnd expand:" + expand
                + " needPlay: " + needPlay + " width: " + imgWidth + " height: " + imgHeight
                + " right: " + marginRight + " bottom: " + marginBottom);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvImg.getLayoutParams();
        // 展开：隐藏广告，继续播放剧集
        if (expand) {
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            mTvImg.setLayoutParams(layoutParams);
            hideAdViews();
            if (needPlay) {
                mAdInvoker.playOrPause(true);
            } else {
                if (mIsShowPlayControl) {
                    mAdPresenter.adUIEvent(24, null);
                }
                mIsShowPlayControl = true;
            }
        } else {
            // 收缩：显示暂停图标
            layoutParams.bottomMargin = marginBottom;
            layoutParams.rightMargin = marginRight;
            layoutParams.width = imgWidth;
            layoutParams.height = imgHeight;
            mTvImg.setLayoutParams(layoutParams);
            showPauseImg();
        }
    }

    /**
     * pause 渲染实例
     *
     * @param renderType 渲染类型
     */
    private void findRender(int renderType) {
        switch (renderType) {
            //视频素材
            case 1:
                if (mVideoMaxRender == null) {
                    mVideoMaxRender = new VideoPauseMaxAdRender(mContext, mVideoContainer, mAdPresenter, mAdInvoker, mScheduledAsyncTask, isCommonFull(), this);
                }
                mCurrentRender = mVideoMaxRender;
                ViewUtils.show(mVolumeImg);
                break;
            //图片素材
            case 2:
                if (mImageMaxRender == null) {
                    mImageMaxRender = new ImagePauseMaxAdRender(mContext, mAdImg, mAdPresenter, mAdInvoker, mScheduledAsyncTask, isCommonFull(), this);
                }
                mCurrentRender = mImageMaxRender;
                ViewUtils.hide(mVolumeImg);
                break;
            default:
        }
    }

    /**
     * Returns the height in the layout params, which is the value adjustContentLayoutSize wrote,
     * or 0 when the view or its params are missing.
     */
    private int getContentLayoutH() {
        if (mContentView == null) {
            return 0;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        return layoutParams != null ? layoutParams.height : 0;
    }

    private int getContentLayoutW() {
        if (mContentView == null) {
            return 0;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        return layoutParams != null ? layoutParams.width : 0;
    }

    /**
     * 获取下边框位置
     *
     * @param expand 是否展开
     * @return {@link int}
     */
    private int getImgBottomMargin(boolean expand) {
        int bottomMargin = expand ? ((ViewGroup.MarginLayoutParams) mTvImg.getLayoutParams()).bottomMargin : (isCommonFull() ? CAPTURE_MARGIN_BOTTOM_FULL : CAPTURE_MARGIN_BOTTOM_HALF);
        return isNewMaxAd() ? (expand ? ((ViewGroup.MarginLayoutParams) mTvImg.getLayoutParams()).bottomMargin
                : (isCommonFull() ? CAPTURE_MARGIN_BOTTOM_NEW_FULL : CAPTURE_MARGIN_BOTTOM_NEW_HALF)) : bottomMargin;
    }

    /**
     * 获取图片高度到小
     *
     * @return {@link int}
     */
    private int getImgHeightSmall(double heightScale) {
        int imgHeightSmall = (int) ((isCommonFull() ? CAPTURE_HEIGHT_FULL : CAPTURE_HEIGHT_HALF) * heightScale);
        if (isNewMaxAd()) {
            int materialWidth = mSubMaterialContainer.getWidth();
            if (materialWidth != 0) {
                imgHeightSmall = (int) (materialWidth * 1f / 16 * 9);
            } else {
                imgHeightSmall = (int) ((isCommonFull() ? CAPTURE_HEIGHT_NEW_FULL : CAPTURE_HEIGHT_NEW_HALF) * heightScale);
            }
        }
        return imgHeightSmall;
    }

    /**
     * 获取右边框位置
     *
     * @param expand 是否展开
     * @return {@link int}
     */
    private int getImgRightMargin(boolean expand) {
        int rightMargin = expand ? ((ViewGroup.MarginLayoutParams) mTvImg.getLayoutParams()).rightMargin : (isCommonFull() ? CAPTURE_MARGIN_RIGHT_FULL : CAPTURE_MARGIN_RIGHT_HALF);
        return isNewMaxAd() ? (expand ? ((ViewGroup.MarginLayoutParams) mTvImg.getLayoutParams()).rightMargin
                : (isCommonFull() ? CAPTURE_MARGIN_RIGHT_NEW_FULL : CAPTURE_MARGIN_RIGHT_NEW_HALF)) : rightMargin;
    }

    /**
     * In the new style the folded thumbnail takes the side-material container's measured width, so
     * the two line up; the scaled new constant is used only before that container is laid out.
     */
    private int getImgWidthSmall(double widthScale) {
        int imgWidthSmall = (int) ((isCommonFull() ? CAPTURE_WIDTH_FULL : CAPTURE_WIDTH_HALF) * widthScale);
        if (isNewMaxAd()) {
            imgWidthSmall = mSubMaterialContainer.getWidth();
            if (imgWidthSmall == 0) {
                imgWidthSmall = (int) ((isCommonFull() ? CAPTURE_WIDTH_NEW_FULL : CAPTURE_WIDTH_NEW_HALF) * widthScale);
            }
        }
        return imgWidthSmall;
    }

    /**
     * 获取暂停按钮高度
     *
     * @return {@link int}
     */
    private int getPauseImgH() {
        int pauseImgH = isCommonFull() ? PAUSE_BTN_FULL : PAUSE_BTN_HALF;
        return isNewMaxAd() ? (isCommonFull() ? PAUSE_BTN_NEW_FULL : PAUSE_BTN_NEW_HALF) : pauseImgH;
    }

    /**
     * 获取暂停按钮宽度
     *
     * @return {@link int}
     */
    private int getPauseImgW() {
        int pauseImgW = isCommonFull() ? PAUSE_BTN_FULL : PAUSE_BTN_HALF;
        return isNewMaxAd() ? (isCommonFull() ? PAUSE_BTN_NEW_FULL : PAUSE_BTN_NEW_HALF) : pauseImgW;
    }

    /**
     * Also unregisters the sensor and clears isTwistGuideShowing, so a later showTwistGuide can
     * show the guide again.
     */
    private void hideTwistGuide() {
        if (mTwistRootLayout != null) {
            mTwistRootLayout.setVisibility(View.GONE);
        }
        unRegisterSensorListenerIfNeed();
        isTwistGuideShowing = false;
    }

    /**
     * 暂停广告视图初始化
     *
     * @param context 上下文
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initAdView(Context context) {
        View topLayer = mAdPresenter.getAnchorAdTopLayer();
        if (topLayer == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Because a root is passed, inflate attaches the layout and returns that root, so
        // mMaxAdContainer is the top layer view itself and hiding it hides the whole layer.
        mMaxAdContainer = inflater.inflate(R.layout.qiyi_sdk_player_module_ad_pause_max, (ViewGroup) topLayer);
        ViewUtils.hide(mMaxAdContainer);
        mMaxAdLayout = (RelativeLayout) mMaxAdContainer.findViewById(R.id.max_layout);
        mMaxAdBgImg = (AdDraweView) mMaxAdContainer.findViewById(R.id.max_ad_bg);
        mAdBadge = (ImageView) mMaxAdContainer.findViewById(R.id.max_pause_badge);
        mFeedBackContainer = mMaxAdContainer.findViewById(R.id.negtive_feedback_container);
        mNegtiveListContainer = (RelativeLayout) mMaxAdContainer.findViewById(R.id.negtive_feedback_content_layout);
        mImmersiveSpace = (Space) mMaxAdContainer.findViewById(R.id.max_immersive_padding);
        mVolumeImg = (ImageView) mMaxAdContainer.findViewById(R.id.max_volume);
        mCloseTxt = (TextView) mMaxAdContainer.findViewById(R.id.max_close);
        mDetailTxt = (TextView) mMaxAdContainer.findViewById(R.id.max_detail);
        mBackImg = (ImageView) mMaxAdContainer.findViewById(R.id.max_back);
        mTvImg = (AdDraweView) mMaxAdContainer.findViewById(R.id.max_tv_img);
        mVideoContainer = mMaxAdContainer.findViewById(R.id.max_video);
        mAdImg = (AdDraweView) mMaxAdContainer.findViewById(R.id.max_image);
        mSubMaterialContainer = (RelativeLayout) mMaxAdContainer.findViewById(R.id.max_sub_view_container);
        mDspNameTv = (TextView) mMaxAdContainer.findViewById(R.id.dsp_name_text);
        mPauseImg = (ImageView) mMaxAdContainer.findViewById(R.id.pause_img);
        mFeedBackDivImg = (ImageView) mMaxAdContainer.findViewById(R.id.max_feedback_div);
        mContentView = mMaxAdContainer.findViewById(R.id.content_layout);
        mTwistRootLayout = (RelativeLayout) mMaxAdContainer.findViewById(R.id.ad_twist_layout);
        mTwistTips = (TextView) mMaxAdContainer.findViewById(R.id.ad_shake_tips);
        mUpLottieView = (LottieAnimationView) mMaxAdContainer.findViewById(R.id.ad_shake_arrow);
        mDownLottieView = (LottieAnimationView) mMaxAdContainer.findViewById(R.id.ad_shake_phone);
        mClickHotspot = mMaxAdContainer.findViewById(R.id.max_click_hotspot);
        if (Logger2.isDebug()) {
            mClickHotspot.setBackgroundColor(ColorUtils.parseColor("#66FF6E43"));
        }
        // The hotspot acts only for click-through type 0 with a non-empty URL; the click type it
        // reports depends on the style.
        mClickHotspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//点击热区
                if (mPauseAd.getClickThroughType() == 0
                        && !TextUtils.isEmpty(mPauseAd.getClickThroughUrl())) {
                    if (isAnimating) {
                        return;
                    }
                    sendPingBack("pause_ad_click_iva");
                    PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " click hotspot ");
                    if (mCurrentRender != null) {
                        String type = isNewMaxAd() ? "graphic" : "button";
                        mCurrentRender.handleClickDetails(type, true);
                    }
                }
            }
        });
        // On devices with a display cutout the status bar height is kept for
        // checkImmersivePadding.
        if (CutoutCompat.hasCutoutOnView(topLayer)) {//兼容刘海屏
            mStatusHeight = DensityUtils.getStatusBarHeight(mAdInvoker.getActivity());
        }
        mAdFeedbackController = new AdFeedbackController(context);

        // Enlarges the detail text's touch area by 7dp.
        TouchDelegateUtils.expandTouchArea(mDetailTxt, PlayerTools.dpToPx(7));

        //点击消除拦截点击
        mFeedBackContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.hide(mFeedBackContainer);
            }
        });
        mFeedBackDivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedBackIconClicked();
            }
        });
        //点击返回按钮
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimating) {
                    return;
                }
                mAdPresenter.adUIEvent(1, null);
            }
        });
        mDetailTxt.setOnClickListener(new View.OnClickListener() {//点击详情
            @Override
            public void onClick(View v) {
                if (isAnimating) {
                    return;
                }
                mCurrentRender.handleClickDetails("button", true);
            }
        });
        mCloseTxt.setOnClickListener(new View.OnClickListener() {//点击“继续剧集”
            @Override
            public void onClick(View v) {
                if (isAnimating) {
                    return;
                }
                sendPingBack("pause_ad_close");
                // The close text expands without resuming playback.
                buildAnimatorSet(true, false);
            }
        });
        mVolumeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAnimating) {
                    return;
                }
                sendPingBack("pause_ad_mute");
                // Toggles mute; setAdMute updates the render and the icon.
                setAdMute(!mIsMute);
            }
        });
        mTvImg.setOnClickListener(new View.OnClickListener() {//点击tv图，展开并继续播放
            @Override
            public void onClick(View v) {
                if (isAnimating) {
                    return;
                }
                // Tapping the thumbnail expands the episode picture and resumes playback, then
                // records a click.
                buildAnimatorSet(true, true);
                sendPingBack("pause_ad_play");
                if (mCurrentRender != null) {
                    mCurrentRender.sendClickTracking("episode_player_graphic");
                }
            }
        });
        mTwistRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " on click ");
                if (isAnimating) {
                    return;
                }
                mCurrentRender.handleClickDetails("button", true);
            }
        });
        // Touches on the overlay go to the background detector for the new style and to the older
        // detector otherwise; both return true from onDown so the later tap events of the gesture
        // still arrive.
        mMaxAdLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "mMaxAdLayout on onTouch ");
                return (isNewMaxAd() ? mBgGestureDetector : mGestureDetector).onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * When a name is given, the detail button shows a gray background that a delayed task switches
     * to green after 3 seconds; the task checks the field first because it runs later.
     */
    private void initDetailBtn(String btnName) {
        if (!StringUtils2.isEmpty(btnName)) {//更新详情按钮名字
            mSubDetailBtn.setText(btnName);
            // Deeplink ads may replace the name with the installed-state text.
            if (isDeeplinkTypeAd()) {
                changeDetailBtnName();
            }
            mSubDetailBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_gray_45);
            mSubDetailBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSubDetailBtn != null) {
                        mSubDetailBtn.setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_green_45);
                    }
                }
            }, 3000);
        }
        mSubDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAnimating) {
                    return;
                }
                if (mCurrentRender != null) {
                    mCurrentRender.handleClickDetails("button", true);
                }
            }
        });
    }

    /**
     * Styles the download button (16dp text, 22dp radius, white text, fills) and hands the wrapper
     * five indexed values: click URL, package name, app name, description, and "1" or "0" for
     * common full mode. A click on the wrapper goes through the render's detail handling.
     */
    private void initDownloadBtn(DetailDownloadButtonView detailDownloadButtonView, String btnName) {
        detailDownloadButtonView.setTextSizeDP(16);
        detailDownloadButtonView.setInitTextContent(btnName);
        detailDownloadButtonView.setButtonRadius(PlayerTools.dpToPx(22));
        detailDownloadButtonView.setStartTextColor(Color.WHITE);
        detailDownloadButtonView.setEndTextColor(Color.WHITE);
        detailDownloadButtonView.setHasFillForInit(true);
        detailDownloadButtonView.setHasFillForEnd(true);
        detailDownloadButtonView.setBorderWidth(0);
        detailDownloadButtonView.setInterceptBg(true);
        detailDownloadButtonView.setTextCoverColor(-16511194);
        detailDownloadButtonView.setBackgroundCoverGradient(new int[]{-15277923, -15277990}, 180);
        PlayerAdDownLoadWrapper playerAdDownLoadWrapper = new PlayerAdDownLoadWrapper(mAdInvoker.getActivity(), detailDownloadButtonView, mPauseAd);
        SparseArray<String> params = new SparseArray<>();
        params.put(0, mPauseAd.getClickThroughUrl());
        params.put(1, mPauseAd.getCreativeObject().getAppPackageName());
        params.put(2, mPauseAd.getCreativeObject().getAppName());
        params.put(3, mPauseAd.getCreativeObject().getDescription());
        params.put(4, isCommonFull() ? "1" : "0");
        playerAdDownLoadWrapper.init(params);
        playerAdDownLoadWrapper.setOnClickListener(new PlayerAdDownLoadWrapper.OnClickListener() {
            @Override
            public void onClick() {//下载点击
                if (mCurrentRender != null) {
                    mCurrentRender.handleClickDetails("button", true);
                }
            }
        });
    }

    /**
     * The view's tag holds the last background URL, so the same URL is not loaded twice; on that
     * early return the visibility line at the end is skipped. Without a URL the bundled background
     * is used. The background shows only for the new style.
     */
    private void initMaxAdBg() {
        String imgUrl = mPauseAd.getCreativeObject().getBackgroundUrl();
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " initMaxAdBg bgUrl: " + imgUrl);
        if (!StringUtils2.isEmpty(imgUrl)) {
            if (mMaxAdBgImg.getTag() != null && StringUtils2.equals(mMaxAdBgImg.getTag().toString(), imgUrl)) {
                return;
            }
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "initMaxAdBg setTag ");
            mMaxAdBgImg.setTag(imgUrl);
            ImageLoader.loadImage(mMaxAdBgImg, R.drawable.qiyi_sdk_play_ads_max_ad_bg);
        } else {
            mMaxAdBgImg.setTag(null);
            mMaxAdBgImg.setImageResource(R.drawable.qiyi_sdk_play_ads_max_ad_bg);
        }
        mMaxAdBgImg.setVisibility(isNewMaxAd() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides any earlier guide first, which also drops the sensor listener, then sets the tip text
     * (a string resource when the creative has none) and builds the arrow animation from
     * direction, angle and the two Lottie ids.
     */
    private void initTwistGuide() {
        if (mPauseAd == null || !isShowTwistInteractionType()) {
            return;
        }
        hideTwistGuide();
        String twistTips = mPauseAd.getCreativeObject().getTwistTips();
        if (StringUtils2.isEmpty(twistTips)) {
            twistTips = mContext.getResources().getString(R.string.player_pause_max_default_twist_tips);
        }
        mTwistTips.setText(twistTips);
        Map<String, Object> params = new HashMap<>();
        params.put("direction", mPauseAd.getCreativeObject().getTwistDirection());
        params.put("actAngle", mPauseAd.getCreativeObject().getActAngle());
        params.put("tipLottieId", mPauseAd.getCreativeObject().getTipLottieId());
        params.put("btnLottieId", mPauseAd.getCreativeObject().getButtonLottieId());
        mShakeArrowAnimation = new ShakeArrowAnimation(mMaxAdContainer, params);
    }

    /**
     * 是否是deeplink类型广告(应用推广跳转)
     */
    private boolean isDeeplinkTypeAd() {
        return mPauseAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
    }

    /**
     * 是否是下载类广告
     */
    private boolean isDownloadTypeAd() {
        int clickType = mPauseAd.getClickThroughType();
        return clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() || clickType == CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value();
    }

    /**
     * Null ad or creative counts as not inner H5.
     */
    private boolean isInnerH5() {
        return this.mPauseAd != null && this.mPauseAd.getCreativeObject() != null && this.mPauseAd.getCreativeObject().isInnerH5();
    }

    private boolean isNeedAdBadge() {
        return (this.mPauseAd == null || this.mPauseAd.getCreativeObject() == null) ? true : this.mPauseAd.getCreativeObject().isNeedAdBadge();
    }

    /**
     * With no ad the old style is assumed.
     */
    private boolean isNewMaxAd() {
        return this.mPauseAd != null ? this.mPauseAd.isNewMaxAd() : false;
    }

    /**
     * Uses the album poster when the player info has one. Otherwise the new style falls back to a
     * bundled background and counts it as loaded, while the old style reports a non-impression and
     * hides the overlay.
     */
    private void loadPosterOrDefaultBgForTvImg() {
        PlayerInfo playInfo = mAdInvoker.getPlayerInfo();
        final PlayerAlbumInfo albumInfo = playInfo != null ? playInfo.getAlbumInfo() : null;
        if (albumInfo != null && !TextUtils.isEmpty(albumInfo.getV2Img())) {
            String url = albumInfo.getV2Img();

            // The URL goes in the tag before loading; the result arrives in mImageListener.
            mTvImg.setTag(url);
            ImageLoader.loadImage(mTvImg, mImageListener, true);
        } else {
           if (isNewMaxAd()) {
                mTvImg.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_max_ad_tv_bg);
                loadTvImgSuccess();
            } else {
               if (mCurrentRender != null) {
                   mCurrentRender.sendNeedNotImpression();
               }
                hideAdViews();
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " fail!  album_img is null");
            }
        }
    }

    /**
     * 显示背景才算成功
     */
    private void loadTvImgSuccess() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " execute loadTvImgSuccess");
        mLoadTvImg = true;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvImg.getLayoutParams();
        if (layoutParams.bottomMargin == 0) {
            int margin = (ScreenUtils2.getScreenHeight(mContext) - mAdPresenter.getCurrentPosition()) / 2;
            layoutParams.setMargins(0, margin, 0, margin);
            mTvImg.setLayoutParams(layoutParams);
        }
        showAdView();
    }

    /**
     * In common full mode the feedback list is shown inside the overlay; otherwise the ad id,
     * feedback configs, H5 info, tunnel and a callback go to the presenter as UI event 16.
     */
    private void onFeedBackIconClicked() {
        if (isCommonFull()) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() is common full mode");
            ViewUtils.show(mFeedBackContainer);
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() show ad feedback dialog");
            mAdFeedbackController.show(mNegtiveListContainer, mPauseAd, new AdFeedbackCallback() {
                //广告负反馈点击回调
                @Override
                public void onFeedbackClickDone() {
                    // After feedback the overlay expands without resuming; mIsShowPlayControl is
                    // cleared so the expand end skips event 24 once, and event 15 carries the
                    // toast text.
                    super.onFeedbackClickDone();
                    mIsShowPlayControl = false;
                    buildAnimatorSet(true, false);
                    //点击“减少此类广告”toast提示
                    if (mAdPresenter != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("tips", mContext.getResources().getString(R.string.player_ad_will_reduce_such_ad));
                        mAdPresenter.adUIEventWithMapParams(15, params);
                    }
                }
            });
        } else {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() is half mode");
            if (mAdPresenter != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("adid", mPauseAd.getAdId());
                params.put("nfc", mPauseAd.getNegativeFeedbackConfigs());
                params.put("h5FeedbackInfo", mPauseAd.getH5FeedbackInfo());
                params.put("tunnel", mPauseAd.getTunnel());
                //半屏广告负反馈点击回调
                params.put("feedbackClickCallback", new AdFeedbackCallback() {
                    @Override
                    public void onFeedbackClickDone() {
                        super.onFeedbackClickDone();
                        buildAnimatorSet(true, false);
                    }
                });
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " onFeedbackIconClicked() show ad feedback dialog");
                mAdPresenter.adUIEventWithMapParams(16, params);
            }
        }
    }

    /**
     * 重新刷新大小和边距
     *
     * @param width  宽
     * @param height 高
     */
    private void refreshMargin(int width, int height) {
        if (mPauseAd == null || mPauseAd.getCreativeObject() == null) {
            return;
        }
        double widthScale = mPauseAd.getCreativeObject().getWidthScale();
        double heightScale = mPauseAd.getCreativeObject().getHeightScale();
        checkViewStatusOnAnimationEnd(false, false
                , getImgWidthSmall(widthScale), getImgHeightSmall(heightScale)
                , getImgRightMargin(false), getImgBottomMargin(false));
    }

    /**
     * New style only: positions the main material view of the current render, then the
     * side-material container, then the product elements when the side material is of that type.
     */
    private void refreshMaterialUI() {
        if (isNewMaxAd()) {
            adjustMaterialLocationAndSize(mCurrentRender instanceof ImagePauseMaxAdRender ? mAdImg : mVideoContainer, true);
            adjustMaterialLocationAndSize(mSubMaterialContainer, false);
            if (mPauseAd.getCreativeObject().getSubMaterialType() == SUB_MATERIAL_TYPE_COMBINATION) {//副素材为商品类型
                adjustSubMaterialElementsSize();
            }
        }
    }

    /**
     * Chooses the thumbnail source: when playing and the overlay is already shown it reuses the
     * current picture; when playing and not shown it captures a video frame; when not playing it
     * loads the poster. It then fills the texts and toggles the other overlay parts.
     */
    private void refreshUI() {
        if (mAdInvoker.isPlaying()) {
            if (mShowMax) {
                loadTvImgSuccess();
            } else {
                mCaptureStartTime = System.currentTimeMillis();
                PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " execute begin to capture");
                // The capture answers asynchronously, possibly after hideAdViews, which is why
                // mCancelCapture is checked in the old-style path.
                mAdInvoker.capturePicture2(new ICapturePictureListener() {
                    @Override
                    public void onCapturePicture(Bitmap bitmap) {
                        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " execute finish  capture");
                        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " capture finish  bitmap is null=", bitmap == null, " cancel:", mCancelCapture);
                        // Old style needs the captured frame: a null bitmap reports a
                        // non-impression and hides; the pingback is sent before the cancel check,
                        // so a cancelled capture is still timed.
                        if (!isNewMaxAd()) {//老大屏视频底部图是截帧图
                            if (bitmap == null) {
                                if (mCurrentRender != null) {
                                    mCurrentRender.sendNeedNotImpression();
                                }
                                hideAdViews();
                                return;
                            }
                            capturePingback();
                            if (mCancelCapture) {
                                hideAdViews();
                                return;
                            }
                            // Corners are rounded by 4dp in the old style and by 25dp in the new
                            // style.
                            bitmap = ColorAlpha.toRoundedBitmap(bitmap, PlayerTools.dpToPx(4));
                            mTvImg.setImageBitmap(bitmap);
                            loadTvImgSuccess();
                        } else {//新大屏底部图是帖片
                            // In the new style a failed capture falls back to the poster or the
                            // default background.
                            if (bitmap == null) {
                                loadPosterOrDefaultBgForTvImg();
                                return;
                            }
                            bitmap = ColorAlpha.toRoundedBitmap(bitmap, PlayerTools.dpToPx(25));
                            mTvImg.setImageBitmap(bitmap);
                            loadTvImgSuccess();
                        }
                    }
                }, mAdInvoker.getVideoScale(true));
            }
        } else {
            loadPosterOrDefaultBgForTvImg();
        }
        //关闭按钮文本
        String closeBtnWord = mPauseAd.getCreativeObject().getCloseButtonText();
        if (TextUtils.isEmpty(closeBtnWord)) {
            closeBtnWord = mContext.getResources().getString(R.string.player_pause_max_close);
        }
        mCloseTxt.setText(closeBtnWord);

        // In twist mode the twist guide text is prepared instead of the detail button text.
        if (isShowTwistInteractionType()) {//扭一扭类型样式
            initTwistGuide();
        } else {
            //详情按钮文本
            String detailBtnWord = mPauseAd.getCreativeObject().getDetailButtonText();
            if (TextUtils.isEmpty(detailBtnWord)) {
                detailBtnWord = mContext.getResources().getString(R.string.player_pause_max_detail);
            }
            mDetailTxt.setText(detailBtnWord);
        }

        // Works out which conversion button shows before the back button, badge, feedback icon,
        // spacer, side material and DSP name are set.
        showTransformBtn();
        //有返回按钮
        checkBackImgStatus();
        //设置广告标记
        checkAdBadgeStatus();
        //设置负反馈入口
        checkFeedBackIconStatus();
        //设置上边距
        checkImmersivePadding();
        //显示副素材
        renderSubMaterialView();
        //显示dsp logo
        showDspLogoIfNeed();
    }

    /**
     * Registers the accelerometer only in twist mode while the guide is showing, creating the
     * listener once. The trigger angle is the creative angle times a stored factor that defaults
     * to "1.0", so 30 with a factor of 1.5 gives 45; a stored value that is not a number makes
     * parseDouble throw.
     */
    private void registerSensorListenerIfNeed() {
        if (isShowTwistInteractionType() && isTwistGuideShowing) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) QyContext.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            }
            if (mOrientationSensorListener == null) {
                double twistAngleDelta = Double.parseDouble(SharedPreferencesFactory.get(QyContext.getAppContext(), "maxAdTwistAngleDelta", "1.0"));
                int mVerticalAngle = (int) (mPauseAd.getCreativeObject().getActAngle() * twistAngleDelta);
                mOrientationSensorListener = new OrientationSensorListener(this, mVerticalAngle, isFullScreen);
                mOrientationSensorListener.setShakeArrowAnimation(mShakeArrowAnimation);
                mOrientationSensorListener.setMinHistoryCount(mPauseAd.getCreativeObject().getFirstMinHistoryCount(), mPauseAd.getCreativeObject().getSecondMinHistoryCount());
                mSensorManager.registerListener(mOrientationSensorListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            }
            mInterceptGravity = false;
        }
    }

    /**
     * 渲染商品素材信息
     */
    private void renderCombinationSubMaterial() {
        mSubMaterialContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.qiyi_sdk_player_module_ad_pause_max_sub_combination, mSubMaterialContainer);
        mSubCombinationContainer = mSubMaterialContainer.findViewById(R.id.max_sub_combination_container);
        mSubMaterialIcon = mSubMaterialContainer.findViewById(R.id.max_sub_combination_icon);
        mSubMaterialDes = mSubMaterialContainer.findViewById(R.id.max_sub_combination_des);
        mSubDetailBtn = mSubMaterialContainer.findViewById(R.id.max_sub_combination_detail);
        mSubDownloadBtn = (DetailDownloadButtonView) mSubMaterialContainer.findViewById(R.id.max_sub_combination_download);

        String iconUrl = mPauseAd.getCreativeObject().getIconUrl();
        if (!StringUtils2.isEmpty(iconUrl)) {
            if (mSubMaterialIcon.getTag() != null && mSubMaterialIcon.getTag().toString().equals(iconUrl)) {
                return;
            }
            mSubMaterialIcon.setTag(iconUrl);
            ImageLoader.loadImage(mSubMaterialIcon);
        } else {
            mSubMaterialIcon.setTag(null);
        }
        String desc = mPauseAd.getCreativeObject().getDescription();
        if (!StringUtils2.isEmpty(desc)) {
            mSubMaterialDes.setText(desc);
        }
        String btnName = mPauseAd.getCreativeObject().getDetailButtonText();
        // Download-type ads get the styled download button; others get the detail button.
        if (isDownloadTypeAd()) {//是下载类广告
            initDownloadBtn(mSubDownloadBtn, btnName);
        } else {
            initDetailBtn(btnName);
        }
        mSubCombinationContainer.setOnClickListener(mSubMaterialClickListener);
    }

    /**
     * 渲染图片副素材
     */
    private void renderImageSubMaterial() {
        mSubMaterialContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.qiyi_sdk_player_module_ad_pause_max_sub_image, mSubMaterialContainer);
        mSubMaterialImg = mSubMaterialContainer.findViewById(R.id.max_sub_image);
        String materialImg = mPauseAd.getCreativeObject().getSubMaterialImageUrl();
        if (!StringUtils2.isEmpty(materialImg)) {
            if (mSubMaterialImg.getTag() != null && mSubMaterialImg.getTag().toString().equals(materialImg)) {
                return;
            }
            mSubMaterialImg.setTag(materialImg);
            Glide.with(mContext).load(materialImg).into(mSubMaterialImg);
        } else {
            mSubMaterialImg.setTag(null);
        }
    }

    /**
     * 渲染lottie副素材
     */
    private void renderLottieSubMaterial() {
        mSubMaterialContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.qiyi_sdk_player_module_ad_pause_max_sub_lottie, mSubMaterialContainer);
        mSubMaterialLottie = mSubMaterialContainer.findViewById(R.id.max_sub_lottie);
        mSubMaterialLottie.setRepeatCount(ValueAnimator.INFINITE);
        final String lottieId = mPauseAd.getCreativeObject().getSubMaterialLottieId();
        if (!StringUtils2.isEmpty(lottieId)) {
            mScheduledAsyncTask.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    final LottieComposition composition = LottieIdUtils.getCompositionFromCache(lottieId);
                    if (composition != null) {
                        mScheduledAsyncTask.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSubMaterialLottie.setComposition(composition);
                                mSubMaterialLottie.playAnimation();
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * 渲染副素材
     */
    private void renderSubMaterialView() {
        switch (mPauseAd.getCreativeObject().getSubMaterialType()) {
            case SUB_MATERIAL_TYPE_IMAGE:
                //渲染图片副素材
                renderImageSubMaterial();
                break;
            case SUB_MATERIAL_TYPE_LOTTIE:
                //渲染lottie副素材
                renderLottieSubMaterial();
                break;
            case SUB_MATERIAL_TYPE_COMBINATION:
                // 渲染商品组合信息
                renderCombinationSubMaterial();
                break;
            default:
                PlayerLog.debugArgs("PLAY_SDK_AD_PAUSE", TAG, "renderSubSubMaterialView() not support sub material type");
                break;
        }
        mSubMaterialContainer.setVisibility(isNewMaxAd() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置广告静音状态
     * @param isMute 是否静音
     */
    private void setAdMute(boolean isMute) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " setAdMute isMute:", isMute);
        if (mAdInvoker != null) {
            mIsMute = isMute;
        }
        if (mVideoMaxRender != null) {
            mVideoMaxRender.setAdMute(isMute);
        }
        if (mVolumeImg != null) {
            mVolumeImg.setBackgroundResource(isMute ? R.drawable.qiyi_sdk_player_btn_mute : R.drawable.qiyi_sdk_player_btn_volume);
        }
    }

    /**
     * Download-type ads show the download button, others the detail button, never both.
     */
    private void setSubMaterialBtnVisible() {
        if (isDownloadTypeAd()) {//下载类广告
            mSubDownloadBtn.setVisibility(View.VISIBLE);
            mSubDetailBtn.setVisibility(View.GONE);
        } else {
            mSubDownloadBtn.setVisibility(View.GONE);
            mSubDetailBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from both loadTvImgSuccess and loadFinish; whichever runs second passes the gate. It
     * reports creative success, lets the render show, reveals the overlay and sets mShowMax. Image
     * renders fold at once; video renders fold only if canPerformAnimator already ran. Event 12 is
     * then sent, and the material view the render does not use is hidden.
     */
    private void showAdView() {
        if (mContentLoadFinish && mLoadTvImg) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " execute showAdView ");
            initMaxAdBg();
            if (mCurrentRender != null) {
                mCurrentRender.sendCreativePingback(CreativeEvent.CREATIVE_SUCCESS);
            }
            if (mCurrentRender != null) {
                mCurrentRender.canShow(true);
            }
            ViewUtils.show(mMaxAdContainer);
            mShowMax = true;
            if (mCurrentRender instanceof ImagePauseMaxAdRender || mCanExecAnimator) {
                performAnimator();
            }
            if (mAdPresenter != null) {
                mAdPresenter.adUIEvent(12, null);
            }
            ViewUtils.hide(mCurrentRender instanceof ImagePauseMaxAdRender ? mVideoContainer : mAdImg);
        }
    }

    /**
     * 显示dsp logo名称
     */
    private void showDspLogoIfNeed() {
        if (!StringUtils2.isEmpty(mPauseAd.getDspName()) && !isInnerH5()) {
            mDspNameTv.setVisibility(View.VISIBLE);
            mDspNameTv.setText(mPauseAd.getDspName());
            mDspNameTv.setShadowLayer(DensityUtils.dipToPxF(mContext, 0.5f), 0, DensityUtils.dipToPxF(mContext, 0.5f), 0x66000000);
        } else {
            mDspNameTv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示暂停图标
     */
    private void showPauseImg() {
        ViewUtils.show(mPauseImg);
    }

    /**
     * 显示转化按钮
     */
    private void showTransformBtn() {
        if (isShowTwistInteractionType()) {
            showTwistGuide();
        } else {
            hideTwistGuide();
            mDetailTxt.setVisibility(View.VISIBLE);
            if (!isNewMaxAd()) {
                return;
            }
        }
        mDetailTxt.setVisibility(View.GONE);
    }

    /**
     * The flag makes repeated calls no-ops; the sensor is not registered here but after the fold
     * animation or on resume.
     */
    private void showTwistGuide() {
        if (mTwistRootLayout != null) {
            if (isTwistGuideShowing) return;
            isTwistGuideShowing = true;
            mTwistRootLayout.setVisibility(View.VISIBLE);
            adjustTwistGuideSize();
        }
    }

    /**
     * Sends a click pingback with clickType 1 for the ad, then opens details through the render
     * with false as its second argument, unlike the true used by tap clicks.
     */
    private void triggerTwistAdInteraction(final CupidAD<CardAdData> pauseAd) {
        if (pauseAd == null) {
            return;
        }
        int adId = pauseAd.getAdId();
        CupidAdPingbackParams cupidAdPingbackParams = CupidAdPingbackParams.getParams(mContext, pauseAd);
        Map<String, Object> adExtras = new HashMap<>();
        adExtras.put("clickType", 1);
        AdPingbackSender.sendClickEventWithMap(adId, "", cupidAdPingbackParams, adExtras);
        //点击广告
        if (mCurrentRender != null) {
            mCurrentRender.handleClickDetails("button", false);
        }
    }

    /**
     * Only in twist mode; the listener is dropped after unregistering so the next registration
     * builds a fresh one with the current ad's angle.
     */
    private void unRegisterSensorListenerIfNeed() {
        if (isShowTwistInteractionType()) {
            if (mSensorManager == null) {
                mSensorManager = (SensorManager) QyContext.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            }
            if (mOrientationSensorListener != null) {
                mSensorManager.unregisterListener(mOrientationSensorListener);
                mOrientationSensorListener = null;
            }
        }
    }

    /**
     * 震动
     */
    private void vibrate() {
        if (PermissionUtils.hasPermission(Manifest.permission.VIBRATE)) {
            if (mVibrator == null) {
                mVibrator = (Vibrator) AppHolder.application.getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (mVibrator != null) {
                mVibrator.vibrate(100);
            }
        }
    }

    /**
     * 允许执行显示动画
     */
    public void canPerformAnimator() {
        if (mCanExecAnimator) {
            return;
        }
        mCanExecAnimator = true;
        performAnimator();
    }

    /**
     * 视频大小改变
     *
     * @param width  宽
     * @param height 高
     */
    public void changeVideoSize(boolean isPort, final boolean isFullScreen, final int width, final int height) {
        this.isFullScreen = isFullScreen;
        if (mShowMax) {
            //取消正在执行的动画
            if (isAnimating) {
                mCurrentAnimatorSet.cancel();
            } else {
                if (!isFullScreen && null != mAdFeedbackController) {
                    mAdFeedbackController.dismiss();
                }
            }
            ViewUtils.hide(mTvImg);
            mCurrentRender.changeVideoSize(isPort, isFullScreen, width, height);

            checkBackImgStatus();
            checkImmersivePadding();
            mScheduledAsyncTask.schedule(new Runnable() {
                @Override
                public void run() {
                    //重新计算右下边距
                    refreshMargin(width, height);
                    ViewUtils.show(mTvImg);
                    refreshMaterialUI();
                }
            });
        }
    }

    /**
     * 判断全屏
     *
     * @return boolean
     */
    public boolean isCommonFull() {
        return isFullScreen && mPortViewMode == 1;
    }

    /**
     * 是否展示扭一扭的样式
     */
    public boolean isShowTwistInteractionType() {
        return mPauseAd != null && mPauseAd.getCreativeObject() != null
                 && StringUtils2.equals("1", mPauseAd.getCreativeObject().getTwistInteraction());
    }

    /**
     * 素材加载完成
     *
     * @param width  宽
     * @param height 高
     */
    public void loadFinish(int width, int height) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " execute loadFinish");
        if (mPauseAd == null || mPauseAd.getCreativeObject() == null) {
            return;
        }
        double ratio = AdUiUtils.calculateImageRatio(width, height, ScreenUtils2.getScreenWidth(mContext), ScreenUtils2.getScreenHeight(mContext));
        double materialWidthRatio = mPauseAd.getCreativeObject().getWidthScale();
        double materialHeightRatio = mPauseAd.getCreativeObject().getHeightScale();

        if (mCurrentRender instanceof ImagePauseMaxAdRender) {
            ViewGroup.LayoutParams layoutParams = mAdImg.getLayoutParams();
            layoutParams.width = (int) (width * ratio * materialWidthRatio);
            layoutParams.height = (int) (height * ratio * materialHeightRatio);
            mAdImg.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoContainer.getLayoutParams();
            layoutParams.width = (int) (width * ratio * materialWidthRatio);
            layoutParams.height = (int) (height * ratio * materialHeightRatio);
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " execute loadFinish mVideoContainer width: " + layoutParams.width
                    + " height: " + layoutParams.height);
            mVideoContainer.setLayoutParams(layoutParams);
        }
        renderClickHotspot();
        mContentLoadFinish = true;
        refreshMaterialUI();
        showAdView();
    }

    /**
     * pause view 不可见的时候
     */
    public void notifyPauseAdViewInvisible() {
        if (mCurrentRender != null) {
            mCurrentRender.notifyPauseAdViewInvisible();
        }
    }

    /**
     * pause view 可见的时候
     */
    public void notifyPauseAdViewVisible() {
        if (mCurrentRender != null) {
            mCurrentRender.notifyPauseAdViewVisible();
        }
    }

    /**
     * Cancels a running animation and releases the sensor while the activity is paused.
     */
    public void onActivityPause() {
        if (mCurrentRender != null) {
            mCurrentRender.onActivityPause();
        }

        if (isAnimating) {
            mCurrentAnimatorSet.cancel();
        }

        unRegisterSensorListenerIfNeed();
    }

    /**
     * Registers the sensor again only if the twist guide is still showing.
     */
    public void onActivityResume() {
        if (mCurrentRender != null) {
            mCurrentRender.onActivityResume();
        }
        registerSensorListenerIfNeed();
    }

    /**
     * Posting to the container delays the fold until after the pending layout pass, so the content
     * box and the side-material width have real sizes; the null check skips the fold if the ad was
     * released in between.
     */
    public void performAnimator() {
        if (mShowMax) {
            mMaxAdContainer.post(new Runnable() {

                @Override
                public void run() {
                    if (mPauseAd == null) {
                        return;
                    }
                    // 执行缩小
                    buildAnimatorSet(false, false);
                }
            });
        }
    }

    /**
     * 事件处理
     *
     * @param eventId 事件标识
     * @param data    数据
     */
    public void postEvent(final int eventId, final Bundle data) {
        switch (eventId) {
            case 5:
                mPortViewMode = data.getInt("view_portrait");
                break;
            default:
                break;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        hideAdViews();
        mPauseAd = null;
    }

    /**
     * 渲染热区
     */
    public void renderClickHotspot() {
        adjustContentLayoutSize();
        int parentWidth = getContentLayoutW();
        int parentHeight = getContentLayoutH();
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " renderClickHotspot:", isFullScreen, ", adId:", mPauseAd.getAdId(), ", parentWidth: ",
            parentWidth, ", parentHeight: ", parentHeight);
        double hotspotXScale = mPauseAd.getCreativeObject().getHalfHotspotXScale();
        double hotspotYScale = mPauseAd.getCreativeObject().getHalfHotspotYScale();
        double hotspotWScale = mPauseAd.getCreativeObject().getHalfHotspotWScale();
        double hotspotHScale = mPauseAd.getCreativeObject().getHalfHotspotHScale();
        if (isFullScreen) {
            hotspotXScale = mPauseAd.getCreativeObject().getFullHotspotXScale();
            hotspotYScale = mPauseAd.getCreativeObject().getFullHotspotYScale();
            hotspotWScale = mPauseAd.getCreativeObject().getFullHotspotWScale();
            hotspotHScale = mPauseAd.getCreativeObject().getFullHotspotHScale();
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " renderClickHotspot hotXScale: ", hotspotXScale, ", hotYScale:", hotspotYScale
                , ", hotWScale: ", hotspotWScale, ", hotHScale: ", hotspotHScale);
        int actualWidth;
        int actualHeight;
        actualWidth = (int) (parentWidth * hotspotWScale);
        actualHeight = (int) (parentHeight * hotspotHScale);
        if (actualWidth > parentWidth) actualWidth = parentWidth;
        if (actualHeight > parentHeight) actualHeight = parentHeight;
        int leftMargin = (int) (parentWidth * hotspotXScale - actualWidth * 1.0 /2);
        int topMargin = (int) (parentHeight * hotspotYScale - actualHeight * 1.0 /2);
        if (leftMargin > parentWidth) leftMargin = parentWidth;
        if (topMargin > parentHeight) topMargin = parentHeight;
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " renderClickHotspot leftMargin: ", leftMargin, ", topMargin:", topMargin
                , ", width: ", actualWidth, ", height: ", actualHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mClickHotspot.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.width = actualWidth;
        layoutParams.height = actualHeight;
        mClickHotspot.setLayoutParams(layoutParams);
        mClickHotspot.requestLayout();
    }

    /**
     * Every event goes to the "pause_ad" block of the current play mode; rseat names the control,
     * such as pause_ad_close or pause_ad_mute.
     */
    public void sendPingBack(String rseat) {
        PingbackStatistics.sendEventPingback(new SpeakerPB2Statics()
                .rpage(PlayerLauncher.getPlayMode())
                .block("pause_ad")
                .rseat(rseat), false);
    }

    /**
     * 切换至小窗
     *
     * @param isPip 是否开启
     */
    public void switchToPip(boolean isPip) {
        if (mShowMax) {
            mMaxAdContainer.setVisibility(isPip ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Vibrates, sends the click and opens the ad, then unregisters the listener so one twist fires
     * one click.
     */
    @Override
    public void triggerRotation() {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "triggerRotation");
        mInterceptGravity = true;
        //震动
        vibrate();
        //发送pingback并点击广告
        triggerTwistAdInteraction(mPauseAd);
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " triggerRotation  unRegisterSensorListenerIfNeed");
        unRegisterSensorListenerIfNeed();
    }

    /**
     * 更新广告实体
     *
     * @param ad        ad
     * @param mPortViewMode 模式
     */
    public void updateAdModel(CupidAD<CardAdData> ad, int mPortViewMode) {
        PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " execute updateAdModel");
        if (mMaxAdContainer == null) {
            return;
        }
        mPauseAd = ad;
        this.mPortViewMode = mPortViewMode;
        //背景tv图是否加载完成
        mLoadTvImg = false;
        //基础内容是否加载成功
        mContentLoadFinish = false;
        //是否取消截帧
        mCancelCapture = false;
        mCanExecAnimator = false;
        //是否有静音
        mIsMute = true;

        findRender(mPauseAd.getCreativeObject().getRenderType());
        if (mCurrentRender == null) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " render_type is err fail");
            return;
        }
        mCurrentRender.updateAdModel(mPauseAd, mPortViewMode);
        refreshUI();
        setAdMute(mIsMute);
    }

    /**
     * True from the set's start until its end or cancel; click and tap handlers read it to ignore
     * input mid-animation.
     */
    private boolean isAnimating = false;
    private Context mContext;
    private OrientationSensorListener mOrientationSensorListener;
    private SensorManager mSensorManager;
    private ShakeArrowAnimation mShakeArrowAnimation;
    /**
     * Guards showTwistGuide and decides whether registerSensorListenerIfNeed attaches the sensor.
     */
    private boolean isTwistGuideShowing;
    private boolean mInterceptGravity;
    private Vibrator mVibrator;
    // 半小屏标志
    private boolean isFullScreen;
    //rv_max_ad
    private View mMaxAdContainer;
    // ad_image
    private AdDraweView mAdImg;
    //半小屏关闭广告按钮
    private TextView mCloseTxt;
    //半小屏查看详情按钮
    private TextView mDetailTxt;
    // dsp名称
    private TextView mDspNameTv;
    //大小屏tv图片
    private AdDraweView mTvImg;
    //视频素材容器
    private View mVideoContainer;
    //背景图片
    private AdDraweView mMaxAdBgImg;
    //渲染实例
    private VideoPauseMaxAdRender mVideoMaxRender;
    private ImagePauseMaxAdRender mImageMaxRender;
    private AbsPauseMaxRender mCurrentRender;
    //暂停按钮
    private ImageView mPauseImg;
    //返回按钮
    private ImageView mBackImg;
    //广告标记
    private ImageView mAdBadge;
    //大小样式收缩动画
    private AnimatorSet mCurrentAnimatorSet;
    //是否已展示
    private boolean mShowMax = false;
    /**
     * Set by hideAdViews and reset per ad; the old-style capture callback drops its frame when it
     * is set.
     */
    private boolean mCancelCapture = false;
    /**
     * These two flags gate showAdView; hideAdViews clears both.
     */
    private boolean mLoadTvImg = false;
    private boolean mContentLoadFinish = false;
    /**
     * Set by canPerformAnimator; lets showAdView fold a video render at once.
     */
    private boolean mCanExecAnimator;
    private CupidAdHost mAdPresenter;
    private PlayerControl mAdInvoker;
    private ScheduledAsyncTask mScheduledAsyncTask;
    private long mCaptureStartTime = 0;
    //负反馈浮层入口
    private ImageView mFeedBackDivImg;
    //负反馈列表
    private RelativeLayout mNegtiveListContainer;
    private View mFeedBackContainer;
    //负反馈
    private AdFeedbackController mAdFeedbackController;
    private boolean mIsMute = true;//默认是静音的
    private CupidAD<CardAdData> mPauseAd;

    private View mContentView; //内容布局，和具体渲染的视频一样大，包括视频层面的热区占位，跟据父布局自适应大小
    private RelativeLayout mSubMaterialContainer; //副素材容器
    /**
     * Defaults to 1, so common full mode depends only on isFullScreen until another mode is given.
     */
    private int mPortViewMode = 1;
    private ImageView mVolumeImg; //声音图标
    /**
     * Cleared by the full-screen feedback callback to skip event 24 once at the next expand end.
     */
    private boolean mIsShowPlayControl = true;

    //新样式增加内容
    private RelativeLayout mMaxAdLayout;
    private Space mImmersiveSpace;
    private int mStatusHeight = 0;
    //新样式副素材
    private ImageView mSubMaterialImg;
    private AdDraweView mSubMaterialIcon;
    private TextView mSubMaterialDes;
    //新样式布局商品素材
    private RelativeLayout mSubCombinationContainer;
    private TextView mSubDetailBtn;
    private DetailDownloadButtonView mSubDownloadBtn;
    private LottieAnimationView mSubMaterialLottie;

    //摇一摇 扭一扭 样式
    private RelativeLayout mTwistRootLayout;
    private TextView mTwistTips;
    private LottieAnimationView mUpLottieView;
    private LottieAnimationView mDownLottieView;
    private View mClickHotspot;

    /**
     * 隐藏 小屏幕广告
     */
    public void hideAdViews() {
        mCancelCapture = true;
        // 没有获取到过任何的视频数据
        if (!(mShowMax || mLoadTvImg ||mContentLoadFinish)) {
            return;
        }
        if (isAnimating) {
            mCurrentAnimatorSet.cancel();
        } else {
            if (null != mAdFeedbackController) {
                mAdFeedbackController.dismiss();
            }
        }

        mShowMax = false;
        mContentLoadFinish = false;
        mLoadTvImg = false;
        mCurrentRender.hidePauseAd();

        hideTwistGuide();

        ViewUtils.hide(mMaxAdContainer);
    }

    /**
     * 以展开动画隐藏广告
     */
    public void hideAdViews(boolean animate) {
        if (animate) {
            buildAnimatorSet(true, false);
        }
    }

    /**
     * Side-material taps open details when the creative's click type is "1"; any other value
     * expands the overlay and resumes playback, recording a background click.
     */
    private View.OnClickListener mSubMaterialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (StringUtils2.equals("1", mPauseAd.getCreativeObject().getSubMaterialClickType())) {//跳转详情
                if (mCurrentRender != null) {
                    mCurrentRender.handleClickDetails("graphic", true);
                }
            } else {//收起组件
                if (isAnimating) {
                    return;
                }
                buildAnimatorSet(true, true);
                if (mCurrentRender != null) {
                    //点击tracking，发送点击ping
                    mCurrentRender.sendClickTracking("background_Img");
                }
            }

        }
    };

    /**
     * Error: the new style uses the default background and still counts as loaded, while the old
     * style hides. Success with a null bitmap hides; otherwise the poster is rounded by 4dp and
     * marked as loaded.
     */
    private AbstractImageLoader.ImageListener mImageListener = new AbstractImageLoader.ImageListener() {
        @Override
        public void onErrorResponse(int code) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " load tv_img fail");
            if (isNewMaxAd()) {
                mTvImg.setBackgroundResource(R.drawable.qiyi_sdk_play_ads_max_ad_tv_bg);
                loadTvImgSuccess();
            } else {
                hideAdViews();
            }
        }

        @Override
        public void onSuccessResponse(Bitmap bitmap, String s) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " load tv_img success");
            //如果没有背景图，则隐藏广告
            if (bitmap == null) {
                hideAdViews();
                return;
            }
            bitmap = ColorAlpha.toRoundedBitmap(bitmap, PlayerTools.dpToPx(4));
            mTvImg.setImageBitmap(bitmap);
            loadTvImgSuccess();
        }
    };

    /**
     * tv图尺寸和边距的属性动画包装
     */
    class AnimatorWrapper {

        private ViewGroup.LayoutParams lp;
        private View targetView;

        AnimatorWrapper(View targetView) {
            lp = targetView.getLayoutParams();
            this.targetView = targetView;
        }

        /**
         * Refuses a zero width or height; on success it already writes the target size, before the
         * animator starts.
         */
        public boolean canExcAnimator(int targetWidth, int targetHeight) {
            if (targetWidth == 0 || targetHeight == 0) {
                return false;
            }
            lp.width = targetWidth;
            lp.height = targetHeight;
            return true;
        }

        public void setWidth(int width) {
            lp.width = width;
            targetView.requestLayout();
        }

        public void setHeight(int height) {
            lp.height = height;
            targetView.requestLayout();
        }

        public int getWidth() {
            return targetView.getLayoutParams().width;
        }

        public int getHeight() {
            return targetView.getLayoutParams().height;
        }

        public void setMarginRight(int marginRight) {
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = marginRight;
            targetView.requestLayout();
        }

        public void setMarginBottom(int marginBottom) {
            ((ViewGroup.MarginLayoutParams) lp).bottomMargin = marginBottom;
            targetView.requestLayout();
        }
    }

    /**
     * Background gestures for the new style. A confirmed single tap, which arrives only after the
     * double-tap timeout, and a double tap both expand with playback; the double tap adds
     * clickFrequency "2" to its tracking.
     */
    GestureDetector mBgGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " mBgGestureDetector gesture detector onDown ");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "mBgGestureDetector gesture detector on single tap confirmed ");
            if (isAnimating) {
                return false;
            }
            //点击背景图，收起动画
            if (mCurrentRender != null) {
                mCurrentRender.sendClickTracking("background_Img");
            }
            buildAnimatorSet(true, true);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, "mBgGestureDetector gesture detector on double tap ");
            if (isAnimating) {
                return false;
            }
            if (mCurrentRender != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("clickFrequency", "2");
                mCurrentRender.sendClickTracking("background_Img", params);
            }
            buildAnimatorSet(true, true);
            return true;
        }

    });    //背景图手势

    /**
     * Gestures for the old style: a single tap opens details when the ad's click-to-detail flag is
     * "1" and expands with playback otherwise; a double tap always expands and tracks
     * clickFrequency "2".
     */
    GestureDetector mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " gesture detector onDown ");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " gesture detector on single tap confirmed ");
            if (isAnimating) {
                return false;
            }
            if (mCurrentRender != null) {
                mCurrentRender.sendClickTracking("graphic");
            }
            if (mPauseAd != null && TextUtils.equals("1", mPauseAd.getIsClickToDetail())) {
                mCurrentRender.handleClickDetails("graphic", false);
            } else {
                buildAnimatorSet(true, true);
            }
            return true;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PlayerLog.infoArgs("PLAY_SDK_AD_PAUSE", TAG, " gesture detector on double tap ");
            if (isAnimating) {
                return false;
            }
            if (mCurrentRender != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("clickFrequency", "2");
                mCurrentRender.sendClickTracking("graphic", params);
            }
            buildAnimatorSet(true, true);
            return true;
        }

    });    //非背景图手势

}
