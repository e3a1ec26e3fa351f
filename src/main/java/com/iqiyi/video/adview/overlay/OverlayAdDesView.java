/*
 * Builds the overlay ad's description strip: title, description, ad mark, and either a text action
 * button or a download-progress button. It sends clicks to ad-click handling, tracking and
 * statistics, and passes playback milestones on to tracking. setData or updateCupidAd stores the
 * ad, picks the button text, decides whether a direct-download ad uses the progress button, and
 * records its download URL and package name. OverlayAdDownloadManager reports download state
 * through onDownloadCallback, which redraws the progress button on the UI thread. release drops
 * the data and unregisters that callback.
 */
package com.iqiyi.video.adview.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.overlay.utils.OverlayAdTrackingUtils;
import com.iqiyi.video.adview.overlay.utils.OverlayAdUtils;
import com.iqiyi.video.adview.statistics.GPhoneStatisticsTool;
import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import java.util.HashMap;
import java.util.Map;

import cupid.adstate.AdHelper;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.v2.ModuleManager;

import app.log4.PlayerLog;

import app.download.bridge.AppInstallChecker;

import app.core.compat.ActivityStartHook;

import feedback.AdFeedbackCallback;

/**
 * Overlay Ad的标题，简介，广告Tag，button信息view
 */
public class OverlayAdDesView implements OverlayDownloadButtonCallBack {

    private static final String TAG = "{OverlayAdDesView}";

    private Context mContext;
    private PlayerControl mAdInvoker;//控制广告的对象
    private Activity mActivity;//当前播放器宿主的Activity
    private View mRootView;//OverlayAdDesView最外层控件
    private TextView mTitle;//广告标题
    private TextView mDesc;//广告简述
    private TextView mAdMark;//广告Tag标记
    private TextView mDesButton;//广告介绍按钮
    /**
     * Created with this instance as its callback target, so download state changes come back
     * through onDownloadCallback; release sets it to null.
     */
    private OverlayAdDownloadManager mDownloadManager;
    private RelativeLayout mRlOverlayAdDes;
    private DownloadButtonView mDownloadButtonView;

    /**
     * Set by setData and cleared by release; updateButtonTxt and initDownloadButtonView do nothing
     * while it is null.
     */
    private OverlayAdData mData;
    private ViewGroup mParentContainer;
    /**
     * Last playback position sent to tracking, used to limit progress updates to steps of at least
     * 1000.
     */
    private long mProgress = 0;

    /**
     * Replaced by both setData and updateCupidAd; the click handlers, tracking calls and feedback
     * all read it.
     */
    public CupidAD<CupidAdShopCreative> mCupidAd;

    /**
     * Filled only for direct-download ads in initDownloadButtonView and never cleared here;
     * onDownloadButtonClicked ignores clicks while it is empty.
     */
    private String mDownloadUrl;
    /**
     * Can be replaced by the package name reported with an installed status, so a later open click
     * launches that package.
     */
    private String mPackageName;

    /**
     * Fetched lazily on the first download-button click and reused for pause, resume and install.
     */
    private IAdAppDownload mAdAppDownload;
    private boolean mShowDownloadButtonView; // 记录当前广告为直接下载时是否应该展示下载状态组件:true(下载状态组件)/false(按钮)

    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    /**
     * No host activity is kept, so the click listeners pass a null activity to
     * OverlayAdUtils.handleClickEvents.
     */
    public OverlayAdDesView(Context context, PlayerControl adInvoker) {
        initAdDesView(context, adInvoker, null);
    }

    public OverlayAdDesView(Context context, PlayerControl adInvoker, Activity activity) {
        initAdDesView(context, adInvoker, activity);
    }

    /**
     * 初始化OverlayAdDesView
     */
    private void initAdDesView(Context context, PlayerControl adInvoker, Activity activity) {
        mContext = context;
        mActivity = activity;
        // Inflated without a parent; the view only appears once addToParent attaches it to a
        // container.
        mRootView = View.inflate(mContext, R.layout.qiyi_sdk_player_overlay_ad_des, null);
        mAdInvoker = adInvoker;

        mDownloadManager = new OverlayAdDownloadManager(this, mContext);//初始化
        mIPlayerStatisticsTool = new GPhoneStatisticsTool();
        // Must run after inflation because it looks up every child view from mRootView.
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        if (mRootView == null) {
            return;
        }
        mTitle = mRootView.findViewById(R.id.tv_ad_title);
        mDesc = mRootView.findViewById(R.id.tv_ad_des);
        mAdMark = mRootView.findViewById(R.id.tv_ad);
        mDesButton = mRootView.findViewById(R.id.tv_ad_button);
        mRlOverlayAdDes = mRootView.findViewById(R.id.rl_overlay_ad_des);

        // The download button gets its listener later, in initDownloadButtonView, and only for
        // direct-download ads; registerOrUnregisterListener can later detach or reattach all three
        // listeners.
        mDesButton.setOnClickListener(btnClickListener);
        mRlOverlayAdDes.setOnClickListener(desClickListener);
        mDownloadButtonView = mRootView.findViewById(R.id.download_button_view);
    }

    /**
     * Handles a click on the progress button according to its current state: -2 and -1 act like a
     * normal ad click, 0 and 3 resume, 1 pauses, 2 installs and 6 opens the app. The click is
     * tracked after the switch for every state, but nothing happens at all when no download URL
     * was recorded.
     */
    private void onDownloadButtonClicked() {
        if (null == mDownloadButtonView || StringUtils2.isEmpty(mDownloadUrl)) {
            return;
        }

        if (mAdInvoker != null) {
            mAdInvoker.getPlayerInfo();
        }

        if (null == mAdAppDownload) {
            mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        }

        // The download modules identify the task by this package name and URL pair.
        AdAppDownloadExBean exBean = new AdAppDownloadExBean();
        exBean.setPackageName(mPackageName);
        exBean.setDownloadUrl(mDownloadUrl);

        switch (mDownloadButtonView.getState()) {
            case -2:
            case -1:
                OverlayAdUtils.handleClickEvents(mCupidAd, mAdInvoker, "click_button");
                mIPlayerStatisticsTool.onRpageShowOrClick(AdHelper.buildRpageParams(mCupidAd, 2, 21,
                        mData!=null?mData.tvId:"", mData!=null?mData.logStr:""));
                break;
            case 0:
            case 3:
                // With a host activity, the same-process module resumes with the page name
                // "full_ply" and that activity; otherwise the shared download module resumes
                // without one.
                if (mAdInvoker != null && mAdInvoker.getActivity() != null) {
                    String mRpage = "full_ply";
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " ResumeDownload  rPage: ", mRpage);
                    IAdAppDownloadSameProcess module = ModuleManager
                            .getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class);
                    module.resumeDownloadTask(exBean, mRpage, mAdInvoker.getActivity());
                } else {
                    mAdAppDownload.resumeDownloadTask(exBean);
                }
                break;
            case 1://下载中
                mAdAppDownload.pauseDownloadTask(exBean);
                break;
            case 2://安装
                exBean.setInstallFromSource(4);
                mAdAppDownload.installApp(exBean);
                break;
            case 6://可打开
                //点击进入app
                if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                        && !TextUtils.isEmpty(mPackageName) && mCupidAd.getCreativeObject().getDeeplink() instanceof String) {
                    try {
                        String deeplink = mCupidAd.getCreativeObject().getDeeplink();
                        Uri uri = Uri.parse(deeplink);
                        // The VIEW intent is limited to the ad's package so the deeplink opens in
                        // that app, and it gets NEW_TASK because it is started from mContext
                        // rather than from an activity.
                        Intent testIntent = new Intent("android.intent.action.VIEW", uri);
                        testIntent.setPackage(mPackageName);
                        testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        StartActivityWrapper.startActivity(mContext, testIntent);
                    } catch (Exception e) {
                        // A malformed deeplink or a failed launch is only logged; the click
                        // tracking below is still sent.
                        PlayerLog.info("PLAY_SDK_AD_ROLL", e.toString());
                    }
                } else {
                    // Without a deeplink, the app is opened through its launcher intent; if the
                    // package has none, for example because it is not installed, nothing is
                    // started.
                    PackageManager manager = mContext.getPackageManager();
                    if (null != manager && !TextUtils.isEmpty(mPackageName)) {
                        Intent intent = manager.getLaunchIntentForPackage(mPackageName);
                        if (null != intent) {
                            StartActivityWrapper.startActivity(mContext, intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
        OverlayAdTrackingUtils.sendClickTracking(mCupidAd, "button");
    }

    /**
     * Click on the text button: it runs the ad's click action with the host activity, sends
     * "button" tracking, and reports statistics with the video id and log string, or empty strings
     * when no data is set.
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OverlayAdUtils.handleClickEvents(mCupidAd, mAdInvoker, "click_button", mActivity);
            OverlayAdTrackingUtils.sendClickTracking(mCupidAd, "button");
            mIPlayerStatisticsTool.onRpageShowOrClick(AdHelper.buildRpageParams(mCupidAd, 2, 21,
                    mData!=null?mData.tvId:"", mData!=null?mData.logStr:""));
        }
    };

    /**
     * Click anywhere on the strip: it is the same flow as the text button, but with the
     * "click_title_des" event, "graphic" tracking and a different statistics argument.
     */
    private View.OnClickListener desClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OverlayAdUtils.handleClickEvents(mCupidAd, mAdInvoker, "click_title_des", mActivity);
            OverlayAdTrackingUtils.sendClickTracking(mCupidAd, "graphic");
            mIPlayerStatisticsTool.onRpageShowOrClick(AdHelper.buildRpageParams(mCupidAd, 2, 20,
                    mData!=null?mData.tvId:"", mData!=null?mData.logStr:""));
        }
    };

    private View.OnClickListener downloadBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDownloadButtonClicked();
        }
    };

    /**
     * True only when the ad reports 1 from getIsAdnAd; a null ad counts as false.
     */
    private boolean isAdnAd(CupidAD<CupidAdShopCreative> ad) {
        if (ad != null) {
            int isAdnAd = ad.getIsAdnAd();
            PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, " isThirdSdkAd() vertical feed andType: ", isAdnAd);
            return isAdnAd == 1;
        }
        return false;
    }


    /**
     * Every launch goes through ActivityStartHook.hookIntent first; when that returns null, the
     * launch is silently dropped.
     */
    public static class StartActivityWrapper {
        public static void startActivity(Context context, Intent intent) {
            Intent targetIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (targetIntent == null) {
                return;
            }
            context.startActivity(targetIntent);
        }
    }

    /**
     * A null ad is ignored. The steps run in order because initDownloadButtonView reads the flag
     * set by checkDownloadButtonViewShowOrNot. mData is not updated, so the text and download
     * setup only take effect after setData has run once.
     */
    public void updateCupidAd(CupidAD<CupidAdShopCreative> cupidAd) {
        if (cupidAd == null) {
            return;
        }
        mCupidAd = cupidAd;
        updateButtonTxt();
        checkDownloadButtonViewShowOrNot();
        initDownloadButtonView();
    }


    public void show() {
        OverlayAdTrackingUtils.sendShowTracking(mCupidAd);
    }

    public void display() {
        OverlayAdTrackingUtils.sendShowDisplayTracking(mCupidAd);
    }

    /**
     * Sends progress only after it has advanced at least 1000 past the last value sent. Starting
     * from 0, a progress of 800 is skipped, 1500 is sent, 2300 is skipped and 2500 is sent. After
     * a backward seek nothing is sent until the old value is passed by 1000, unless resetProgress
     * lowers the baseline first.
     */
    public void onProgressChanged(long progress) {
        long deltaChange = progress - mProgress;
        if (deltaChange >= 1000) {
            // 更新广告的播放进度
            OverlayAdTrackingUtils.updateAdProgress(mCupidAd, (int) progress);
            mProgress = progress;
        }
    }

    public void onMovieStart() {
        OverlayAdTrackingUtils.sendVideoStartTracking(mCupidAd);
    }

    public void onVideoComplete() {
        OverlayAdTrackingUtils.sendVideoCompleteTracking(mCupidAd);
    }

    public void resetProgress() {
        mProgress = 0;
    }

    /**
     * 添加当前控件到指定Parent
     *
     * @param adContainer 广告总容器
     */
    public void addToParent(ViewGroup adContainer) {
        // Does nothing without a container; otherwise it removes every view already in the
        // container, so this strip becomes its only child.
        if (adContainer == null || mRootView == null) {
            return;
        }
        mParentContainer = adContainer;
        if (mParentContainer.getChildCount() > 0) {
            mParentContainer.removeAllViews();
        }
        mParentContainer.addView(mRootView);
    }

    /**
     * 给当前控件设置数据
     */
    public void setData(OverlayAdData data) {
        // A null value is ignored and keeps the previous data.
        if (data == null) {
            return;
        }

        mData = data;
        mCupidAd = mData.cupidAd;
        // For an empty ad the texts keep their previous values, but the button text, the download
        // decision and the button setup below are still refreshed.
        if (!data.isEmptyAd) {
            //title显示规则是字符数不超过10
            String desTitle = data.title;
            // Titles longer than 10 characters are cut to 10 and given "..."; a 14-character title
            // therefore shows as 13 characters.
            if (!TextUtils.isEmpty(desTitle) && data.title.length() > 10) {
                desTitle = data.title.substring(0, 10) + "...";
            }
            mTitle.setText(desTitle);

            String desDesc = data.desc;
            //desc显示规则是字符数不超过16
            if (!TextUtils.isEmpty(desDesc) && data.desc.length() > 16) {
                desDesc = data.desc.substring(0, 16) + "...";
            }
            mDesc.setText(desDesc);

            if (!TextUtils.isEmpty(data.dspName)) {
                mAdMark.setText(data.dspName + "广告");
            }
            mDesButton.setText(data.btnTxt);
        }
        updateButtonTxt();
        // Links the data back to the view that currently shows it.
        data.currentDesView = this;

        checkDownloadButtonViewShowOrNot();
        initDownloadButtonView();
    }

    /**
     * Needs both the player control and an ad; it packs the ad id, negative-feedback configs, H5
     * feedback info and tunnel into a map and sends it to the player as a map-parameter UI event.
     */
    public void showAdFeedback(ViewGroup container, final AdFeedbackCallback callback) {
        if (mAdInvoker == null || mCupidAd == null) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("adid", mCupidAd.getAdId());
        map.put("nfc", mCupidAd.getNegativeFeedbackConfigs());
        map.put("h5FeedbackInfo", mCupidAd.getH5FeedbackInfo());
        map.put("tunnel", mCupidAd.getTunnel());
        // The wrapper runs the base feedback behaviour first and then forwards to the caller's
        // callback if one was given.
        map.put("feedbackClickCallback", new AdFeedbackCallback() {
            @Override
            public void onFeedbackClickDone() {
                super.onFeedbackClickDone();
                if (callback != null) {
                    callback.onFeedbackClickDone();
                }
            }
        });
        mAdInvoker.adUIEventWithMapParams(16, map);
    }

    /**
     * 更新外链广告按钮的文字内容
     */
    public void updateButtonTxt() {
        // Deeplink ads with a creative get their text from getDeeplinkButtonText; every other ad,
        // or an empty result, falls back to btnTxt.
        if (mCupidAd == null || mDesButton == null || mData == null) {
            return;
        }
        String deeplinkButtonTxt = (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value())
                && mCupidAd.getCreativeObject() != null
                ? getDeeplinkButtonText(mCupidAd.getCreativeObject().getAppName(), mCupidAd.getCreativeObject().getPackageName()) : "";
        String btnText = TextUtils.isEmpty(deeplinkButtonTxt) ? mData.btnTxt : deeplinkButtonTxt;
        mDesButton.setText(btnText);
    }

    /**
     * Returns dlBtnTxt when the package is installed and btnTxt when it is not, or "" when the app
     * name, package name, data or context is missing; an empty dlBtnTxt also ends in btnTxt in
     * updateButtonTxt.
     */
    private String getDeeplinkButtonText(String appName, String packageName) {
        if (!StringUtils2.isEmpty(appName) && !StringUtils2.isEmpty(packageName) && mData != null && mContext != null) {
            if (AppInstallChecker.isAppInstalled(mContext, packageName)) {
                return mData.dlBtnTxt;
            } else {
                return mData.btnTxt;
            }
        }
        return "";
    }

    /**
     * 检查当前广告是否展示下载状态组件
     */
    private void checkDownloadButtonViewShowOrNot() {
        if (mCupidAd == null) {
            return;
        }

        // The progress button is used only for direct-download ads that OverlayAdUtils does not
        // restrict to a webview download.
        boolean showDownloadButton = mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value();
        boolean onlySupportWebviewForDownloadAd = OverlayAdUtils.onlySupportWebviewForDownloadAd(mCupidAd);
        mShowDownloadButtonView = showDownloadButton && !onlySupportWebviewForDownloadAd;
    }

    /**
     * 初始化DownloadButtonView
     */
    public void initDownloadButtonView() {
        // Requires data, an ad inside that data and the inflated progress button.
        if (mData == null || mData.cupidAd == null || mDownloadButtonView == null) {
            return;
        }

        // Exactly one of the two buttons is visible, chosen by mShowDownloadButtonView.
        mDesButton.setVisibility(mShowDownloadButtonView ? View.GONE : View.VISIBLE);
        mDownloadButtonView.setVisibility(mShowDownloadButtonView ? View.VISIBLE : View.GONE);

        mDownloadButtonView.setHasFillForInit(true);
        mDownloadButtonView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.player_overlay_ad_button_bg));
        mDownloadButtonView.setTextColor(Color.WHITE);
        mDownloadButtonView.setButtonRadius(DensityUtils.dip2px(mContext, 3.0F));
        mDownloadButtonView.setBorderWidth(0);

        if (mShowDownloadButtonView && mCupidAd != null && mCupidAd.getCreativeObject() != null) {
            String btntext = mCupidAd.getCreativeObject().getButtonTitle();
            // The progress button starts with the creative's button title as its text.
            mDownloadButtonView.setInitTextContent(btntext);
        }

        if (mDownloadManager != null) {
            // Keeps the download manager pointed at the current ad so its callbacks follow this
            // ad.
            mDownloadManager.updateCupidAd(mCupidAd);
        }

        //直接下载的应用才有的处理，因为直接下载，所以有下载链接和packageName
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null && mCupidAd.getClickThroughType() ==
                CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            // The click-through URL serves as the download URL; for other ad types both fields
            // keep whatever they held before.
            mDownloadUrl = mCupidAd.getClickThroughUrl();
            mPackageName = mCupidAd.getCreativeObject().getPackageName();
            mDownloadButtonView.setOnClickListener(downloadBtnClickListener);
        }

    }

    /**
     * Matches a download record by URL first and then by package name; an empty URL or package
     * never matches, and a null record is never a match.
     */
    boolean isSameDownloadApk(AdAppDownloadBean info, String downloadUrl, String packageName) {
        if (info == null) {
            return false;
        }

        if (!StringUtils2.isEmpty(downloadUrl)
                && StringUtils2.equals(info.getDownloadUrl(), downloadUrl)) {
            return true;
        }

        if (!StringUtils2.isEmpty(packageName)
                && StringUtils2.equals(info.getPackageName(), packageName)) {
            return true;
        }

        return false;
    }

    /**
     * 刷新下载进度按钮
     */
    void updateDownloadButton(AdAppDownloadBean info) {

        // Only a record for this ad's download changes the state; any other record resets the
        // button to -2, which a click treats as a plain ad click.
        if (isSameDownloadApk(info, mDownloadUrl, mPackageName)) {
            int newStatus = info.getStatus();
            mDownloadButtonView.setState(newStatus, true);
            switch (newStatus) {
                case -2:
                case 0:
                case 1:
                    // Progress is shown only for states -2, 0 and 1.
                    mDownloadButtonView.setProgress(info.getProgress());
                    break;
                case 6://已经安装
                    if (!StringUtils2.isEmpty(info.getPackageName())) {
                        // Keeps the reported package name so that an open click in state 6
                        // launches the installed app.
                        mPackageName = info.getPackageName();
                    }
                    break;
                default:
                    break;
            }
        } else {
            mDownloadButtonView.setState(-2, true);
        }

        // Every update restyles the button with the two colour resources as a gradient cover at
        // angle 315 and resets its background drawable.
        if (mDownloadButtonView != null && mContext != null) {
            mDownloadButtonView.setBackgroundCoverGradient(
                    new int[]{
                            mContext.getResources().getColor(R.color.color_149ecc),
                            mContext.getResources().getColor(R.color.color_13BF3E)
                    },
                    315);

            mDownloadButtonView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.player_overlay_ad_button_bg));
        }

    }

    @Override
    public void onDownloadCallback(AdAppDownloadBean info) {
        if (mDownloadButtonView != null) {
            // Posting to the view runs the redraw on the UI thread's message queue, whatever
            // thread delivered the callback.
            mDownloadButtonView.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton(info);
                }
            });
        }
    }

    public View getView() {
        return mRootView;
    }

    public void registerOrUnregisterListener(OverlayAdData data) {
        // The data must not be null because its ad is read directly. For ADN ads, all three click
        // targets lose their listeners and stop being clickable.
        boolean isAdnAd = isAdnAd(data.cupidAd);
        if(isAdnAd){
            //ADN广告直接反注册监听
            mDesButton.setOnClickListener(null);
            mDesButton.setClickable(false);
            mRlOverlayAdDes.setOnClickListener(null);
            mRlOverlayAdDes.setClickable(false);
            mDownloadButtonView.setOnClickListener(null);
            mDownloadButtonView.setClickable(false);
        }else{
            mDesButton.setOnClickListener(btnClickListener);
            mDesButton.setClickable(true);
            mRlOverlayAdDes.setOnClickListener(desClickListener);
            mRlOverlayAdDes.setClickable(true);
            // The download listener is restored even for ads that are not direct downloads;
            // onDownloadButtonClicked then returns early because no URL is set.
            mDownloadButtonView.setOnClickListener(downloadBtnClickListener);
            mDownloadButtonView.setClickable(true);
        }
    }

    /**
     * 释放资源。
     */
    public void release() {
        // Only the data and the download callback are dropped; the ad and the views stay, and a
        // later initDownloadButtonView skips the manager update because the manager is gone.
        mData = null;
        if (mDownloadManager != null) {
            mDownloadManager.unRegisterDownloadCallback();
            mDownloadManager = null;
        }
    }
}
