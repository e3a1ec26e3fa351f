/*
 * Resolves the qyid inside the synchronized getQiyiId. It returns a fake id when device ids are
 * not allowed; otherwise it checks the memory cache, then at most one refresh per process through
 * BiqidProvider when QyIdGenerator.shouldRefresh agrees. After that come the "qyid_v1" preference,
 * the legacy "QIYI_QIYIID" preference, and finally the new algorithm or biqid. storeQiyiId is the
 * one writer of both the cache and "qyid_v1", and it rejects empty and "0". A refresh saves the
 * previous value as "pre_u" and reports a tracking event.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;

import common.IdPreferences;
import iqsdk.BiqidProvider;
import app.logging.Logger2;
import appstate.AppStateUtils;
import qyid.QyIdGenerator;
import stats.EventLogger;

public class QiyiIdUtils {

    /**
     * Set only after a refresh yields a usable id; being static, it allows one successful refresh
     * per process.
     */
    private static boolean qiyiIdRefreshed;
    private static String cachedQiyiId = "";

    /**
     * Returns the biqid even when it is empty or "0", but persists it only when it is valid.
     */
    private static String getQiyiIdFromIqSdk(Context context, String spId) {
        String qyid = BiqidProvider.getBiqid(context);
        Logger2.log("QyContext_QyIdUtils", "getQiyiId: use iqsdk biqid: ", qyid);
        saveQiyiIdIfValid(context, qyid);
        return qyid;
    }

    /**
     * 获取 qyid，依次从内存、sp 读取，都没有时通过 biqid 或新算法获取。
     */
    public static synchronized String getQiyiId(Context context) {
        if (!AppStateUtils.isDeviceIdAllowed()) {
            String fakeQyid = QyIdGenerator.getFakeQyId(context);
            Logger2.warn("QyContext_QyIdUtils", "getQiyiId:from fakeQyid: ", fakeQyid);
            return fakeQyid;
        }

        String qyid = "";
        if (!TextUtils.isEmpty(cachedQiyiId)) {
            Logger2.log("QyContext_QyIdUtils", "getQiyiId:from memory: ", cachedQiyiId);
            return cachedQiyiId;
        } else if (!qiyiIdRefreshed && QyIdGenerator.shouldRefresh(context)) {
            // The old value is copied before the fetch, because a valid biqid overwrites
            // "qyid_v1".
            String oldQyid = IdPreferences.getString(context, "qyid_v1");
            IdPreferences.putString(context, "pre_u", oldQyid);

            String newQyid = getQiyiIdFromIqSdk(context, qyid);
            if (Logger2.isDebugEnabled()) {
                Logger2.trace("QyContext_QyIdUtils", "getQiyiId: generate newQyid: ", newQyid, " ; oldQyid: ", oldQyid);
            }
            // An empty or "0" biqid falls through to the stored ids and leaves qiyiIdRefreshed
            // false, so the next call may refresh again.
            if (!TextUtils.isEmpty(newQyid) && !TextUtils.equals("0", newQyid)) {
                qiyiIdRefreshed = true;
                Map<String, String> map = new HashMap<String, String>();
                map.put("newQyid", newQyid);
                map.put("oldQyid", oldQyid);
                map.put("process", QyContext.getCurrentProcessName(QyContext.getAppContext()));
                // "1" when the refreshed id equals the one it replaced.
                map.put("repeat", newQyid.equals(oldQyid) ? "1" : "0");
                EventLogger.track("refreshQyid", map);
                return newQyid;
            }
        }

        qyid = IdPreferences.getString(context, "qyid_v1");
        if (!TextUtils.isEmpty(qyid) && !TextUtils.equals("0", qyid)) {
            Logger2.log("QyContext_QyIdUtils", "getQiyiId:from new sp file: ", qyid);
            cachedQiyiId = qyid;
            return qyid;
        }
        // A legacy value is cached in memory but not copied into "qyid_v1".
        qyid = SharedPreferencesFactory.get(context, "QIYI_QIYIID", "");
        if (!TextUtils.isEmpty(qyid) && !TextUtils.equals("0", qyid)) {
            Logger2.log("QyContext_QyIdUtils", "getQiyiId:from old sp file: ", qyid);
            cachedQiyiId = qyid;
            return qyid;
        }

        // 使用新的 QYID 计算方案
        if (AppConstants.isNewUserAlgorithmEnabled()) {
            qyid = QyIdGenerator.generateQyId(context);
            Logger2.log("QyContext_QyIdUtils", "getQiyiId: apply new user algorithm: ", qyid);
            storeQiyiId(context, qyid);
            return qyid;
        }
        // Last resort. An empty or "0" result is neither cached nor stored, so the next call runs
        // the whole chain again.
        return getQiyiIdFromIqSdk(context, qyid);
    }

    /**
     * Changes only the memory cache; preferences keep the old value.
     */
    public static void updateQiyiId(String qyid) {
        if (TextUtils.isEmpty(qyid) || TextUtils.equals("0", qyid)) {
            return;
        }
        Logger2.notice("QyContext_QyIdUtils", "update qyid from " + cachedQiyiId + " to " + qyid);
        cachedQiyiId = qyid;
    }

    /**
     * Keeps a qyid handed out by the server, in memory and preferences. Empty or "0" is ignored.
     */
    public static void saveQiyiId(Context context, String qyid) {
        saveQiyiIdIfValid(context, qyid);
    }

    /**
     * The qyid kept as "pre_u" before the last refresh, "" when there is none.
     */
    public static String getPreviousQiyiId(Context context) {
        return IdPreferences.getString(context, "pre_u");
    }

    private static void saveQiyiIdIfValid(Context context, String qyid) {
        if (StringUtils2.isEmpty(qyid) || TextUtils.equals("0", qyid)) {
            return;
        }
        storeQiyiId(context, qyid);
        Logger2.log("QyContext_QyIdUtils", "saveQiyiId: ", qyid);
    }

    /**
     * Repeats the empty/"0" guard because the new-algorithm path calls it directly.
     */
    private static void storeQiyiId(Context context, String qyid) {
        if (StringUtils2.isEmpty(qyid) || TextUtils.equals("0", qyid)) {
            return;
        }
        cachedQiyiId = qyid;
        IdPreferences.putString(context, "qyid_v1", qyid);
    }

}
