/*
 * Drives the download button on a roll ad whose click-through type is direct download.
 * updateAdModel stores the current ad and, for such ads, its download URL and package name.
 * onDownloadCallback posts incoming download beans to the button's thread, and
 * updateDownloadButton applies a bean only when it matches that URL or package.
 * onDownloadButtonClicked reports statistics and then acts on the button's current state: it
 * starts through the ad click path, pauses, resumes, installs or opens the app. It then sends a
 * click pingback carrying locations taken from the parent roll view.
 */
package com.iqiyi.video.adview.roll;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class RollDownloadView {
    private static final String TAG = "{RollDownloadView}";
    private Context mContext;
    private DownloadButtonView mDownloadButton;
    private String mDownloadUrl;
    private String mPackageName;

    private CupidAD<PreAD> mCupidAd;
    private PlayerControl mAdInvoker;
    private CupidAdHost mAdPresenter;
    private boolean mIsFullScreen;
    private GPhoneRollAdView mParentView;
    private IAdAppDownload mAdAppDownload;
    private String mAdEventProperty;
    private IPlayerStatisticsTool mIPlayerStatisticsTool;
    /**
     * Created once and shared by bindOnClickListener and notifySetClickListener;
     * unbindClickListener detaches it by setting null.
     */
    private View.OnClickListener mDownloadButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onDownloadButtonClicked();
        }
    };

    RollDownloadView(Context context, DownloadButtonView downloadButton, PlayerControl adInvoker, CupidAdHost adPresenter,
                            IPlayerStatisticsTool iPlayerStatisticsTool, boolean isFullScreen, GPhoneRollAdView parentView) {
        mContext = context;
        mDownloadButton = downloadButton;
        mAdInvoker = adInvoker;
        mAdPresenter = adPresenter;
        mIPlayerStatisticsTool = iPlayerStatisticsTool;
        mIsFullScreen = isFullScreen;
        mParentView = parentView;

        initView();
    }

    /**
     * Does nothing when there is no button. The 15dp radius is converted to pixels for the current
     * context.
     */
    private void initView() {
        if (mDownloadButton == null) {
            return;
        }
        mDownloadButton.setHasFillForInit(true);
        mDownloadButton.setBackgroundCoverColor(0xff23d41e);
        mDownloadButton.setBackgroundColor(0xffffffff);
        mDownloadButton.setTextColor(0xffffffff);
        mDownloadButton.setButtonRadius(DensityUtils.dpToPx(mContext, 15F));
        mDownloadButton.setBorderWidth(0);
    }

    /**
     * True only when the ad's adn type is 4; clicks are then ignored entirely.
     */
    private boolean isPangleAd() {
        if (mCupidAd != null) {
            int type = mCupidAd.getAdnType();
            return type == 4;
        }
        return false;
    }

    public void bindOnClickListener() {
        if (mDownloadButton != null && mDownloadButtonClickListener != null) {
            mDownloadButton.setOnClickListener(mDownloadButtonClickListener);
        }
    }

    void changeVideoSize(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
    }

    int getCurrentFwDownloadState() {
        // Returns -2 when there is no button. updateDownloadButton also sets -2 for beans that do
        // not match, and the click handler treats it as the start case.
        return mDownloadButton != null ? mDownloadButton.getState() : -2;
    }

    /*
     * determine whether the bean refers to the same apk, by download url or package name
     */
    boolean isSameDownloadApk(AdAppDownloadBean download, String downloadUrl, String packageName) {
        // Matches either by download URL or by package name, and an empty value on our side never
        // matches. Example: different URLs but equal package names gives true. A null bean always
        // gives false.
        return download != null && ((!StringUtils2.isEmpty(downloadUrl)
                && StringUtils2.isEqual(download.getDownloadUrl(), downloadUrl))
            || (!StringUtils2.isEmpty(packageName) && StringUtils2.isEqual(download.getPackageName(),
            packageName)));
    }

    /**
     * Called from updateAdModel so each new direct-download ad re-attaches the shared listener.
     */
    void notifySetClickListener() {
        if (mDownloadButton != null) {
            mDownloadButton.setOnClickListener(mDownloadButtonClickListener);
        }
    }

    public void onDownloadButtonClicked() {
        if (isPangleAd()) {
            return;
        }
        // mDownloadUrl is null unless updateAdModel saw a direct-download ad, so clicks on any
        // other ad do nothing.
        if (mDownloadButton != null && !StringUtils2.isEmpty(mDownloadUrl)) {
            // An unknown click-through type returns before statistics are sent or the download
            // module is loaded.
            if (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_UNKNOWN.value()) {
                return;
            }
            PlayerInfo playerInfo = mAdInvoker != null ? mAdInvoker.getPlayerInfo() : null;
            if (mIPlayerStatisticsTool != null) {
                mIPlayerStatisticsTool.onAdShowOrClick(AdEventParams.buildStatisticsParams(mCupidAd, playerInfo, 10), mIsFullScreen);
            }

            // The download module is fetched on first use and cached for later clicks.
            if (mAdAppDownload == null) {
                mAdAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            }
            // The download task is identified by the current ad's package name and URL.
            AdAppDownloadExBean downloadExBean = new AdAppDownloadExBean();
            downloadExBean.setPackageName(mPackageName);
            downloadExBean.setDownloadUrl(mDownloadUrl);

            switch (mDownloadButton.getState()) {
                case -2:
                case -1: {
                    // For award new-style ads, the guide item click is sent with 11 when the flag
                    // is set, and the flag is always cleared before the params reach onAdClicked.
                    PlayerCupidAdParams adParams = AdEventParams.buildClickParams(mCupidAd, playerInfo, false, true);
                    if (mParentView.isAwardNewStyleAd()) {
                        if (adParams.mEnableAwardDetailForDownloadAd) {
                            mParentView.onPortraitAwardAdGuideItemClicked(mAdEventProperty, 11);
                        }
                        adParams.mEnableAwardDetailForDownloadAd = false;
                    }
                    CupidClickEvent.onAdClicked(mContext, adParams, mAdInvoker);
                    // Leaves full screen only under the conditions checked in
                    // quitFullScreenIfDownloadAdNeed.
                    quitFullScreenIfDownloadAdNeed(adParams);
                    break;
                }
                case 1: {
                    //暂停下载
                    mAdAppDownload.pauseDownloadTask(downloadExBean);
                    break;
                }
                case 0:
                case 3:
                    // With an activity, the same-process module resumes the task and receives a
                    // page name chosen by screen mode; without one, the cached module resumes it
                    // without UI context.
                    if (mAdInvoker != null && mAdInvoker.getActivity() != null) {
                        //继续下载
                        String rPage = mIsFullScreen ? "full_ply" : "half_ply";
                        PlayerLog.log(
                                "PLAY_SDK_AD_ROLL", TAG, " ResumeDownload  rPage: ", rPage);
                        ModuleManager.getModule("adappdownload_same_process", IAdAppDownloadSameProcess.class)
                                .resumeDownloadTask(downloadExBean, rPage, mAdInvoker.getActivity());
                    } else {
                        mAdAppDownload.resumeDownloadTask(downloadExBean);
                    }
                    break;
                case 2: {
                    // Installs the downloaded package and tags the request with install source 4.
                    downloadExBean.setInstallFromSource(4);
                    mAdAppDownload.installApp(downloadExBean);
                    break;
                }
                // With a deeplink and a package name, the deeplink is opened restricted to that
                // package. NEW_TASK is needed because mContext may not be an activity, and a parse
                // or launch failure is only logged. Otherwise the package's launch intent is used,
                // and nothing happens if there is none.
                case 6: {
                    //打开APP
                    if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                        && !TextUtils.isEmpty(mPackageName)
                        && !TextUtils.isEmpty(mCupidAd.getCreativeObject().getDeeplink())) {
                        try {
                            Uri uri = Uri.parse(mCupidAd.getCreativeObject().getDeeplink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage(mPackageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ActivityLauncher.startActivity(mContext, intent);
                        } catch (Exception e) {
                            Logger2.log(TAG, e.toString());
                        }
                    } else {
                        PackageManager packageManager = mContext.getPackageManager();
                        if (packageManager != null) {
                            if (!TextUtils.isEmpty(mPackageName)) {
                                Intent intent = packageManager.getLaunchIntentForPackage(mPackageName);
                                if (intent != null) {
                                    ActivityLauncher.startActivity(mContext, intent);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // The click pingback is sent after the switch for every state, including states no
            // case handles.
            if (mCupidAd != null) {
                Map<String, Object> locations = null;
                if (mParentView != null && mParentView instanceof GPhoneRollAdView) {
                    locations = mParentView.getLocations();
                }
                Logger2.log(TAG, "locations " + locations);
                AdPingbackSender.sendClickEventWithMap(mCupidAd.getAdId(),
                        mAdEventProperty, CupidAdPingbackParams.getParams(QyContext.getAppContext(), mCupidAd), locations);
            }
        }
    }

    void onDownloadCallback(AdAppDownloadBean downloadAdData) {
        final AdAppDownloadBean download = downloadAdData;
        if (mDownloadButton != null) {
            // Posting to the button moves the update onto its UI thread. Callbacks are dropped
            // when there is no button.
            mDownloadButton.post(new Runnable() {
                @Override
                public void run() {
                    updateDownloadButton(download);
                }
            });
        }
    }

    void quitFullScreenIfDownloadAdNeed(PlayerCupidAdParams adParams) {
        // All four conditions must hold: full screen, direct-download click-through, forced quit
        // enabled, and a presenter. adUIEvent 1 is then sent to the presenter.
        if (mIsFullScreen && adParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()
            && adParams.mForceQuitFullScreenForDownloadAd && mAdPresenter != null) {
            mAdPresenter.adUIEvent(1, null);
        }
    }

    void setAdEventProperty(String adEventProperty) {
        mAdEventProperty = adEventProperty;
    }

    public void unbindClickListener() {
        if (mDownloadButton != null) {
            mDownloadButton.setOnClickListener(null);
        }
    }

    /*
     * switch to the new ad model
     */
    void updateAdModel(CupidAD<PreAD> cupidAd) {
        // URL and package are cleared first, so a non-download ad leaves the click handler inert
        // and stale beans no longer match.
        mCupidAd = cupidAd;
        mDownloadUrl = null;
        mPackageName = null;
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null
                && (mCupidAd.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value())) {
            mDownloadUrl = mCupidAd.getClickThroughUrl();
            mPackageName = cupidAd.getCreativeObject().getPackageName();
            notifySetClickListener();
        }
    }

    /**
     * A matching bean sets the button state. States -2, 1 and 0 also update progress, and state 6
     * takes the bean's package name so the open-app branch launches the installed package. A bean
     * for another apk resets the button to -2.
     */
    void updateDownloadButton(AdAppDownloadBean downloadAdData) {
        if (isSameDownloadApk(downloadAdData, mDownloadUrl, mPackageName)) {
            final int status = downloadAdData.getStatus();
            mDownloadButton.setState(downloadAdData.getStatus(), true);
            if (status == -2 || status == 1 || status == 0) {
                mDownloadButton.setProgress(downloadAdData.getProgress());
            } else if (status == 6) {
                if (!StringUtils2.isEmpty(downloadAdData.getPackageName())) {
                    mPackageName = downloadAdData.getPackageName();
                }
            }
        } else {
            mDownloadButton.setState(-2, true);
        }
    }

    public static class ActivityLauncher {
        public static void startActivity(Context context, Intent intent) {
            // The intent goes through the hook first; a null result means no activity is started.
            Intent hookedIntent = ActivityStartHook.hookIntent(intent, null, null, context);
            if (hookedIntent == null) {
                return;
            }
            context.startActivity(hookedIntent);
        }
    }
}
