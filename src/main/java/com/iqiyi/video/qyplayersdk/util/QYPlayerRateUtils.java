/*
 * Picks and stores the playback rate for normal and feed playback, falling back to defaults when
 * nothing is saved. getSavedCodeRate reads the user-saved rate (from_type 2 means feed, anything
 * else normal). When that rate is -1, it falls back to a mobile-first rate or a network-dependent
 * default, then drops rates to 16 when capabilities report no support. The keyed overload also
 * sends -2 and 2048 through getZqyhRate, which depends on the PlayerCapability zqyh mode and on
 * sLruCache. saveCurrentRateType writes the rate back and updates sLruCache by that mode, so saves
 * and later reads share that static cache. A separate pair reads and writes an HDR rate, gated by
 * a stored flag and OS support.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;

import app.player2.PlayerPrefs;

import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.tools.LruStringCache;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.rate.PeriodRateTracker;
import app.network2.NetworkUtils2;
import passport.PlayerUtils;

public class QYPlayerRateUtils {

    private static final String TAG = "{QYPlayerRateUtils}";
    //记录当前HDR码率
    public static final String PLAYER_RATE_HDR_TYPE = "qiyi_player_rate_hdr_type";
    //记录huds HDR开关
    public static final String ENABLE_PLAYER_HDR_TYPE = "enable_player_hdr_type";
    //记录当前码率（正片与其他分离）
    public static final String USER_DATA_CURRENT_RATE_TYPE = "USER_DATA_CURRENT_DATA_RATE_TYPE";
    /**
     * Feed counterpart of USER_DATA_CURRENT_RATE_TYPE. Readers treat -1, the default when absent,
     * as no saved rate.
     */
    public static final String FEED_USER_DATA_CURRENT_RATE_TYPE = "FEED_USER_DATA_CURRENT_DATA_RATE_TYPE";
    //HDR最大码率
    public static final int PLAYER_RATE_HDR_MAX = -2;
    //1080P高帧率
    public static final int PLAYER_1080_HIGH_FRAME = -4;
    public static final int PLAYER_RATE_ZERO = 0;

    /**
     * Static cache built with a size of 20 and shared by saves and reads. In mode 2, a key present
     * here makes getZqyhRate keep the stored rate instead of returning 512.
     */
    public static LruStringCache<String, String> sLruCache = new LruStringCache<String, String>(20);

    public static int getSavedCodeRate(Context context, int from_type, String key) {
        if (context == null) {
            // A null context skips preferences and every capability check and returns 16.
            return 16;
        }
        int rate = 0;
        if (from_type == 2) {
            rate = getFeedPlayerSavedRate(context);
        } else {
            rate = getNormalPlayerSavedRate(context);
            // Only normal playback sends -2 and 2048 through getZqyhRate, and feed rates skip it.
            // For example, a stored 2048 in mode 1 becomes 512.
            if (rate == QYPlayerRateUtils.PLAYER_RATE_HDR_MAX
                    || rate == 2048) {
                rate = getZqyhRate(rate, key);
            }
        }
        // These downgrades run after getZqyhRate, so a 512 it returned can still drop to 16 when
        // high frame rate is unsupported.
        if (rate == 4 && !PlayerCapability.isHighRateSupported()) {
            rate = 16;
        }
        //512、2048 不支持时降为 16
        if (rate == 512 || rate == 2048) {
            if (!PlayerUtils.isHighFrameRateSupported()) {
                rate = 16;
            }
        }
        return rate;
    }

    private static int getFeedPlayerSavedRate(Context context) {
        // On -1, mobile-first mode returns the user-based rate at once. Otherwise the
        // network-dependent feed default is used.
        int current = SharedPreferencesFactory.get(context, FEED_USER_DATA_CURRENT_RATE_TYPE, -1);
        if (current == -1) {
            if (PlayerCapability.isMobileFirstRate()) {
                return getMobileFirstRate();
            } else {
                current = getFeedPlayerDefaultRate(context);
            }
        }
        if (current == 4 && !PlayerCapability.isHighRateSupported()) {
            current = 16;
        }
        return current;
    }

    public static void saveCurrentRateType(Context context, int from_type, PlayerRate rate, String key) {

        // Feed saves ignore the key and leave sLruCache untouched.
        if (from_type == 2) {
            saveFeedPlayerRateType(context, rate);
        } else {
            // In mode 2, saving any non-2048 rate clears every cache entry, not just the entry for
            // this key.
            if (rate.getRate() != 2048) {
                saveNormalPlayerRateType(context, rate);
                if (PlayerCapability.getZqyhMode() == 2) { //如果手动修改非臻彩，清空记录
                    sLruCache.clear();
                }
            } else {
                // For 2048, mode 1 keeps the previously saved rate, and reads in mode 1 return 512
                // for -2 or 2048 anyway. Mode 2 saves it and caches a non-empty key, so later
                // reads for that key keep 2048.
                if (PlayerCapability.getZqyhMode() != 1) {
                    saveNormalPlayerRateType(context, rate);
                }
                if (PlayerCapability.getZqyhMode() == 2 && !TextUtils.isEmpty(key)) {
                    sLruCache.put(key, key);
                }
            }
        }

        //记录码率
        PeriodRateTracker.recordRate(rate);
    }

    /**
     * Skips getZqyhRate and the 4, 512 and 2048 checks of the keyed overload. Only the downgrades
     * inside the per-source readers apply.
     */
    public static int getSavedCodeRate(Context context, int from_type) {
        if (context == null) {
            return 16;
        }
        int rate = 0;
        if (from_type == 2) {
            rate = getFeedPlayerSavedRate(context);
        } else {
            rate = getNormalPlayerSavedRate(context);
        }
        return rate;
    }

    /**
     * 保存当前码率，不处理臻彩记录
     *
     * @param context
     * @param from_type
     * @param rate
     */
    public static void saveCurrentRateType(Context context, int from_type, PlayerRate rate) {
        // Rates that are null or whose getZqyhFromType() is 2 are neither saved nor passed to
        // PeriodRateTracker.
        if (rate == null || rate.getZqyhFromType() == 2) {
            return;
        }
        if (from_type == 2) {
            saveFeedPlayerRateType(context, rate);
        } else {
            saveNormalPlayerRateType(context, rate);
        }

        //记录码率
        PeriodRateTracker.recordRate(rate);
    }

    public static void clearZqyhRecords() {
        if (sLruCache != null) {
            sLruCache.clear();
        }
    }


    private static int getFeedPlayerDefaultRate(Context context) {
        // When the wifi and data defaults match, that value is used. Otherwise a mobile network
        // without traffic-free picks the data key. For example, wifi 16 and data 8 on mobile
        // without traffic-free gives 8.
        int rate = SharedPreferencesFactory.get(context, "feed_definition_wifi", 16);
        int dataRate = SharedPreferencesFactory.get(context, "feed_definition_data", 16);
        if (rate != dataRate) {
            boolean neWork = NetworkUtils2.isMobileNetwork(QyContext.getAppContext());
            rate = SharedPreferencesFactory.get(context, (neWork && !NetworkStateHelper.isTrafficFree()) ?
                    "feed_definition_data" : "feed_definition_wifi", 8);
        }

        return rate;
    }

    private static int getMobileFirstRate() {
        // Any one of the four user checks gives 512, otherwise 16.
        boolean value = PlayerUtils.isSubscriber() || PlayerUtils.isVipUser() || PlayerUtils.isTvUser() || PlayerUtils.isPremium();
        return value ? 512 : 16;
    }

    private static int getNormalPlayerDefaultRate(Context context) {
        // Same wifi-or-data selection as the feed default, but read from the qy_media_player_sp
        // file through PlayerPrefs with 16 as every default.
        int rate = PlayerPrefs.getIntFromSpName(context, "default_definition_wifi", 16, "qy_media_player_sp");
        int dataRate = PlayerPrefs.getIntFromSpName(context, "default_definition_data", 16, "qy_media_player_sp");
        if (rate != dataRate) {
            boolean neWork = NetworkUtils2.isMobileNetwork(QyContext.getAppContext());
            rate = PlayerPrefs.getIntFromSpName(context, neWork && !NetworkStateHelper.isTrafficFree() ?
                    "default_definition_data" : "default_definition_wifi", 16,
                    "qy_media_player_sp");
        }

        return rate;
    }

    private static int getNormalPlayerSavedRate(Context context) {
        // As on the feed side, -1 triggers the mobile-first or network-default fallback.
        int current = SharedPreferencesFactory.get(context, USER_DATA_CURRENT_RATE_TYPE, -1);

        if (current == -1) {
            if (PlayerCapability.isMobileFirstRate()) {
                return getMobileFirstRate();
            } else {
                current = getNormalPlayerDefaultRate(context);
            }
        }

        //不支持时降级为16
        if ((current == 128 ||
                current == 1 ||
                current == 4 ||
                current == 32) && !PlayerCapability.isHighRateSupported()) {
            // Rates 128, 1, 4 and 32 fall to 16 without high-rate support, while the feed reader
            // does this only for 4.
            current = 16;
        }
        return current;

    }

    public static int getZqyhRate(int videoRate, String key) {

        // Mode 1 always gives 512, and mode 2 gives 512 unless the key is cached. Any other mode
        // returns videoRate unchanged. For example, in mode 2 with key "a" not cached, 2048 gives
        // 512; after saveCurrentRateType caches "a", it gives 2048.
        if (PlayerCapability.getZqyhMode() == 1) {
            return 512;
        } else if (PlayerCapability.getZqyhMode() == 2) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(sLruCache.get(key))) {
                return 512;
            }
        }
        return videoRate;
    }

    private static void saveFeedPlayerRateType(Context context, PlayerRate currentRate) {
        if (currentRate == null) {
            return;
        }
        SharedPreferencesFactory.set(context, FEED_USER_DATA_CURRENT_RATE_TYPE, currentRate.getRate(), true);
    }

    private static void saveNormalPlayerRateType(Context context, PlayerRate currentRate) {
        SharedPreferencesFactory.set(context, USER_DATA_CURRENT_RATE_TYPE, currentRate.getRate(), true);
    }

    /**
     * 获取当前HDR码率，未开启或不支持时返回-1
     *
     * @return -1,other
     */
    @Deprecated
    public static int getPlayerRateHDRType() {
        // The stored HDR rate is returned only when the enable flag equals 1 and PlayerUtils
        // reports HDR support. Otherwise the result is -1, and it is also -1 when HDR is enabled
        // but nothing is stored.
        int isEnableHDR = SharedPreferencesFactory.get(QyContext.getAppContext(),
                ENABLE_PLAYER_HDR_TYPE,
                0);

        boolean hasOs = PlayerUtils.isHdrSupported();
        if (isEnableHDR == 1 && hasOs) {
            int current = SharedPreferencesFactory.get(QyContext.getAppContext(),
                    PLAYER_RATE_HDR_TYPE,
                    -1);
            return current;
        }
        return -1;
    }

    /**
     * 保存当前HDR码率
     */
    @Deprecated
    public static void savePlayerRateHDRType(int current) {
        int isEnableHDR = SharedPreferencesFactory.get(QyContext.getAppContext(),
                ENABLE_PLAYER_HDR_TYPE,
                0);
        boolean hasOs = PlayerUtils.isHdrSupported();
        // Uses the same gate as the getter, so with HDR disabled or unsupported the call stores
        // nothing.
        if (isEnableHDR == 1 && hasOs) {
            SharedPreferencesFactory.set(QyContext.getAppContext(), PLAYER_RATE_HDR_TYPE, current);
        }
    }


}
