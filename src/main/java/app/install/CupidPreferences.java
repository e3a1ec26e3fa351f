/*
 * Keeps ad state in a private SharedPreferences file through one eagerly built singleton. The
 * singleton captures AdsClient._context when the class initializes; if that is null then, every
 * method returns its default and writes nothing. State kept includes a duplicate-request id, the
 * first cold start of each day, daily boot-screen and push impression counters, boot-screen
 * offline windows, and a server state that expires after seven days. Times come from getServerTime
 * in milliseconds and are converted to seconds where stored or compared as such. Writes use apply,
 * which is asynchronous, except clearSharedPreferences, which uses commit.
 */
package app.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.common.SdkContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CupidPreferences {
    private static CupidPreferences INSTANCE;
    private static String prefsName = "cupid_private";
    private String sessionKey;
    /**
     * Caches the first answer of isFirstColdStart for the life of the process.
     */
    private int firstColdStartState = 0; // 0 默认，1 所属当天第一次启动返回true， 2 不是当天第一次启动返回false
    /**
     * Read once when the singleton is constructed; a later change to AdsClient._context is not
     * seen.
     */
    private Context context = AdsClient._context;

    static {
        INSTANCE = new CupidPreferences();
    }

    private CupidPreferences() {
    }

    public static CupidPreferences getInstance() {
        return INSTANCE;
    }

    public void setSessionKey(String sessionkey) {
        this.sessionKey = sessionkey;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    /**
     * Returns true only if req_id equals the last stored id. Otherwise it stores req_id, so a
     * second call with the same id returns true. An empty stored value never matches.
     */
    public boolean isDuplicateBsfRequest(String req_id) {
        String tmp = getStringValue("bsf_req_id");
        if (AdsCommonUtils.isNotEmpty(tmp) && req_id != null && tmp.compareTo(req_id) == 0) {
            return true;
        } else {
            getInstance().saveStringValue("bsf_req_id", req_id);
            return false;
        }
    }

    /**
     * The first call compares the stored fcst time with server time. A different day stores the
     * current time and caches state 1, returning true; the same day caches state 2, returning
     * false. Later calls return the cached state, so a process running past midnight keeps the
     * earlier answer.
     */
    public boolean isFirstColdStart() {
        if (context == null) {
            Logger.debug("firstColdStart(): context is null!");
            return false;
        }
        if (firstColdStartState != 0) {
            if (firstColdStartState == 1) {
                return true;
            } else {
                return false;
            }
        }

        boolean result = false;
        long currentTime = AdsCommonUtils.getServerTime();
        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            long fcst = preferences.getLong("fcst", 0);
            if (AdsCommonUtils.isSameDay(fcst, currentTime)) {
                firstColdStartState = 2;
                return false;
            } else {
                firstColdStartState = 1;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong("fcst", currentTime);
                editor.apply();
                result = true;
            }
        } catch (Exception e) {
            Logger.logException("firstColdStart(): ", e);
        }
        return result;
    }

    public String getStringValue(String key) {
        return getStringValueInPrefs(key, prefsName);
    }

    /**
     * Missing keys, an empty key and a null context all give an empty string, not null.
     */
    public String getStringValueInPrefs(String key, String inPrefsName) {
        if (context != null && AdsCommonUtils.isNotEmpty(key)) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(inPrefsName, Context.MODE_PRIVATE);
                return preferences.getString(key, "");
            } catch (Exception e) {
                Logger.logException("getSharedPrefsDataByKey(): ", e);
            }
        }

        return "";
    }

    /**
     * Every requested key gets an entry, with an empty string for missing values. An exception
     * stops the loop and returns the partial map.
     */
    public Map<String, String> getStringValues(List<String> keyList) {
        Map<String, String> resultMap = new HashMap<>();
        if (context == null || keyList == null || keyList.isEmpty()) {
            return resultMap;
        }

        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            for (String id : keyList) {
                String data = preferences.getString(id, "");
                resultMap.put(id, data);
            }
        } catch (Exception e) {
            Logger.logException("getSharedPrefsDataByKey(): ", e);
        }
        return resultMap;
    }

    public void saveStringValue(String key, String value) {
        saveStringValueInPrefs(key, value, prefsName);
    }


    public void saveStringValueInPrefs(String key, String value, String inPrefsName) {
        if (context != null && key != null) {
            try {
                SharedPreferences dataPrefs = context.getSharedPreferences(inPrefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = dataPrefs.edit();
                editor.putString(key, value);
                editor.apply();
            } catch (Exception e) {
                Logger.logException("saveDataByKey(): ", e);
            }
        }
    }

    public long getLongValue(String key, long def) {
        if (context != null && key != null) {
            try {
                SharedPreferences startPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                return startPrefs.getLong(key, def);
            } catch (Exception e) {
                Logger.logException("getLongValueByKey(): ", e);
            }
        }
        return def;
    }

    public void saveLongValue(String key, long value) {
        if (context != null && key != null) {
            try {
                SharedPreferences startPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = startPrefs.edit();
                editor.putLong(key, value);
                editor.apply();
            } catch (Exception e) {
                Logger.logException("saveLongValueByKey(): ", e);
            }
        }
    }

    /**
     * Runs only for boot-screen contexts. A push source bumps a per-day counter stored as
     * "<day>_<count>". If the stored value is "<today>_2" it becomes "<today>_3", while a value
     * from another day restarts at "<today>_1". No source at all counts ordinary boot impressions
     * per day, anchored at firstBootscreenImpression. Any other non-empty source counts nothing.
     * lastBootscreenImpression is written on every call, boot screen or not.
     */
    public void updateBootScreenImpression2(SdkContext sdkContext) {
        long currentTime = AdsCommonUtils.getServerTime();
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (sdkContext.isBootScreen()) {
                if (!TextUtils.isEmpty(sdkContext.getImpressionSource())) { // push曝光
                    if (TextUtils.equals(sdkContext.getImpressionSource(), "push")) { // 开屏push
                        editor.putLong("push_interval", currentTime);
                        String pushImpression = preferences.getString("push_impression", "");
                        String pushImpressionPrefix = String.valueOf(AdsCommonUtils.toEpochDay(currentTime));
                        final int INIT_COUNT = 1;
                        int pushImpressionCount = INIT_COUNT;
                        if (pushImpression != null && pushImpression.startsWith(pushImpressionPrefix)) {
                            // Skips the prefix and the underscore separator to parse the count. A
                            // malformed suffix throws and is caught, so nothing in this editor is
                            // applied.
                            pushImpressionCount = Integer.parseInt(pushImpression.substring(pushImpressionPrefix.length() + 1)) + 1;
                        }
                        editor.putString("push_impression", pushImpressionPrefix + "_" + pushImpressionCount);
                    }
                } else {
                    String firstBootscreenImpressionStr = preferences.getString("firstBootscreenImpression", "");
                    // An empty anchor becomes 0. That differs from the current day for any current
                    // server time, so counting restarts at 1.
                    long firstBootscreenImpressionTime = firstBootscreenImpressionStr.equals("") ? 0 : Long.valueOf(firstBootscreenImpressionStr);
                    if (AdsCommonUtils.isSameDay(firstBootscreenImpressionTime, currentTime)) {
                        editor.putInt("bootscreen_impression_count", preferences.getInt("bootscreen_impression_count", 0) + 1);
                    } else {
                        editor.putString("firstBootscreenImpression", String.valueOf(currentTime));
                        editor.putInt("bootscreen_impression_count", 1);
                    }
                }
            }
            editor.putString("lastBootscreenImpression", String.valueOf(currentTime));
            editor.apply();
        } catch (Exception e) {
            Logger.logException("updateBootScreenImpression(): ", e);
        }
    }

    /**
     * Returns false only while current server seconds lie strictly between offStartTime and
     * offEndTime from the stored config. For example, a start of 100, an end of 200 and a current
     * time of 150 give false. A missing config or field, read as 0, or a JSON parse error leaves
     * true.
     */
    public boolean canUseLocalByFirstStart2() {
        boolean canUse = true;
        try {
            String sm = getStringValue("bootScreenConfig");
            if (TextUtils.isEmpty(sm)) {
                return true;
            }
            JSONObject bootJson = new JSONObject(sm);
            Map<String, Object> bootMap = AdsCommonUtils.jsonToObjectMap(bootJson);

            Logger.debug("canUseLocalByFirstStart(): " + sm);
            long currentTime = AdsCommonUtils.getServerTime() / 1000; // 网络时间获取当前时间
            long startTime = AdsCommonUtils.objectToLong(bootMap.get("offStartTime"), 0L); // 离线点开始时间
            long endTime = AdsCommonUtils.objectToLong(bootMap.get("offEndTime"), 0L); // 离线点结束时间
            Logger.debug("canUseLocalByFirstStart(): currentTime = " + currentTime + ", offStartTime = " + startTime + ", offEndTime = " + endTime);
            if (startTime < currentTime && currentTime < endTime) {
                canUse = false;
            }
        } catch (Exception e) {
            Logger.logException("canUseLocalByFirstStart(): ", e);
        }
        Logger.debug("canUseLocalByFirstStart(): " + canUse);
        return canUse;
    }

    /**
     * Reads the counter written by updateBootScreenImpression2. A value from another day or a
     * missing value gives 0.
     */
    public int getPushImpressionCount2() {
        if (context == null) {
            return 0;
        }
        int pushImpressionCount = 0;
        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            String pushImpression = preferences.getString("push_impression", null);
            Logger.debug("getPushImpressionCount(): " + pushImpression);
            if (TextUtils.isEmpty(pushImpression)) {
                return 0;
            }
            long serverTime = AdsCommonUtils.getServerTime();
            String pushImpressionPrefix = "" + AdsCommonUtils.toEpochDay(serverTime);
            if (pushImpression != null && pushImpression.startsWith(pushImpressionPrefix)) {
                pushImpressionCount = Integer.parseInt(pushImpression.substring(pushImpressionPrefix.length() + 1));
            }
        } catch (Exception e) {
            Logger.logException("getPushImpressionCount(): ", e);
        }
        return pushImpressionCount;
    }

    /**
     * Returns seconds since the last push impression. If none was recorded, the stored 0 makes
     * this the current server time in seconds.
     */
    public long getPushSplashIntervalTime2() {
        if (context == null) {
            return 0L;
        }
        long pushImpressionTime = 0;
        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            long currentTime = AdsCommonUtils.getServerTime();
            pushImpressionTime = preferences.getLong("push_interval", 0);
            Logger.debug("getPushSplashIntervalTime(): " + pushImpressionTime);
            return (currentTime - pushImpressionTime) / 1000;
        } catch (Exception e) {
            Logger.logException("getPushSplashIntervalTime(): ", e);
        }
        return pushImpressionTime;
    }

    /**
     * Returns today's ordinary boot-screen count, or 0 when the anchor time is from another day or
     * absent.
     */
    public int getTodayMaxBootImpressions2() {
        if (context == null) {
            return 0;
        }
        int bootscreenImpressionCount = 0;
        try {
            SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            long currentTime = AdsCommonUtils.getServerTime();
            String firstBootscreenImpressionStr = preferences.getString("firstBootscreenImpression", "");
            long firstBootscreenImpressionTime = firstBootscreenImpressionStr.equals("") ? 0 : Long.valueOf(firstBootscreenImpressionStr);
            if (AdsCommonUtils.isSameDay(firstBootscreenImpressionTime, currentTime)) {
                bootscreenImpressionCount = preferences.getInt("bootscreen_impression_count", 0);
            }
        } catch (Exception e) {
            Logger.logException("getTodayMaxBootImpressions(): ", e);
        }
        return bootscreenImpressionCount;
    }

    /**
     * Stores the state together with the current server time in seconds, which getServerState
     * later uses to judge its age.
     */
    public void recordServerState(int serverState, Map<String, String> stateMap) {
        if (context == null) {
            return;
        }
        Logger.debug("recordRequestserverState(): server state: " + serverState);
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("server_state", serverState);

        editor.putLong("req_server_time", AdsCommonUtils.getServerTime() / 1000); // 秒
        editor.apply();
    }

    public int getServerState() {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int serverState = preferences.getInt("server_state", 0);
        long reqServerTime = preferences.getLong("req_server_time", 0);
        long currentTime = AdsCommonUtils.getServerTime() / 1000;
        long offsetTime = currentTime - reqServerTime;
        // A state recorded more than 604800 seconds ago is replaced by 39. For example, a time
        // stored at 1000 and a current time of 605801 give 39. A state that was never recorded
        // keeps the default 0.
        if (0 != reqServerTime && offsetTime > 7 * 24 * 60 * 60 /* 7天有效期 */) {
            return 39;
        }
        return serverState;
    }

    /**
     * Writes all non-empty keys in one editor, so they land together in one apply.
     */
    public void saveMapData2(Map<String, String> map) {
        if (context == null || map == null) {
            Logger.debug("saveMapData(): context is null!");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                if (AdsCommonUtils.isNotEmpty(key)) {
                    editor.putString(key, map.get(key));
                }
            }
        }
        editor.apply();
    }

    /**
     * The parameter hides the field, so any named file can be cleared. commit writes synchronously
     * on the calling thread.
     */
    public void clearSharedPreferences(String prefsName) {
        if (context == null || !AdsCommonUtils.isNotEmpty(prefsName)) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

}
