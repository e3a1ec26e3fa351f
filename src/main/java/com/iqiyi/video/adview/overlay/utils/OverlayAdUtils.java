/*
 * Handles clicks on overlay ads, choosing between opening or installing the advertised app and the
 * regular ad click flow. For a direct-download ad whose download record has status 2 or 6,
 * installOrLaunchApp first hands status 2 to the download module for installation. Any other
 * status is opened via deeplink or launch intent, and a successful attempt ends the click.
 * Otherwise, when the device is online and the ad has a usable click target, the click goes to
 * CupidClickEvent with mIsShowHalf cleared. getAppDownloadBean supplies the record both paths
 * read, synthesizing one when the package is installed but unrecorded. Activity starts go through
 * ActivityStartHelper so ActivityStartHook can process the intent first.
 */
package com.iqiyi.video.adview.overlay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdShopCreative;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidClickAreaEvent;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import app.network2.NetworkUtils2;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.v2.ModuleManager;

import app.log4.PlayerLog;

import app.core.compat.ActivityStartHook;

import cupid.adstate.AdHelper;
import cupid.adstate.AdEventParams;

import app.logging.Logger2;

import app.download.bridge.AppInstallChecker;

public class OverlayAdUtils {
    private static final String TAG = "{OverlayAdUtils}";

    /**
     * The Activity comes from the player control; a null control gives a null activity, which
     * later makes installOrLaunchApp decline to launch an installed app.
     */
    public static void handleClickEvents(CupidAD<CupidAdShopCreative> cupidAD
            , PlayerControl adInvoker
            , String clickArea) {
        Activity activity = (adInvoker != null) ? adInvoker.getActivity() : null;
        handleClickEvents(cupidAD, adInvoker, clickArea, activity);
    }

    public static void handleClickEvents(CupidAD<CupidAdShopCreative> cupidAD
            , PlayerControl adInvoker
            , String clickArea
            , Activity activity) {
        PlayerLog.infoArgs("PLAY_SDK_AD_OVERLAY", TAG,
                "handleClickEvent(): cupidAD = ", (cupidAD == null)
                , " adInvoker = ", (adInvoker == null));
        // A launch or install attempt that returns false falls through to the normal click flow
        // instead of ending the click.
        if (isAddDownloadOrInstallFinished(cupidAD)) {
            if (installOrLaunchApp(cupidAD, activity)) {
                return;
            }
        }
        // App launch and install are tried before this check, so only the click flow below is
        // skipped when offline.
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return;
        }
        if (cupidAD != null && cupidAD.getCreativeObject() != null) {
            if (!clickUrlIsValid(cupidAD)) {
                // 跳转的链接为空且类型不是vip或deeplink
                return ;
            }
            // adInvoker may be null here, in which case null player info is passed to
            // buildAdParams.
            final PlayerCupidAdParams playerCupidAdParams = AdEventParams.buildAdParams(cupidAD,
                    adInvoker == null ? null : adInvoker.getPlayerInfo(), clickArea);
            // mIsShowHalf is cleared whatever buildAdParams set.
            playerCupidAdParams.mIsShowHalf = false;
            CupidClickEvent.onAdClicked(PlayerGlobalStatus.playerGlobalContext, playerCupidAdParams, adInvoker);
        }
    }

    /**
     * 跳转链接有效性
     * @param cupidAD 广告，可为空
     * @return 链接非空，或类型为vip、deeplink时为true
     */
    private static boolean clickUrlIsValid(final CupidAD<CupidAdShopCreative> cupidAD) {
        if (cupidAD == null) {
            return false;
        }
        String url = cupidAD.getClickThroughUrl();
        int type = cupidAD.getClickThroughType();
        return !StringUtils2.isEmpty(url)
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()
                || type == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value();
    }


    /**
     * Returns null only for a null ad or creative. Otherwise the result is the stored record, a synthesized
     * status-6 record for an installed package, or a fallback with status -2.
     */
    public static AdAppDownloadBean getAppDownloadBean(final CupidAD<CupidAdShopCreative> cupidAD) {
        if (cupidAD == null || cupidAD.getCreativeObject() == null) {
            return null;
        }

        String packageName = cupidAD.getCreativeObject().getPackageName();
        String downloadUrl = cupidAD.getClickThroughUrl();
        IAdAppDownload adAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        AdAppDownloadExBean adAppDownExBean = new AdAppDownloadExBean();
        adAppDownExBean.setDownloadUrl(downloadUrl);
        adAppDownExBean.setPackageName(packageName);
        // The lookup uses both the click-through URL, whatever the click type, and the creative's
        // package name.
        AdAppDownloadBean appDownloadBean = adAppDownload.getDataByUrlOrPackageName(adAppDownExBean);
        // 没有下载记录（或状态为-2）但本地已安装该包时，补一条状态为6的记录
        if ((appDownloadBean == null || appDownloadBean.getStatus() == -2)
                && !StringUtils2.isEmpty(adAppDownExBean.getPackageName())) {
            if (AppInstallChecker.isInstalled(QyContext.getAppContext()
                    , adAppDownExBean.getPackageName())) {
                appDownloadBean = new AdAppDownloadBean();
                appDownloadBean.setDownloadUrl(adAppDownExBean.getDownloadUrl());
                appDownloadBean.setStatus(6);
                appDownloadBean.setPackageName(adAppDownExBean.getPackageName());
            }
        }
        // Example: no record and an uninstalled package yields a new bean with the click-through
        // URL and status -2; a stored record with status -2 and no install is returned as it was.
        return appDownloadBean == null ? new AdAppDownloadBean(adAppDownExBean.getDownloadUrl(), -2) : appDownloadBean;
    }


    /**
     * Returns true once an intent has been passed to ActivityStartHelper or an install request has
     * been made; false tells handleClickEvents to continue with the normal click flow.
     */
    private static boolean installOrLaunchApp(CupidAD<CupidAdShopCreative> cupidAD, Activity activity) {
        AdAppDownloadBean appDownloadBean = getAppDownloadBean(cupidAD);
        if (appDownloadBean == null) {
            return false;
        }
        // getAppDownloadBean returned non-null, so cupidAD and its creative are non-null here.
        String packageName = cupidAD.getCreativeObject().getPackageName();
        String adDeepLink = cupidAD.getCreativeObject().getDeeplink();
        String downloadUrl = null;
        // downloadUrl stays null unless the ad is direct-download, and that null is what the
        // install request receives otherwise.
        if (cupidAD.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            downloadUrl = cupidAD.getClickThroughUrl();
        }
        // 状态不为2时尝试拉起已安装的应用，为2时交给下载模块安装
        if (appDownloadBean.getStatus() != 2) {
            // The activity is only checked for null; the launch itself uses the application
            // context.
            if (activity == null) {
                Logger2.log(TAG, "try to launch app. activity is null!");
                return false;
            }
            if (StringUtils2.isEmpty(packageName)) {
                Logger2.log(TAG, "try to launch app. package name is empty");
                return false;
            }
            PackageManager pm = QyContext.getAppContext().getPackageManager();
            if (pm != null) {
                // Any status other than 2 reaches this branch, so installation is checked again
                // before a launch is tried.
                if (AppInstallChecker.isInstalled(QyContext.getAppContext(), packageName)) {
                    // A deeplink takes priority over the package's launch intent; if the deeplink
                    // resolves to no activity, the method returns false without trying the launch
                    // intent.
                    if (StringUtils2.isNotEmpty(adDeepLink)) {
                        Logger2.log(TAG, "installOrLaunchAdApp --> use deeplink");
                        Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW);
                        deepLinkIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        deepLinkIntent.setData(Uri.parse(adDeepLink));
                        // FLAG_ACTIVITY_NEW_TASK is required because the start uses the
                        // application context rather than an Activity.
                        deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (deepLinkIntent.resolveActivity(pm) != null) {
                            ActivityStartHelper.startActivity(QyContext.getAppContext(), deepLinkIntent);
                            return true;
                        } else {
                            Logger2.log(TAG, "installOrLaunchAdApp --> try to launch app use deeplink. but resolveActivity null");
                        }
                    } else {
                        Intent intent = pm.getLaunchIntentForPackage(packageName);
                        if (intent != null) {
                            ActivityStartHelper.startActivity(QyContext.getAppContext(), intent);
                            return true;
                        }
                        Logger2.log(TAG, "installOrLaunchAdApp --> try to launch app. but intent is null");
                    }
                } else {
                    Logger2.log(TAG, "installOrLaunchAdApp --> try to launch app. but apk not installed");
                }
            }
            return false;
        } else {
            AdAppDownloadExBean adAppDownExBean = new AdAppDownloadExBean();
            // When both the package name and the download URL are empty, installApp receives a
            // bean with neither field set.
            if (StringUtils2.isNotEmpty(packageName) || StringUtils2.isNotEmpty(downloadUrl)) {
                adAppDownExBean.setPackageName(packageName);
                adAppDownExBean.setDownloadUrl(downloadUrl);
            }
            IAdAppDownload adAppDownload = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            // If the download module is unavailable, control falls to the final return false and
            // the normal click flow runs.
            if (adAppDownload != null) {
                Logger2.logArgs(TAG, "install App. packageName:", packageName);
                adAppDownload.installApp(adAppDownExBean);
                return true;
            }
        }
        return false;
    }


    /**
     * Only direct-download ads qualify: status 2 or the synthesized installed status 6 count as
     * finished, while the -2 fallback does not.
     */
    private static boolean isAddDownloadOrInstallFinished(CupidAD<CupidAdShopCreative> cupidAD) {
        if (cupidAD != null && cupidAD.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            AdAppDownloadBean appDownloadBean = getAppDownloadBean(cupidAD);
            if (appDownloadBean != null) {
                int status = appDownloadBean.getStatus();
                Logger2.logArgs(TAG, "check isAddDownloadOrInstallFinished. status:", status, ". packageName:", cupidAD.getCreativeObject().getPackageName());
                return status == 2 || status == 6;
            }
        }
        return false;
    }

    /**
     * Example: for a direct-download ad with clickDownload, buttonDownload and titleDownload all
     * false and buttonWebview true, the result is true; setting any one download flag, or a null
     * click-area event, gives false.
     */
    public static boolean onlySupportWebviewForDownloadAd(CupidAD<CupidAdShopCreative> cupidAD) {
        if (cupidAD != null && cupidAD.getClickThroughType() == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            CupidClickAreaEvent clickAreaEvent = cupidAD.getClickAreaEvent();
            if (clickAreaEvent != null && (!clickAreaEvent.clickDownload && !clickAreaEvent.buttonDownload && !clickAreaEvent.titleDownload) && (clickAreaEvent.clickWebview || clickAreaEvent.buttonWebview)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动 Activity 前先由 ActivityStartHook 处理 Intent，结果为空时不启动
     */
    public static class ActivityStartHelper {
        /**
         * processIntent gets null for its second and third arguments; when it returns null nothing
         * starts, and callers are not told, so installOrLaunchApp still reports true.
         */
        public static void startActivity(Context context, Intent intent) {
            Intent hookedIntent = ActivityStartHook.processIntent(intent, null, null, context);
            if (hookedIntent == null) {
                return;
            }
            context.startActivity(hookedIntent);
        }
    }
}
