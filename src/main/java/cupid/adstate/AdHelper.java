package cupid.adstate;

import com.iqiyi.video.qyplayersdk.cupid.CupidAdHost;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdDisplayInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAdBaseCreative;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;

import cupid.pingback.AdInfo;

/**
 * Fills the ad fields that every ad landing page reads into the data handed to the web container,
 * after the caller has set its own: the ad id, the click-through type and url where still unset,
 * and for an ad with a cloud game its game fields.
 */
public final class AdHelper {

    private AdHelper() {
    }

    /** From the click parameters of a player ad. */
    public static void fillTransmitData(PlayerCupidAdParams ad, CupidTransmitData data) {
        if (ad == null || data == null) {
            return;
        }
        data.setAdId(ad.mAdId);
        data.setClickThroughType(ad.mCupidClickThroughType);
        if (data.getUrl() == null) {
            data.setUrl(ad.mCupidClickThroughUrl);
        }
        data.isAd = true;
    }

    /** From an ad of the ad engine; a cloud game ad also gets its game entry and button. */
    public static <T> void fillTransmitData(CupidAD<T> ad, CupidTransmitData data) {
        if (ad == null || data == null) {
            return;
        }
        data.setAdId(ad.getAdId());
        data.setClickThroughType(ad.getClickThroughType());
        if (data.getUrl() == null) {
            data.setUrl(ad.getClickThroughUrl());
        }
        data.isAd = true;
        data.setCloudGaming(ad.getCloudGaming());
        data.setCloudGameRegis(ad.getCloudGameRegis());
        data.setShowCloudGameBtn(ad.getCloudGaming() == 1);
    }

    // Play screen modes of the ad views: AdPresenter gives 2 for a portrait-video page (viewport
    // "3" or "4", the vertical full-screen "dominant" screen) and 1 for any other page (the common
    // horizontal player); 0 is a view not told yet, taken as common.

    /** The vertical (portrait-video page) screen mode, 2. */
    public static final int PLAY_SCREEN_MODE_VERTICAL = 2;

    /** True for the vertical screen mode. */
    public static boolean isVerticalMode(int playScreenMode) {
        return playScreenMode == PLAY_SCREEN_MODE_VERTICAL;
    }

    /** Same as isVerticalMode. */
    public static boolean isVerticalScreenMode(int playScreenMode) {
        return isVerticalMode(playScreenMode);
    }

    /** Same as isVerticalMode. */
    public static boolean isVerticalPlayerMode(int playScreenMode) {
        return isVerticalMode(playScreenMode);
    }

    /** Same as isVerticalMode: the vertical page always fills the screen. */
    public static boolean isVerticalFullScreen(int playScreenMode) {
        return isVerticalMode(playScreenMode);
    }

    /** The player is full screen and in the vertical screen mode. */
    public static boolean isVerticalFullScreen(int playScreenMode, boolean isFullScreen) {
        return isFullScreen && isVerticalMode(playScreenMode);
    }

    /** The portrait-video page: same as isVerticalMode. */
    public static boolean isPortrait(int playScreenMode) {
        return isVerticalMode(playScreenMode);
    }

    /** Same as isPortrait. */
    public static boolean isPortraitMode(int playScreenMode) {
        return isPortrait(playScreenMode);
    }

    /** Same as isPortrait. */
    public static boolean isPortraitScreenMode(int playScreenMode) {
        return isPortrait(playScreenMode);
    }

    /** Same as isPortrait. */
    public static boolean isPortraitViewMode(int playScreenMode) {
        return isPortrait(playScreenMode);
    }

    /** Full screen in the portrait-video page. */
    public static boolean isPortraitFullScreen(int playScreenMode, boolean isFullScreen) {
        return isVerticalFullScreen(playScreenMode, isFullScreen);
    }

    /**
     * The portrait-video page, where a full-screen player still lays its ad views out as the
     * half (portrait) screen: the views then use the portrait sizes, not the landscape ones.
     */
    public static boolean isHalfScreen(int playScreenMode) {
        return isVerticalMode(playScreenMode);
    }

    /** Same as isHalfScreen. */
    public static boolean isPortraitHalfScreen(int playScreenMode) {
        return isHalfScreen(playScreenMode);
    }

    /** A multi-proportion (vertical) video is shown in the vertical screen mode. */
    public static boolean isMultiProportionScreenMode(int playScreenMode) {
        return isVerticalMode(playScreenMode);
    }

    /** The vertical "dominant" screen, where attached creatives stay hidden. */
    public static boolean isSpecialScreenMode(int playScreenMode) {
        return isVerticalMode(playScreenMode);
    }

    /** Attached creatives show in every mode but the vertical one. */
    public static boolean canShowInScreenMode(int playScreenMode) {
        return !isSpecialScreenMode(playScreenMode);
    }

    /** The common horizontal player: any mode but the vertical one. */
    public static boolean isCommonMode(int playScreenMode) {
        return !isVerticalMode(playScreenMode);
    }

    /** Same as isCommonMode. */
    public static boolean isCommonPlayerMode(int playScreenMode) {
        return isCommonMode(playScreenMode);
    }

    /** Same as isCommonMode; callers check full screen themselves. */
    public static boolean isCommonFullMode(int playScreenMode) {
        return isCommonMode(playScreenMode);
    }

    /** Same as isCommonMode; callers check full screen themselves. */
    public static boolean isCommonFullScreenMode(int playScreenMode) {
        return isCommonMode(playScreenMode);
    }

    /** The common player, where a landing page may open as a web view beside the video. */
    public static boolean isLandWebviewScreenMode(int playScreenMode) {
        return isCommonMode(playScreenMode);
    }

    /** Same as isCommonMode: full screen is landscape outside the vertical page. */
    public static boolean isFullScreenMode(int playScreenMode) {
        return isCommonMode(playScreenMode);
    }

    /** The player is full screen in landscape: full screen and not the vertical mode. */
    public static boolean isFullScreenMode(int playScreenMode, boolean isFullScreen) {
        return isFullScreen && isCommonMode(playScreenMode);
    }

    /** Same as isFullScreenMode(int, boolean). */
    public static boolean isLandscapeFullScreen(int playScreenMode, boolean isFullScreen) {
        return isFullScreenMode(playScreenMode, isFullScreen);
    }

    /** The roll ads' extra panel shows while full screen in the vertical mode. */
    public static boolean isExtraViewScreenMode(int playScreenMode, boolean isFullScreen) {
        return isVerticalFullScreen(playScreenMode, isFullScreen);
    }

    /** Landing-page show area of a creative: the page opens over half the screen. */
    public static final int LP_SHOW_AREA_HALF_SCREEN = 2;

    /**
     * Whether a click opens the landing page in a half-screen web view beside the video: the
     * creative asks for the half-screen area, and the click goes to a web view (type 2), or it is
     * a direct download (type 5) whose ad lets a web view show the detail page first.
     */
    public static boolean isHalfScreenLandingPage(int clickThroughType, int lpShowArea,
                                                  boolean enableWebviewForDownload) {
        if (lpShowArea != LP_SHOW_AREA_HALF_SCREEN) {
            return false;
        }
        return clickThroughType == 2 || (clickThroughType == 5 && enableWebviewForDownload);
    }

    /** Same as isHalfScreenLandingPage. */
    public static boolean isLandWebviewAd(int clickThroughType, int lpShowArea, boolean enableWebviewForDownload) {
        return isHalfScreenLandingPage(clickThroughType, lpShowArea, enableWebviewForDownload);
    }

    /**
     * The url with key=value added to its query ("?" or "&" as needed, the value url-encoded);
     * the url as it is when it or the key is empty.
     */
    public static String appendUrlParam(String url, String key, String value) {
        if (url == null || url.isEmpty() || key == null || key.isEmpty()) {
            return url;
        }
        String encoded;
        try {
            encoded = java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            encoded = value == null ? "" : value;
        }
        int hash = url.indexOf('#');
        String base = hash >= 0 ? url.substring(0, hash) : url;
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String separator = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + separator + key + "=" + encoded + fragment;
    }

    // ---- Statistics (AdInfo for IPlayerStatisticsTool) ----
    // The ad views send a show event, or an event code: 10 for a click, 11 for a close. The
    // statistics tool reads AdInfo.adType 1 as a show (t=21) and 2 as a click (t=20); any other
    // type goes without t. The records that need the player info are built by AdEventParams.

    /** Event code of a click in the ad views' statistics calls. */
    public static final int STAT_EVENT_CLICK = 10;
    /** Event code of a close in the ad views' statistics calls. */
    public static final int STAT_EVENT_CLOSE = 11;

    /**
     * Record of an event on the related-page (rpage) views of an overlay ad.
     *
     * @param adType  1 show, 2 click
     * @param t       the pingback type the view names (20 click, 21 show, 22 close)
     * @param tvId    the video the overlay belongs to
     * @param logStr  the overlay's own log string, sent as extras
     */
    public static <T> AdInfo buildRpageParams(CupidAD<T> ad, int adType, int t, String tvId, String logStr) {
        AdInfo info = new AdInfo();
        info.setAdType(adType);
        info.setClickUrl(String.valueOf(t));
        if (ad != null) {
            info.setCreativeName(ad.getAdZoneId());
            info.setExtras(ad.getAdExtrasInfo());
            info.setSign(ad.getTunnel());
        }
        info.setAppName(tvId);
        if (logStr != null && !logStr.isEmpty()) {
            info.setExtras(logStr);
        }
        return info;
    }

    /** Same as buildRpageParams. */
    public static <T> AdInfo createAdInfo(CupidAD<T> ad, int adType, int t, String tvId, String logStr) {
        return buildRpageParams(ad, adType, t, tvId, logStr);
    }

    /**
     * Adds the ad's extras to pingback parameters: a JSON object's keys, or key=value pairs
     * joined by "&". Existing keys are overwritten; anything else is ignored.
     */
    public static void putExtras(Map<String, String> params, String extras) {
        if (params == null || extras == null || extras.trim().isEmpty()) {
            return;
        }
        String text = extras.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                // not JSON after all: nothing to add
            }
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    // ---- Click parameters (PlayerCupidAdParams for the click handlers) ----

    /**
     * Copies the ad's click fields into params (the caller's own fields stay as they are).
     */
    public static <T> void fillClickParams(CupidAD<T> ad, PlayerCupidAdParams params) {
        if (ad == null || params == null) {
            return;
        }
        params.mAdId = ad.getAdId();
        params.mCupidType = ad.getType();
        params.mCupidTunnel = ad.getTunnel();
        params.mAdExtrasInfo = ad.getAdExtrasInfo();
        params.mCupidClickThroughType = ad.getClickThroughType();
        params.mCupidClickThroughUrl = ad.getClickThroughUrl();
        params.mDeliverType = ad.getDeliverType();
        params.mOrderChargeType = ad.getOrderChargeType();
        params.mOrderItemType = ad.getOrderItemType();
        params.mNeedDialog = ad.isNeedDialog();
        params.mEnableDownloadForDownloadTypeAd = ad.isEnableDownloadForDownloadTypeAd();
        params.mEnableWebviewForDownloadTypeAd = ad.isEnableWebviewForDownloadTypeAd();
        params.mForceQuitFullScreenForDownloadAd = ad.isForceQuitFullScreenForDownloadAd();
        if (params.negativeFeedbackConfigs == null) {
            params.negativeFeedbackConfigs = ad.getNegativeFeedbackConfigs();
        }
        T creative = ad.getCreativeObject();
        if (creative instanceof CupidAdBaseCreative) {
            CupidAdBaseCreative base = (CupidAdBaseCreative) creative;
            params.mDeeplink = base.getDeeplink();
            params.mDetailPage = base.getDetailPage();
            params.mAppName = base.getAppName();
            params.mAppIcon = base.getAppIcon();
            params.mPackageName = base.getPackageName();
            params.mApkDownloadUrl = base.getUrl();
        }
    }

    /**
     * Whether a target overlay ad goes into the full-screen overlay container: while the player is
     * full screen.
     */
    public static boolean shouldUseFullscreenOverlay(CupidAdHost host) {
        return host != null && host.isFullScreen();
    }

    /** Key of the page info under which the portrait video page gives a target ad's bottom padding. */
    public static final String KEY_TARGET_AD_BOTTOM_PADDING = "key_target_ad_bottom_padding";
    /** Key of the page info under which the portrait video page gives a target ad's left padding. */
    public static final String KEY_TARGET_AD_LEFT_PADDING = "key_target_ad_left_padding";

    /**
     * Whether the host's portrait video page places target ads itself: its page info for the ads
     * carries the target ad's bottom or left padding (the values the overlay view anchors the ad
     * to).
     */
    public static boolean isPortraitTargetMode(CupidAdHost host) {
        if (host == null) {
            return false;
        }
        java.util.Map<String, String> pageInfo = host.getPageInfoFormPortraitVideoByAd();
        return pageInfo != null && (pageInfo.containsKey(KEY_TARGET_AD_BOTTOM_PADDING)
                || pageInfo.containsKey(KEY_TARGET_AD_LEFT_PADDING));
    }

    /** Order charge type of an award task ad: such ads get no download button. */
    public static final int ORDER_CHARGE_TYPE_AWARD = 2;

    /**
     * Whether the order charge type is the special one of award tasks (2), whose landing pages get
     * no download button (as RollLandWebview treats it).
     */
    public static boolean isSpecialOrderChargeType(int orderChargeType) {
        return orderChargeType == ORDER_CHARGE_TYPE_AWARD;
    }

    /**
     * Whether the roll ad is an award task (order charge type 2): it shows its award entry instead
     * of the download button.
     */
    public static boolean isAwardAd(CupidAD<PreAD> ad) {
        return ad != null && isSpecialOrderChargeType(ad.getOrderChargeType());
    }

    /** Same check as isAwardAd, under the name the first roll view uses. */
    public static boolean isApk(CupidAD<PreAD> ad) {
        return isAwardAd(ad);
    }

    /**
     * Whether an overlay ad's creative is an H5 page: its creativeUrl names an .html/.htm page
     * (AdDisplayInfo lists picture, H5 page and vector creatives by their url).
     */
    public static boolean isWebviewAd(CupidAD<AdDisplayInfo> ad) {
        String path = creativePath(ad);
        return path.endsWith(".html") || path.endsWith(".htm");
    }

    /**
     * Whether an overlay ad's creative is a video: its creativeUrl names a video file (.mp4, .m3u8,
     * .webm, .3gp).
     */
    public static boolean isVideoAd(CupidAD<AdDisplayInfo> ad) {
        String path = creativePath(ad);
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".webm") || path.endsWith(".3gp");
    }

    /** The creative url without query and fragment, lower case; "" without one. */
    private static String creativePath(CupidAD<AdDisplayInfo> ad) {
        if (ad == null || ad.getCreativeObject() == null || ad.getCreativeObject().getCreativeUrl() == null) {
            return "";
        }
        String url = ad.getCreativeObject().getCreativeUrl().trim().toLowerCase(java.util.Locale.ROOT);
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int hash = url.indexOf('#');
        if (hash >= 0 && hash < end) {
            end = hash;
        }
        return url.substring(0, end);
    }
}
