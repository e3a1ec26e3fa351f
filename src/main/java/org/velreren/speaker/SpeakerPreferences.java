/*
 * Static accessors that read and write app settings as key/value pairs in one private
 * SharedPreferences file, "default_sharePreference", so each getter sees what the setter for the
 * same key stored. Most methods reach the file through the application context; setDfp, getDfp,
 * setScreenMode and getScreenMode use the passed context directly, and clearHotlistDataHomeAi
 * takes its context from QyContext. Most writers persist with a blocking commit() whose result is
 * ignored, while setAutoAudioPlay and clearHotlistDataHomeAi use apply(), which writes to disk in
 * the background. Methods with a null check return a fixed fallback or do nothing for a null
 * context; getters without one throw NullPointerException. setNightMode2 also mirrors its value
 * into a global system setting, and no value is cached between calls.
 */
package org.velreren.speaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.galrivan.iv.ivcore.env.AppConfig;

import app.startup.DeviceFeatures;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.velreren.context.QyContext;

public class SpeakerPreferences {

    /**
     * Returns false both for a null context and when setUserAutoAudioPlay has never stored a
     * value; this boolean is separate from the integer key_auto_audio_play handled by
     * setAutoAudioPlay and getAutoAudioPlay.
     */
    public static boolean isUserAutoAudioPlay(Context context) {
        if (context == null)
            return false;
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("key_user_auto_audio_play", false);
    }

    /**
     * 车型
     */
    public static String getVehicleType(Context context) {
        // There is no null check, so the context must be non-null or getApplicationContext()
        // throws NullPointerException; an unset value comes back as an empty string.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("vehicle_type", "");
    }

    /**
     * 车vin
     */
    public static String getVehicleVin(Context context) {
        // Like getVehicleType, this needs a non-null context and yields an empty string until
        // setVehicleVin stores a value.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("vehicle_vin", "");
    }

    /**
     * 试听时间
     */
    public static int getVideoTryListenTime(Context context) {
        // Falls back to 6 when setVideoTryListenTime has never stored a value.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getInt("video_try_listen_time", 6);
    }

    /**
     * Reads the value that setNewWhiteList stores; this key is distinct from url_white_list, which
     * getUrlWhiteList and setUrlWhiteList use.
     */
    public static String getNewWhiteList(Context context) {
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("new_white_list", "");
    }

    /**
     * The widget getters pair with setWidgetData, setWidgetId and setWidgetMode; unset values read
     * as an empty string, -1 and an empty string respectively.
     */
    public static String getWidgetData(Context context) {
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("widget_data", "");
    }

    public static int getWidgetId(Context context) {
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getInt("widget_id", -1);
    }

    public static String getWidgetMode(Context context) {
        // The key is spelled "widget_mdoe" both here and in setWidgetMode, so the two must change
        // together or stored modes can no longer be read back.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("widget_mdoe", "");
    }

    /**
     * 获取悦音上次的开关状态
     */
    public static Boolean getYueyinLastOpen(Context context) {
        // Returns a boxed Boolean that defaults to false, and it needs a non-null context, whereas
        // setYueyinLastOpen simply does nothing for null.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("key_yueyin_last_open", false);
    }

    public static boolean isFirstSubscribe(Context context) {
        if (context == null)
            return false;
        // The default is true, so a user with no stored value counts as a first subscriber until
        // setFirstSubscribe(false) runs; a null context reports false instead.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("key_is_first_subscribe", true);
    }

    /**
     * 首页当天是否展示过更新弹框
     */
    public static boolean isHomeUpdateShownToday(Context context) {
        // Formats today's date in the default time zone and locale and compares it with the string
        // that setHomeUpdateDate last stored; both methods must keep the same "yyyy-MM-dd" pattern
        // for a match to be possible.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        // The default "0" can never equal a formatted date, so a key that was never written means
        // not shown today; a value stored earlier on the same calendar day matches, and after
        // midnight the check turns false without any write.
        String time_show_homeupdate = sharedPreferences.getString("key_time_show_homeupdate", "0");
        if (sdf.format(date).equals(time_show_homeupdate)) {//已展示
            return true;
        } else {
            return false;
        }
    }

    public static boolean isIgnorePlayerBackCaller(Context context) {
        if (context == null)
            return false;
        // Only a stored int of exactly 1 gives true; 0, 2, any other value or a missing key give
        // false. setIgnorePlayerBackCaller writes this int.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference",
                Context.MODE_PRIVATE).getInt("key_ignore_player_back_caller",
                0) == 1 ? true : false;
    }

    public static void clearTrialListenEndData(Context context) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences("default_sharePreference",
                        Context.MODE_PRIVATE).edit();
        // Passing null to putString removes the key, so getTrialListenEndData afterwards returns
        // its null default again.
        editor.putString("trial_listen_end_data", null);
        editor.commit();
    }


    public static void setAppEnvironment(Context context, String environment) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // getAppEnvironment falls back to the PRODUCTION enum name when this key was never
        // written.
        editor.putString("key_app_environment", environment);
        editor.commit();
    }

    public static void setAudioVividLastOpen(Context context, Boolean isOpen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // putBoolean takes a primitive, so a null isOpen is unboxed and throws
        // NullPointerException before anything is written; the same holds for setDolbyLastOpen and
        // setYueyinLastOpen.
        editor.putBoolean("key_audio_vivid_last_open", isOpen);
        editor.commit();
    }


    public static void setAutoAudioPlay(Context context, int type) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putInt("key_auto_audio_play", type);
        // apply() updates the in-memory values at once and writes to disk asynchronously, unlike
        // the commit() used by most writers here; getAutoAudioPlay reads this key.
        editor.apply();
    }


    public static void setCanRecordScreen(Context context, int canRecord) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // Stored as an int; getCanRecordScreen returns 0 when nothing is stored or when the
        // context is null.
        editor.putInt("canRecordScreen", canRecord);
        editor.commit();
    }

    public static void setDfp(Context context, String dfp) {
        if (context == null)
            return;
        // Uses the given context rather than its application context, as getDfp does; both still
        // reach the same named preferences file of the app.
        SharedPreferences.Editor editor = context
                .getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putString("key_dfp", dfp);
        editor.commit();
    }

    public static void setDebugLogState(Context context, boolean isOpen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // isDebugLogEnabled and isPumaLogEnabled both read this single key, so one switch drives
        // both.
        editor.putBoolean("debug_log_state", isOpen);
        editor.commit();
    }

    public static void setDevBoxCoordinates(Context context, String coordinates) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // Read back by getDevBoxCoordinates, which returns "0x100" when nothing has been stored.
        editor.putString("key_dev_box_coordinates", coordinates);
        editor.commit();
    }

    public static void setDevBox(Context context, boolean isDevBox) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_dev_box", isDevBox);
        editor.commit();
    }

    /**
     * 设置dolby上次的开关状态
     */
    public static void setDolbyLastOpen(Context context, Boolean isOpen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_dolby_last_open", isOpen);
        editor.commit();
    }

    /**
     * 存储浮动营销数据
     */
    public static void setFloatMarketingData(Context context, String data) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // getFloatMarketingData returns an empty string while this key is unset.
        editor.putString("key_float_marketing_data", data);
        editor.commit();
    }

    /**
     * 记录当天已展示首页更新弹框
     */
    public static void setHomeUpdateDate(Context context) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // Writes today's date with the same "yyyy-MM-dd" pattern that isHomeUpdateShownToday
        // compares against; a call on a later day overwrites the earlier date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        editor.putString("key_time_show_homeupdate", sdf.format(date));
        editor.commit();
    }

    /**
     * 设置风控配置
     */
    public static void setIvRiskControl(Context context, String ivRiskControl) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // Logs the full value under the "commonSwitch" tag before storing it under the key
        // "key_iv_risk_controll".
        Log.i("commonSwitch", "setIVRiskControll" + ivRiskControl);
        editor.putString("key_iv_risk_controll", ivRiskControl);
        editor.commit();
    }

    public static void setIgnorePlayerBackCaller(Context context, int isIgnore) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // Only a value of 1 makes isIgnorePlayerBackCaller return true.
        editor.putInt("key_ignore_player_back_caller", isIgnore);
        editor.commit();
    }

    public static void clearHotlistDataHomeAi() {
        // Takes no context argument and relies on QyContext.getAppContext() already returning a
        // usable context; remove() followed by apply() deletes the key in the background.
        SharedPreferences.Editor editor = QyContext.getAppContext().getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.remove("key_hotlist_data_homeai");
        editor.apply();
    }


    /**
     * 记录是否第一次订阅
     */
    public static void setFirstSubscribe(Context context, boolean isFirst) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_is_first_subscribe", isFirst);
        editor.commit();
    }

    public static void clearLoginPopupCountdownStart(Context context) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // After removal getLoginPopupCountdownStart reads the default 0, the same value it returns
        // for a null context.
        editor.remove("key_loginpopup_countdown_start_time");
        editor.commit();
    }


    public static void setLoginExitSwitch(Context context, boolean isOpen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("login_exit_switch", isOpen);
        editor.commit();
    }

    public static void setFirstPlayVideo(Context context, String albumId) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // Read by getFirstPlayVideo, which returns null, not an empty string, when nothing was
        // stored.
        editor.putString("key_first_play_video", albumId);
        editor.commit();
    }

    /**
     * 登录弹框倒计时开始时间
     */
    public static void setLoginPopupCountdownStart(Context context, long currentTimeMills) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // Stores the caller's timestamp as a long without checking it.
        editor.putLong("key_loginpopup_countdown_start_time", currentTimeMills);
        editor.commit();
    }

    public static String getAppEnvironment(Context context) {
        if (context == null) {
            return "";
        }
        // A null context yields an empty string, while an unset key yields the PRODUCTION enum
        // name, so callers see two different fallbacks.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("key_app_environment", AppConfig.Environment.PRODUCTION.name());
    }

    public static void setLoginPopupTime(Context context, long currentTimeMills) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // Countdown start, popup time and popup count are three separate keys, and
        // clearLoginPopupCountdownStart removes only the countdown start.
        editor.putLong("key_loginpopup_time", currentTimeMills);
        editor.commit();
    }

    /**
     * 获取上次的audiovivid的开关状态
     */
    public static Boolean getAudioVividLastOpen(Context context) {
        // Needs a non-null context and returns a boxed Boolean that defaults to false.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("key_audio_vivid_last_open", false);
    }

    public static void setLoginPopupTimes(Context context, int times) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putInt("key_loginpopup_times", times);
        editor.commit();
    }

    /**
     * 获取用户设置的听自动播放
     */
    public static int getAutoAudioPlay(Context context, int defaultValue) {
        if (context == null) {
            return 0;
        }
        // A null context returns 0 even when the caller passed a different defaultValue; otherwise
        // the caller's default applies until setAutoAudioPlay has stored a value.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getInt("key_auto_audio_play", defaultValue);
    }

    public static void setNightMode2(Context context, int nightMode) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // The local value is committed first, so it persists even if the global system write below
        // fails.
        editor.putInt("night_mode", nightMode);
        editor.commit();
        // 同步写入系统全局设置
        if (DeviceFeatures.supportsGlobalNightMode()) {
            try {
                // The log line embeds the boolean result of Settings.Global.putInt, so a false
                // return is only logged and not acted on.
                Log.i("CarApi", "setNightMode  Settings.Global.putInt " + nightMode + " result "
                        + Settings.Global.putInt(org.velreren.context.QyContext.getAppContext().getContentResolver(),
                        "aiqiyi_mode", nightMode));
            } catch (SecurityException se) {
                // Writing Settings.Global requires the WRITE_SECURE_SETTINGS permission; without
                // it the SecurityException is caught and logged and the method returns normally,
                // while other exceptions are not caught.
                Log.e("CarApi", "setNightMode() write aiqiyi_mode failed: " + se.getMessage(), se);
            }
        }
    }

    public static int getCanRecordScreen(Context context) {
        if (context == null)
            return 0;
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getInt("canRecordScreen", 0);

    }

    public static void setPipCloudSwitch(Context context, boolean isOpen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pip_cloud_switch", isOpen);
        editor.commit();
    }

    public static String getDfp(Context context) {
        if (context == null)
            return "";
        // Reads through the passed context, as setDfp writes; returns an empty string when the key
        // is unset or the context is null.
        return context.getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("key_dfp", "");
    }

    public static void setPipSwitch(Context context, boolean isOpen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("pip_switch", isOpen);
        editor.commit();
    }

    public static boolean isDebugLogEnabled(Context context) {

        // Has no null check, whereas isPumaLogEnabled reads the same key but returns false for a
        // null context.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("debug_log_state", false);
    }

    public static void setRecommendSwitch(Context context, boolean isOpen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("recommend_switch", isOpen);
        editor.commit();
    }

    public static boolean isDevBox(Context context) {
        if (context == null)
            return false;
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("key_dev_box", false);
    }

    public static void setScreenMode(Context context, int mode) {
        if (context == null)
            return;
        // Uses the passed context directly, as getScreenMode does; getScreenMode returns -1 when
        // nothing was stored.
        SharedPreferences.Editor editor = context.getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putInt("screen_mode", mode);
        editor.commit();
    }

    public static String getDevBoxCoordinates(Context context) {
        if (context == null)
            return "0x100";
        // The same "0x100" string is returned both for a null context and for a missing key.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("key_dev_box_coordinates", "0x100");
    }

    public static void setTrialListenEndData(Context context, String data) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences("default_sharePreference",
                        Context.MODE_PRIVATE).edit();
        editor.putString("trial_listen_end_data", data);
        editor.commit();
    }

    public static Boolean getDolbyLastOpen(Context context) {
        // Needs a non-null context and returns a boxed Boolean that defaults to false when
        // setDolbyLastOpen has never run.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("key_dolby_last_open", false);
    }

    public static void setUrlWhiteList(Context context, String data) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putString("url_white_list", data);
        editor.commit();
    }

    public static String getFirstPlayVideo(Context context) {
        // Returns null when unset, so callers must handle a null album id.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("key_first_play_video", null);
    }

    public static void setUserAutoAudioPlay(Context context, boolean isOpen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_user_auto_audio_play", isOpen);
        editor.commit();
    }

    public static String getFloatMarketingData(Context context) {
        if (context == null)
            return "";
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("key_float_marketing_data", "");
    }

    public static void setVehicleType(Context context, String type) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putString("vehicle_type", type);
        editor.commit();
    }

    public static boolean getLoginExitSwitch(Context context, boolean defaultValue) {
        // The caller supplies the fallback for an unset key, and the context must be non-null.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("login_exit_switch", defaultValue);
    }

    public static void setVehicleVin(Context context, String vin) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putString("vehicle_vin", vin);
        editor.commit();
    }

    /**
     * 云控参数
     */
    public static String getLoginPopupCloud(Context context) {
        // Returns an empty string while key_loginpopup_cloud is unset; the context must be
        // non-null.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("key_loginpopup_cloud", "");
    }

    public static void setVideoTryListenTime(Context context, int time) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putInt("video_try_listen_time", time);
        editor.commit();
    }

    public static long getLoginPopupCountdownStart(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getLong("key_loginpopup_countdown_start_time", 0);
    }

    public static void setNewWhiteList(Context context, String data) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putString("new_white_list", data);
        editor.commit();
    }

    public static long getLoginPopupTime(Context context) {
        // Returns 0 when unset, and unlike setLoginPopupTime it has no null check.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getLong("key_loginpopup_time", 0);
    }

    public static void setWidgetData(Context context, String data) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putString("widget_data", data);
        editor.commit();
    }

    public static int getLoginPopupTimes(Context context) {
        // Returns 0 until setLoginPopupTimes stores a count, and the context must be non-null.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getInt("key_loginpopup_times", 0);
    }

    public static void setWidgetId(Context context, int id) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putInt("widget_id", id);
        editor.commit();
    }

    public static int getNightMode(Context context, int defaultValue) {
        if (context == null)
            return defaultValue;
        // Falls back to the passed context when getApplicationContext() returns null, so this
        // getter still works where the others would fail.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Any exception, such as the ClassCastException that SharedPreferences throws when
        // night_mode holds a non-int value, is printed and turned into defaultValue.
        try {
            return appContext.getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getInt("night_mode", defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void setWidgetMode(Context context, String data) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putString("widget_mdoe", data);
        editor.commit();
    }

    public static boolean getPipCloudSwitch(Context context, boolean defaultValue) {
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("pip_cloud_switch", defaultValue);
    }


    public static void setYueyinLastOpen(Context context, Boolean isOpen) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("key_yueyin_last_open", isOpen);
        editor.commit();
    }

    public static boolean getPipSwitch(Context context, boolean defaultValue) {
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("pip_switch", defaultValue);
    }

    public static boolean getRecommendSwitch(Context context) {
        // Defaults to true, so the switch reads as on until setRecommendSwitch(false) is stored.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("recommend_switch", true);
    }

    public static int getScreenMode(Context context) {
        // Uses the passed context directly, matching setScreenMode, and returns -1 when nothing
        // was stored.
        return context.getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getInt("screen_mode", -1);
    }

    public static String getTrialListenEndData(Context context) {
        // Returns null when unset or after clearTrialListenEndData, and the context must be
        // non-null.
        return context.getApplicationContext()
                .getSharedPreferences("default_sharePreference",
                        Context.MODE_PRIVATE).getString("trial_listen_end_data", null);
    }

    public static String getUrlWhiteList(Context context) {
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("url_white_list", "");
    }

    /**
     * The player core's (Puma) own log follows the debug log switch of the settings page.
     */
    public static boolean isPumaLogEnabled(Context context) {
        if (context == null)
            return false;
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("debug_log_state", false);
    }

    /**
     * The day ("yyyy-MM-dd", as DateUtils2 gives it) the home page last showed the VIP sale pop;
     * empty when it never did.
     */
    public static String getVipSalePopDate(Context context) {
        if (context == null)
            return "";
        // A null context returns the same empty string as a missing key.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getString("key_vip_sale_pop_date", "");
    }

    public static void setVipSalePopDate(Context context, String date) {
        if (context == null)
            return;
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).edit();
        // Stores the date text unchanged, with no format check.
        editor.putString("key_vip_sale_pop_date", date);
        editor.commit();
    }

    /**
     * Whether the "updated" hint on the home page's history entry is turned off; it shows unless
     * set.
     */
    public static boolean isHistoryHintDisabled(Context context) {
        if (context == null)
            return false;
        // A null context reports false, the same as an unset key.
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("key_history_hint_disabled", false);
    }

    /**
     * Whether the home page's own menu ("ivapp_home") is enabled; it is unless set otherwise.
     */
    public static boolean isHomeEnabled(Context context) {
        // A null context reports true, matching the default for an unset key.
        if (context == null)
            return true;
        return context.getApplicationContext().getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE).getBoolean("key_home_enabled", true);
    }

}
