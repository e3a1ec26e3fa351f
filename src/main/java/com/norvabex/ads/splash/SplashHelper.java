/*
 * Holds the splash-screen decision helpers, which read cached flags and counters from
 * CupidPreferences together with the server clock and a JSON config, and turn them into int result
 * codes where 0 means allowed and negative values name the rejecting check. canShowHotSplash2 runs
 * its gates in a fixed order and hands the per-page rule list to rulesJudge2, which applies
 * matchesRule to each filter array. The other helpers stand alone: they build report strings and
 * parameter maps, pick failure codes from a slot's flags, and read the short boot-screen data
 * saved under "bbsd".
 */
package com.norvabex.ads.splash;

import android.text.TextUtils;
import android.util.Pair;

import ads.model.AdItem;
import ads.model.AdSlot2;

import app.install.CupidPreferences;

import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开屏通用方法。
 */
class SplashHelper {

    /**
     * Download-type items are marked paused and the rest are counted, so the result is true only
     * when every item is a download ad, and an empty list also gives true.
     */
    static boolean consumeShownAds(List<AdItem> adItem) {
        int unlockCount = 0;
        for (AdItem adInfo : adItem) {
            if (adInfo.isDownloadAdType()) {
                adInfo.setPaused(true);
            } else {
                unlockCount++;
            }
        }
        return unlockCount <= 0;
    }

    /**
     * Renames the caller's page keys to the short hot-splash keys; a key missing from extras is
     * still written with a null value, and null or empty extras give an empty map rather than
     * null.
     */
    static Map<String, Object> buildHotSplashParams(Map<String, Object> extras) {
        Map<String, Object> extraInfo = new HashMap<>();
        if (extras != null && !extras.isEmpty()) {
            extraInfo.put("hrp", extras.get("rPage"));
            extraInfo.put("hpp", extras.get("playPageRpage"));
            extraInfo.put("hpt", extras.get("pageType"));
            extraInfo.put("hta", extras.get("tab"));
            extraInfo.put("curit", extras.get("currentInterval"));
        }
        return extraInfo;
    }

    /**
     * Produces one "ori:<orderItemId>,cra:<creativeId>,crn:<name>[,sai:<info>];" segment per item,
     * e.g. "ori:12,cra:34,crn:abcd;", where name is at most the first four characters of the
     * portrait URL's last path segment.
     */
    static String buildAdInfoString(List<AdItem> adItemInfo) {
        if (adItemInfo == null || adItemInfo.size() == 0) {
            return null;
        }

        StringBuilder adInfoBuilder = new StringBuilder();

        for (AdItem adItem : adItemInfo) {
            String creativeName = AdsCommonUtils.getLastPathSegment((String) adItem.getCreativeObject().get("portraitUrl"));
            String threeName = creativeName;
            if (creativeName != null && creativeName.length() > 4) {
                threeName = creativeName.substring(0, 4);
            }
            adInfoBuilder.append("ori:").
                    append(adItem.getOrderItemId()).
                    append(",cra:").
                    append(adItem.getCreativeId()).
                    append(",crn:").
                    append(threeName);

            if (AdsCommonUtils.isNotEmpty(adItem.getStartupAdditionInfo())) {
                adInfoBuilder.append(",sai:").
                        append(adItem.getStartupAdditionInfo());
            }
            adInfoBuilder.append(";");
        }

        return adInfoBuilder.toString();
    }

    /**
     * Mode 1 reads a "1" flag whose key depends on isPlaying, mode 2 allows while playing and
     * otherwise needs "rrqx" set to "1", mode 3 always allows, and any other mode allows only
     * while playing.
     */
    static boolean checkPermission(int permissionAttr, boolean isPlaying) {
        if (permissionAttr == 1) {
            return "1".equals(CupidPreferences.getInstance().getStringValue(isPlaying ? "fcop" : "rrqs"));
        } else if (permissionAttr == 2) {
            return !isPlaying && !"1".equals(CupidPreferences.getInstance().getStringValue("rrqx")) ? false : true;
        } else if (permissionAttr == 3) {
            return true;
        } else {
            return isPlaying;
        }
    }

    /**
     * Gates run in order and the first failure wins: -4 no config, -5 closed, -6 cold start not
     * today, -11 window entry interval not reached, -7 too soon after app start, -8 too soon after
     * last impression, -9 daily cap hit, then the rules or the singleInterval check.
     */
    static int canShowHotSplash2(JSONObject hotCfg, Map<String, Object> extraInfo, String mEnterType) {
        if (hotCfg == null) {
            return -4;
        }

        if (!hotCfg.optBoolean("isOpen")) {
            return -5;
        }

        long currentHotBootTime = AdsCommonUtils.getServerTime();
        Logger.debug("canShowHotSplash(): currentHotBootTime: " + currentHotBootTime + ", mEnterType = " + mEnterType);

        // hot start switch
        if (!hotCfg.optBoolean("hotStartBeforeColdStartSwitch")) {
            // Applies only when the switch is off: the hot splash then needs a cold start earlier
            // on the same day.
            if (!AdsCommonUtils.isSameDay(AdsCommonUtils.getColdStartTime(), currentHotBootTime)) {
                // 冷启动在前一天.
                return -6;
            }
        }

        // window、window_cover 入口的插入间隔
        if ("window".equals(mEnterType) || "window_cover".equals(mEnterType)) {
            String currentInterval = "currentInterval";

            int windowInterval;
            if ("window".equals(mEnterType)) {
                windowInterval = hotCfg.optInt("windowInterval", -1);
            } else {
                windowInterval = hotCfg.optInt("windowCoverInterval", -1);
            }
            int currentInt = AdsCommonUtils.objectToInt(extraInfo.get(currentInterval), 0);
            // A missing interval key defaults to -1, so window entries are always rejected when
            // the config has no value for their entry type.
            if (windowInterval < 0 || currentInt < windowInterval) {
                Logger.debug("canShowHotSplash(): not for windowInterval: " + windowInterval);
                return -11;
            }
        }

        // start interval
        long lastHotBootTime = CupidPreferences.getInstance().getLongValue("lastStartAppTime", 0);
        // Config intervals are seconds and stored times are milliseconds, e.g. startInterval 30
        // with lastStartAppTime 1,000,000 blocks until the server time reaches 1,030,000.
        if (currentHotBootTime < (hotCfg.optLong("startInterval") * 1000 + lastHotBootTime)) {
            Logger.debug("canShowHotSplash(): lastStartAppTime: " + lastHotBootTime);
            return -7;
        }
        // interval
        long lastHotShowTime = AdsCommonUtils.objectToLong(CupidPreferences.getInstance().getStringValue("lastBootscreenImpression"), 0L);
        if (currentHotBootTime < (hotCfg.optLong("interval") * 1000 + lastHotShowTime)) {
            return -8;
        }

        int todayMaxBootImpressions = CupidPreferences.getInstance().getTodayMaxBootImpressions2();
        if (todayMaxBootImpressions >= hotCfg.optInt("maxImpression")) {
            return -9;
        }

        int singleInterval = hotCfg.optInt("singleInterval");
        int currentInterval = AdsCommonUtils.objectToInt(extraInfo.get("currentInterval"), 0);
        JSONArray rules = hotCfg.optJSONArray("rules");
        // A non-empty rules array decides the result on its own, so singleInterval is then used
        // only as the default for each rule's pagedInterval.
        if (rules != null && rules.length() > 0) {
            return rulesJudge2(extraInfo, rules, currentInterval, singleInterval);
        }

        return singleInterval > currentInterval ? -11 : 0;
    }

    /**
     * Returns (type, data) for the first "data" entry whose [st, et) window, in seconds, contains
     * now; null when nothing is stored or any parse step throws, and (0, null) when no entry is
     * active.
     */
    static Pair<Integer, String> getBriefBootScreen2() {
        try {
            String extras = CupidPreferences.getInstance().getStringValue("bbsd");
            Logger.debug("getBriefBootScreen(): " + extras);

            if (TextUtils.isEmpty(extras)) {
                return null;
            }

            JSONArray dataArray = new JSONObject(extras).optJSONArray("data");
            if (dataArray == null) {
                return null;
            }

            long timeNow = AdsCommonUtils.getServerTime();
            long second = timeNow / 1000;

            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = dataArray.getJSONObject(i);
                long startTime = json.optLong("st");
                long endTime = json.optLong("et");
                if (startTime <= second && endTime > second) {
                    int bmt = 0;
                    int orderType = json.optInt("ot");
                    // Order types 4, 5, 6 and 24 map to 1 to 4; any other value keeps type 0.
                    if (orderType == 4) {
                        bmt = 1;
                    } else if (orderType == 5) {
                        bmt = 2;
                    } else if (orderType == 6) {
                        bmt = 3;
                    } else if (orderType == 24) {
                        bmt = 4;
                    }

                    if (!json.has("bd2")) {
                        return new Pair<>(bmt, json.optString("bd"));
                    }
                    JSONArray bd2Arr = json.optJSONArray("bd2");
                    if (bd2Arr == null) {
                        return new Pair<>(bmt, json.optString("bd"));
                    }
                    Logger.debug("ColdSplash use new short ad data");
                    StringBuilder sb = new StringBuilder();
                    for (int len = 0; len < bd2Arr.length(); len++) {
                        JSONObject jsonObject = bd2Arr.optJSONObject(len);
                        long timeLimits = jsonObject.optLong("vp");
                        // vp is a millisecond expiry compared against seconds, and 0 means no
                        // limit; e.g. vp 1,700,000,000,000 keeps the entry while now is at most
                        // 1,700,000,000 seconds.
                        if (timeLimits == 0 || second <= timeLimits / 1000) {
                            sb.append(jsonObject.optString("boi")).append(";");
                        }
                    }
                    if (sb.length() > 0) {
                        return new Pair<>(bmt, "boi=" + AdsCommonUtils.urlEncodeSafe(sb.toString()));
                    }
                    // An active entry whose bd2 items have all expired gives -25 with empty data
                    // instead of falling back to "bd".
                    return new Pair<>(-25, "");
                }
            }

            return new Pair<>(0, null);

        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * Allowed (0) only while the push impression count is below the cap and the stored interval
     * time has reached pushInterval; either failure gives -30.
     */
    static int canShowPushSplash(JSONObject pushCfg) {
        int pushImpression = CupidPreferences.getInstance().getPushImpressionCount2();
        if (pushImpression >= pushCfg.optInt("pushImpression")) {
            Logger.debug("pushSplash(): not fit: " + pushImpression);
            return -30;
        }

        // 时间间隔判断
        long pushIntervalTime = CupidPreferences.getInstance().getPushSplashIntervalTime2();
        if (pushIntervalTime >= pushCfg.optLong("pushInterval")) {
            return 0;
        }

        Logger.debug("pushSplash(): not fit IntervalTime");
        return -30;
    }

    /**
     * Flags are tested in priority order and the first true one decides; -13 is returned when none
     * of them apply.
     */
    static int getFailureCode(AdSlot2 slot) {
        if (slot.isCancelSensitive()) {
            return -14;
        }

        if (slot.isNoAdsInTime()) {
            return -15;
        }

        if (slot.isAdnExpired()) {
            return -25;
        }

        if (slot.isAdmUsed()) {
            return -26;
        }

        List<AdItem> emptyTrackingAds = slot.getEmptyTrackingAds();
        if (emptyTrackingAds != null && emptyTrackingAds.size() != 0) {
            return -16;
        }

        return -13;
    }

    /**
     * Returns true, meaning the current value is rejected, when a non-empty rule list exists and
     * the text is empty or matches none of its entries; a null or empty list returns false and so
     * places no limit. Entries are wrapped in the delimiter and compared whole when exactMatch is
     * set, otherwise searched as substrings.
     */
    private static boolean matchesRule(JSONArray rule, String text, boolean exactMatch, String delimiter) {
        if (rule != null && rule.length() != 0) {
            if (!AdsCommonUtils.isNotEmpty(text)) {
                return true;
            }

            for (int i = 0; i < rule.length(); i++) {
                String code = delimiter + rule.optString(i) + delimiter;
                if (exactMatch && code.equals(text) || !exactMatch && text.contains(code)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Codes 1 and -22 always pass through; any other code becomes 0 unless the first-start check
     * is requested and local use is not yet allowed.
     */
    static int resolveResultCode(int type, boolean checkFirstStart) {
        if (type == 1 || type == -22) {
            return type;
        }

        if (checkFirstStart && !CupidPreferences.getInstance().canUseLocalByFirstStart2()) {
            return type;
        }

        return 0;
    }

    /**
     * Rules are scanned in order and the first one that passes its interval check and every filter
     * gives 0; forbiddenRpages returns -10 at once. The end result is -11 when no rule passed its
     * interval check and -10 when at least one passed it but failed a filter.
     */
    private static int rulesJudge2(Map<String, Object> extras, JSONArray hotCfgInfoArray,
                                   int currentInterval, int singleInterval) {
        // 没有任何规则满足间隔条件时保持为 true
        boolean noRuleApplied = true;
        for (int index = 0; index < hotCfgInfoArray.length(); index++) {
            JSONObject infoObj = hotCfgInfoArray.optJSONObject(index);
            // A rule without pagedInterval inherits singleInterval, e.g. singleInterval 5 and
            // currentInterval 3 skip that rule.
            if (infoObj != null && currentInterval >= infoObj.optInt("pagedInterval", singleInterval)) {
                // player code
                JSONArray playerCode = infoObj.optJSONArray("playerCode");
                if (matchesRule(playerCode, AdsCommonUtils.getPlayerId(), true, "")) {
                    noRuleApplied = false;
                    continue;
                }

                // rPage
                String rpage = AdsCommonUtils.objectToString(extras.get("rPage"), "");
                JSONArray forbiddenRpages = infoObj.optJSONArray("forbiddenRpages");
                if (forbiddenRpages != null && forbiddenRpages.length() > 0
                        && AdsCommonUtils.isNotEmpty(rpage)) {
                    for (int i = 0; i < forbiddenRpages.length(); i++) {
                        if (rpage.equals(forbiddenRpages.optString(i))) {
                            Logger.debug("rulesJudge(): hot start forbiddenRpages:" + rpage);
                            return -10;
                        }
                    }
                }

                // playerStatus
                String playerStatus = AdsCommonUtils.objectToString(extras.get("playerStatus"), "");
                JSONArray playStatus = infoObj.optJSONArray("adPlayStatus");
                if (matchesRule(playStatus, playerStatus, true, "")) {
                    noRuleApplied = false;
                    continue;
                }

                // tab
                String tab = AdsCommonUtils.objectToString(extras.get("tab"), "");
                JSONArray tabArr = infoObj.optJSONArray("tab");
                if (matchesRule(tabArr, tab, true, "")) {
                    noRuleApplied = false;
                    continue;
                }

                // pageType
                String pageType = AdsCommonUtils.objectToString(extras.get("pageType"), "");
                JSONArray pageTypeJsonArray = infoObj.optJSONArray("pageType");
                if (matchesRule(pageTypeJsonArray, pageType, true, "")) {
                    noRuleApplied = false;
                    continue;
                }

                // rpage
                boolean isSpecial = !rpage.contains("special_playlist") && !rpage.contains("category_home.15");
                if (matchesRule(infoObj.optJSONArray("rpage"), rpage, isSpecial, "")) {
                    noRuleApplied = false;
                    continue;
                }

                // playPageRpage
                String playPageRpage = AdsCommonUtils.objectToString(extras.get("playPageRpage"), "");
                if (matchesRule(infoObj.optJSONArray("playPageRpage"), playPageRpage, true, "")) {
                    noRuleApplied = false;
                    continue;
                }

                // 用户属性,用户属性为","  包裹
                JSONArray userAttribute = infoObj.optJSONArray("userAttribute");
                String vipTypes = AdsCommonUtils.getVipTypes();
                if (!AdsCommonUtils.isNotEmpty(vipTypes)) {
                    vipTypes = "0";
                }
                // Both sides are comma-wrapped so a substring test matches whole values, e.g. vip
                // types "1,4" give ",1,4," and the entry "4" becomes ",4,", which is found;
                // without vip types the user counts as "0".
                String vips = "," + vipTypes + ",";
                if (matchesRule(userAttribute, vips, false, ",")) {
                    noRuleApplied = false;
                    continue;
                }

                return 0;
            }
        }

        return noRuleApplied ? -11 : -10;
    }
}
