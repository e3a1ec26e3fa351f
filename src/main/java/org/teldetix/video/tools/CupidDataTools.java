/*
 * Static helpers around the Cupid ad SDK: sending ad pingbacks, turning integer click-through
 * codes into CupidClickThroughType values, adding touch-location fields to event JSON, saving a
 * first-view parameter, and setting up Cupid pages. initCupPageId pushes SDK status and member
 * status before it creates the page, and setSdkStatus gathers network, locale, service filter,
 * player version, GPS, log flags and user type into one JSON string for Cupid. The preference
 * checks and setSdkStatus read PlayerGlobalStatus.playerGlobalContext, so that shared context must
 * be set before they run.
 */
package org.teldetix.video.tools;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.norvabex.cupid.model.CupidPageParam;
import com.norvabex.player.mctoplayer.PumaPlayer;
import org.velreren.basecard.common.utils.StringUtils2;
import player.cupid.CupidAdTool;
import player.cupid.LocationProvider;
import player.cupid.TraceHelper;
import app.network2.NetworkUtils2;
import cupid.pingback.AdPingbackSender;
import app.log4.PlayerLog;
import app.player2.CupidTrackingUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.EventRelativeLayout;
import org.velreren.context.utils.PlatformUtil;

public class CupidDataTools
{
    private static final String TAG = "CupidDataTools";

    /**
     * The creative event is sent only when both creativeEvent and clickThroughUrl are non-null,
     * and the ad event is checked on its own, so one call can send both, either one or nothing.
     */
    @Deprecated
    public static void deliverAd(int cupidAdId, CreativeEvent creativeEvent, int clickThroughType, String clickThroughUrl, AdEvent adEvent)
    {
        if (creativeEvent != null && clickThroughUrl != null) {
            AdPingbackSender.sendCreativeEvent(cupidAdId, creativeEvent, clickThroughType, clickThroughUrl);
        }
        if (adEvent != null) {
            AdPingbackSender.sendAdEvent(cupidAdId, adEvent);
        }
    }

    /**
     * Passes extendInfo through as the event's extra properties, with no null checks here.
     */
    @Deprecated
    public static void deliverAd(int cupidAdId, AdEvent adEvent, String extendInfo) {
        AdPingbackSender.sendAdEventWithProps(cupidAdId, adEvent, extendInfo);
    }

    /**
     * Case 0 shares the default branch, so every code not listed (for example 8, 15 or a negative
     * value) yields CLICK_THROUGH_TYPE_DEFAULT, and every path assigns a value, so the result is
     * never null; for example 67 gives REGISTRATION and 8 gives DEFAULT.
     */
    public static CupidClickThroughType MapUrlClickType(int type) {
        CupidClickThroughType newClickThroughTpye = null;
        switch (type) {
            case 0:
            default:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_DEFAULT;
                break;
            case 1:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_WEBVIEW;
                break;
            case 2:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_BROWSER;
                break;
            case 67:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_REGISTRATION;
                break;
            case 4:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD;
                break;
            case 3:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_VIP;
                break;
            case 5:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_VIDEO;
                break;
            case 6:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_PREDOWNLOAD;
                break;
            case 7:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_APP_CENTER;
                break;
            case 9:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_QIXIU;
                break;
            case 10:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_INNER_START;
                break;
            case 11:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD;
                break;
            case 12:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_IMAGE;
                break;
            case 13:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_CAROUSEL_STATION;
                break;
            case 14:
                newClickThroughTpye = CupidClickThroughType.CLICK_THROUGH_TYPE_DEEPLINK;
        }

        return newClickThroughTpye;
    }

    /**
     * Copies every location property into eventData, replacing any existing keys with the same
     * name, then adds sldt; when the layout is null or has no properties, eventData is left
     * untouched and gets no sldt either.
     */
    public static void addClickXyToEventData(EventRelativeLayout eventRelativeLayout, JSONObject eventData, String sldtValue) {
        if (eventRelativeLayout == null || eventRelativeLayout.getLocationProperties() == null || eventRelativeLayout.getLocationProperties().isEmpty()) {
            return;
        }

        try {
            for (String key : eventRelativeLayout.getLocationProperties().keySet()) {
                eventData.put(key, eventRelativeLayout.getLocationProperties().get(key));
            }

            eventData.put("sldt", sldtValue);
        } catch (JSONException e) {
            // A JSONException from put is rethrown unchecked, so callers see a RuntimeException
            // rather than a checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * The Cupid client is destroyed first and the log line is written afterwards.
     */
    public static void destroyCupidClient() {
        Cupid.destroyCupid();
        PlayerLog.info("CupidDataTools", "destroyCupidClient()");
    }

    /**
     * Reads the "fv" query parameter; when the URL lacks it, getQueryParameter returns null and
     * that null is still passed to saveFirstView, while a null or empty URL skips everything.
     */
    public static void getAndSaveFV(String url) {
        if (!TextUtils.isEmpty(url)) {
            PlayerLog.infoArgs("PLAY_SDK", "doClickDetails() ### adClickThroughUrl = ", url);
            try {
                String first = Uri.parse(url).getQueryParameter("fv");
                CupidTrackingUtils.saveFirstView(first);
            } catch (Exception e) {
                // Parse or save failures are printed and swallowed, so callers never see them.
                e.printStackTrace();
            }
        }
    }

    public static String getLocalMod() {
        // Falls back to "cn_s" when the helper returns null or empty; the helper is called twice
        // on the non-empty path.
        return !TextUtils.isEmpty(CommonParameterHelper.getLocalMod()) ? CommonParameterHelper.getLocalMod() : "cn_s";
    }

    /**
     * Builds a comma-separated list of disabled business areas and trims the final comma; for
     * example, with qixiu and app store disabled the result is "biz_qishow,biz_appstore", and with
     * none it is "".
     */
    private static String getServiceFilter() {
        StringBuilder builder = new StringBuilder();
        if (isQixiuDisabled()) {
            builder.append("biz_qishow");
            builder.append(',');
        }
        if (isGameCenterDisabled()) {
            builder.append("biz_gamecenter");
            builder.append(',');
        }
        if (isAppStoreDisabled()) {
            builder.append("biz_appstore");
            builder.append(',');
        }
        return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
    }

    /**
     * Status and member status are set before the page is created, so the page is initialised with
     * the current orientation and SDK options; the returned value is whatever Cupid.initCupidPage
     * gives back.
     */
    public static int initCupPageId(int module, String qipuId, String programId, boolean isLandscape) {
        setSdkStatus(isLandscape);
        CupidAdUtils.setMemberStatus();
        CupidPageParam param = new CupidPageParam(module);
        param.setAlbumId(qipuId);
        param.setEpisodeId(programId);

        return Cupid.initCupidPage(param);
    }

    /**
     * Each per-area flag only counts when the custom-service setting is on, so a stored true under
     * "8003" has no effect while that setting is off.
     */
    private static boolean isAppStoreDisabled() {
        return isUsingCustomService() && SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "8003", false);
    }

    private static boolean isGameCenterDisabled() {
        return isUsingCustomService() && SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "8005", false);
    }

    private static boolean isQixiuDisabled() {
        return isUsingCustomService() && SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "1016", false);
    }

    /**
     * The setting is stored as a string and only "1" enables it; a missing value reads as "-1" and
     * gives false.
     */
    private static boolean isUsingCustomService() {
        return SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }


    public static void setSdkStatus(boolean isLandscape) {
        TraceHelper.beginSection("CupidDataTools.setSdkStatus");

        Context context = PlayerGlobalStatus.playerGlobalContext;
        String networkType = NetworkUtils2.getNetworkType(context);
        String localMod = getLocalMod();
        String serviceFilter = getServiceFilter();
        String pumaVersion = "";
        // Both coordinates default to empty strings unless the provider returns exactly two
        // elements; index 0 is sent as longitude and index 1 as latitude.
        String[] gpsLocation = new String[]{"" , ""};
        String[] providedLocation = LocationProvider.getGpsLocation();
        if (providedLocation != null && providedLocation.length == 2) {
            gpsLocation = providedLocation;
        }

        // If the version string is not valid JSON, pumaVersion stays "", and optString also yields
        // "" when the key is absent.
        try {
            // fetch pumaVersion info
            String mctoPlayerVersion = PumaPlayer.GetMctoPlayerVersion();
            JSONObject jsonObject = new JSONObject(mctoPlayerVersion);
            pumaVersion = jsonObject.optString("puma_version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dfp = CommonParameterHelper.getDfp();
        JSONObject options = new JSONObject();
        try {
            // The network type falls back to 0 when it cannot be parsed, and negative values are
            // clamped to 0, so "-1" is sent as 0.
            int network = StringUtils2.toInt(networkType, 0);
            options.put("network", network < 0?0:network);
            options.put("service_filter", serviceFilter);
            options.put("locale", localMod);
            options.put("puma_version", pumaVersion);
            options.put("platform_code", PlatformUtil.getClientCode(context));
            options.put("screen_status", isLandscape ? "horizontal" : "vertical");
            options.put("gps_longitude", gpsLocation[0]);
            options.put("gps_latitude", gpsLocation[1]);
            // Both Cupid log switches follow the same suppression check, so they are always equal.
            options.put("open_cupid_log_out", PlayerLog.isLogSuppressed() ? "0" : "1");
            options.put("open_cupid_log_to_console", PlayerLog.isLogSuppressed() ? "0" : "1");
            // dfp is left out of the options entirely when it is empty, rather than sent as an
            // empty string.
            if (!TextUtils.isEmpty(dfp)) {
                options.put("dfp", dfp);
            }
            // Youth mode takes precedence and gives "2"; otherwise adCtrl equal to 1 gives "1",
            // then sign-in no-ad gives "4", silent-user ad-free gives "5", and anything else gives
            // "0".
            if (CupidAdTool.isYouthModelOpen()) {
                options.put("new_user_type", "2");
            } else {
                if (PlayerGlobalStatus.adCtrl == 1) {
                    options.put("new_user_type", "1");
                } else if (CupidAdTool.isSignInNoAdActive()) {
                    options.put("new_user_type", "4");
                } else if (CupidAdTool.isSilentUserAdFree()) {
                    options.put("new_user_type", "5");
                } else {
                    options.put("new_user_type", "0");
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        PlayerLog.debugArgs("PLAY_SDK_AD_MAIN", "CupidDataTools", "setSdkStatus() ### ", options.toString());
        // Cupid receives the options as a serialized JSON string; endSection closes the trace
        // section opened at the start of this method.
        Cupid.setSdkStatus(options.toString());
        TraceHelper.endSection();
    }
}
