/*
 * Builds a small overlay ad icon: a RelativeLayout root holding an inflated layout with an image
 * icon and a Lottie view, both sharing one click listener. setData binds the ad data and loads the
 * icon image cropped to a circle. addToParent puts the root into a container, replacing the
 * container's children. showIconLottie and cancelIconLottie switch a looping animation on or off
 * and resize that container, so the container only changes size after addToParent has run. A click
 * passes the ad to the shared click handler, sends click tracking and reports statistics;
 * registerOrUnregisterListener turns clicks off for ads whose getIsAdnAd() is 1.
 */
package com.iqiyi.video.adview.overlay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.overlay.utils.OverlayAdTrackingUtils;
import com.iqiyi.video.adview.overlay.utils.OverlayAdUtils;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.util.LottieIdUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import cupid.adstate.AdHelper;

import org.velreren.context.QyContext;

import app.log4.PlayerLog;

public class OverlayAdIconView {

    private AdDraweView mAppIcon;

    private OverlayAdData mData;
    private Context mContext;
    private ViewGroup mRootView;

    private PlayerControl mAdInvoker;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private Activity mActivity;
    private LottieAnimationView mLottieIconView;
    private ViewGroup mParentContainer;
    private static final String TAG = "{OverlayAdIconView}";

    public OverlayAdIconView(Context context) {
        // All constructors go through initOverlayAdIconView; a missing invoker or activity is
        // passed on as null to click handling.
        initOverlayAdIconView(context, null, null);
    }

    public OverlayAdIconView(Context context, PlayerControl adInvoker) {
        initOverlayAdIconView(context, adInvoker, null);
    }
    public OverlayAdIconView(Context context, PlayerControl adInvoker, Activity activity) {
        initOverlayAdIconView(context, adInvoker, activity);
    }

    /**
     * 初始化view
     * @param context context
     */
    private void initOverlayAdIconView(Context context, PlayerControl adInvoker, Activity activity) {
        mContext = context;
        mActivity = activity;
         mAdInvoker = adInvoker;
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        initView();
    }

    /**
     * 加载布局并设置点击监听
     */
    private void initView() {
        // The root is reused if it already exists, and it is cleared so that a second init does
        // not stack two inflated layouts.
        if (mRootView == null) {
            mRootView = new RelativeLayout(mContext);
        }
        mRootView.removeAllViews();
        // Inflated with no parent, then attached to the root with wrap_content params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.overlay_ad_icon_layout, null);
        // If inflation yields nothing, mAppIcon stays null and setData returns early.
        if (view != null) {
            mAppIcon = view.findViewById(R.id.overlay_ad_icon_draweview);
            mLottieIconView = view.findViewById(R.id.overlay_ad_icon_lottie_view);
            mAppIcon.setOnClickListener(iconClickListener);
            mLottieIconView.setOnClickListener(iconClickListener);
            mRootView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 获取根view
     */
    public View getView() {
        return mRootView;
    }

    /**
     * 判断是否是第三方广告
     * @param data 广告数据
     */
    private boolean isAdnAd(OverlayAdData data) {
        boolean isAdnAd = false;
        if (data.cupidAd != null) {
            int andType = data.cupidAd.getIsAdnAd();
            // Only the value 1 counts as such an ad; an ad-less data object is treated as not one.
            isAdnAd = andType == 1 ? true : false;
            PlayerLog.debugArgs(TAG, " isThirdSdkAd() vertical feed andType: ", andType);
        }
        return isAdnAd;
    }

    /**
     * 注册/注销监听
     */
    public void registerOrUnregisterListener(OverlayAdData data) {
        // data must be non-null here, because isAdnAd reads data.cupidAd directly.
        if (isAdnAd(data)) {
            mAppIcon.setOnClickListener(null);
            mAppIcon.setClickable(false);
            mLottieIconView.setOnClickListener(null);
            mLottieIconView.setClickable(false);
        } else {
            mAppIcon.setOnClickListener(iconClickListener);
            mAppIcon.setClickable(true);
            mLottieIconView.setOnClickListener(iconClickListener);
            mLottieIconView.setClickable(true);
        }
    }

    /**
     * 设置广告数据
     * @param data 广告数据
     */
    public void setData(OverlayAdData data) {
        if (data == null || mAppIcon == null || mRootView == null) {
            return;
        }
        mData = data;
        // Stores a back-reference to this view on the data object.
        mData.currentIconView = this;
        // An empty ad still keeps its data for click handling but loads no image.
        if (!mData.isEmptyAd) {
            // 圆角化
            RoundingParams params = new RoundingParams();
            params.setRoundAsCircle(true);

            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mAppIcon.getResources()).build();
            hierarchy.setRoundingParams(params);
            // The rounded hierarchy is set before the URI so the loaded image is drawn as a
            // circle.
            mAppIcon.setHierarchy(hierarchy);

            mAppIcon.setImageURI(mData.appIcon);

        }
    }

    /**
     * 点击事件
     */
    private View.OnClickListener iconClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Clicks that arrive before setData has stored data do nothing.
            if (mData != null) {
                OverlayAdUtils.handleClickEvents(mData.cupidAd, mAdInvoker,"click_icon", mActivity);
                OverlayAdTrackingUtils.sendClickTracking(mData.cupidAd, "portrait");
                mIPlayerStatisticsTool.onRpageShowOrClick(AdHelper.createAdInfo(mData.cupidAd, 2, 22, mData != null ? mData.tvId : "", mData != null ? mData.logStr : ""));
            }
        }
    };

    /**
     * 将view添加到父容器
     *
     * @param parentContainer 父容器
     */
    public void addToParent(ViewGroup parentContainer) {
        if (parentContainer != null && mRootView != null) {
            mParentContainer = parentContainer;
            // The container is emptied so this root is its only child.
            if (mParentContainer.getChildCount() > 0) {
                mParentContainer.removeAllViews();
            }
            mParentContainer.addView(mRootView);
        }
    }

    public void showIconLottie(String lottieId) {
        // An empty Lottie id leaves both the view and the container size unchanged.
        if (mLottieIconView != null && !StringUtils2.isEmpty(lottieId)) {
            updateParentSize(true);
            mLottieIconView.setVisibility(View.VISIBLE);
            // A cached composition is used when there is one; otherwise the bundled default
            // animation asset plays.
            LottieComposition composition = LottieIdUtils.getCompositionFromCache(lottieId);
            PlayerLog.infoArgs("{OverlayAdIconView}", "showIconLottie lottieId:", lottieId);
            if (composition != null) {
                PlayerLog.infoArgs("{OverlayAdIconView}", "showIconLottie lottieId:", lottieId, ". hit the cache!");
                mLottieIconView.setComposition(composition);
            } else {
                PlayerLog.infoArgs("{OverlayAdIconView}", "showIconLottie lottieId:", lottieId, ". not find the caceh. use default lottie!");
                mLottieIconView.setAnimation("vertical_ad_icon_lottie.json");
            }
            // A repeat count of -1 makes Lottie loop until cancelIconLottie is called.
            mLottieIconView.setRepeatCount(-1);
            mLottieIconView.playAnimation();
        }
    }

    public void cancelIconLottie() {
        if (mLottieIconView != null) {
            // Shrinks the container back before hiding the animation.
            updateParentSize(false);
            mLottieIconView.cancelAnimation();
            mLottieIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Expanded, the container becomes a 60dp square with a 3dp right margin; collapsed, it becomes
     * a 48dp square with a 9dp right margin. The left, top and bottom margins are kept. The
     * container's layout params must be MarginLayoutParams for the cast.
     */
    private void updateParentSize(boolean expand) {
        if (mParentContainer == null) {
            return;
        }
        int width = DensityUtils.dip2px(QyContext.getAppContext(), expand ? 60.0F : 48.0F);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mParentContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        int margin = DensityUtils.dip2px(QyContext.getAppContext(), expand ? 3.0F : 9.0F);
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, layoutParams.bottomMargin);
        mParentContainer.setLayoutParams(layoutParams);
    }
}
