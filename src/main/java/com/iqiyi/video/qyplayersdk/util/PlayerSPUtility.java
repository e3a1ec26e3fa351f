/*
 * Reads and writes player settings kept in shared preferences, plus a keyed scale type held in
 * StringIntMap. Most methods use the application context from QyContext, while the mute,
 * ad-silence and path helpers use the context the caller passes. Part type 1 selects one set of
 * auto-rate and rate keys, and every other value selects the feed set.
 * isSupportOpenAutoRateByDefault reads the rate keys that QYPlayerRateUtils writes, so its answer
 * changes once a rate has been saved there.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import java.io.File;

import app.player2.StringIntMap;

import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerSPUtility {

    /**
     * Joined with the user id to form the per-user online-state key, which is read from the
     * preference file named by ONLINE_DEFAULT_SP rather than the default file.
     */
    private static final String USER_ONLINE_STATE_PREFIX = "user_online_state_prefix";
    private static final String ONLINE_DEFAULT_SP = "online_default_sp";

    /**
     * Returns 0 when no scale type has been saved.
     */
    public static int getCurrentScaleType() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "KEY_VIDEO_SCALE_TYPE", 0);
    }

    public static void saveCurrentScaleType(int type) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "KEY_VIDEO_SCALE_TYPE", type, true);
    }

    /**
     * 针对不同模式保存不同类型的窗口播放比例
     */

    public static int getCurrentScaleType(String key) {
        // The keyed variant goes through StringIntMap instead of the KEY_VIDEO_SCALE_TYPE
        // preference used by the no-argument pair.
        return StringIntMap.getInstance().get(key);
    }

    public static void saveCurrentScaleType(String key, int type) {
        StringIntMap.getInstance().put(key, type);
    }

    /**
     * Part type 1 reads SAVE_AUTO_RATE_MODE_STATE, and any other value, including 0 or a negative,
     * reads the feed key. Both return false when saveAutoRateMode has stored nothing.
     */
    public static boolean getAutoRateMode(int partType) {
        boolean result = false;
        if (partType == 1) {
            result = SharedPreferencesFactory.get(QyContext.getAppContext(), "SAVE_AUTO_RATE_MODE_STATE", false);
        } else {
            result = SharedPreferencesFactory.get(QyContext.getAppContext(), "FEED_SAVE_AUTO_RATE_MODE_STATE", false);
        }
        return result;
    }

    /**
     * 获取下载App 的cerity文件 真实路径
     *
     * @param context
     * @param key
     * @return
     */
    public static String getDownLoadAppPath(Context context, String key) {
        // A null or empty key returns an empty string without touching preferences.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String value = "";
        // A failed read is printed and leaves value empty, so the caller gets an empty path
        // instead of an exception.
        try {
            value = SharedPreferencesFactory.get(context, key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String localPath = value;
        // A stored path whose file no longer exists is reported as empty. For example, a saved
        // path to a deleted file yields "". An empty stored value skips the file check.
        if (!TextUtils.isEmpty(localPath) && !(new File(localPath)).exists()) {
            localPath = "";

        }
        return localPath;
    }


    /**
     * 获取登录用户在线状态
     */
    public static String getOlStAuth() {
        // "0" is returned without touching preferences when no user id is known. An empty stored
        // value also becomes "0". The key is the prefix followed by the user id.
        String values = "0";
        String qiyiId = PlayerUtils.getUserId();
        if (!TextUtils.isEmpty(qiyiId)) {
            // An empty stored value is turned into "0" by defaultIfEmpty.
            values = StringUtils2.defaultIfEmpty(SharedPreferencesFactory.get(QyContext.getAppContext(), USER_ONLINE_STATE_PREFIX + qiyiId, "", ONLINE_DEFAULT_SP), "0");
        }
        return values;
    }


    /**
     * Same lookup as getDownLoadAppPath but without the file-existence check, so a path to a
     * removed file is still returned.
     */
    public static String getPreDownLoadAppPath(Context context, String k) {
        if (TextUtils.isEmpty(k)) {
            return "";
        }
        String v = "";
        try {
            v = SharedPreferencesFactory.get(context, k, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * 是否广告静音状态
     */
    public static boolean isAdsSilenceStatus(Context context) {
        return SharedPreferencesFactory.get(context, "KEY_PLAYER_ADS_SILENCE", false);
    }

    /**
     * 切换high mero模
     *
     * @return
     */
    public static boolean isChangingIQHimeroMode() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SAVE_CHANGEING_IO_HIMERO_STATE", false);
    }

    /**
     * 硬解解码开关
     *
     * @return
     */
    public static boolean isHardwareDedoceSwitch() {
        // Hardware decoding is reported on only when the kernel config supports it and
        // PlayerCapability has not disabled it. Both branches overwrite the initial true.
        boolean mUseHardWareDecodeSwitch = true;
        if (DLController.getInstance().getKernelConfig().supportHwDecode) {
            mUseHardWareDecodeSwitch = !PlayerCapability.isHardwareDecodeDisabled();
        } else {
            mUseHardWareDecodeSwitch = false;
        }
        return mUseHardWareDecodeSwitch;
    }

    /**
     * 是否打开high mero模
     *
     * @return
     */
    public static boolean isIQHimeroMode() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SAVE_OPEN_IO_HIMERO_STATE", false);
    }

    /**
     * 获取播放器静音状态
     */
    public static boolean isPlayerMuteStatus(Context context) {
        return SharedPreferencesFactory.get(context, "KEY_PLAYER_MUTE", false);
    }


    /**
     * -1, the default when the key is absent, counts as not changed. Any other stored value,
     * including 0, counts as changed, so this becomes true once QYPlayerRateUtils has saved a rate
     * for that part type.
     */
    public static boolean isRateChangedByUser(int partType) {
        int saveRate = -1;//无保存过
        if (partType == 1) {
            saveRate = SharedPreferencesFactory.get(QyContext.getAppContext(), QYPlayerRateUtils.USER_DATA_CURRENT_RATE_TYPE, -1);

        } else {
            saveRate = SharedPreferencesFactory.get(QyContext.getAppContext(), QYPlayerRateUtils.FEED_USER_DATA_CURRENT_RATE_TYPE, -1);
        }
        if (saveRate == -1) {
            return false;
        }
        return true;
    }

    /**
     * 计算是否可以默认打开智能码率模式
     *
     * @return true, 若可以默认打开智能码率模式,否则false;
     */
    public static boolean isSupportOpenAutoRateByDefault(int partType) {
        //用户未手动设置过码率时，才可能默认开启智能码率
        if (isRateChangedByUser(partType)) {
            // A saved user rate is checked first. For example, with a saved rate this returns
            // false even when isAutoRateDefaultOpen would return true.
            return false;
        }
        // With mobile-first rate on, auto rate is not opened by default, whatever the part type.
        if (PlayerCapability.isMobileFirstRate()) {
            return false;
        }
        return PlayerCapability.isAutoRateDefaultOpen(partType);
    }

    /**
     * 保存当前智能码率模式
     */
    public static void saveAutoRateMode(boolean isAutoRate, int partType) {
        // Writes the same key that getAutoRateMode reads for this part type, so both rely on the
        // same split between 1 and every other value.
        if (partType == 1) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), "SAVE_AUTO_RATE_MODE_STATE", isAutoRate, true);
        } else {
            SharedPreferencesFactory.set(QyContext.getAppContext(), "FEED_SAVE_AUTO_RATE_MODE_STATE", isAutoRate, true);
        }
    }

    /**
     * 切换high mero模期间，状态
     */
    public static void saveChangingIQHimeroMode(boolean open) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "SAVE_CHANGEING_IO_HIMERO_STATE", open, true);
    }

    /**
     * 保存当前high mero模开关状态
     */
    public static void saveIQHimeroMode(boolean open) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "SAVE_OPEN_IO_HIMERO_STATE", open, true);
    }


    /**
     * 设置是否广告静音状态
     */
    public static void setAdsSilenceStatus(Context context, boolean isAdsSilence) {
        SharedPreferencesFactory.set(context, "KEY_PLAYER_ADS_SILENCE", isAdsSilence);
    }

    /**
     * 设置播放器静音状态
     */
    public static void setPlayerMuteStatus(Context context, boolean isMute) {
        SharedPreferencesFactory.set(context, "KEY_PLAYER_MUTE", isMute);
    }


    public static void setRateChangeStatus() {
        // Writes the rate_change_by_user flag. isRateChangedByUser decides from the saved rate
        // type keys instead of this key.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "rate_change_by_user", true, true); // 修改默认码流状态
    }


}
