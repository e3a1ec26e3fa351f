/*
 * Routes a player ad click to one of two handlers by click-through type: deeplink ads, and WX
 * applets ads as detected by isWXAppletsAd. onAdClicked picks the handler, and handleAdClick calls
 * it with no ClickCallback. The deeplink path may launch the target app directly, open the ad
 * in-app through AdsUtilsHelper, or first show a confirmation dialog via AdDialogHelper. A
 * confirmed dialog leaves a flag in SharedPreferences that later clicks read so they can skip the
 * dialog: package-name markers in card_ad_deeplink_sp for deeplinks, and a boolean key for WX
 * applets.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AdDialogHelper;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import org.velreren.basecard.common.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.res8.CommonIds;

import app.log4.PlayerLog;

import app.download.bridge.AppInstallChecker;

import app.error.ErrorReporter;

import cupid.pingback.AdPingbackSender;

public class AdClickProcessor {

    /**
     * Receives events from both confirmation dialogs. onDialogShown fires right after the show
     * request, and onDialogResult gets 1 from the positive button and 0 from the negative one.
     */
    public static abstract interface DialogListener{

        /**
         * 弹窗结果回调.
         * @param whichButton (1 - OK button, 0 - Cancel button) the button that was clicked
         */
        void onDialogResult(int whichButton);

        /**
         * 弹窗成功显示的时候回调.
         */
        void onDialogShown();
    }

    /**
     * Called after jumpDeepLink has tried to start the deeplink activity, even if startActivity
     * threw. It is not called on the in-app fallback, on the WX applets path, or after the
     * deeplink dialog is confirmed.
     */
    public static abstract  interface ClickCallback {
        void onDone();
    }

    /**
     * 保存deeplink已启动过的广告记录
     * @param deeplinkId packagename
     */
    private static void saveDeeplinkRecord(Context context, String deeplinkId) {

        final String AD_DEEPLINK_INDEX = "deeplink_index";
        final String AD_DEEPLINK_SP_NAME = "card_ad_deeplink_sp";

        // Records the package as confirmed in a ring of 100 slots. The counter stored under
        // card_ad_deeplink_index cycles through 1..100: a stored 100 increments to 101 and wraps
        // to 1. Slot deeplink_index_<n> keeps the package written there, and the package's own
        // key, which handleDeeplinkAdClick checks, is set to its name.
        int index = SharedPreferencesFactory.get(context, "card_ad_deeplink_index", 0, AD_DEEPLINK_SP_NAME);
        index++;
        index = index > 100 ? index - 100 : index;

        SharedPreferencesFactory.set(context, "card_ad_deeplink_index", index, AD_DEEPLINK_SP_NAME);

        // Before the slot is overwritten, the id it held one full cycle ago is read so that its
        // marker key can be removed, keeping the markers bounded by the ring size.
        String oldId = SharedPreferencesFactory.get(context, AD_DEEPLINK_INDEX + "_" + index, "", AD_DEEPLINK_SP_NAME);
        SharedPreferencesFactory.set(context, AD_DEEPLINK_INDEX + "_" + index, deeplinkId, AD_DEEPLINK_SP_NAME);

        SharedPreferencesFactory.set(context, deeplinkId, deeplinkId, AD_DEEPLINK_SP_NAME);
        SharedPreferencesFactory.remove(context, oldId, AD_DEEPLINK_SP_NAME);

    }

    /**
     * Returns false only when a dialog is required but mPackageName is empty; every other case
     * returns true. With no dialog needed, or with a saved marker for the package, it launches
     * directly. If the app isn't installed it opens the ad in-app; otherwise it asks through
     * showDeepLinkDialog.
     */
    private static boolean handleDeeplinkAdClick(final Activity activity, final PlayerCupidAdParams params, final DialogListener dialogListner, final ClickCallback clickCallback) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleDeeplinkAdClick. params: ", params, "");

        if (!params.mNeedDialog) {
            // 无需弹窗，直接拉起deeplink
            jumpDeepLink(activity, params, clickCallback);
            return true;
        }
        if (StringUtils2.isEmpty(params.mPackageName)) {
            return false;
        }

        // 此deeplink是否无需再次提示
        final String badName = SharedPreferencesFactory.get(activity.getApplicationContext(), params.mPackageName, "", "card_ad_deeplink_sp");
        // The marker key is the package name and its value is that same name, so equality means a
        // deeplink dialog for this package was confirmed earlier.
        boolean notNeedDialogAgain = StringUtils2.isEqual(badName, params.mPackageName);

        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleDeeplinkAdClick. notNeedDialogAgain ? ", notNeedDialogAgain);

        if (notNeedDialogAgain) {
            jumpDeepLink(activity, params, clickCallback);
            return true;
        }
        // 未安装app的情况
        final boolean apkInstalled = AppInstallChecker.isAppInstalled(QyContext.getAppContext(), params.mPackageName);
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleDeeplinkAdClick. apkInstalled ? ", apkInstalled, "");

        // An uninstalled app skips both the dialog and the deeplink, and the ad page opens inside
        // the app.
        if (!apkInstalled) {
            AdsUtilsHelper.onLaunchADActivity(activity, params);
            return true;
        }
        showDeepLinkDialog(activity, params, dialogListner, clickCallback);
        return true;
    }

    /**
     * Always returns true. Once the stored flag set by the dialog's positive button is present,
     * clicks go straight to CupidClickEvent. Otherwise the dialog is offered only when the key
     * can_ad_show_wx_dialog holds "1", and the click is forwarded directly when it doesn't.
     */
    private static boolean handleWXAppletsAdClicked(final Activity activity, final PlayerCupidAdParams params, final DialogListener dialogListner) {
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleWXAppletsAdClicked. params: ", params, "");

        // The application-context fallback is never reached from onAdClicked, which rejects a null
        // activity before calling this.
        final Context context = activity != null ? activity.getApplicationContext() : QyContext.getAppContext();

        // Despite their names, both constants are preference keys, read without a store name,
        // unlike the deeplink markers kept in card_ad_deeplink_sp.
        final String AD_WX_APPLETS_SP_NAME = "ad_wx_applets_dialog_show";
        final String DIALOG_SP_NAME = "can_ad_show_wx_dialog";
        final boolean dialogHasShow = SharedPreferencesFactory.get(context, AD_WX_APPLETS_SP_NAME, false);
        final boolean canAdShowWxDialog = TextUtils.equals("1", SharedPreferencesFactory.get(context, DIALOG_SP_NAME, "0"));

        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " handleWXAppletsAdClicked. dialogHasShow: ", dialogHasShow, "", "canAdShowWxDialog: ", canAdShowWxDialog);

        if (dialogHasShow) {
            CupidClickEvent.onAdClicked(activity, params);
            return true;
        }
        if (canAdShowWxDialog) {
            showWXAppletsDialog(activity, params, dialogListner);
        } else {
            CupidClickEvent.onAdClicked(activity, params);
        }
        return true;
    }

    /**
     * Matches only when the click-through type is registration and mCupidClickThroughUrl holds a
     * JSON object with biz_id 312 and biz_params.biz_sub_id 101. A missing key reads as 0 and
     * fails the match, and text that isn't valid JSON is caught and yields false.
     */
    public static boolean isWXAppletsAd(final PlayerCupidAdParams params) {
        if (params != null
                && params.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION.value()
                && !StringUtils2.isEmpty(params.mCupidClickThroughUrl)) {
            try {

                String mCupidClickThroughUrl = params.mCupidClickThroughUrl;

                JSONObject json = new JSONObject(mCupidClickThroughUrl);

                if (json.optInt("biz_id", 0) == 312) {

                    JSONObject json_biz_params = json.optJSONObject("biz_params");

                    if (json_biz_params != null &&json_biz_params.optInt("biz_sub_id", 0) == 101 ) {
                        return true;
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 无弹窗，直接拉起deeplink
    private static void jumpDeepLink(Activity activity, PlayerCupidAdParams params, final ClickCallback clickCallback) {
        // Install state is checked here as well because the no-dialog path and the saved-marker
        // path reach this method without any earlier install check.
        final boolean isAppInstalled = AppInstallChecker.isAppInstalled(QyContext.getAppContext(), params.mPackageName);

        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " jumpDeepLink: isAppInstalled ? ", isAppInstalled);

        // A missing package name, a missing deeplink or an uninstalled app sends the user to the
        // in-app ad page instead. This return also skips ClickCallback and the deeplink pingback.
        if (TextUtils.isEmpty(params.mPackageName)
                || StringUtils2.isEmpty(params.mDeeplink)
                || !isAppInstalled) {
            AdsUtilsHelper.onLaunchADActivity(activity, params);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(params.mDeeplink));

        int flags;
        // deeplinkNewFlag is compared through its string form, so only a value that prints as "0"
        // keeps the plain NEW_TASK launch. Any other value adds SINGLE_TOP and CLEAR_TASK, which
        // clears the target task before the activity starts.
        if (StringUtils2.isEqual("0", String.valueOf(params.deeplinkNewFlag))) {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK;
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " deeplink launchApp intent old flag ");
        } else {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " deeplink launchApp intent new flag ");
        }
        intent.setFlags(flags);
        // Launch failures are reported and swallowed, so the callback and the AD_EVENT_DEEPLINK
        // pingback below still run after a failed start.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report("AdClickProcessor", e);
        } catch (SecurityException e2) {
            ErrorReporter.report("AdClickProcessor", e2);
        }

        if (clickCallback != null) {
            clickCallback.onDone();
        }

        // 拉起deeplink打点
        AdPingbackSender.sendAdEvent(params.mAdId, AdEvent.AD_EVENT_DEEPLINK);
    }

    /**
     * 外界调用的接口
     */
    public static boolean handleAdClick(Activity activity, PlayerCupidAdParams params, DialogListener dialogListener) {
        // Same as onAdClicked with no ClickCallback, so callers learn of dialog outcomes only
        // through the DialogListener.
        return onAdClicked(activity, params, dialogListener,null);
    }

    /**
     * Returns false for null arguments or for any click that is neither the deeplink type nor the
     * WX applets form. A true result means one of the handlers took the click.
     */
    public static boolean onAdClicked(Activity playerActivity, PlayerCupidAdParams params, DialogListener dialogListener, final ClickCallback clickCallback) {
        if (playerActivity == null || params == null) {
            return false;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " onAdClicked. clickType: ", params.mCupidClickThroughType, "");
        if (params.mCupidClickThroughType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            return handleDeeplinkAdClick(playerActivity, params, dialogListener, clickCallback);
        }
        if (AdClickProcessor.isWXAppletsAd(params)) {
            return handleWXAppletsAdClicked(playerActivity, params,dialogListener);
        }
        return false;
    }

    /**
     * Builds a two-button confirmation whose message is formatted with mAppName. Nothing is shown,
     * and no listener is called, when the activity, params or resources are missing.
     */
    private static void showDeepLinkDialog(final Activity activity, final PlayerCupidAdParams params, final DialogListener listener, final ClickCallback clickCallback) {
        if (activity == null || params == null) {
            return;
        }
        Resources res = activity.getResources();
        if (res == null) {
            return;
        }
        String message = res.getString(CommonIds.deeplinkDialogMessage, params.mAppName);
        String positiveText = res.getString(CommonIds.dialogPositiveText);
        String negativeText = res.getString(CommonIds.dialogNegativeText);

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " showDeepLinkDialog. click OK");

                if (listener != null) {
                    listener.onDialogResult(1);
                }

                // Saving the record before jumping makes every later click on an ad with this
                // package name skip the dialog in handleDeeplinkAdClick, even if the launch below
                // fails.
                final Context context = activity.getApplicationContext();
                // 记下不再提醒该广告应用
                saveDeeplinkRecord(context, params.mPackageName);
                // 弹窗后直接调用deeplink
                jumpDeepLink(activity, params, null);//唤起app
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " showDeepLinkDialog. click Cancel");

                // mForbidScheme is set on the params before they are handed to onLaunchADActivity.
                // The listener hears result 0 only after the in-app page has been launched.
                params.mForbidScheme = true;
                //取消时在应用内打开
                AdsUtilsHelper.onLaunchADActivity(activity, params);
                if (listener != null) {
                    listener.onDialogResult(0);
                }
            }
        };
        // onDialogShown fires as soon as the show request returns and does not wait for a button
        // press.
        AdDialogHelper.showDialog(activity, message, positiveText, negativeText, positiveListener, negativeListener);

        if (listener != null) {
            listener.onDialogShown();
        }
    }

    /**
     * Offers the dialog only when the com.tencent.mm package is installed. Otherwise it returns
     * with no dialog and without forwarding the click to CupidClickEvent.
     */
    private static void showWXAppletsDialog(final Activity activity, final PlayerCupidAdParams params, final DialogListener listener) {
        if (activity == null || params == null) {
            return;
        }
        if (!AppInstallChecker.isAppInstalled(activity.getApplicationContext(), "com.tencent.mm")) {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " Wechat not installed..");
            return;
        }

        Resources res = activity.getResources();
        if (res == null) {
            return;
        }
        String message = res.getString(CommonIds.wxAppletsDialogMessage);
        String positiveText = res.getString(CommonIds.dialogPositiveText);
        String negativeText = res.getString(CommonIds.dialogNegativeText);

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " showWXAppletsDialog. click OK");

                if (listener != null) {
                    listener.onDialogResult(1);
                }

                final String AD_WX_APPLETS_SP_NAME = "ad_wx_applets_dialog_show";
                // The flag is written before the click is forwarded, so handleWXAppletsAdClicked
                // skips the dialog from then on. Cancelling writes nothing, so the dialog can
                // appear again on the next click.
                SharedPreferencesFactory.set(activity, AD_WX_APPLETS_SP_NAME, true);//只弹一次

                //点击微信广告
                CupidClickEvent.onAdClicked(activity, params);
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdClickProcessor", " showWXAppletsDialog. click Cancel");
                if (listener != null) {
                    listener.onDialogResult(0);
                }
            }
        };
        AdDialogHelper.showDialog(activity, message, positiveText, negativeText, positiveListener, negativeListener);

        if (listener != null) {
            listener.onDialogShown();
        }

    }

}
