/*
 * Turns a click on an ad or a coupon into the action its type calls for: a VIP purchase screen, a
 * registration plugin, an ad landing page, a deep link, an app download or a confirmation dialog.
 * The context-only onAdClicked checks mCupidClickThroughType in a fixed if/else order. The
 * overloads that take a host, a PlayerControl or an Activity first let the host handle the click.
 * When an Activity is available they send deeplink and applets ads to the dialog handlers, and
 * otherwise they fall back to that dispatch. Coupon clicks branch on CouponsData.getType() and
 * build a Bundle for PayHelper, with getAidFromData supplying the album id. A true result means
 * the click was handled.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.adapter.RouterHelper;
import com.iqiyi.video.qyplayersdk.coupons.CouponsData;
import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;
import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.StringUtils;

import app.download.bridge.AppInstallChecker;
import app.core.compat.ActivityStartHook;
import cupid.pingback.AdPingbackSender;
import app.log4.PlayerLog;

/**
 * 对于广告点击事件的整理
 */
public class CupidClickEvent {

    private static final String TAG = "CupidClickEvent";

    /**
     * 广告点击事件
     *
     * @param context         上下文
     * @param cupidAdParams   点击事件对应的广告
     */
    public static boolean onAdClicked(Context context, PlayerCupidAdParams cupidAdParams) {
        // A null click-through URL is accepted only for the VIP, registration and direct-download
        // types. Every other type is rejected below, which is why the startsWith check further down
        // can run without its own null test.
        if (context == null || cupidAdParams == null) {
            return false;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " onAdClicked cupidAdParams: ", cupidAdParams, "");

        // VIP clicks go straight to the purchase flow with the whole params object, so they are
        // handled even when the click-through URL is null.
        if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_VIP.value()) {
            // VIP类型
            AdsUtilsHelper.onJumpToBuyVip(context, cupidAdParams);
            return true;
        } else if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION.value()) {
            // 注册类型
            AdsUtilsHelper.mIsBlockPip = true;
            // Only non-null fields are copied into the registration params. mCupidType is compared
            // as an int later in this method, so it is copied unconditionally.
            CupidRegistrationParams shareParams = new CupidRegistrationParams();
            if (null != cupidAdParams.mCupidClickThroughUrl) {
                shareParams.setRegistrationUrl(cupidAdParams.mCupidClickThroughUrl);
            }

            shareParams.setType(cupidAdParams.mCupidType);
            if (null != cupidAdParams.mCupidTunnel) {
                shareParams.setTunnel(cupidAdParams.mCupidTunnel);
            }
            if (null != cupidAdParams.mVideoAlbumId) {
                shareParams.setAlbumId(cupidAdParams.mVideoAlbumId);
            }
            if (null != cupidAdParams.mVideoTvId) {
                shareParams.setTvId(cupidAdParams.mVideoTvId);
            }

            AdsUtilsHelper.onJumpToPlugin(shareParams);
            return true;

        } else if (cupidAdParams.mCupidClickThroughUrl == null
                && cupidAdParams.mCupidClickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            return false;
        } else if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_QIXIU.value()) {
            // 奇秀类型
            if (cupidAdParams.mQiXiuAdType == null) {
                return false;
            }
            PlayerPluginCenterUtils.playerCoorperationWithShow(context, cupidAdParams.mCupidClickThroughUrl, cupidAdParams.mQiXiuAdType);
            return true;
        } else if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_INNER_START.value()) {
            // 阅读中心
            AdsUtilsHelper.onJumpToReadCenter(cupidAdParams.mCupidClickThroughUrl);
            return true;
        } else if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            // The result depends on which download, webview or award-detail flags the ad carries;
            // see onDirectDownloadAdClicked.
            return onDirectDownloadAdClicked(context, cupidAdParams);
        } else if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_APP_CENTER.value()) {
            // App-center clicks report true without any navigation, so callers treat them as
            // consumed.
            return true;
        } else if (cupidAdParams.mCupidClickThroughUrl.startsWith("iqiyi_apk") && cupidAdParams.mCupidType != 4103) {
            // 下载爱奇艺apk
            AdsUtilsHelper.onDownloadQiyiApk(cupidAdParams);
            return false;
        } else if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value()) {
            // 下载应用
            if (cupidAdParams.mCupidType == 4103) {
                // Download ads with cupid type 4103 are reported unhandled without launching
                // anything.
                return false;
            }
            return AdsUtilsHelper.onLaunchADActivity(context, cupidAdParams);
        } else if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            // The installed check runs before the empty-string checks. Its result only matters
            // when both the package name and the deeplink are present.
            boolean apkInstalled = AppInstallChecker.isAppInstalled(context, cupidAdParams.mPackageName);
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, "deeplink type. params: ", cupidAdParams, ". apkInstalled ? ", apkInstalled);
            //deeplink 跳转，若条件不满足走落地页
            if (StringUtils.isEmpty(cupidAdParams.mPackageName)
                    || StringUtils.isEmpty(cupidAdParams.mDeeplink)
                    || apkInstalled == false) {
                // Falls back to the ad landing activity and reports true whatever
                // onLaunchADActivity returns.
                AdsUtilsHelper.onLaunchADActivity(context, cupidAdParams);
                return true;
            }

            Intent in = new Intent(Intent.ACTION_VIEW);
            in.addCategory(Intent.CATEGORY_DEFAULT);
            in.setData(Uri.parse(cupidAdParams.mDeeplink));
            // deeplinkNewFlag is stringified and compared with "0". A value of 0 keeps only
            // NEW_TASK. Any other value, such as 1, also adds SINGLE_TOP and CLEAR_TASK, which
            // clears the target task before the deeplink activity starts.
            if (StringUtils.equals("0", String.valueOf(cupidAdParams.deeplinkNewFlag))) {
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " deeplink launchApp intent old flag ");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " deeplink launchApp intent new flag ");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            // The intent is started only if some activity resolves the URI. Otherwise nothing
            // opens, but the deeplink event is still sent and true is returned.
            if (in.resolveActivity(context.getPackageManager()) != null) {
                ActivityLauncher.launch(context, in);
            }

            AdPingbackSender.sendAdEvent(cupidAdParams.mAdId, AdEvent.AD_EVENT_DEEPLINK);
            return true;
        }
        // Types that match no branch above open the landing activity only outside half-screen
        // mode. A half-screen ad returns false so the caller can handle it.
        if (!cupidAdParams.mIsShowHalf) {
            return AdsUtilsHelper.onLaunchADActivity(context, cupidAdParams);
        }
        return false;
    }

    /**
     * 优惠券点击事件
     *
     * @param couponsData 优惠券数据
     * @param fr          fr值
     * @param fc          fc值
     */
    public static boolean onCouponsClick(Context context, CouponsData couponsData, String fr, String fc, String albumId, String tvId) {
        // Type 0 and type 5 open the gold VIP cashier through PayHelper. Type 4 opens the coupon
        // URL in a web container, and type 10 goes through the registration router. Any other
        // type, and a null context or coupon, returns false.
        if (context == null || couponsData == null) {
            return false;
        }
        //购买vip
        if (couponsData.getType() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("rpage", couponsData.rpage);
            bundle.putString("pid", "a0226bd958843452");
            bundle.putString("serviceCode", "lyksc7aq36aedndk");
            // Takes the first non-empty value among the coupon aid, the albumId argument and the
            // tvId argument.
            bundle.putString("albumId", getAidFromData(couponsData, albumId, tvId));
            bundle.putString("fr", fr);
            // In this overload fc and fv are taken from the coupon data, while fr comes from the
            // caller.
            bundle.putString("fc", couponsData.getFc());
            bundle.putString("fv", couponsData.getFv());

            PayHelper.toGoldVip(context, bundle);
            return true;
        } else if (couponsData.getType() == 4) {
            // Passing null transmit data through openWebviewContainer opens the page without the
            // ad flag.
            WebviewTool.openWebviewContainer(context, couponsData.getUrl(), null);
            return true;
        } else if (couponsData.getType() == 10) {
            RouterHelper.startWithRegistration(context, couponsData.getUrl());
            return true;
        } else if (couponsData.getType() == 5) {
            // Type 5 sends the same identifiers as type 0 plus the amount, the auto-renew setting
            // and marketExtendContent from the coupon.
            Bundle bundle = new Bundle();
            bundle.putString("fc", couponsData.getFc());
            bundle.putString("rpage", couponsData.rpage);
            bundle.putString("amount", couponsData.getAmount());
            bundle.putString("vipPayAutoRenew", couponsData.getVipPayAutoRenew());
            bundle.putString("marketExtendContent", couponsData.marketExtendContent);
            bundle.putString("pid", "a0226bd958843452");
            bundle.putString("serviceCode", "lyksc7aq36aedndk");
            bundle.putString("albumId", getAidFromData(couponsData, albumId, tvId));
            bundle.putString("fr", fr);
            bundle.putString("fc", couponsData.getFc());
            bundle.putString("fv", couponsData.getFv());
            PayHelper.toGoldVip(context, bundle);
            return true;
        }
        return false;
    }

    /**
     * 广告点击事件
     *
     * @param context         上下文
     * @param cupidAdParams   点击事件对应的广告
     * @param cupidAdHost     内部持有的player控制
     */
    public static boolean onAdClicked(Context context, PlayerCupidAdParams cupidAdParams, CupidAdHost cupidAdHost) {
        // The host gets the first chance at the click, and if it returns true nothing else runs. A
        // null host goes straight to the context-only dispatch, which returns false for a null
        // context.
        if (cupidAdParams == null) {
            return false;
        }
        if (cupidAdHost == null) {
            return onAdClicked(context, cupidAdParams);
        } else {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " onAdClicked(adInvoker) cupidAdParams: ", cupidAdParams, "");
            if (cupidAdHost.onAdClicked(cupidAdParams)) {
                return true;
            }
        }
        // With an Activity available, deeplink and applets ads go to the dialog handlers instead
        // of the direct dispatch, and the Activity replaces the passed context for the final
        // dispatch. Without one, the caller's context is used.
        Activity activity = cupidAdHost.getActivity();
        if (activity != null) {
            if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
                return onDeeplinkAdClicked(activity, cupidAdParams);
            } else if (AdClickProcessor.isWXAppletsAd(cupidAdParams)) {
                return onWXAppletsAdClicked(activity, cupidAdParams);
            }
            context = activity;
        }
        return onAdClicked(context, cupidAdParams);
    }

    /**
     * Follows the same flow as the CupidAdHost overload, but asks PlayerControl to handle the
     * click and to supply the Activity.
     */
    @Deprecated
    public static boolean onAdClicked(Context context, PlayerCupidAdParams cupidAdParams, PlayerControl playerControl) {
        if (cupidAdParams == null) {
            return false;
        }
        if (playerControl == null) {
            return onAdClicked(context, cupidAdParams);
        } else {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " onAdClicked(adInvoker) cupidAdParams: ", cupidAdParams, "");
            if (playerControl.onAdClicked(cupidAdParams)) {
                return true;
            }
        }
        Activity activity = playerControl.getActivity();
        if (activity != null) {
            if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
                return onDeeplinkAdClicked(activity, cupidAdParams);
            } else if (AdClickProcessor.isWXAppletsAd(cupidAdParams)) {
                return onWXAppletsAdClicked(activity, cupidAdParams);
            }
            context = activity;
        }
        return onAdClicked(context, cupidAdParams);
    }

    public static class ActivityLauncher {

        /**
         * Hands the intent to ActivityStartHook.hookIntent and starts whatever intent it returns.
         * A null result cancels the launch silently.
         */
        public static void launch(Context cxt, Intent i) {
            Intent m = ActivityStartHook.hookIntent(i, null, null, cxt);
            if (m == null) {
                return;
            }
            cxt.startActivity(m);
        }
    }

    /**
     * Uses the same type dispatch as the other onCouponsClick and adds s2, s3, s4 and
     * vipCashierType to the cashier bundles. Here type 0 sends the caller's fc, not the coupon's,
     * and sends no fv.
     */
    public static boolean onCouponsClick(Context context, CouponsData couponsData, String fr, String fc, String albumId, String tvId, boolean isFullScreen) {
        if (null == context) {
            return false;
        }
        String s2;
        String s4;
        // isFullScreen selects the pair of page values: false gives half_ply and half_ply_ggmgg,
        // true gives full_ply and full_ply_ggmgg.
        if (!isFullScreen) {
            s2 = "half_ply";
            s4 = "half_ply_ggmgg";
        } else {
            s2 = "full_ply";
            s4 = "full_ply_ggmgg";
        }
        //购买vip
        if (couponsData.getType() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("rpage", couponsData.rpage);
            bundle.putString("s2", s2);
            bundle.putString("s3", "qiyue_interact_916abeefb882c0aa");
            bundle.putString("s4", s4);
            bundle.putString("pid", "a0226bd958843452");
            bundle.putString("serviceCode", "lyksc7aq36aedndk");
            bundle.putString("albumId", getAidFromData(couponsData, albumId, tvId));
            bundle.putString("fr", fr);
            bundle.putString("fc", fc);
            bundle.putString("vipCashierType", couponsData.vipCashierType);
            PayHelper.toGoldVip(context, bundle);
            return true;
        } else if (couponsData.getType() == 4) {
            WebviewTool.openWebviewContainer(context, couponsData.getUrl(), null);
            return true;
        } else if (couponsData.getType() == 10) {
            RouterHelper.startWithRegistration(context, couponsData.getUrl());
            return true;
        } else if (couponsData.getType() == 5) {
            Bundle bundle = new Bundle();
            bundle.putString("fc", couponsData.getFc());
            bundle.putString("rpage", couponsData.rpage);
            bundle.putString("amount", couponsData.getAmount());
            bundle.putString("vipPayAutoRenew", couponsData.getVipPayAutoRenew());
            bundle.putString("marketExtendContent", couponsData.marketExtendContent);
            bundle.putString("pid", "a0226bd958843452");
            bundle.putString("serviceCode", "lyksc7aq36aedndk");
            bundle.putString("albumId", getAidFromData(couponsData, albumId, tvId));
            bundle.putString("fr", fr);
            bundle.putString("fc", couponsData.getFc());
            bundle.putString("fv", couponsData.getFv());
            bundle.putString("s2", s2);
            bundle.putString("s3", "qiyue_interact_916abeefb882c0aa");
            bundle.putString("s4", s4);
            bundle.putString("vipCashierType", couponsData.vipCashierType);
            PayHelper.toGoldVip(context, bundle);
            return true;
        }
        return false;
    }

    /**
     * Returns the first value that TextUtils.isEmpty rejects as neither null nor empty. For
     * example, an empty coupon aid with albumId "123" gives "123". If all three are empty the
     * method returns null, and null is then stored under "albumId".
     */
    private static String getAidFromData(CouponsData couponsData, String albumId, String tvId) {
        String aid = couponsData.getAid();
        if (!TextUtils.isEmpty(aid)) {
            return aid;
        }

        if (!TextUtils.isEmpty(albumId)) {
            return albumId;
        }

        if (!TextUtils.isEmpty(tvId)) {
            return tvId;
        }
        return null;
    }

    /**
     * Follows the same Activity-based routing as the host overloads but without consulting a host.
     * Other types fall through to the context-only dispatch with the Activity as context.
     */
    public static boolean onAdClickedWithActivity(Activity activity, PlayerCupidAdParams cupidAdParams) {
        if (activity == null || cupidAdParams == null) {
            return false;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, " onAdClickedWithActivity cupidAdParams: ", cupidAdParams, "");

        if (cupidAdParams.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            return onDeeplinkAdClicked(activity, cupidAdParams);
        } else if (AdClickProcessor.isWXAppletsAd(cupidAdParams)) {
            return onWXAppletsAdClicked(activity, cupidAdParams);
        }
        return onAdClicked(activity, cupidAdParams);
    }

    /**
     * deeplink广告弹窗提示
     *
     * @return 是否处理完成
     */
    private static boolean onDeeplinkAdClicked(final Activity activity, final PlayerCupidAdParams cupidAdParams) {
        // Re-checks the type so the dialog is shown only for deeplink ads. true is returned as
        // soon as the click is handed off, before the user answers.
        if (cupidAdParams == null || cupidAdParams.mCupidClickThroughType != CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            return false;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, ", onDeeplinkAdClicked. cupidAdParams: ", cupidAdParams, "");

        // onDialogShown does nothing. Only the result callback reports which button was pressed.
        AdClickProcessor.handleAdClick(activity, cupidAdParams, new AdClickProcessor.DialogListener() {

            @Override
            public void onDialogShown() {
            }

            @Override
            public void onDialogResult(int btnType) {
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, ", onDeeplinkAdClicked. onDialogDismiss clickType: ", btnType, "");
                // 上报弹窗的点击位置
                String buttonName = (btnType == 1 ? "button_ok" : "button_cancel");
                AdPingbackSender.sendClickEvent(cupidAdParams.mAdId, buttonName);
            }
        });
        return true;
    }

    /**
     * The download flag and the webview/award-detail flags are handled independently, so one click
     * can both start a download and open the detail page. With neither flag set, the method
     * returns false.
     */
    private static boolean onDirectDownloadAdClicked(Context context, PlayerCupidAdParams cupidAdParams) {
        if (context == null || cupidAdParams == null) {
            return false;
        }

        boolean isAdOperated = false;
        if (cupidAdParams.mEnableDownloadForDownloadTypeAd) {
            // An Activity context lets the download carry mCupidFromPageType. Any other context
            // uses the overload without page type.
            if (context instanceof Activity) {
                AdsUtilsHelper.onDirectDownloadApp(cupidAdParams, (Activity) context, cupidAdParams.mCupidFromPageType);
            }else {
                AdsUtilsHelper.onDirectDownloadApp(cupidAdParams);
            }
            isAdOperated = true;
        }

        if (cupidAdParams.mEnableWebviewForDownloadTypeAd || cupidAdParams.mEnableAwardDetailForDownloadAd) {
            // 转换为落地页
            if (!StringUtils.isEmpty(cupidAdParams.mDetailPage)) {
                // A half-screen ad with a detail page returns false at once, even if the download
                // above already ran.
                if (cupidAdParams.mIsShowHalf) {
                    return false;
                }
                // The new PlayerCupidAdParams carries the detail page as its click-through URL,
                // leaving the caller's object's URL field unchanged.
                PlayerCupidAdParams clkParams = new PlayerCupidAdParams(cupidAdParams);
                clkParams.mCupidClickThroughUrl = clkParams.mDetailPage;
                AdsUtilsHelper.onLaunchADActivity(context, clkParams);
            }
            // The click counts as handled even when mDetailPage is empty and nothing was launched.
            isAdOperated = true;
        }

        return isAdOperated;
    }

    /**
     * 微信小程序点击弹窗
     */
    private static boolean onWXAppletsAdClicked(final Activity activity, final PlayerCupidAdParams adParams) {
        // Mirrors the deeplink dialog handler: only ads that pass isWXAppletsAd are handled, true
        // is returned once the click is handed off, and the pressed button is reported by ad id.
        if (adParams == null || !AdClickProcessor.isWXAppletsAd(adParams)) {
            return false;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, ", onWXAppletsAdClicked. cupidAdParams: ", adParams, "");

        AdClickProcessor.handleAdClick(activity, adParams, new AdClickProcessor.DialogListener() {

            @Override
            public void onDialogShown() {
            }

            @Override
            public void onDialogResult(int btnType) {
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", TAG, ", onWXAppletsAdClicked. onDialogDismiss clickType: ", btnType, "");
                // 上报弹窗的点击位置
                String buttonName = (btnType == 1 ? "button_ok" : "button_cancel");
                AdPingbackSender.sendClickEvent(adParams.mAdId, buttonName);
            }
        });
        return true;
    }
}
