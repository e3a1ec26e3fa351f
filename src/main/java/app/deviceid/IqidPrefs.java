/*
 * Reads and writes device-identity state (cloud iqid, fake qyid, certificate, OAID upload
 * bookkeeping, fetch timestamps and flags) that is kept twice, in a SharedPrefStore and in a
 * FilePrefs. Most setters write both stores. Most getters read the primary store first; when it
 * holds an empty string or a non-positive number they read the fallback, and copy a usable
 * fallback value back into the primary so the next read hits it. getCurrentOaidCertCrc reads only
 * the primary. The certificate content is kept in PreferenceAccess plus the fallback under a
 * package-specific key.
 */
package app.deviceid;

import android.content.Context;
import android.text.TextUtils;

import appstate.AppStateUtils;
import app.error.ErrorReporter;
import app.logging.Logger2;
import prefs.PreferenceAccess;
import app.prefs.FilePrefs;
import app.prefs.LongPrefs;
import app.prefs.SharedPrefStore;
import app.security.CryptoUtils;

public class IqidPrefs {
    public static final String GROUP_NAME = "iqid_v2";

    /**
     * Store read first; it is refilled from fallbackStore whenever it lacks a value the fallback
     * still holds.
     */
    private static LongPrefs primaryStore = new SharedPrefStore();
    /**
     * Second copy of every value, used when the primary is empty or non-positive; the getters
     * never write to it.
     */
    private static LongPrefs fallbackStore = new FilePrefs();

    /**
     * Returns "" when neither store has a non-empty value; an empty fallback value is not copied
     * into the primary.
     */
    public static String getCloudIqid(Context context) {
        String value = primaryStore.getString(context, GROUP_NAME, "cloud_iqid", "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, GROUP_NAME, "cloud_iqid", "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, GROUP_NAME, "cloud_iqid", value);
            }
        }
        return value;
    }

    public static void setCloudIqid(Context context, String value) {
        primaryStore.putString(context, GROUP_NAME, "cloud_iqid", value);
        fallbackStore.putString(context, GROUP_NAME, "cloud_iqid", value);
    }

    public static String getFakeQyid(Context context) {
        String value = primaryStore.getString(context, GROUP_NAME, "fake_qyid", "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, GROUP_NAME, "fake_qyid", "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, GROUP_NAME, "fake_qyid", value);
            }
        }
        return value;
    }

    /**
     * The persistent copy is written only for non-empty values, so calling this with "" clears
     * fake_qyid but leaves persis_fake_qyid holding the last non-empty value.
     */
    public static void setFakeQyid(Context context, String value) {
        primaryStore.putString(context, GROUP_NAME, "fake_qyid", value);
        fallbackStore.putString(context, GROUP_NAME, "fake_qyid", value);

        if (!TextUtils.isEmpty(value)) {
            setPersistFakeQyid(context, value);
        }
    }

    private static void setPersistFakeQyid(Context context, String value) {
        primaryStore.putString(context, GROUP_NAME, "persis_fake_qyid", value);
        fallbackStore.putString(context, GROUP_NAME, "persis_fake_qyid", value);
    }

    /**
     * Returns the last non-empty fake qyid ever set, which can outlive a cleared fake_qyid.
     */
    public static String getPersistFakeQyid(Context context) {
        String value = primaryStore.getString(context, GROUP_NAME, "persis_fake_qyid", "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, GROUP_NAME, "persis_fake_qyid", "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, GROUP_NAME, "persis_fake_qyid", value);
            }
        }
        return value;
    }

    /**
     * Returns -1 when neither store has the key. A stored 0 or negative value in the primary
     * counts as missing, so with primary 0 and fallback -1 the result is -1; only a positive
     * fallback value is copied back.
     */
    public static long getLastFetchTime(Context context) {
        long updateTime = primaryStore.getLong(context, GROUP_NAME, "last_fetch_time", -1);
        if (updateTime <= 0) {
            updateTime = fallbackStore.getLong(context, GROUP_NAME, "last_fetch_time", -1);
            if (updateTime > 0) {
                primaryStore.putLong(context, GROUP_NAME, "last_fetch_time", updateTime);
            }
        }
        return updateTime;
    }

    public static void setLastFetchTime(Context context, long value) {
        primaryStore.putLong(context, GROUP_NAME, "last_fetch_time", value);
        fallbackStore.putLong(context, GROUP_NAME, "last_fetch_time", value);
    }

    /**
     * Same missing and non-positive rule as getLastFetchTime, returning -1 when nothing is stored.
     */
    public static long getLastFetchOaidCertTime(Context context) {
        long updateTime = primaryStore.getLong(context, GROUP_NAME, "last_fetch_oaid_cert_time", -1);
        if (updateTime <= 0) {
            updateTime = fallbackStore.getLong(context, GROUP_NAME, "last_fetch_oaid_cert_time", -1);
            if (updateTime > 0) {
                primaryStore.putLong(context, GROUP_NAME, "last_fetch_oaid_cert_time", updateTime);
            }
        }
        return updateTime;
    }

    public static void setLastFetchOaidCertTime(Context context, long value) {
        primaryStore.putLong(context, GROUP_NAME, "last_fetch_oaid_cert_time", value);
        fallbackStore.putLong(context, GROUP_NAME, "last_fetch_oaid_cert_time", value);
    }
    /**
     * The stored device certificate (encoded as CertUrlBuilder keeps it); "" when none is stored.
     * Same primary-then-fallback rule as the other getters.
     */
    public static String getCert(Context context) {
        String value = primaryStore.getString(context, GROUP_NAME, "key_cert", "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, GROUP_NAME, "key_cert", "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, GROUP_NAME, "key_cert", value);
            }
        }
        return value;
    }

    public static void saveCert(Context context, String value) {
        primaryStore.putString(context, GROUP_NAME, "key_cert", value);
        fallbackStore.putString(context, GROUP_NAME, "key_cert", value);
    }

    /**
     * Reads only the primary store, with no fallback and no refill, and returns "" when it is
     * absent.
     */
    public static String getCurrentOaidCertCrc(Context context) {
        return primaryStore.getString(context, GROUP_NAME, "key_current_oaid_cert_crc", "");
    }

    /**
     * Never returns a negative value: with primary -5 and fallback 0 the fallback is read, nothing
     * is copied back, and the result is 0.
     */
    public static int getFetchIqidSecInterval(Context context) {
        int fetchSecInterval = primaryStore.getInt(context, GROUP_NAME, "fetch_iqid_sec_interval", 0);
        if (fetchSecInterval <= 0) {
            fetchSecInterval = fallbackStore.getInt(context, GROUP_NAME, "fetch_iqid_sec_interval", 0);
            if (fetchSecInterval > 0) {
                primaryStore.putInt(context, GROUP_NAME, "fetch_iqid_sec_interval", fetchSecInterval);
            }
        }
        return fetchSecInterval > 0 ? fetchSecInterval : 0;
    }

    public static void setFetchIqidSecInterval(Context context, int value) {
        primaryStore.putInt(context, GROUP_NAME, "fetch_iqid_sec_interval", value);
        fallbackStore.putInt(context, GROUP_NAME, "fetch_iqid_sec_interval", value);
    }

    /**
     * True only when the stored flag is exactly 1. Any positive fallback value is still copied
     * back, so a stored 2 repairs the primary but yields false.
     */
    public static boolean isFetchNeedRefreshQyid(Context context) {
        int needRefresh = primaryStore.getInt(context, GROUP_NAME, "fetch_need_refresh_qyid", 0);
        if (needRefresh <= 0) {
            needRefresh = fallbackStore.getInt(context, GROUP_NAME, "fetch_need_refresh_qyid", 0);
            if (needRefresh > 0) {
                primaryStore.putInt(context, GROUP_NAME, "fetch_need_refresh_qyid", needRefresh);
            }
        }
        return needRefresh == 1;
    }

    public static void setFetchNeedRefreshQyid(Context context, int value) {
        primaryStore.putInt(context, GROUP_NAME, "fetch_need_refresh_qyid", value);
        fallbackStore.putInt(context, GROUP_NAME, "fetch_need_refresh_qyid", value);
    }

    /**
     * The stored value is the encrypted Android ID from saveFetchAid; it is decrypted and compared
     * with the current Android ID. When nothing is stored the result is false, so a device that
     * never saved an ID is not reported as changed.
     */
    public static boolean isFetchAidChanged(Context context) {
        String value = primaryStore.getString(context, GROUP_NAME, "fetch_iqid_aid", "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, GROUP_NAME, "fetch_iqid_aid", "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, GROUP_NAME, "fetch_iqid_aid", value);
            }
        }

        boolean fetchAidChanged = false;
        if (!TextUtils.isEmpty(value)) {
            String savedAid = CryptoUtils.decrypt(context, value);
            String currentAid = AppStateUtils.getAndroidId(context);
            fetchAidChanged = !TextUtils.equals(savedAid, currentAid);

            if (Logger2.isDebug()) {
                Logger2.log("QyContext_IQSDK_PrefUtil", "isFetchAidChange:true,", savedAid, ",", currentAid);
            }
        }
        return fetchAidChanged;
    }

    /**
     * Both stores are written only when encryption yields a non-empty string; otherwise the
     * previously saved encrypted ID stays in place.
     */
    public static void saveFetchAid(Context context, String value) {
        String encryptAid = CryptoUtils.encrypt(context, value);
        if (!TextUtils.isEmpty(encryptAid)) {
            primaryStore.putString(context, GROUP_NAME, "fetch_iqid_aid", encryptAid);
            fallbackStore.putString(context, GROUP_NAME, "fetch_iqid_aid", encryptAid);
            if (Logger2.isDebug()) {
                Logger2.log("QyContext_IQSDK_PrefUtil", "saveFetchAid:", value);
            }
        }
    }

    public static void setOaidSingleUploadTime(Context context, long value) {
        primaryStore.putLong(context, GROUP_NAME, "oaid_single_upload_time", value);
        fallbackStore.putLong(context, GROUP_NAME, "oaid_single_upload_time", value);
    }

    /**
     * Returns -1 when no positive time is stored in either store, using the same rule as the other
     * timestamp getters.
     */
    public static long getOaidSingleUploadTime(Context context) {
        long updateTime = primaryStore.getLong(context, GROUP_NAME, "oaid_single_upload_time", -1);
        if (updateTime <= 0) {
            updateTime = fallbackStore.getLong(context, GROUP_NAME, "oaid_single_upload_time", -1);
            if (updateTime > 0) {
                primaryStore.putLong(context, GROUP_NAME, "oaid_single_upload_time", updateTime);
            }
        }
        return updateTime;
    }

    public static void setLastUploadOaid(Context context, String value) {
        primaryStore.putString(context, GROUP_NAME, "last_upload_oaid", value);
        fallbackStore.putString(context, GROUP_NAME, "last_upload_oaid", value);
    }

    /**
     * Returns "" when no OAID upload has been recorded in either store.
     */
    public static String getLastUploadOaid(Context context) {
        String value = primaryStore.getString(context, GROUP_NAME, "last_upload_oaid", "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, GROUP_NAME, "last_upload_oaid", "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, GROUP_NAME, "last_upload_oaid", value);
            }
        }
        return value;
    }

    /**
     * Any stored value other than "2", including none, counts as first. Only markFirstGetOaid
     * writes "2", so this stays true until that call.
     */
    public static boolean isFirstGetOaid(Context context) {
        String value;
        value = primaryStore.getString(context, GROUP_NAME, "is_first_get_oaid", "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, GROUP_NAME, "is_first_get_oaid", "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, GROUP_NAME, "is_first_get_oaid", value);
            }
        }
        return !TextUtils.equals("2", value);
    }

    public static void markFirstGetOaid(Context context) {
        primaryStore.putString(context, GROUP_NAME, "is_first_get_oaid", "2");
        fallbackStore.putString(context, GROUP_NAME, "is_first_get_oaid", "2");
    }

    /**
     * Returns "" when neither store holds OEM OAID info; a non-empty fallback value is copied into
     * the primary.
     */
    public static String getOemOaidInfo(Context context) {
        String value = primaryStore.getString(context, GROUP_NAME, "oem_oaid_info", "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, GROUP_NAME, "oem_oaid_info", "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, GROUP_NAME, "oem_oaid_info", value);
            }
        }
        return value;
    }

    public static void setOemOaidInfo(Context context, String value) {
        primaryStore.putString(context, GROUP_NAME, "oem_oaid_info", value);
        fallbackStore.putString(context, GROUP_NAME, "oem_oaid_info", value);
    }

    /**
     * Clears only the iqid_v2 group in both stores. Values written through saveValue under other
     * groups and the PreferenceAccess copy of the certificate content are untouched.
     */
    public static void clearAll(Context context) {
        primaryStore.clear(context, GROUP_NAME);
        fallbackStore.clear(context, GROUP_NAME);
    }

    /**
     * The key carries the package name, so apps sharing the stores keep separate entries. The
     * content goes to PreferenceAccess and the fallback store, not the primary. Any Throwable is
     * reported and swallowed, so a failure on the first write also skips the second.
     */
    public static void saveCertContent(Context context, String content) {
        try {
            String certContentKey = "key_cert_content_" + context.getPackageName();
            PreferenceAccess.getInstance(context).putString(certContentKey, content);
            fallbackStore.putString(context, GROUP_NAME, certContentKey, content);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * PreferenceAccess is read first and the fallback only when it is empty, with no copy back.
     * Any Throwable is reported and "" is returned.
     */
    public static String getCertContent(Context context) {
        try {
            String certContentKey = "key_cert_content_" + context.getPackageName();
            String bigSPValue = PreferenceAccess.getInstance(context).getString(certContentKey, "");
            if (Logger2.isDebug()) {
                Logger2.log("QyContext_IQSDK_PrefUtil", "getCertContent#bigSP:", bigSPValue);
            }
            if (TextUtils.isEmpty(bigSPValue)) {
                return fallbackStore.getString(context, GROUP_NAME, certContentKey, "");
            } else {
                return bigSPValue;
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
            return "";
        }
    }

    /**
     * Applies the same primary-then-fallback read and refill to any group and key.
     */
    public static String getValue(Context context, String groupName, String key) {
        String value = primaryStore.getString(context, groupName, key, "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, groupName, key, "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, groupName, key, value);
            }
        }
        return value;
    }

    /**
     * Writes both stores so that getValue can recover the value from either one.
     */
    public static void saveValue(Context context, String groupName, String key, String value) {
        primaryStore.putString(context, groupName, key, value);
        fallbackStore.putString(context, groupName, key, value);
    }

    /**
     * Returns "" when neither store has a GAID; a non-empty fallback value is copied back into the
     * primary.
     */
    public static String getGoogleGaid(Context context) {
        String value = primaryStore.getString(context, GROUP_NAME, "google_gaid", "");
        if (TextUtils.isEmpty(value)) {
            value = fallbackStore.getString(context, GROUP_NAME, "google_gaid", "");
            if (!TextUtils.isEmpty(value)) {
                primaryStore.putString(context, GROUP_NAME, "google_gaid", value);
            }
        }
        return value;
    }

    public static void setGoogleGaid(Context context, String value) {
        primaryStore.putString(context, GROUP_NAME, "google_gaid", value);
        fallbackStore.putString(context, GROUP_NAME, "google_gaid", value);
    }
}
