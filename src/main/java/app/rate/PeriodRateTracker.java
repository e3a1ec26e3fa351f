/*
 * Keeps persistent counts of low-rate playbacks and derives a "sensitive" flag from them.
 * recordRate counts a low rate only after checkSidAndVersion has zeroed any counts left from an
 * earlier session id or app version. recordRateCounts then increments the per-session count and,
 * on a session's first low rate, the per-version count. isSensitive recomputes the flag from
 * stored values, so it reflects counts written in earlier runs. When PlayerCapability reports the
 * feature off, both public methods reset both counts and clear the flag.
 */
package app.rate;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;

import com.velreren.vertical.player.model.PlayerRate;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.logging.Logger2;

import app.download.bridge.AppInstallChecker;

public class PeriodRateTracker {
    private static final String logTag = "a";
    private static String periodVersionKey = "qiyi_player_app_update_period_version";
    private static String openSidKey = "qiyi_player_one_open_app_period_sid";
    private static String openCountKey = "qiyi_player_one_open_app_period_count";
    private static String updateCountKey = "qiyi_player_one_update_app_period_count";

    /**
     * Cached result that recordRateCounts and refreshSensitive overwrite; isSensitive refreshes it
     * before every read.
     */
    private static volatile boolean sensitive = false;

    /**
     * When the feature is off, clears the flag and both stored counts and returns true, so
     * re-enabling the feature starts from zero.
     */
    private static boolean skipIfDisabled() {
        Context context = QyContext.getAppContext();
        if (!PlayerCapability.isPeriodRateEnabled()) {
            sensitive = false;
            resetRateCounts();
            return true;
        }
        return false;
    }

    private static void resetRateCounts() {
        resetUpdateCount();
        resetOpenCount();
    }

    private static int getSavedUpdateVersion() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), periodVersionKey, 0);
    }

    private static String getSavedOpenSid() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), openSidKey, "");
    }

    private static int getOpenCount() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), openCountKey, 0);
    }

    private static int getUpdateCount() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), updateCountKey, 0);
    }

    private static boolean isLowRate(PlayerRate playerRate) {
        if (playerRate == null) {
            return false;
        }
        // A rate counts as low when it compares at or below PlayerRate(512); a null rate is never
        // low.
        int lowRateEdge = 512;

        return (playerRate.compareTo(new PlayerRate(lowRateEdge)) <= 0);
    }

    public static boolean isSensitive() {
        refreshSensitive();

        return sensitive;
    }

    private static void refreshSensitive() {

        if (skipIfDisabled()) {
            return;
        }
        Context context = QyContext.getAppContext();
        String playerSid = QyContext.getSid(context);
        String oldSid = getSavedOpenSid();
        int oneOpenCount = 0;
        // A count saved under another session id does not apply: if the saved sid differs, the
        // open count is taken as 0 whatever is stored.
        if (TextUtils.equals(oldSid, playerSid)) {
            oneOpenCount = getOpenCount();
        }

        // 同一次启动内计数达到两次及以上
        sensitive = oneOpenCount >= 2;

        // The counts are only read here and stale ones are left in storage. Example: an open count
        // of 1 in this session and an update count of 2 for this version give sensitive true.
        if (!sensitive) {
            // 同一版本内计数达到两次及以上
            int oneUpdateVersionCount = 0;
            if (AppInstallChecker.getVersionCode(context) == getSavedUpdateVersion()) {
                oneUpdateVersionCount = getUpdateCount();
            }
            sensitive = oneUpdateVersionCount >= 2;
        }
    }

    public static void recordRate(PlayerRate playerRate) {
        if (skipIfDisabled()) {
            return;
        }

        boolean isLowRate = isLowRate(playerRate);
        if (isLowRate) {
            // Must run before counting, so that an increment never lands on a count left from an
            // earlier session or version.
            checkSidAndVersion();
            recordRateCounts();
        }
    }

    private static void recordRateCounts() {
        int oneOpenCount = getOpenCount();

        Logger2.log(logTag, logTag, " Before Save one open Period Rate Count ", oneOpenCount);
        ++oneOpenCount;
        if (oneOpenCount >= Integer.MAX_VALUE) {
            oneOpenCount = Integer.MAX_VALUE;
        }
        saveOpenCount(oneOpenCount);
        Logger2.log(logTag, logTag, " After Save one open Period Rate Count ", getOpenCount());
        // The open count decides first; the version count below can only turn the flag on, never
        // off.
        sensitive = oneOpenCount >= 2;

        // The version count goes up only on a session's first low rate, so it counts sessions that
        // had low rates, not individual events. Example: three low rates in session A give open 3
        // and update 1; the first low rate in session B gives open 1 and update 2, so sensitive is
        // true again.
        if (oneOpenCount == 1) {
            int oneUpdateCount = getUpdateCount();
            Logger2.log(logTag, logTag, " Before Save one Update Period Rate Count ", oneUpdateCount);
            ++oneUpdateCount;
            if (oneUpdateCount >= Integer.MAX_VALUE) {
                oneUpdateCount = Integer.MAX_VALUE;
            }
            saveUpdateCount(oneUpdateCount);
            Logger2.log(logTag, logTag, " Before Save one Update Period Rate Count ", getUpdateCount());

            if (!sensitive) {
                sensitive = oneUpdateCount >= 2;
                Logger2.log(logTag, logTag, " isSensitive judge by Update Period : ", sensitive);
            }
        }

        Logger2.log(logTag, logTag, " isSensitive : ", sensitive);
    }

    private static void checkSidAndVersion() {
        Context context = QyContext.getAppContext();
        int curAppVerCode = AppInstallChecker.getVersionCode(context);
        // Nothing saved yet reads as 0 and "", so the very first low rate resets both counts and
        // saves the current sid and version code.
        int oldAppVerCode = getSavedUpdateVersion();
        String playerSid = QyContext.getSid(context);
        String oldSid = getSavedOpenSid();

        Logger2.log(logTag, logTag, " currAppVerCode: ", curAppVerCode, " cachedAppVerCode: ", oldAppVerCode, " currSid: ", playerSid, " cachedSid: " + oldSid);

        // 场景维度的计数
        if (!TextUtils.equals(playerSid, oldSid)) {
            // The per-session count is zeroed before the new sid is saved, so the increment that
            // follows starts this session at 1.
            resetOpenCount();
            saveOpenSid(playerSid);
            Logger2.log(logTag, logTag, " Save One Open Period sid And Reset Rate Count");
        }

        // 版本维度的计数
        if (curAppVerCode != oldAppVerCode) {
            // Likewise, a new version code zeroes the per-version count before it is stored.
            resetUpdateCount();
            saveUpdateVersion(curAppVerCode);
            Logger2.log(logTag, logTag, " Save One Update Period app version code And Reset Rate Count");
        }
    }

    private static void resetOpenCount() {
        saveOpenCount(0);
    }

    private static void resetUpdateCount() {
        saveUpdateCount(0);
    }

    private static void saveUpdateVersion(int currAppVerCode) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), periodVersionKey, currAppVerCode, true);
    }

    private static void saveOpenCount(int currRateCount) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), openCountKey, currRateCount, true);
    }

    private static void saveOpenSid(String currSid) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), openSidKey, currSid, true);
    }


    private static void saveUpdateCount(int updateCount) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), updateCountKey, updateCount, true);

    }
}
