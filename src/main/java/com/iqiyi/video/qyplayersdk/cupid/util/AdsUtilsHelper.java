/*
 * Static helpers that turn an ad's click data into actions, such as choosing a deeplink button
 * label, opening a browser, handing download details to an app store or an APK download, routing
 * registration links to plugins, pay pages or the router, and opening the ad web container. Most
 * entry points read fields from a PlayerCupidAdParams or a registration object and reshape them
 * into a URL, JSON string, Bundle or transfer object. They pass the result to CupidHelper,
 * RouterHelper, PayHelper, PlayerPluginCenterUtils or WebviewTool, using the process-wide player
 * context when no Context is given. Browser launches go through IntentLauncher, whose hook can
 * cancel them.
 */
package com.iqiyi.video.qyplayersdk.cupid.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.iqiyi.video.qyplayersdk.adapter.CupidHelper;
import com.iqiyi.video.qyplayersdk.adapter.PayHelper;
import com.iqiyi.video.qyplayersdk.adapter.RouterHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.params.CupidRegistrationParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.util.PlayerPluginCenterUtils;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.UrlBuilder;
import org.velreren.basecard.common.utils.StringUtils2;

import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.cupid.CupidToAppStoreParams;

import app.core.compat.ActivityStartHook;
import app.log4.PlayerLog;
import app.res8.CommonIds;
import cupid.adstate.AdHelper;
import app.download.bridge.AppInstallChecker;

public class AdsUtilsHelper {
    public static boolean mIsBlockFromShowingAdn;
    public static boolean mIsBlockPip;

    private static final String TAG = "AdsUtilsHelper";
    private static final String BASE_PLUGIN = "qiyibase";
    private static final String NATIVE_PLUGIN = "qiyinative";
    private static final String QIYI_PAY_PLUGIN = "qiyipay";
    private static final String QIYI_WALLET_PLUGIN = "qiyiwallet";
    private static final String PAOPAO_PLUGIN = "com.iqiyi.paopao";
    private static final String GAME_CENTER_PLUGIN = "com.velreren.gamecenter";
    private static final String FW_CENTER_PLUGIN = "android.app.fw";
    private static final String QIYI_LITE = "com.velreren.video.lite";

    /**
     * Same as the six-argument overload with an empty custom title, so an installed app's label
     * always comes from the open_app string.
     */
    public static String getDeeplinkButtonTitle(Context context, int linkType, String pkg, String
            appName, String defaultTitle) {
        return getDeeplinkButtonTitle(context, linkType, pkg, appName, defaultTitle, "");
    }

    /**
     * Starts the app-store download flow with no source Activity and with request code 0.
     */
    public static void onDirectDownloadApp(PlayerCupidAdParams adParams) {
        onDirectDownloadAppInternal(adParams, null, 0);
    }

    /**
     * Resolves the label in two steps. The fallback is defaultTitle, or the default_title resource
     * when that is empty. Only for the deeplink click-through type, with a non-empty package and
     * app name and that package installed, does it switch to customButtonTitle, or to open_app
     * formatted with appName when no custom title is given. A non-deeplink type, or a deeplink
     * whose package is not installed, returns the fallback.
     */
    public static String getDeeplinkButtonTitle(Context context, int linkType, String pkg, String
            appName, String defaultTitle, String customButtonTitle) {
        String configButtonTitle = !StringUtils2.isEmpty(defaultTitle) ? defaultTitle :
                context.getResources().getString(CommonIds.default_title);
        if (linkType == CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK.value()) {
            if (!StringUtils2.isEmpty(pkg)
                && !StringUtils2.isEmpty(appName) && AppInstallChecker.isPackageInstalled(context, pkg)) {
                return TextUtils.isEmpty(customButtonTitle) ? context.getResources().getString(CommonIds.open_app, appName) : customButtonTitle;
            }
        }
        return configButtonTitle;
    }

    public static void onDirectDownloadApp(PlayerCupidAdParams adParams, Activity activity, int requestCode) {
        onDirectDownloadAppInternal(adParams, activity, requestCode);
    }

    /**
     * Adds album_id and tv_id to fromUrl1 as query parameters, plus is_auto_play when the first
     * extra argument is a String, and opens the result through the router. Extras of other types,
     * or after the first, are ignored.
     */
    public static void cardTransferToPage(Context context, String fromUrl1, String albumId, String tvId, Object... obj) {
        String targetUrl = fromUrl1;

        Map<String, String> m = new HashMap<>();
        m.put("album_id", albumId);
        m.put("tv_id", tvId);
        if (!StringUtils2.isArrayEmpty(obj) && obj[0] instanceof String) {
            m.put("is_auto_play", (String) obj[0]);
        }
        targetUrl = UrlBuilder.build(targetUrl, m);

        RouterHelper.startWithRegistration(context, targetUrl);
    }

    /**
     * Opens url with an ACTION_VIEW intent through IntentLauncher. An empty url does nothing, and
     * a missing handler, a bad argument or a null reference is swallowed, with the stack trace
     * printed only in debug builds.
     */
    public static void handleBrowser(Context context, String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                IntentLauncher.startIntent(context, intent);
            }
        } catch (ActivityNotFoundException e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        } catch (NullPointerException e) {
            if (PlayerLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts whole days since the epoch in the default time zone by adding that zone's offset
     * before dividing. With an offset of +8 hours (28,800,000 ms) and millis of 57,600,000, the
     * sum is 86,400,000, and dividing by 86,400,000 gives day 1.
     */
    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Requires that the two instants lie less than a day apart in either direction and that toDay
     * puts them on the same local day. The interval check alone would accept 23:00 and 01:00 of
     * the next day; the day check rejects that pair.
     */
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        return interval < DateUtils.DAY_IN_MILLIS && interval > -1L * DateUtils.DAY_IN_MILLIS && toDay(ms1) == toDay(ms2);
    }

    /**
     * Copies the ad's click-through URL, type, app name, icon, tunnel and deeplink into a
     * CupidToAppStoreParams. It then opens the app store through CupidHelper with the player-wide
     * context plus the caller's Activity and request code. A null ad does nothing.
     */
    private static void onDirectDownloadAppInternal(PlayerCupidAdParams mAdCupidAd, Activity fromActivity, int requstCode) {
        if (mAdCupidAd == null) {
            return;
        }

        CupidToAppStoreParams adAppStoreParams = new CupidToAppStoreParams();
        adAppStoreParams.ad_link = mAdCupidAd.mCupidClickThroughUrl;
        adAppStoreParams.type = mAdCupidAd.mCupidType;
        adAppStoreParams.ad_name = mAdCupidAd.mAppName;
        adAppStoreParams.list_logo = mAdCupidAd.mAppIcon;
        adAppStoreParams.tunnel = mAdCupidAd.mCupidTunnel;
        adAppStoreParams.deeplink = mAdCupidAd.mDeeplink;
        // The package name is copied only when non-empty, so an empty value leaves the field as
        // the new object set it.
        if (!TextUtils.isEmpty(mAdCupidAd.mPackageName)) {
            adAppStoreParams.pack_name = mAdCupidAd.mPackageName;
        }

        CupidHelper.openAppStoreForResult(PlayerGlobalStatus.playerGlobalContext,
                adAppStoreParams, fromActivity, requstCode);
    }

    /**
     * Picks a file name in this order: the URL-decoded value of the last name= query parameter,
     * else the text after the final slash, else the current time in milliseconds. With no name
     * parameter and a URL ending in /app.apk, the name is app.apk. Any exception, including one
     * from a null click-through URL, is logged and no download starts.
     */
    public static void onDownloadQiyiApk(PlayerCupidAdParams mAdCupidAd) {
        String url1 = mAdCupidAd.mCupidClickThroughUrl;

        try {
            // With no '?', indexOf returns -1, so the whole URL is scanned as the query.
            String query = url1.substring(url1.indexOf('?') + 1);
            String[] params = query.split("&");
            String name = "";

            for (String param : params) {
                if (!StringUtils2.isEmpty(param) && param.startsWith("name=")) {
                    name = URLDecoder.decode(param.substring("name=".length()));
                }
            }

            if (StringUtils2.isEmpty(name)) {
                if (url1.length() > url1.lastIndexOf('/') + 1) {
                    name = url1.substring(url1.lastIndexOf('/') + 1);
                } else {
                    name = "" + new Date().getTime();
                }
            }

            Random random = new Random();

            // The download URL is "http" followed by the click-through URL with its first nine
            // characters dropped. The third argument is a random value from 30000 to 30999.
            CupidHelper.downloadApk(name, "http" + url1.substring(9),
                    30000 + random.nextInt(1000));
        } catch (Exception e) {
            PlayerLog.info("PLAY_SDK_AD_MAIN", "AdsUtilsHelpererror");
        }
    }

    /**
     * Opens the gold VIP purchase page through PayHelper, with fixed identifiers and the ad's
     * album id in a Bundle.
     */
    public static void onJumpToBuyVip(Context context, PlayerCupidAdParams mAdCupidAd) {
        Bundle bundle = new Bundle();
        bundle.putString("pid", "a0226bd958843452");
        bundle.putString("albumId", mAdCupidAd.mVideoAlbumId);
        bundle.putString("serviceCode", "lyksc7aq36aedndk");
        bundle.putString("fr", "P-VIP-0003");
        bundle.putString("fc", "ad9b8989d4a93d81");
        PayHelper.toGoldVip(context, bundle);
    }

    /**
     * Parses the registration URL as a JSON object and routes by its biz_plugin value. A missing
     * key leaves bizPlugin null, and that or any unrecognised plugin falls through to the router
     * with plugin_invoke_from_user set in the extras. Null params or an empty URL return at once;
     * text that is not valid JSON is only logged.
     */
    public static void onJumpToPlugin(CupidRegistrationParams registrationParams) {
        if (registrationParams == null) {
            return;
        }
        String url = registrationParams.getRegistrationUrl();
        if (StringUtils2.isEmpty(url)) {
            return;
        }
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdsUtilsHelper", "; Registration url: " + url);

        try {
            JSONObject jlink = new JSONObject(url);
            String bizPlugin = null, bizParams = null;

            if (jlink.has("biz_plugin")) {
                bizPlugin = jlink.optString("biz_plugin", "");
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdsUtilsHelper", "; biz_plugin " + bizPlugin);
            }
            if (jlink.has("biz_params")) {
                String params = jlink.optString("biz_params", "");
                if (!TextUtils.isEmpty(params)) {
                    // The biz_params text is embedded unquoted as a JSON value, so an object such
                    // as {"a":1} becomes {"biz_params":{"a":1}}.
                    bizParams = "{" + "\"biz_params\":" + (params) + "}";
                }
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdsUtilsHelper", "; biz_params " + bizParams);
            }

            if (PAOPAO_PLUGIN.equals(bizPlugin)) {
                // For this plugin the whole registration JSON text is passed as the page URL, with
                // the album and tv ids appended.
                cardTransferToPage(PlayerGlobalStatus.playerGlobalContext, url, registrationParams.getAlbumId(), registrationParams.getTvId());
            } else if (GAME_CENTER_PLUGIN.equals(bizPlugin) || FW_CENTER_PLUGIN.equals(bizPlugin)) {
                HashMap<String, String> userData = new HashMap<>();
                userData.put("type", Integer.toString(registrationParams.getType()));
                userData.put("tunnel", registrationParams.getTunnel());
                userData.put("plugin_invoke_from_user", "1");

                // Both the plugin name and the wrapped params must be present; an empty or missing
                // biz_params skips the jump without any message.
                if (!StringUtils2.isEmpty(bizPlugin) && !StringUtils2.isEmpty(bizParams)) {
                    PlayerPluginCenterUtils.jumpToPluginWithAdRegistration(PlayerGlobalStatus.playerGlobalContext,
                            bizPlugin, bizParams, userData);
                }
            } else if (NATIVE_PLUGIN.equals(bizPlugin) || BASE_PLUGIN.equals(bizPlugin) || QIYI_LITE
                .equals(bizPlugin)) {
                RouterHelper.startWithRegistration(PlayerGlobalStatus.playerGlobalContext, url);
            } else if (QIYI_PAY_PLUGIN.equals(bizPlugin)) {
                PayHelper.toRegistered(PlayerGlobalStatus.playerGlobalContext, url);
            } else if (QIYI_WALLET_PLUGIN.equals(bizPlugin)) {
                PayHelper.toFinance(PlayerGlobalStatus.playerGlobalContext, url);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("plugin_invoke_from_user", true);
                RouterHelper.startActivityWithExtras(PlayerGlobalStatus.playerGlobalContext,
                        url, bundle);
            }
        } catch (JSONException e) {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdsUtilsHelper", "; Parse click url for registration ad error");
        }

    }

    /**
     * Routes an app-store ad link like onJumpToPlugin, but only through the plugin center. The
     * game center plugin gets type and tunnel as user data, and any other plugin gets none.
     * Without both a plugin name and params, nothing is launched.
     */
    public static void onJumpToPluginForAppStore(CupidToAppStoreParams adAppStoreParams) {
        if (adAppStoreParams == null || StringUtils2.isEmpty(adAppStoreParams.ad_link)) {
            return;
        }

        String url = adAppStoreParams.ad_link;
        PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdsUtilsHelper",
                "; Registration url: " + url);

        try {
            JSONObject jlink = new JSONObject(url);
            String bizPlugin = null;
            String bizParams = null;

            if (jlink.has("biz_plugin")) {
                bizPlugin = jlink.optString("biz_plugin", "");
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdsUtilsHelper",
                        "; biz_plugin " + bizPlugin);
            }
            if (jlink.has("biz_params")) {
                String params = jlink.optString("biz_params", "");
                if (!TextUtils.isEmpty(params)) {
                    // Unlike onJumpToPlugin, the tunnel is added beside biz_params, quoted by
                    // JSONObject.quote so that its text stays a valid JSON string.
                    bizParams = "{" + "\"biz_params\":" + params + ", " + "\"tunnel\":" + JSONObject.quote(adAppStoreParams.tunnel) + "}";
                }
                PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdsUtilsHelper",
                        "; biz_params " + bizParams);
            }

            if (GAME_CENTER_PLUGIN.equals(bizPlugin)) {
                HashMap<String, String> userData = new HashMap<>();
                userData.put("type", Integer.toString(adAppStoreParams.type));
                userData.put("tunnel", adAppStoreParams.tunnel);
                if (!StringUtils2.isEmpty(bizPlugin)
                        && !StringUtils2.isEmpty(bizParams)) {
                    PlayerPluginCenterUtils.jumpToPluginWithAdRegistration(PlayerGlobalStatus.playerGlobalContext,
                            bizPlugin, bizParams, userData);
                }
            } else {
                if (!StringUtils2.isEmpty(bizPlugin)
                        && !StringUtils2.isEmpty(bizParams)) {
                    PlayerPluginCenterUtils.jumpToPluginWithAdRegistration(PlayerGlobalStatus.playerGlobalContext,
                            bizPlugin, bizParams, null);
                }
            }

        } catch (JSONException e) {
            PlayerLog.infoArgs("PLAY_SDK_AD_MAIN", "AdsUtilsHelper",
                    "; Parse click url for registration ad error");
            return;
        }
    }

    /**
     * Keeps only the query of url and appends it after a fixed reader plugin id on a
     * plugin-transfer scheme. An empty url, or one without a query, launches nothing.
     */
    public static void onJumpToReadCenter(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri.getQuery() == null) {
                return;
            }
            url = "qiyiplug://com.velreren.video/res.plugintransferpage?id=com.velreren.video.reader&" + uri
                    .getQuery();
            PlayerPluginCenterUtils.launchPluginWithScheme(PlayerGlobalStatus.playerGlobalContext, url);
        }
    }

    /**
     * Copies the ad's delivery, source, tunnel, app, order and feedback fields into a
     * CupidTransmitData, lets AdHelper add more, and opens the click-through URL in the ad web
     * container. Returns false without opening anything when that URL is empty. mAdCupidAd itself
     * must not be null.
     */
    public static boolean onLaunchADActivity(Context context, PlayerCupidAdParams mAdCupidAd) {
        if (TextUtils.isEmpty(mAdCupidAd.mCupidClickThroughUrl)) {
            return false;
        }
        String url = mAdCupidAd.mCupidClickThroughUrl;

        CupidTransmitData transmitData = new CupidTransmitData();
        transmitData.setDeliverType(mAdCupidAd.mDeliverType);
        transmitData.setPlaySource(mAdCupidAd.mPlaySource);
        transmitData.setAdTunnel(mAdCupidAd.mCupidTunnel);
        transmitData.setApkDownloadUrl(mAdCupidAd.mApkDownloadUrl);
        transmitData.setAppName(mAdCupidAd.mAppName);
        transmitData.setAppIconUrl(mAdCupidAd.mAppIcon);
        transmitData.setOrderItemType(mAdCupidAd.mOrderItemType);
        transmitData.setAdExtrasInfo(mAdCupidAd.mAdExtrasInfo);
        transmitData.setNegativeFeedbackConfigs(mAdCupidAd.negativeFeedbackConfigs);
        transmitData.setPackageName(mAdCupidAd.mPackageName);
        transmitData.setForbidScheme(mAdCupidAd.mForbidScheme);
        transmitData.setShowDownloadButton(mAdCupidAd.mShowDownloadButton);
        transmitData.setOrderChargeType(mAdCupidAd.mOrderChargeType);
        // Runs after the explicit setters, so if AdHelper sets any of the same fields, its values
        // are the ones kept.
        AdHelper.fillTransmitData(mAdCupidAd, transmitData);

        WebviewTool.openAdWebviewContainer(context, url, transmitData);
        return true;
    }

    /**
     * Sends every intent started by this helper through ActivityStartHook; the intent that is
     * actually started is the one the hook returns.
     */
    public static class IntentLauncher {
        public static void startIntent(Context context, Intent intent) {
            // The hook may veto the launch by returning null
            Intent interceptHook = ActivityStartHook.hookIntent(intent, null, null, context);
            if (interceptHook == null) {
                return;
            }
            context.startActivity(interceptHook);
        }
    }

}
