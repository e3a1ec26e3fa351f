/*
 * Supplies the player's configuration by overriding DefaultPlayerConfig getters. Each getter reads
 * its source on every call: a SwitchCenter switch, a preference read through
 * SharedPreferencesFactory or PlayerPrefs, AppConfig2, or device state. Nothing is cached, so
 * results follow later changes to switches and preferences. Most boolean getters compare a stored
 * integer with a fixed value, and the default passed to each read decides the result when the key
 * has never been stored.
 */
package app.player;

import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;

import app.elder.ElderModeChecker;
import huawei.check.HuaweiUtil;
import app.player2.PlayerPrefs;
import app.switches.SwitchCenter;
import app.config3.AppConfig2;
import com.iqiyi.video.qyplayersdk.adapter.DefaultPlayerConfig;

public class PlayerConfig extends DefaultPlayerConfig {
    private String sendXlogOnEndPlayKey = "SP_KEY_SEND_XLOG_ON_END_PLAY";
    private String playFailFromTypeKey = "SP_KEY_PLAY_FAIL_FROM_TYPE";
    private String playFailFromSubTypeKey = "SP_KEY_PLAY_FAIL_FROM_SUB_TYPE";


    @Override
    public String getAuthToken() {
        // The token is the switch key, a colon, then getPlayType; with an empty switch it ends in
        // ":trailer".
        return "PHA-ADR_PHA-APL_1_ccply1385:" + getPlayType();
    }

    private String getPlayType() {
        // A missing or empty switch value falls back to "trailer".
        String authToken = SwitchCenter.getSwitchQuery().queryValue("PHA-ADR_PHA-APL_1_ccply1385");
        if (TextUtils.isEmpty(authToken)) {
            authToken = "trailer";
        }

        return authToken;
    }



    @Override
    public int getIndexByName(String name) {
        return SwitchCenter.getSwitchQuery().getInt(name);
    }

    @Override
    public int getRetryPolicy() {
        // A retry delay of 1 maps to policy 2; any other value maps to 1.
        return AppConfig2.INSTANCE.getRetryDelay() == 1 ? 2 : 1;
    }

    @Override
    public boolean isLiveStream() {
        return SwitchCenter.getSwitchQuery().getInt("ctype_tvid_impr") == 1;
    }

    @Override
    public boolean isVipUser() {
        return ElderModeChecker.isElderModeEnabled();
    }

    @Override
    public boolean isAutoPlay() {
        // The key defaults to 0, so this is true only after 1 has been stored.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "is_force_turn_on_h265", 0) == 1;
    }

    @Override
    public boolean isForceSoftware() {
        // Reads USER_DECODE_TYPE from the "default_sharePreference" file. The default -1 means
        // unset, which gives false.
        return PlayerPrefs.getIntFromSpName(QyContext.getAppContext(), "USER_DECODE_TYPE", -1, "default_sharePreference") == 0;
    }

    /**
     * Hardware decoding is on unless the user chose software decoding (decode type 0).
     */
    @Override
    public boolean isHardwareDecode() {
        return !isForceSoftware();
    }

    @Override
    public boolean isPortrait() {
        String playType = getPlayType();
        // Since getPlayType defaults to "trailer", this returns true whenever the switch is empty.
        return TextUtils.equals(playType, "trailer")
                || TextUtils.equals(playType, "trailer1");
    }

    @Override
    public boolean isMuted() {
        // The default is 1, so this is true until something stores another value.
        return PlayerPrefs.getInt(QyContext.getAppContext(), "is_open_rc_heartbeat_mechanism", 1) == 1;
    }

    @Override
    public boolean isTrial() {
        return PlayerPrefs.getInt(QyContext.getAppContext(), "sdk_stop_load_on_pause", 0) == 1;
    }

    @Override
    public boolean isOfflinePlay() {
        int i = PlayerPrefs.getInt(QyContext.getAppContext(), "stop_load_on_pause", 1);
        // Both -1 and 1 count as true, and the default is 1, so only other stored values give
        // false.
        return i == -1 || i == 1;
    }

    @Override
    public boolean isSurfaceOptimized() {
        return SwitchCenter.getSwitchQuery().getInt("support_surface_opt") == 1;
    }

    @Override
    public boolean isPreloadEnabled() {
        // Below API 33 this is always false. Otherwise the switch holds a comma-separated
        // manufacturer list matched case-insensitively without trimming. For example, "a,b"
        // matches a manufacturer "B", but "a, b" does not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return false;
        }
        String manufacturerList = SwitchCenter.getSwitchQuery().getString("support_android_spatial_audio");
        if (TextUtils.isEmpty(manufacturerList)) {
            return false;
        }
        /**
         * 判断当前手机是否在 手机品牌 支持空间音频播放
         */
        String[] manufacturers = manufacturerList.split(",");
        for (int i = 0; i < manufacturers.length; i++) {
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase(manufacturers[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isEncrypted() {
        // With priority 1 the answer comes from buildNumber() equal to 1; any other priority uses
        // the stored flag.
        if (AppConfig2.INSTANCE.getPriority() == 1) {
            return AppConfig2.INSTANCE.buildNumber() == 1;
        } else {
            return SharedPreferencesFactory.get(QyContext.getAppContext(), "IS_SUPPORT_AUDIO_VIVID", 0) == 1;
        }
    }

    @Override
    public boolean isSupportedCodec(int i) {
        // The operator type picks the switch family. An argument of 2 selects the "feed_" key and
        // any other value the plain one. An unrecognized operator uses the generic keys, so 2
        // there reads "feed_player_auto_mode".
        switch (OperatorUtil.getOperatorTypeV2(QyContext.getAppContext())) {
            case China_Mobile:
                if (i == 2) {
                    return SwitchCenter.getSwitchQuery().getInt("feed_player_china_mobile_auto_mode") == 1;
                } else {
                    return SwitchCenter.getSwitchQuery().getInt("player_china_mobile_auto_mode") == 1;
                }
            case China_Unicom:
                if (i == 2) {
                    return SwitchCenter.getSwitchQuery().getInt("feed_player_china_unicom_auto_mode") == 1;
                } else {
                    return SwitchCenter.getSwitchQuery().getInt("player_china_unicom_auto_mode") == 1;
                }
            case China_Telecom:
                if (i == 2) {
                    return SwitchCenter.getSwitchQuery().getInt("feed_player_china_telecom_auto_mode") == 1;
                } else {
                    return SwitchCenter.getSwitchQuery().getInt("player_china_telecom_auto_mode") == 1;
                }
            default:
                if (i == 2) {
                    return SwitchCenter.getSwitchQuery().getInt("feed_player_auto_mode") == 1;
                } else {
                    return SwitchCenter.getSwitchQuery().getInt("player_auto_mode") == 1;
                }
        }
    }

    @Override
    public boolean isStereo() {
        // A stored decode type of 0 forces false regardless of the switch. This reads through
        // SharedPreferencesFactory, whereas isForceSoftware reads the named file through
        // PlayerPrefs.
        if (SharedPreferencesFactory.get(QyContext.getAppContext(), "USER_DECODE_TYPE", -1) == 0) {
            return false;
        } else {
            return SwitchCenter.getSwitchQuery().getInt("support_open_local_zqyh") == 1;
        }
    }

    @Override
    public boolean isProxyEnabled() {
        return SwitchCenter.getSwitchQuery().getInt("ply_preload_support_pre_decode") == 1;
    }

    @Override
    public boolean isDrmProtected() {
        return false;
    }

    @Override
    public boolean isPipEnabled() {
        // True when the stored value is 0, which is also the default when unset.
        return PlayerPrefs.getInt(QyContext.getAppContext(), "support_upload_count_down_vv", 0) == 0;
    }

    @Override
    public int getMaxBitrate() {
        return SwitchCenter.getSwitchQuery().getInt("new_zqyh_rate_policy");
    }

    @Override
    public boolean isCastEnabled() {
        // Defaults to true, since the fallback value is 1.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "is_sensitive_user_rate", 1) == 1;
    }

    @Override
    public int getVideoWidth() {
        // Read from the "qy_media_player_sp" file with a default of 20.
        return PlayerPrefs.getIntFromSpName(QyContext.getAppContext(), "feed_preload_maxsize", 20, "qy_media_player_sp");
    }

    @Override
    public int getVideoHeight() {
        return SwitchCenter.getSwitchQuery().getInt("report_playcore_count");
    }

    @Override
    public int getDurationMs() {
        return 1;
    }

    @Override
    public int getVolume() {
        // 1 when the imported utility's wireless-kit check passes, otherwise 0.
        return HuaweiUtil.isHuaweiWirelessKitEnabled() ? 1 : 0;
    }

    @Override
    public int getBrightness() {
        return SwitchCenter.getSwitchQuery().getInt("play_time_for_save_rc");
    }

    @Override
    public boolean isTvMode() {
        // True only when the stored value in "qy_media_player_sp" is exactly 2.
        return PlayerPrefs.getIntFromSpName(QyContext.getAppContext(), "ta_version", 0, "qy_media_player_sp") == 2;
    }

    @Override
    public boolean isAutoNext() {
        return SwitchCenter.getSwitchQuery().getInt("upload_local_video_status") == 1;
    }

    @Override
    public int getRotation() {
        return SwitchCenter.getSwitchQuery().getInt("player_sleep_delay_time");
    }

    @Override
    public boolean isOverlayShown() {
        // Requires a pool size above 0 and a device that is not classed as low-end.
        return (SharedPreferencesFactory.get(QyContext.getAppContext(), "player_pool", 0) > 0
                && !DeviceUtil.isLowEndDevice(QyContext.getAppContext()));
    }

    @Override
    public int getSpeed() {
        // Minutes, defaulting to 0 when unset; getStarIntervalMinutes reads its own key the same
        // way.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_action_interval_minutes", 0);
    }

    @Override
    public int getStarIntervalMinutes() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "sport_live_fb_star_interval_minutes", 0);
    }

    @Override
    public int getRetryDelay() {
        // Returns the raw value that getRetryPolicy maps to 1 or 2.
        return AppConfig2.INSTANCE.getRetryDelay();
    }

}
