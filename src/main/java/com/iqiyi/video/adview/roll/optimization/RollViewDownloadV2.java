/*
 * Drives the download button on a roll ad. updateAdModel stores the ad and, for direct-download
 * ads only, its download URL and package name, then attaches the click listener. A click goes to
 * onDownloadButtonClicked, which branches on the button's current state to open the ad, pause,
 * resume, install or launch the app, and then sends a pingback. Download progress arrives through
 * onDownloadCallback, which posts to the button's view. A callback for the stored URL or package
 * updates the button's state and progress; any other callback resets the button to -2.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.video.adview.statistics.IPlayerStatisticsTool;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import density.DensityUtils;

import java.util.Map;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.adappdownload.IAdAppDownloadSameProcess;
import org.velreren.video.module.v2.ModuleManager;

import app.core.compat.ActivityStartHook;

import app.logging.Logger2;

import app.log4.PlayerLog;

import cupid.pingback.AdPingbackSender;

public class RollViewDownloadV2 {
    private static final String TAG = "{RollDownloadView}";

    private Context mContext;
    private CupidAdHost mAdPresenter;
    private PlayerControl mAdInvoker;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;

    private DownloadButtonView mDownloadButton;

    /**
     * Both are cleared on every updateAdModel call and filled only for direct-download ads, so an
     * empty URL makes clicks do nothing; a state-6 download callback can also replace the package
     * name.
     */
    private String mDownloadUrl;
    private String mPackageName;
    private CupidAD<PreAD> mCupidAd;
    /**
     * Sent with every click pingback and passed to the award guide click; it stays null until
     * setAdEventProperty is called.
     */
    private String mAdEventProperty;
    /**
     * Looked up from ModuleManager on the first click that gets past the guards, then reused.
     */
    private IAdAppDownload mAdAppDownload;
    /**
     * Chooses "full_ply" or "half_ply" when resuming, decides whether fullscreen is quit and goes
     * to statistics; changeVideoSize keeps it current.
     */
    private boolean mIsFullScreen;
    private AbsRollView mParentView;

    RollViewDownloadV2(Context context, DownloadButtonView roll_half_download_btn, PlayerControl adInvoker, CupidAdHost adPresenter, IPlayerStatisticsTool iPlayerStatisticsTool, boolean isFullscreen, AbsRollView parentView) {
        this.mContext = context;
        this.mDownloadButton = roll_half_download_btn;
        this.mAdInvoker = adInvoker;
        this.mAdPresenter = adPresenter;
        this.mIPlayerStatisticsTool = iPlayerStatisticsTool;
        this.mIsFullScreen = isFullscreen;
        this.mParentView = parentView;
        initView();
    }

    /**
     * With no button nothing is styled. Otherwise the button is filled on init, has white text
     * over a white background with a cover color, a 15dp radius converted to pixels and no border.
     */
    private void initView() {
        if (mDownloadButton == null) {
            return;
        }
        mDownloadButton.setHasFillForInit(true);
        mDownloadButton.setBackgroundCoverColor(0xFF23D41E);
        mDownloadButton.setBackgroundColor(Color.WHITE);
        mDownloadButton.setTextColor(Color.WHITE);
        mDownloadButton.setButtonRadius(DensityUtils.dipToPx(mContext, 15.0F));
        mDownloadButton.setBorderWidth(0);
    }

    /**
     * Ads with network type 4 skip all click handling in onDownloadButtonClicked; a null ad is
     * never excluded.
     */
    private boolean isPangleAd() {
        return mCupidAd != null && mCupidAd.getAdnType() == 4;
    }

    public void bindOnClickListener() {
        // Field initializers run before the constructor body, so the listener already exists by
        // the time this or notifySetClickListener runs.
        if (mDownloadButton != null && mDownloadButtonClickListener != null) {
            mDownloadButton.setOnClickListener(mDownloadButtonClickListener);
        }
    }

    void changeVideoSize(boolean isFullscreen) {
        mIsFullScreen = isFullscreen;
    }

    /**
     * Without a button this returns -2, a state the click handler treats the same as -1.
     */
    int getCurrentFwDownloadState() {
        if (mDownloadButton != null) {
            return mDownloadButton.getState();
        }
        return -2;
    }

    /**
     * 查看是否是同一个下载 apk
     */
    boolean isSameDownloadApk(AdAppDownloadBean adDownloadBean, String downloadUrl, String packageName) {
        // URL is compared first, then package name, and an empty argument never matches. Two null
        // values are therefore not "the same apk". Example: bean URL "a", stored URL "b", both
        // packages "p" gives true through the package check.
        if (adDownloadBean != null) {
            if (!StringUtils2.isEmpty(downloadUrl)
                    && StringUtils2.equals(adDownloadBean.getDownloadUrl(), downloadUrl)) {
                return true;
            }
            if (!StringUtils2.isEmpty(packageName)
                    && StringUtils2.equals(adDownloadBean.getPackageName(), packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新绑定下载按钮的点击事件
     */
    void notifySetClickListener() {
        if (mDownloadButton != null) {
            mDownloadButton.setOnClickListener(mDownloadButtonClickListener);
        }
    }

    // 下载按钮
    private View.OnClickListener mDownloadButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onDownloadButtonClicked();
        }
    };

    /**
     * 下载回调
     */
    void onDownloadCallback(AdAppDownloadBean data) {
        if (mDownloadButton != null) {
            // Posting queues updateDownloadButton on the view's message queue, so the button is
            // changed on the UI thread whatever thread delivers the callback.
            mDownloadButton.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton(data);
                }
            });
        }
    }

    public void onDownloadButtonClicked() {
        //穿山甲广告不响应这里的点击
        if (isPangleAd()) {
            return;
        }
        // An empty URL means updateAdModel found no direct-download ad, so the click is ignored.
        if (mDownloadButton == null || StringUtils2.isEmpty(mDownloadUrl)) {
            return;
        }
        //点击类型未知的时候，不让点击
        if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_UNKNOWN.value()) {
            return;
        }
        PlayerInfo playerInfo = null;
        if (mAdInvoker != null) {
            playerInfo = mAdInvoker.getPlayerInfo();
        }
        // The click is reported before the state branch, so every click that passes the guards is
        // counted, even when the later action fails or does nothing.
        if (mIPlayerStatisticsTool != null) {
            mIPlayerStatisticsTool.onAdShowOrClick(
                    AdEventParams.buildStatisticsParams(mCupidAd, playerInfo,10),
                    mIsFullScreen);
        }
        if (mAdAppDownload == null) {
            mAdAppDownload = ModuleManager.getModule("adappdownload",
                    IAdAppDownload.class);
        }
        AdAppDownloadExBean adAppDownloadExBean = new AdAppDownloadExBean();
        adAppDownloadExBean.setPackageName(mPackageName);
        adAppDownloadExBean.setDownloadUrl(mDownloadUrl);
        // The button's state picks the action; other states fall to default and do nothing except
        // the pingback below.
        int state = mDownloadButton.getState();
        switch (state) {
            // For award new-style ads, the award guide click with 11 fires when the params allow
            // it. The flag is then cleared on the params before they reach CupidClickEvent.
            case -2:
            case -1:
                // 跳转
                PlayerCupidAdParams params = AdEventParams.buildAdParams(mCupidAd, playerInfo, false, true);
                if (mParentView.isAwardNewStyleAd()) {
                    if (params.mEnableAwardDetailForDownloadAd) {
                        mParentView.onPortraitAwardAdGuideItemClicked(mAdEventProperty, 11);
                    }
                    params.mEnableAwardDetailForDownloadAd = false;
                }
                CupidClickEvent.onAdClicked(mContext, params, mAdInvoker);
                quitFullScreenIfDownloadAdNeed(params);
                break;
            case 1:
                mAdAppDownload.pauseDownloadTask(adAppDownloadExBean);
                break;
            case 0:
            case 3:
                // With an activity available, resume goes through the same-process module with the
                // page name and activity; otherwise the plain module resumes without them.
                if (mAdInvoker != null && mAdInvoker.getActivity() != null) {
                    String rPage = "";
                    if (mIsFullScreen) {
                        rPage = "full_ply";
                    } else {
                        rPage = "half_ply";
                    }
                    PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " ResumeDownload  rPage: ", rPage);
                    ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class)
                            .resumeDownloadTask(adAppDownloadExBean, rPage, mAdInvoker.getActivity());
                } else {
                    mAdAppDownload.resumeDownloadTask(adAppDownloadExBean);
                }
                break;
            case 2:
                // Install source 4 is set on the request before installing.
                adAppDownloadExBean.setInstallFromSource(4);
                mAdAppDownload.installApp(adAppDownloadExBean);
                break;
            case 6: // 打开
                // bHandled turns true before the deeplink is tried. A failing deeplink is only
                // logged and does not fall back to the launcher intent. FLAG_ACTIVITY_NEW_TASK
                // lets the start work from a non-activity context.
                boolean bHandled = false;
                if (mCupidAd != null && mCupidAd.getCreativeObject() != null && !TextUtils.isEmpty(mPackageName)
                        && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getDeeplink())) {
                    try {
                        bHandled = true;

                        Uri uri = Uri.parse(mCupidAd.getCreativeObject().getDeeplink());
                        // 构建 Intent 对象
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // 设置 Intent 的包名
                        intent.setPackage(mPackageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 启动其他应用的页面
                        _lancet.org_velreren_video_aop_ActivityStartHelper_startActivity0(mContext, intent);
                    } catch (Exception e) {
                        Logger2.log(TAG, e.toString());
                    }
                }
                // The fallback launches the package's launcher activity. A null launch intent
                // breaks only out of the switch, so the pingback below is still sent.
                if (!bHandled) {
                    PackageManager packetManager = mContext.getPackageManager();
                    if (packetManager != null && !TextUtils.isEmpty(mPackageName)) {
                        Intent intent = packetManager.getLaunchIntentForPackage(mPackageName);
                        if (intent == null) {
                            break;
                        }
                        _lancet.org_velreren_video_aop_ActivityStartHelper_startActivity0(mContext, intent);
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including the default one; click positions come from the parent
        // view when there is one.
        if (mCupidAd != null) {
            Map<String, Object> locations = null;
            if (mParentView != null && mParentView instanceof AbsRollView) {
                locations = mParentView.getLocations();
            }
            Logger2.log(TAG, "locations " + locations);
            AdPingbackSender.sendPingback(mCupidAd.getAdId(), mAdEventProperty,
                    CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidAd), locations);
        }
    }

    /**
     * Starts activities through ActivityStartHook.hookIntent, which returns the intent to start;
     * when it returns null, nothing is started.
     */
    public static class _lancet {
        public static void org_velreren_video_aop_ActivityStartHelper_startActivity0(Context context, Intent intent) {
            Intent localIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (localIntent == null) {
                return;
            }
            context.startActivity(localIntent);
        }
    }

    void quitFullScreenIfDownloadAdNeed(PlayerCupidAdParams params) {
        // Fullscreen is quit with adUIEvent(1) only when all four hold: fullscreen, a
        // direct-download click type, the force-quit flag and a presenter.
        if (mIsFullScreen && params.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value() &&
                params.mForceQuitFullScreenForDownloadAd && mAdPresenter != null) {
            mAdPresenter.adUIEvent(1, null);
        }
    }

    /**
     * 更新广告数据，直接下载类广告时记录下载地址和包名
     */
    void updateAdModel(CupidAD<PreAD> cupidAd) {
        // URL and package are cleared first, so a non-download ad that replaces a download ad
        // leaves clicks inert.
        mCupidAd = cupidAd;
        mDownloadUrl = null;
        mPackageName = null;

        if (cupidAd == null || cupidAd.getCreativeObject() == null) {
            return;
        }

        if (cupidAd.getClickThroughType() != CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            return;
        }
        mDownloadUrl = cupidAd.getClickThroughUrl();
        mPackageName = cupidAd.getCreativeObject().getPackageName();
        // The listener is reattached only on the direct-download path.
        notifySetClickListener();


    }

    void updateDownloadButton(AdAppDownloadBean adAppDownloadBean) {
        // The state is always set with animation. Progress is applied for states -2, 1 and 0.
        // State 6 adopts the reported package name so the launch branch opens it. Example: stored
        // package "p", callback with package "p" and status 1 sets state 1 and that callback's
        // progress.
        if (isSameDownloadApk(adAppDownloadBean, mDownloadUrl, mPackageName)) {
            int status = adAppDownloadBean.getStatus();
            boolean hasAnimation = true;
            mDownloadButton.setState(status, hasAnimation);
            switch (status) {
                case -2:
                case 1:
                case 0:
                    mDownloadButton.setProgress((adAppDownloadBean.getProgress()));
                    break;
                case 6:
                    if (!StringUtils2.isEmpty(adAppDownloadBean.getPackageName())) {
                        mPackageName = adAppDownloadBean.getPackageName();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A callback for another apk resets this button to -2 rather than leaving a stale
            // state.
            mDownloadButton.setState(-2, true);
        }
    }

    /**
     * Clicks stay detached until bindOnClickListener, notifySetClickListener or a direct-download
     * updateAdModel attaches the listener again.
     */
    public void unbindClickListener() {
        if (mDownloadButton != null) {
            mDownloadButton.setOnClickListener(null);
        }
    }

    /**
     * This must be set before a click for the pingback and award click to carry the event
     * property.
     */
    void setAdEventProperty(String eventProperty) {
        this.mAdEventProperty = eventProperty;
    }
}
