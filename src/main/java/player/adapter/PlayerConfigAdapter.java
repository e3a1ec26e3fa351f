/*
 * Answers the player's configuration queries by overriding DefaultPlayerConfig getters. Most of
 * them read one value and map it to a boolean or int: a remote switch through
 * SwitchCenter.getSwitchQuery(), a local preference through SharedPreferencesFactory or
 * PlayerPrefs, a feature flag, or a device or OS check. A few return constants. The adapter keeps
 * no fields and caches nothing itself, so any getter that reads a source does so again on every
 * call. Two private helpers are shared: getCcplyMode feeds getAuthToken and isPortrait, and
 * isFullZoomBlackListed feeds isStatsEnabled.
 */
package player.adapter;

import android.os.Build;
import android.text.TextUtils;

import app.elder.ElderModeChecker;
import app.modules.FeatureSwitches;
import app.player2.PlayerPrefs;
import app.switches.SwitchCenter;
import app.error.ErrorReporter;
import com.iqiyi.video.qyplayersdk.adapter.DefaultPlayerConfig;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;
import huawei.check.HuaweiUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 播放器配置相关接口实现类
 * @see com.iqiyi.video.qyplayersdk.adapter.DefaultPlayerConfig
 */
public class PlayerConfigAdapter extends DefaultPlayerConfig {

    /**
     * Falls back to "trailer" when the switch string is null or empty, so the returned mode is
     * never empty. getAuthToken and isPortrait both go through here and therefore see the same
     * default.
     */
    private String getCcplyMode() {
        String mode = SwitchCenter.getSwitchQuery().getString("PHA-ADR_PHA-APL_1_ccply1385");
        if (TextUtils.isEmpty(mode)) {
            mode = "trailer";
        }
        return mode;
    }

    /**
     * True only when the switch string is exactly "1". TextUtils.equals compares exactly, so null,
     * empty, "0" or " 1" all give false.
     */
    private boolean isFullZoomBlackListed() {
        String isBlack = SwitchCenter.getSwitchQuery().getStringValue("player_full_zoom_black_list");
        return TextUtils.equals(isBlack, "1");
    }

    /**
     * Joins the switch key, a colon and the current mode. With no switch value set, this yields
     * the key followed by ":trailer".
     */
    @Override
    public String getAuthToken() {
        return "PHA-ADR_PHA-APL_1_ccply1385:" + getCcplyMode();
    }

    /**
     * Passes the caller's key straight through as the switch name and returns whatever getIntValue
     * gives for it.
     */
    @Override
    public int getIndexByName(String key) {
        return SwitchCenter.getSwitchQuery().getIntValue(key);
    }

    /**
     * Picks one of four values from the two flags: both on gives 2, only high fps gives 17, only
     * multi-bit gives 16, and neither gives 15. The both-on test must come first, because either
     * single-flag branch would otherwise capture that case.
     */
    @Override
    public int getBufferSize() {
        boolean highFps = FeatureSwitches.isHighFpsEnabled();
        boolean multiBit = FeatureSwitches.isMultiBitEnabled();
        if (highFps && multiBit) {
            return 2;
        } else if (highFps) {
            return 17;
        } else if (multiBit) {
            return 16;
        } else {
            return 15;
        }
    }

    /**
     * Returns true when the switch is "1" or is null or empty, so an unset switch counts as on.
     * Only a non-empty value other than "1", such as "0", returns false.
     */
    @Override
    public boolean isDebugMode() {
        String ignoreNetStat = SwitchCenter.getSwitchQuery().getStringValue("ignore_traffic_sensitive_for_download_core");
        return TextUtils.equals(ignoreNetStat, "1") || TextUtils.isEmpty(ignoreNetStat);
    }

    /**
     * This getter and the similar int-switch getters below compare with == 1, so 0, 2, negative
     * numbers and every other value give false.
     */
    @Override
    public boolean isLiveStream() {
        return SwitchCenter.getSwitchQuery().getIntValue("ctype_tvid_impr") == 1;
    }

    @Override
    public boolean isVipUser() {
        return ElderModeChecker.isElderModeEnabled();
    }

    /**
     * Reads an int preference with 0 as the default argument, so the result is false until exactly
     * 1 is stored.
     */
    @Override
    public boolean isAutoPlay() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "is_force_turn_on_h265", 0) == 1;
    }

    /**
     * Reads USER_DECODE_TYPE from the "default_sharePreference" file with -1 as the default. Only
     * a stored 0 gives true, so both an unset preference (-1) and a stored 1 give false.
     */
    @Override
    public boolean isHardwareDecode() {
        int type = PlayerPrefs.getIntFromSpName(QyContext.getAppContext(), "USER_DECODE_TYPE", -1, "default_sharePreference");
        return type == 0;
    }

    /**
     * Unlike isFullZoomBlackListed, an empty or missing switch is replaced by "1" before the
     * comparison, so the default answer is true. "0" or any other non-empty value gives false.
     */
    @Override
    public boolean isSupportSeek() {
        String supportSeek = SwitchCenter.getSwitchQuery().getStringValue("player_kernel_verify_by_last_modified");
        if (TextUtils.isEmpty(supportSeek)) {
            supportSeek = "1";
        }
        return TextUtils.equals(supportSeek, "1");
    }

    @Override
    public boolean isForceSoftware() {
        return SwitchCenter.getSwitchQuery().getIntValue("player_lazy_load_cupid_when_cold_start_play") == 1;
    }

    /**
     * The default handed to getStringWithDefault is "promote", which is not "1", so the result
     * stays false unless the switch holds exactly "1". Calling equals on the literal keeps a null
     * return from throwing.
     */
    @Override
    public boolean isLowMemory() {
        String lowMemory = SwitchCenter.getSwitchQuery().getStringWithDefault("codec_promote", "promote");
        return "1".equals(lowMemory);
    }

    /**
     * True for the modes "trailer" and "trailer1". Because getCcplyMode substitutes "trailer" for
     * an empty switch, an unset switch makes this true.
     */
    @Override
    public boolean isPortrait() {
        String mode = getCcplyMode();
        return TextUtils.equals(mode, "trailer") || TextUtils.equals(mode, "trailer1");
    }

    /**
     * The default of 1 makes an unset preference read as true; storing 0 turns it off.
     */
    @Override
    public boolean isMuted() {
        return PlayerPrefs.getInt(QyContext.getAppContext(), "is_open_rc_heartbeat_mechanism", 1) == 1;
    }

    /**
     * Uses a negated comparison, so any value other than "0" gives true, including null and empty.
     * Only an explicit "0" turns it off.
     */
    @Override
    public boolean isSkipAd() {
        String optMonitor = SwitchCenter.getSwitchQuery().getStringValue("player_core_init_speed_up");
        return !TextUtils.equals(optMonitor, "0");
    }

    /**
     * The default of 0 keeps this false until exactly 1 is stored.
     */
    @Override
    public boolean isTrial() {
        return PlayerPrefs.getInt(QyContext.getAppContext(), "sdk_stop_load_on_pause", 0) == 1;
    }

    /**
     * The default of 1 makes an unset preference read as true. A stored -1 is also accepted, so
     * only other values, such as 0 or 2, give false.
     */
    @Override
    public boolean isOfflinePlay() {
        int status = PlayerPrefs.getInt(QyContext.getAppContext(), "stop_load_on_pause", 1);
        return status == -1 || status == 1;
    }

    /**
     * The test is inverted: it is true when the int switch is 0, so setting the switch to 1 turns
     * it off.
     */
    @Override
    public boolean isHdrEnabled() {
        return SwitchCenter.getSwitchQuery().getIntValue("player_subtitle_ttf_fun_switch") == 0;
    }

    @Override
    public boolean isSurfaceOptimized() {
        return SwitchCenter.getSwitchQuery().getIntValue("support_surface_opt") == 1;
    }

    @Override
    public boolean isRotateLocked() {
        return SwitchCenter.getSwitchQuery().getIntValue("support_4k_edr_60_fps") == 1;
    }

    /**
     * Requires Android 13 (TIRAMISU) or newer. It then treats the switch as a comma-separated list
     * of manufacturers and returns true on the first case-insensitive match with
     * Build.MANUFACTURER. Entries are not trimmed, so in the list "a, b" the second entry is " b"
     * and does not match "b".
     */
    @Override
    public boolean isPreloadEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        String preloadList = SwitchCenter.getSwitchQuery().getStringValue("support_android_spatial_audio");
        if (TextUtils.isEmpty(preloadList)) {
            return false;
        }
        String[] models = preloadList.split(",");
        for (int i = 0; i < models.length; i++) {
            if (Build.MANUFACTURER.equalsIgnoreCase(models[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDolbyEnabled() {
        String dolbyPlay = SwitchCenter.getSwitchQuery().getStringValue("player_async_create_cupid");
        return TextUtils.equals(dolbyPlay, "1");
    }

    /**
     * Parses the switch string with 1 as the fallback given to parseOrDefault, so if parsing falls
     * back the result is true. Only a value that parses to something other than 1 turns it off.
     * isEncrypted, isAdBlocked, isNetworkAvailable, isResumable, isPaused and isAdPlaying follow
     * the same pattern with their own keys.
     */
    @Override
    public boolean isSubtitleShown() {
        String subtitleShow = SwitchCenter.getSwitchQuery().getStringValue("support_audio_mode_ad");
        int status = NumberUtils.parseOrDefault(subtitleShow, 1);
        return status == 1;
    }

    @Override
    public boolean isEncrypted() {
        String encrypted = SwitchCenter.getSwitchQuery().getStringValue("support_audio_vivid");
        int status = NumberUtils.parseOrDefault(encrypted, 1);
        return status == 1;
    }

    @Override
    public boolean isAdBlocked() {
        String adBlocked = SwitchCenter.getSwitchQuery().getStringValue("support_av1_cuva_sdr");
        int status = NumberUtils.parseOrDefault(adBlocked, 1);
        return status == 1;
    }

    @Override
    public boolean isSeekPreview() {
        return SwitchCenter.getSwitchQuery().getIntValue("supt_big_core_codec") == 1;
    }

    @Override
    public boolean isLoopPlay() {
        return SwitchCenter.getSwitchQuery().getIntValue("supt_correct_vv") == 1;
    }

    /**
     * Returns the parsed number itself rather than a comparison, with 1 as the parse fallback.
     */
    @Override
    public int getPlayerType() {
        String type = SwitchCenter.getSwitchQuery().getStringValue("add_log_buffer_minutes");
        return NumberUtils.parseOrDefault(type, 1);
    }

    /**
     * The default of -1 counts as true, because only a stored 0 gives false.
     */
    @Override
    public boolean isMultiAudio() {
        int status = SharedPreferencesFactory.get(QyContext.getAppContext(), "turn_on_feature_highfps", -1);
        return status != 0;
    }

    @Override
    public boolean isNetworkAvailable() {
        String network = SwitchCenter.getSwitchQuery().getStringValue("add_player_log_buffer");
        int status = NumberUtils.parseOrDefault(network, 1);
        return status == 1;
    }

    /**
     * Accepts every codec id; the argument does not affect the result.
     */
    @Override
    public boolean isSupportedCodec(int codecId) {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return SwitchCenter.getSwitchQuery().getIntValue("check_bitrate_0") == 1;
    }

    @Override
    public boolean isStereo() {
        return SwitchCenter.getSwitchQuery().getIntValue("support_open_local_zqyh") == 1;
    }

    /**
     * Treats the switch as entries separated by ";", where each entry is "model" or "model|osUid".
     * An entry matches when its first part equals model and either its second part equals osUid,
     * or it has no second part and osUid is null or empty. For example, with "A|7;B", the pairs
     * (A,7) and (B,"") return true, while (A,8) and (B,7) return false.
     */
    @Override
    public boolean matchesVersion(String model, String osUid) {
        String isOnly = SwitchCenter.getSwitchQuery().getStringValue("s2s3_only_vip_preload");
        if (StringUtils2.isNotEmpty(isOnly)) {
            String[] arr = isOnly.split(";");
            if (arr.length > 0) {
                for (String s : arr) {
                    if (StringUtils2.isNotEmpty(s)) {
                        // The pipe is escaped because String.split takes a regular expression, in
                        // which a bare | would split between every character. Trailing empty parts
                        // are dropped, so "A|" behaves like "A", and any parts after the second
                        // are ignored.
                        String[] models = s.split("\\|");
                        if (models.length > 0) {
                            boolean modelEqual = false;
                            boolean osUidEqual = false;
                            if (StringUtils2.isEqual(models[0], model)) {
                                modelEqual = true;
                                if (models.length > 1) {
                                    if (StringUtils2.isEqual(models[1], osUid)) {
                                        osUidEqual = true;
                                    }
                                } else {
                                    if (TextUtils.isEmpty(osUid)) {
                                        osUidEqual = true;
                                    }
                                }
                            }
                            // Returns on the first matching entry; later entries are not examined.
                            if (modelEqual && osUidEqual) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isProxyEnabled() {
        return SwitchCenter.getSwitchQuery().getIntValue("ply_preload_support_pre_decode") == 1;
    }

    @Override
    public boolean isResumable() {
        String s = SwitchCenter.getSwitchQuery().getStringValue("check_hangup_for_end");
        int status = NumberUtils.parseOrDefault(s, 1);
        return status == 1;
    }

    @Override
    public boolean isDrmProtected() {
        return false;
    }

    @Override
    public boolean isCloudPlay() {
        return SwitchCenter.getSwitchQuery().getIntValue("check_vv_sent") == 1;
    }

    /**
     * The test is inverted: it is true while the stored value is 0, which is also the default, so
     * it stays on until a non-zero value is stored.
     */
    @Override
    public boolean isPipEnabled() {
        return PlayerPrefs.getInt(QyContext.getAppContext(), "support_upload_count_down_vv", 0) == 0;
    }

    @Override
    public boolean isPaused() {
        String s = SwitchCenter.getSwitchQuery().getStringValue("check_render_start_callback");
        int status = NumberUtils.parseOrDefault(s, 1);
        return status == 1;
    }

    /**
     * Negates isFullZoomBlackListed, so this is true unless the switch is exactly "1".
     */
    @Override
    public boolean isStatsEnabled() {
        return !isFullZoomBlackListed();
    }

    @Override
    public boolean isLive() {
        return SwitchCenter.getSwitchQuery().getIntValue("only_vip_preload") == 1;
    }

    /**
     * This getter, and the other int getters that return a switch directly such as getVideoHeight
     * and getPositionMs, pass the value through unchanged, with no default or range applied here.
     */
    @Override
    public int getMaxBitrate() {
        return SwitchCenter.getSwitchQuery().getIntValue("new_zqyh_rate_policy");
    }

    @Override
    public boolean isCompleted() {
        String s = SwitchCenter.getSwitchQuery().getStringValue("player_exclude_hcdn_on_cold_start_play");
        return TextUtils.equals(s, "1");
    }

    /**
     * The default of 1 makes an unset preference read as true.
     */
    @Override
    public boolean isCastEnabled() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "is_sensitive_user_rate", 1) == 1;
    }

    @Override
    public boolean isErrorShown() {
        return SwitchCenter.getSwitchQuery().getIntValue("first_use_movie_start_config") == 1;
    }

    @Override
    public boolean isBackgroundPlay() {
        return SwitchCenter.getSwitchQuery().getIntValue("opt_dfp") == 1;
    }

    /**
     * Returns an empty string unless the switch read through getIntFor equals 1. Otherwise it
     * builds a JSON object with "wifi" and "mobile" keys holding two int preferences, each
     * defaulting to 0.
     */
    @Override
    public String getDefaultTitle() {
        int track = SwitchCenter.getSwitchQuery().getIntFor(QyContext.getAppContext(), "abs_preference");
        String defaultTitle = "";
        if (track != 1) {
            return defaultTitle;
        }

        int v0Title = SharedPreferencesFactory.get(QyContext.getAppContext(), "wifi_abs_preference", 0);
        int v1OnlineTitle = SharedPreferencesFactory.get(QyContext.getAppContext(), "mobile_abs_preference", 0);

        JSONObject json = new JSONObject();
        // The try block is needed because JSONObject.put declares the checked JSONException. If it
        // is thrown, the exception is reported and the empty string is returned.
        try {
            json.put("wifi", v0Title);
            json.put("mobile", v1OnlineTitle);
            defaultTitle = json.toString();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return defaultTitle;
    }

    /**
     * Unlike the other parse-based getters, the fallback here is 0, so if parsing falls back the
     * result is false. Only a value that parses to 1 gives true.
     */
    @Override
    public boolean isNetworkLimited() {
        String s = SwitchCenter.getSwitchQuery().getStringValue("player_vertical_change_anchor_view_height");
        int status = NumberUtils.parseOrDefault(s, 0);
        return status == 1;
    }

    /**
     * Non-positive values are replaced by 8: for example -3 gives 8, 0 gives 8, and 12 stays 12.
     */
    @Override
    public int getBufferDurationSec() {
        int duration = SwitchCenter.getSwitchQuery().getIntValue("player_max_core_limit");
        return duration <= 0 ? 8 : duration;
    }

    @Override
    public boolean isAdPlaying() {
        String s = SwitchCenter.getSwitchQuery().getStringValue("vv_pre_storage");
        int status = NumberUtils.parseOrDefault(s, 1);
        return status == 1;
    }

    /**
     * Reads from the "qy_media_player_sp" preference file, with 20 as the default.
     */
    @Override
    public int getVideoWidth() {
        return PlayerPrefs.getIntFromSpName(QyContext.getAppContext(), "feed_preload_maxsize", 20, "qy_media_player_sp");
    }

    @Override
    public int getVideoHeight() {
        return SwitchCenter.getSwitchQuery().getIntValue("report_playcore_count");
    }

    @Override
    public String getCurrentUrl() {
        return SwitchCenter.getSwitchQuery().getStringValue("player_IQIYI_Regular_ttf_file_download_url_and_md5");
    }

    @Override
    public boolean isSeekable() {
        return SwitchCenter.getSwitchQuery().getIntValue("skip_abs_st_preload") == 1;
    }

    @Override
    public int getPositionMs() {
        return SwitchCenter.getSwitchQuery().getIntValue("sup_live_vplay_req");
    }

    @Override
    public int getDurationMs() {
        return 1;
    }

    /**
     * Maps the wireless kit check to 1 when it is enabled and 0 otherwise.
     */
    @Override
    public int getVolume() {
        return HuaweiUtil.isHuaweiWirelessKitEnabled() ? 1 : 0;
    }

    @Override
    public boolean isVisible() {
        return SwitchCenter.getSwitchQuery().getIntValue("sync_preload_map") == 1;
    }

    @Override
    public int getBrightness() {
        return SwitchCenter.getSwitchQuery().getIntValue("play_time_for_save_rc");
    }

    /**
     * Only a stored 2 in "qy_media_player_sp" gives true; the default of 0 gives false.
     */
    @Override
    public boolean isTvMode() {
        int ta = PlayerPrefs.getIntFromSpName(QyContext.getAppContext(), "ta_version", 0, "qy_media_player_sp");
        return ta == 2;
    }

    @Override
    public String getCoverUrl() {
        return SwitchCenter.getSwitchQuery().getStringValue("player_pingback_write_log_type");
    }

    @Override
    public boolean isAutoNext() {
        return SwitchCenter.getSwitchQuery().getIntValue("upload_local_video_status") == 1;
    }

    @Override
    public String getTitle() {
        return SwitchCenter.getSwitchQuery().getStringValue("player_rate_description");
    }

    @Override
    public boolean isMuteOnStart() {
        return SwitchCenter.getSwitchQuery().getIntValue("player_vertical_use_big_core_zoom") == 1;
    }

    @Override
    public String getSubtitleUrl() {
        return SwitchCenter.getSwitchQuery().getStringFromContext(QyContext.getAppContext(), "preload_not_del_after_play_s2_s3");
    }

    @Override
    public boolean isPlaybackReady() {
        return SwitchCenter.getSwitchQuery().getIntValue("use_vv_policy_v3") == 1;
    }

    @Override
    public int getRotation() {
        return SwitchCenter.getSwitchQuery().getIntValue("player_sleep_delay_time");
    }

    /**
     * Both conditions must hold: a preference greater than 0 (default 0), and a device that
     * DeviceUtil does not class as low-end. The && evaluates the preference first, so the device
     * check runs only when the preference is positive.
     */
    @Override
    public boolean isOverlayShown() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "player_pool", 0) > 0 && !DeviceUtil.isLowEndDevice(QyContext.getAppContext());
    }

    /**
     * Returns the stored preference with 0 as the default argument; getStarIntervalMinutes reads
     * its own key the same way.
     */
    @Override
    public int getSpeed() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_action_interval_minutes", 0);
    }

    @Override
    public int getStarIntervalMinutes() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_star_interval_minutes", 0);
    }

    /**
     * Only the exact, case-sensitive string "hdr" maps to 1; "HDR" or any other value maps to 0.
     */
    @Override
    public int getAspectRatio() {
        String aspectRatio = SwitchCenter.getSwitchQuery().getStringOrEmpty("PHA-ADR_PHA-APL_1_ABSsupportHDR");
        return aspectRatio.equals("hdr") ? 1 : 0;
    }

    @Override
    public int getStartPosition() {
        return SwitchCenter.getSwitchQuery().getIntValue("support_high_fr");
    }

    @Override
    public int getEndPosition() {
        return SwitchCenter.getSwitchQuery().getIntValue("ply_sup_mul_bit");
    }
}
