/*
 * Maps player error code strings of the form "a-b-c" to display messages and to per-code flags,
 * all held in a static cache filled from a JSON table. The table comes from SharedPreferences,
 * stored under separate keys for simplified and traditional mode, or else from a default file for
 * that mode. updateFromResponse reuses the stored table or requests a newer one over the network
 * when the server reports a higher version. The static languageMode and lastVersion record which
 * mode and version the cache was last loaded for, and ensureLoaded reloads when the app's
 * traditional setting no longer matches. Lookups try the full code, then "first-second", then the
 * first segment, then a default message.
 */
package org.teldetix.video.data;

import android.os.Bundle;
import android.text.TextUtils;

import app.log4.PlayerLog;
import app.res8.CommonIds;
import player.state.PlayerSession;

import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.error.ErrorReporter;
import app.io.FileUtils;
import prefs.PreferenceAccess;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetErrorMsgTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;

import app.logging.Logger2;

public class PlayErrorMessageMgr {
    /**
     * MODE_NONE until the first successful load, which makes isModeMatched return false and forces
     * a load.
     */
    private static LanguageMode languageMode = LanguageMode.MODE_NONE;
    private boolean isModeMatched(){
        // MODE_NONE falls through to false.
        switch (languageMode){
            case MODE_CN:
                return !isTraditionalMode();
            case MODE_TW:
                return isTraditionalMode();
        }
        return false;
    }

    public enum LanguageMode{
        MODE_NONE,
        MODE_CN,
        MODE_TW
    }
    private static PlayErrorMessageMgr instance;
    /**
     * -1 after a load from the default file or before any load, so any server version of 0 or more
     * counts as newer.
     */
    private static long lastVersion = -1;
    /**
     * Entries are only added or overwritten, never removed, so keys loaded for the other language
     * mode stay in place unless the new table has the same key.
     */
    private final static Map<String, ErrorMessage> cache = new HashMap<>(500);

    /**
     * Example: "12-345-678" gives 12; a non-numeric or empty first segment gives -1.
     */
    public static int getErrorCode(String errorCode) {
        String firstCode = splitSegment(errorCode, 0, 3);
        if (StringUtils2.isNumber(firstCode)) {
            try {
                return Integer.valueOf(firstCode);
            } catch (NumberFormatException e) {
                ErrorReporter.report(e);
            }
        }
        return -1;
    }

    /**
     * Returns the third segment and everything after it, because the split is limited to three
     * parts: "a-b-c-d" gives "c-d".
     */
    public static String getFirstSegment(String msg) {
        return splitSegment(msg, 2, 3);
    }

    public static int getSubCode(String errorCode) {
        String firstCode = splitSegment(errorCode, 1, 3);
        if (StringUtils2.isNumber(firstCode)) {
            try {
                return Integer.valueOf(firstCode);
            } catch (NumberFormatException e) {
                ErrorReporter.report(e);
            }
        }
        return -1;
    }

    public static boolean isCode15(String msg) {
        return getErrorCode(msg) == 15;
    }

    private static String splitSegment(String content, int index, int count) {
        if (!StringUtils2.isEmpty(content)) {
            // The limit of count parts makes the last element keep all remaining dashes; null or
            // empty content, or too few segments, gives "".
            String[] split = content.split("\\-", count);
            if (split.length > index) {
                return split[index];
            }
        }
        return "";
    }

    private PlayErrorMessageMgr() {}

    /**
     * The lazily created instance holds no state of its own; the cache, version and mode are
     * static and shared.
     */
    public static synchronized PlayErrorMessageMgr getInstance() {
        if (instance == null) {
            instance = new PlayErrorMessageMgr();
        }
        return instance;
    }

    private boolean isTraditionalMode() {
        return AppModeUtils.isTraditional();
    }

    public void updateFromResponse(VPlayResponse.ErrorMsgInfo errorMsg) {
        if (errorMsg == null) {
            return;
        }

        boolean isTraditionalMode = isTraditionalMode();
        long version = errorMsg.version;
        // When the mode matches, only a strictly higher version proceeds: with lastVersion 7, a
        // response version of 7 returns here. A mode mismatch always proceeds.
        boolean needUpdate = isModeMatched() ? version > lastVersion : true;
        if (!needUpdate) {
            return;
        }

        // 如果本次版本低于或等于SharePreference保存的版本，直接读SharePreference
        long savedVersion = readStoredVersion();
        // If the stored table is at least as new as the server's, it is parsed locally and no
        // request is sent.
        if (version <= savedVersion) {
            String savedValue = readStoredMessage();
            if (parseAndStore(savedValue)) {
                lastVersion = savedVersion;
                languageMode = isTraditionalMode ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
            }
            return;
        }

        // 否则向网络请求新版本，然后写SharePreference
        IfaceGetErrorMsgTask task = new IfaceGetErrorMsgTask(errorMsg.version, errorMsg.extra);
        IPlayerRequestCallBack callBack = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int what, Object object) {
                if (object instanceof String) {
                    String jsonString = (String) object;
                    if (parseAndStore(jsonString)) {
                        // The keys use the mode captured before the request, so a mode switch
                        // while the request is running still stores the result under the earlier
                        // mode's keys.
                        String valueKey = isTraditionalMode ? "error_msg_value_tw" : "error_msg_value";
                        String versionKey = isTraditionalMode ? "error_msg_version_tw" : "error_msg_version";
                        String preValue = SharedPreferencesFactory.get(QyContext.getAppContext(), valueKey, "");
                        // A non-empty value under the same key in SharedPreferencesFactory is
                        // blanked first; then the value and version are written through
                        // PreferenceAccess.
                        if (!StringUtils2.isEmpty(preValue)) {
                            SharedPreferencesFactory.set(QyContext.getAppContext(), valueKey, "");
                        }
                        PreferenceAccess.of(QyContext.getAppContext()).putString(valueKey, jsonString);
                        PreferenceAccess.of(QyContext.getAppContext()).putString(versionKey, "" + version);
                        // Overrides the version that parseAndStore read from the JSON with the
                        // version from the response.
                        lastVersion = version;
                        languageMode = isTraditionalMode ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
                    }
                }
            }

            @Override
            public void onFail(int what, Object object) {
            }
        };
        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, task, callBack);
    }

    /**
     * Example for "12-345-678": it tries "12-345-678", then "12-345", then "12", then the default.
     * An unparsable code such as "abc" tries "abc", then "-1--1", then "-1".
     */
    public String getMessage(String errorCode, Bundle bundle) {
        String message;
        ensureLoaded();

        message = getMessageFor(errorCode, bundle);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        int errorLevel1 = getErrorCode(errorCode);
        String subCode = errorLevel1 + "-" + getSubCode(errorCode);
        message = getMessageFor(subCode, bundle);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        String errorLevel0 = "" + errorLevel1;
        message = getMessageFor(errorLevel0, bundle);
        if (!TextUtils.isEmpty(message)) {
            return message;
        }

        return getDefaultMessage(errorCode, bundle);
    }

    /**
     * Matches the exact key only, without the fallback chain; unknown codes give 0.
     */
    public int getFeedback(String errorCode) {
        ensureLoaded();
        if (cache.containsKey(errorCode)) {
            ErrorMessage errorMessage = cache.get(errorCode);
            if (errorMessage != null) {
                return errorMessage.feedback;
            }
        }
        return 0;
    }

    public int getFresh(String errorCode) {
        ensureLoaded();
        if (cache.containsKey(errorCode)) {
            ErrorMessage errorMessage = cache.get(errorCode);
            if (errorMessage != null) {
                return errorMessage.fresh;
            }       
        }
        return 0;
    }

    /**
     * Unlike the flag getters, this uses findEntry's fallback chain; it returns "" when no level
     * matches.
     */
    public String getJumpUrl(String errorCode) {
        ErrorMessage entry = findEntry(errorCode);
        if (entry != null) {
            return entry.jumpUrl;
        }
        return "";
    }

    public int getShowAd(String errorCode) {
        ensureLoaded();
        if (cache.containsKey(errorCode)) {
            ErrorMessage errorMessage = cache.get(errorCode);
            if (errorMessage != null) {
                return errorMessage.showAd;
            }
        }
        return 0;
    }

    /**
     * Shows the code when the key is absent or maps to null; a listed entry shows it only if
     * show_code is 1, and that value defaults to 0 when missing from the JSON.
     */
    public boolean shouldShowCode(String errorCode) {
        ensureLoaded();
        boolean show = true;
        if (cache.containsKey(errorCode)) {
            ErrorMessage errorMessage = cache.get(errorCode);
            if (errorMessage != null) {
                show = errorMessage.showCode == 1;
            }
        }
        return show;
    }

    public ErrorMessage findEntry(String errorCode) {
        ensureLoaded();
        ErrorMessage entry = null;
        int errorLevel1 = getErrorCode(errorCode);
        String subCode = errorLevel1 + "-" + getSubCode(errorCode);
        String errorLevel0 = "" + errorLevel1;
        if (cache.containsKey(errorCode)) {
            entry = cache.get(errorCode);
        } else if (cache.containsKey(subCode)) {
            entry = cache.get(subCode);
        } else if (cache.containsKey(errorLevel0)) {
            entry = cache.get(errorLevel0);
        }
        return entry;
    }

    private void ensureLoaded() {
        boolean isTraditionalMode = isTraditionalMode();
        boolean isModeMatched = isModeMatched();

        // Loads only when the mode no longer matches or the cache is empty: first the stored
        // table, then the default file if the stored one is empty or not valid JSON.
        if (!isModeMatched || StringUtils2.isEmpty(cache)) {
            String savedValue = readStoredMessage();
            // 先读本地SharePreference，若有效则解析
            if (!StringUtils2.isEmpty(savedValue)) {
                if(parseAndStore(savedValue)) {
                    // The stored version key replaces whatever version the JSON held.
                    lastVersion = readStoredVersion();
                    languageMode = isTraditionalMode ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
                    return;
                }
            }

            // 若SharePreference解析失败，则读默认的文件
            String fileName = isTraditionalMode ? "player_error_code_msg_tw.json"  : "player_error_code_msg.json";
            String defaultJson = FileUtils.readText(QyContext.getAppContext(), fileName);
            if (!StringUtils2.isEmpty(defaultJson)) {
                if (parseAndStore(defaultJson)) {
                    // Reset to -1 so that any server-reported version triggers an update over the
                    // default table.
                    lastVersion = -1;
                    languageMode = isTraditionalMode ? LanguageMode.MODE_TW : LanguageMode.MODE_CN;
                }
            }
        }
    }

    private String readStoredMessage() {
        String valueKey = "error_msg_value";
        if (isTraditionalMode()) {
            valueKey += "_tw";
        }
        return PreferenceAccess.of(QyContext.getAppContext()).getString(valueKey, "");
    }

    private long readStoredVersion() {
        String versionKey = "error_msg_version";
        if (isTraditionalMode()) {
            versionKey += "_tw";
        }
        // A missing key gives "-1"; an unparsable value is reported and also gives -1.
        String versionStr = PreferenceAccess.of(QyContext.getAppContext()).getString(versionKey, "-1");
        long version = -1;
        try {
            version = Long.valueOf(versionStr);
        } catch (NumberFormatException e) {
            ErrorReporter.report(e);
        }
        return version;
    }

    /**
     * Returns false only for invalid JSON; a valid object without "data" still counts as loaded.
     */
    private boolean parseAndStore(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Logger2.log("PlayErrorMessageMgr", jsonString);
            return loadFromJson(jsonObject);
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return false;
    }

    private boolean loadFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        // A missing "version" gives "", and its parse below then fails, is reported, and leaves
        // lastVersion unchanged.
        String version = jsonObject.optString("version");
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject message = data.optJSONObject(key);
                // Values under "data" that are not JSON objects are skipped.
                if (message == null) {
                    continue;
                }
                ErrorMessage entry = new ErrorMessage();
                entry.key = key;
                entry.showCode = message.optInt("show_code", 0);
                entry.message = message.optString("msg", "");
                entry.jumpUrl = message.optString("jump", "");
                entry.fresh = message.optInt("fresh", 0);
                entry.feedback = message.optInt("feedback", 0);
                entry.showAd = message.optInt("show_ad", 0);
                cache.put(key, entry);
            }
            try {
                lastVersion = Long.valueOf(version);
            } catch (NumberFormatException e) {
                ErrorReporter.report(e);
            }
        }

        return true;
    }

    private String getMessageFor(String errorCode, Bundle bundle) {
        if (cache.containsKey(errorCode)) {
            ErrorMessage entry = cache.get(errorCode);
            if (entry != null && !TextUtils.isEmpty(entry.message)) {
                String message = entry.message;
                // Appends " [key]" unless the code is hidden or the bundle sets withOutCode. The
                // key is the one that matched, so a fallback on "12" shows "[12]", not the full
                // code.
                if (shouldShowCode(errorCode)
                        && (bundle == null || !bundle.getBoolean("withOutCode", false))) {
                    message += " [" + errorCode + "]";
                }
                return message;
            }
        }
        return "";
    }

    private String getDefaultMessage(String errorCode, Bundle bundle) {
        StringBuilder messageBuilder = new StringBuilder();
        ErrorMessage entry = cache.get("default");
        if (entry != null && !TextUtils.isEmpty(entry.message)) {
            messageBuilder.append(entry.message);
            // withOutCode applies only to the "default" entry.
            if (bundle != null && bundle.getBoolean("withOutCode", false)) {
                
            } else {
                messageBuilder.append(" [" + errorCode + "]");
            }
        } else {
            // Without a usable "default" entry, the resource string is used and the code is always
            // appended, whatever the bundle says.
            messageBuilder.append(QyContext.getAppContext().getResources().getString(CommonIds.defaultErrorMessage) + " [" + errorCode + "]");
        }
        return messageBuilder.toString();
    }

    /**
     * The field defaults of 0 match the optInt defaults in loadFromJson, so a flag missing from
     * the JSON reads as 0.
     */
    public static class ErrorMessage {
        public String key;          // 错误码
        public String message;      // 错误信息
        public String jumpUrl;      // 跳转链接
        public int showAd = 0;      // 是否显示广告
        public int fresh = 0;       // 是否显示刷新
        public int feedback = 0;    // 是否显示反馈
        public int showCode = 0;    // 是否显示错误码 0不显示 1显示
    }
}
