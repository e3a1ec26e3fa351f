/*
 * Builds the end card of an overlay ad. It shows the icon, title, description, a detail button, a
 * retry control and, for direct-download ads, a download button that follows the app-download
 * task. Content arrives through updateData, or through updateCupidAd when only the ad changes.
 * Both call updateButtonTxt, then checkDownloadButtonViewShowOrNot, then initDownloadButtonView,
 * and that order matters because the last reads the flag the second sets. The
 * OverlayAdDownloadManager gets this object as its callback, so task updates come through
 * onDownloadCallback into updateDownloadButton. Clicks go through
 * OverlayAdUtils.handleClickEvents, click tracking and statistics pingbacks.
 */
package com.iqiyi.video.adview.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.overlay.utils.OverlayAdTrackingUtils;
import com.iqiyi.video.adview.overlay.utils.OverlayAdUtils;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import cupid.adstate.AdHelper;

import cupid.pingback.AdInfo;

import imageconfig.ImageOptions;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.v2.ModuleManager;

import app.core.compat.ActivityStartHook;

import app.log4.PlayerLog;

import app.download.bridge.AppInstallChecker;

/**
 * Acts as the download manager's callback and as the shared click listener for every child view
 * except the download button, which gets its own listener in initDownloadButtonView.
 */
public class OverlayFinishView implements OverlayDownloadButtonCallBack,
        View.OnClickListener {

    private RelativeLayout mRootView; // 根视图
    private PlayerControl mAdInvoker;
    private Context mContext;
    private Activity mActivity;
    private AdDraweView mIcon; // icon
    private TextView mTitle; // 标题
    private TextView mDesc; // 描述
    private TextView mDesButton; // 详情页按钮
    private TextView mRetry; // 重试
    private DownloadButtonView mDownloadButtonView;
    /**
     * True only when the ad is a direct download and is not limited to a webview; set by
     * checkDownloadButtonViewShowOrNot and read by initDownloadButtonView.
     */
    private boolean mShowDownloadButtonView;
    /**
     * Together with mPackageName, identifies the download task that this button tracks; both are
     * set in initDownloadButtonView, and only for direct-download ads.
     */
    private String mDownloadUrl;
    /**
     * May later be replaced by the package name a task bean reports in state 6, so that opening
     * the app uses that package.
     */
    private String mPackageName;
    public CupidAD<CupidAdShopCreative> mCupidAd;
    private OverlayAdData mData;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    private OverlayAdDownloadManager mDownloadManager;
    /**
     * Fetched lazily on the first download-button click and then reused.
     */
    private IAdAppDownload mAdAppDownload;
    private long mProgress = 0;
    private ImageView mBgImageView;
    private FinishViewClickListener mListener;

    public interface FinishViewClickListener {
        void onRetry();
    }

    public OverlayFinishView(Context context, PlayerControl adInvoker) {
        this.initOverlayFinishView(context, adInvoker, null);
    }

    public OverlayFinishView(Context context, PlayerControl adInvoker, Activity activity) {
        this.initOverlayFinishView(context, adInvoker, activity);
    }

    /**
     * Leaves the flag as it was when no ad is set yet, so an earlier value carries over.
     */
    private void checkDownloadButtonViewShowOrNot() {
        if (mCupidAd == null) {
            return;
        }
        boolean isDirectDownload = mCupidAd.getClickThroughType()
                == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
        boolean isOnlyWebView = OverlayAdUtils.onlySupportWebviewForDownloadAd(mCupidAd);
        mShowDownloadButtonView = isDirectDownload && !isOnlyWebView;
    }

    /**
     * Returning an empty string for missing input makes updateButtonTxt fall back to btnTxt;
     * otherwise an installed package gives dlBtnTxt and a missing one gives btnTxt.
     */
    private String getDeeplinkButtonText(String deeplink, String packageName) {
        if (StringUtils2.isEmpty(deeplink) || StringUtils2.isEmpty(packageName)
                || mData == null || mContext == null) {
            return "";
        }
        if (AppInstallChecker.isAppInstalled(mContext, packageName)) {
            return mData.dlBtnTxt;
        }
        return mData.btnTxt;
    }

    /**
     * The root layout must be inflated before initView runs, since initView looks up every child
     * inside mRootView.
     */
    private void initOverlayFinishView(Context context, PlayerControl adInvoker, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
        mRootView = (RelativeLayout) View.inflate(context,
                R.layout.qiyi_sdk_player_overlay_ad_finish, null);
        this.mAdInvoker = adInvoker;
        this.mDownloadManager = new OverlayAdDownloadManager(this, mContext);
        this.mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        this.initView();
    }

    /**
     * Does nothing until mDownloadUrl is set, which happens only for direct-download ads. It then
     * acts on the button's current state and sends click tracking once for any state, including
     * states no case handles.
     */
    private void onDownloadButtonClicked() {
        if (mDownloadButtonView != null && !StringUtils2.isEmpty(mDownloadUrl)) {
            if (mAdInvoker != null) {
                mAdInvoker.getPlayerInfo();
            }
            if (mAdAppDownload == null) {
                mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            }
            // The same bean, holding only the package name and download URL, is passed to pause,
            // resume and install.
            AdAppDownloadExBean adAppDownloadExBean = new AdAppDownloadExBean();
            adAppDownloadExBean.setPackageName(mPackageName);
            adAppDownloadExBean.setDownloadUrl(mDownloadUrl);
            switch (mDownloadButtonView.getState()) {
                // States -2 and -1 are treated like a normal button click: the ad click flow runs
                // and a pingback is sent with code 21.
                case -2:
                case -1:
                    OverlayAdUtils.handleClickEvents(mCupidAd,
                            mAdInvoker, "click_button");
                    mIPlayerStatisticsTool.onRpageShowOrClick(
                            AdHelper.createAdInfo(mCupidAd, 2, 21, mData != null ? mData.tvId: "", mData != null ? mData.logStr: ""));
                    break;
                case 1:
                    mAdAppDownload.pauseDownloadTask(adAppDownloadExBean);
                    break;
                case 0:
                case 3:
                    // With a player activity available, the same-process module resumes the task
                    // with "full_ply" and that activity; otherwise the cross-process module
                    // resumes it without one.
                    if (mAdInvoker != null && mAdInvoker.getActivity() != null) {
                        IAdAppDownloadSameProcess adAppDownloadSameProcess = ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class);
                        adAppDownloadSameProcess.resumeDownloadTask(adAppDownloadExBean, "full_ply", mAdInvoker.getActivity());
                        break;
                    } else {
                        mAdAppDownload.resumeDownloadTask(adAppDownloadExBean);
                        break;
                    }
                case 2:
                    // Install requests from this button carry source 4.
                    adAppDownloadExBean.setInstallFromSource(4);
                    mAdAppDownload.installApp(adAppDownloadExBean);
                    break;
                case 6:
                    // openResult turns true before the deeplink start is tried, so a start that
                    // throws still skips the launch-intent fallback below.
                    boolean openResult = false;
                    // 限定包名，通过deeplink打开应用；走了这条路径就不再用启动页打开
                    if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                            && !TextUtils.isEmpty(mPackageName)
                            && mCupidAd.getCreativeObject().getAppOpenUrl() instanceof String) {
                        openResult = true;
                        try {
                            String deepLink = mCupidAd.getCreativeObject().getAppOpenUrl();
                            Uri uri = Uri.parse(deepLink);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(mPackageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ActivityStartHelper.startActivity(mContext, intent);
                        } catch (Exception e) {
                            PlayerLog.info("PLAY_SDK_AD_ROLL", e.toString());
                        }
                    }
                    // Runs only when no deeplink could be tried at all (no creative, no package or
                    // no open URL), and then opens the package's launcher activity if one exists.
                    if (!openResult) {
                        PackageManager pm = mContext.getPackageManager();
                        if (pm != null && !TextUtils.isEmpty(mPackageName)) {
                            Intent launchIntent = pm.getLaunchIntentForPackage(mPackageName);
                            if (launchIntent != null) {
                                ActivityStartHelper.startActivity(mContext, launchIntent);
                            }
                        }
                    }
                    break;
            }
            OverlayAdTrackingUtils.sendClickTracking(mCupidAd,
                    "button");
        }
    }

    public RelativeLayout getView() {
        return mRootView;
    }

    /**
     * Shows either the detail button or the download button, never both, and styles the download
     * button. For direct-download ads it also stores the URL and package and attaches the click
     * handler, even when a webview-only ad keeps the button hidden.
     */
    public void initDownloadButtonView() {
        if (mData == null || mData.cupidAd == null || mDownloadButtonView == null) {
            return;
        }
        mDesButton.setVisibility(mShowDownloadButtonView ? View.GONE : View.VISIBLE);
        mDownloadButtonView.setVisibility(mShowDownloadButtonView ? View.VISIBLE : View.GONE);
        mDownloadButtonView.setHasFillForInit(true);
        Drawable progressDrawable = mContext.getResources().getDrawable(R.drawable.player_overlay_ad_button_bg);
        mDownloadButtonView.setBackgroundDrawable(progressDrawable);
        mDownloadButtonView.setTextColor(Color.WHITE);
        // Corner radius is 3dp converted to pixels for the current display.
        mDownloadButtonView.setButtonRadius(DensityUtils.dipToPx(mContext, 3.0F));
        mDownloadButtonView.setBorderWidth(0);
        // The creative's button text is applied only when the download button is actually shown.
        if (mShowDownloadButtonView && mCupidAd != null && mCupidAd.getCreativeObject() != null) {
            mDownloadButtonView.setInitTextContent(mCupidAd.getCreativeObject().getButtonText());
        }
        if (mDownloadManager != null) {
            mDownloadManager.updateCupidAd(mCupidAd);
        }
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                && mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            CupidAdShopCreative deliver = mCupidAd
                    .getCreativeObject();
            mDownloadUrl = mCupidAd.getClickThroughUrl();
            mPackageName = deliver.getPackageName();
            mDownloadButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDownloadButtonClicked();
                }
            });
        }
    }

    /**
     * Binds this listener to every view it looks up except the download button. Returns early
     * without a root, which leaves all view fields null.
     */
    public void initView() {
        if (mRootView == null) {
            return;
        }
        mIcon = mRootView.findViewById(R.id.finish_icon);
        mIcon.setOnClickListener(this);
        mTitle = mRootView.findViewById(R.id.ad_title);
        mTitle.setOnClickListener(this);
        mDesc = mRootView.findViewById(R.id.ad_des);
        mDesc.setOnClickListener(this);
        mDesButton = mRootView.findViewById(R.id.finish_ad_detail_button);
        mDesButton.setOnClickListener(this);
        mDownloadButtonView = (DownloadButtonView) mRootView
                .findViewById(R.id.finish_ad_download_button_view);
        mRetry = mRootView.findViewById(R.id.finish_ad_retry);
        mRetry.setOnClickListener(this);
        mBgImageView = mRootView.findViewById(R.id.iv_bg);
        mBgImageView.setOnClickListener(this);
    }

    /**
     * Compares the download URL first, then the package name; either match counts. Empty arguments
     * never match, and a null bean gives false. Example: the bean's URL differs but both packages
     * are equal, so the result is true.
     */
    boolean isSameDownloadApk(AdAppDownloadBean bean, String downloadUrl,
                              String packageName) {
        // 首先对比URL地址，然后对比packageName,其中任意一个相同即认为是同一个APK任务
        if (bean != null) {
            if (!StringUtils2.isEmpty(downloadUrl)
                    && StringUtils2.isEqual(bean.getDownloadUrl(),
                    downloadUrl)) {
                return true;
            }
            if (!StringUtils2.isEmpty(packageName)
                    && StringUtils2.isEqual(bean.getPackageName(), packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the view id. Icon clicks need mData and use mData.cupidAd, while the other
     * views use mCupidAd. Title and description share "click_title_des" and statistic code 20, the
     * detail button uses 21 and the icon 22.
     */
    @Override
    public void onClick(View v) {
        // Empty fallback for the log string when mData is null.
        String logStr = "";
        IPlayerStatisticsTool playerStatisticsTool = null;
        AdInfo adInfo = null;
        if (v.getId() == R.id.finish_icon) {
            if (mData == null) {
                return;
            }
            OverlayAdUtils.handleClickEvents(
                    mData.cupidAd, OverlayFinishView.this.mAdInvoker,
                    "click_icon", mActivity);
            OverlayAdTrackingUtils.sendClickTracking(
                    mData.cupidAd, "ext_graphic");
            playerStatisticsTool = mIPlayerStatisticsTool;
            adInfo = AdHelper.createAdInfo(mData.cupidAd, 2, 22, mData != null ? mData.tvId : "", mData != null ? mData.logStr : logStr);
        } else if (v.getId() == R.id.ad_title) {
            OverlayAdUtils.handleClickEvents(mCupidAd,
                    this.mAdInvoker, "click_title_des", mActivity);
            OverlayAdTrackingUtils.sendClickTracking(mCupidAd,
                    "ext_graphic");
            playerStatisticsTool = mIPlayerStatisticsTool;
            adInfo = AdHelper.createAdInfo(mCupidAd, 2, 20, mData != null ? mData.tvId : "", mData != null ? mData.logStr : logStr);
        } else if (v.getId() == R.id.ad_des) {
            OverlayAdUtils.handleClickEvents(mCupidAd,
                    OverlayFinishView.this.mAdInvoker,
                    "click_title_des", mActivity);
            OverlayAdTrackingUtils.sendClickTracking(mCupidAd,
                    "ext_graphic");
            playerStatisticsTool = mIPlayerStatisticsTool;
            adInfo = AdHelper.createAdInfo(mCupidAd, 2, 20, mData != null ? mData.tvId : "", mData != null ? mData.logStr : logStr);
        } else if (v.getId() == R.id.finish_ad_detail_button) {
            OverlayAdUtils.handleClickEvents(
                    mCupidAd,
                    OverlayFinishView.this.mAdInvoker,
                    "click_button", mActivity);
            OverlayAdTrackingUtils.sendClickTracking(mCupidAd,
                    "ext_button");
            playerStatisticsTool = mIPlayerStatisticsTool;
            adInfo = AdHelper.createAdInfo(mCupidAd, 2, 21, mData != null ? mData.tvId : "", mData != null ? mData.logStr : logStr);
        } else if (v.getId() == R.id.finish_ad_retry) {
            if (mListener != null) {
                mListener.onRetry();
            }
        }
        // A pingback goes out only when a branch above picked a statistics tool.
        if (playerStatisticsTool != null) {
            playerStatisticsTool.onRpageShowOrClick(adInfo);
        }
    }

    @Override
    public void onDownloadCallback(final AdAppDownloadBean result) {
        // View.post puts the update on the view's UI thread whatever thread the callback comes on.
        if (mDownloadButtonView != null) {
            mDownloadButtonView.post(new Runnable() {

                @Override
                public void run() {
                    updateDownloadButton(result);
                }
            });
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Dropping the download manager after unregistering stops further onDownloadCallback calls
        // from it; mCupidAd and the views are kept.
        if (mData != null) {
            mData = null;
        }
        if (mDownloadManager != null) {
            mDownloadManager.unRegisterDownloadCallback();
            mDownloadManager = null;
        }
    }

    public void setFinishViewClickListener(FinishViewClickListener listener) {
        mListener = listener;
    }

    public void updateButtonTxt() {
        // Deeplink ads get text that depends on whether the app is installed; any other type, or
        // an empty result, falls back to btnTxt. Example: a deeplink ad whose package is installed
        // shows dlBtnTxt.
        if (mCupidAd == null || mDesButton == null || mData == null) {
            return;
        }
        String text = "";
        if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()
            && mCupidAd.getCreativeObject() != null) {
            text = getDeeplinkButtonText(mCupidAd.getCreativeObject().getDeeplink(), mCupidAd.getCreativeObject().getPackageName());
        }
        if (TextUtils.isEmpty(text)) {
            text = mData.btnTxt;
        }
        mDesButton.setText(text);
    }

    public void updateCupidAd(CupidAD<CupidAdShopCreative> cupidAd) {
        // A null ad is ignored and nothing is refreshed.
        if (cupidAd == null) {
            return;
        }
        mCupidAd = cupidAd;
        updateButtonTxt();
        checkDownloadButtonViewShowOrNot();
        initDownloadButtonView();
    }

    public void updateData(OverlayAdData overlayAdData) {
        // A null argument is ignored. mCupidAd always follows the new data's ad. An empty ad skips
        // the icon and texts but still runs button text and download-button setup.
        if (overlayAdData == null) {
            return;
        }
        mData = overlayAdData;
        mCupidAd = mData.cupidAd;
        if (!overlayAdData.isEmptyAd) {
            // The radius of 10 from the options is doubled to 20 for the rounding parameters, and
            // the same options are passed to setImageURI.
            ImageOptions options = new ImageOptions.Builder().setCornerRadius(10).build();
            float corner = options.getCornerRadius() * 2.0F;
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(corner);
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mIcon.getResources()).build();
            hierarchy.setRoundingParams(roundingParams);
            mIcon.setHierarchy(hierarchy);
            mIcon.setImageURI(overlayAdData.appIcon, options);
            mTitle.setText(overlayAdData.title);
            mDesc.setText(overlayAdData.desc);
            // This text can be replaced straight away by updateButtonTxt below for deeplink ads.
            mDesButton.setText(overlayAdData.btnTxt);
        }
        updateButtonTxt();
        // Back-reference so the data object can reach the finish view that currently shows it.
        overlayAdData.currentFinishView = this;
        checkDownloadButtonViewShowOrNot();
        initDownloadButtonView();
    }

    void updateDownloadButton(AdAppDownloadBean bean) {
        // For a matching task the button takes the bean's state. States -2, 1 and 0 also take its
        // progress, and state 6 with a package name updates mPackageName. A task for any other app
        // resets the button to -2.
        if (isSameDownloadApk(bean, mDownloadUrl, mPackageName)) {
            int status = bean.getStatus();
            mDownloadButtonView.setState(status, true);
            if (status == -2
                    || status == 1
                    || status == 0) {
                mDownloadButtonView.setProgress(bean.getProgress());
            } else if (status == 6
                    && !StringUtils2.isEmpty(bean.getPackageName())) {
                mPackageName = bean.getPackageName();
            }
        } else {
            mDownloadButtonView.setState(-2, true);
        }
        if (mDownloadButtonView == null || mContext == null) {
            return;
        }
        // Two-color gradient cover at 315 degrees, applied again on every update along with the
        // background drawable.
        int[] colors = new int[2];
        colors[0] = mContext.getResources().getColor(R.color.color_149ecc);
        colors[1] = mContext.getResources().getColor(R.color.color_13BF3E);
        mDownloadButtonView.setBackgroundCoverGradient(colors, 315);// 设置渐变角度
        Drawable progressDrawable = mContext.getResources().getDrawable(R.drawable.player_overlay_ad_button_bg);
        mDownloadButtonView.setBackgroundDrawable(progressDrawable);
    }

    /**
     * Shared by the deeplink and launch-intent paths; ActivityStartHook may rewrite the intent or
     * cancel the start.
     */
    public static class ActivityStartHelper {
        public static void startActivity(Context context, Intent intent) {
            // intent 先经 ActivityStartHook 处理，返回 null 时不启动
            Intent checkedIntent = ActivityStartHook.processIntent(intent, null, null, context);
            if (checkedIntent == null) {
                return;
            }
            context.startActivity(checkedIntent);
        }
    }
}
