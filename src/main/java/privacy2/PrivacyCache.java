/*
 * Stores privacy-related values encrypted in a shared-preferences file and hands them back through
 * an in-memory map and the PrivacyRule object. setValueToSp encrypts and saves a value, caches the
 * plain text, and writes a companion flag of install time, app version and build fingerprint.
 * getCachedValue prefers the rule's own value, then the stored one, and drops the stored one when
 * its flag no longer matches the current install time, version or fingerprint. Reads and writes
 * stop early when PrivacyPolicy forbids them. App version and fingerprint are computed once and
 * kept in static fields.
 */
package privacy2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import app.error.ErrorReporter;

import java.net.URLEncoder;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.security.CryptoUtils;

import privacy.PrivacyRule;

import appstate.AppStateUtils;
import common.PrivacyPolicy;

import app.logging.Logger2;
public final class PrivacyCache {
    private static String appVersion;
    private static String fingerprint;
    /**
     * Maps the preference key (key plus extra) to decrypted plain text; only non-empty values are
     * put here.
     */
    private static ConcurrentHashMap<String, String> valueCache = new ConcurrentHashMap<>();
    /**
     * getInstallTime reads package info whenever this is -1.
     */
    private static long installTime = -1;

    /**
     * Joins versionName and versionCode with no separator, so "2.1" and 21 give "2.121"; if
     * package info is missing the result stays empty and the lookup is retried next call.
     */
    private static String getAppVersion(Context context) {
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }

        PackageInfo pInfo = AppStateUtils.getPackageInfo(context, context.getPackageName(), 0);
        if (pInfo != null) {
            appVersion = pInfo.versionName + pInfo.versionCode;
        }
        return appVersion;
    }

    /**
     * Falls back to the release string when the fingerprint is empty; URL encoding keeps "_",
     * which is why splitFlag must allow it in the last part. On an exception the previous,
     * possibly null, value is returned.
     */
    private static String getFingerprint() {
        if (!TextUtils.isEmpty(fingerprint)) {
            return fingerprint;
        }

        try {
            String fp = Build.FINGERPRINT;
            if (TextUtils.isEmpty(fp)) {
                fp = Build.VERSION.RELEASE;
            }
            fingerprint = URLEncoder.encode(fp, "UTF-8");
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return fingerprint;
    }

    /**
     * Returns -2 when package info is missing, so a flag written then holds "-2" as its first
     * part.
     */
    private static long getInstallTime(Context context) {
        if (installTime != -1) {
            return installTime;
        }
        PackageInfo pInfo = AppStateUtils.getPackageInfo(context, context.getPackageName(), 0);
        if (pInfo != null) {
            return pInfo.firstInstallTime;
        }
        return -2;
    }

    /**
     * Returns an empty string for any failed guard, an empty decryption or an exception; an empty
     * map entry falls through to the preferences file.
     */
    private static String getValueFromSp(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key) || !PrivacyPolicy.canGetCache()) return "";

        try {
            if (valueCache.containsKey(key)) {
                String value = valueCache.get(key);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            }

            String value = SharedPreferencesFactory.get(context, key, "", "qy_private_policy");
            String decryptValue = CryptoUtils.decrypt(context, value);
            if (Logger2.isDebug()) {
                Logger2.log("PrivacyApi", "getValueFromSp, k=", key, " v=", decryptValue);
            }
            if (!TextUtils.isEmpty(decryptValue)) {
                valueCache.put(key, decryptValue);
            }
            return decryptValue;
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return "";
    }

    /**
     * Splits the flag into install time, app version and fingerprint, letting the version and
     * fingerprint contain "_". Falls back to a plain "_" split when the version does not match.
     */
    private static String[] splitFlag(String flag, String appVersion) {
        int first = flag.indexOf('_');
        String middle = "_" + appVersion + "_";
        // For flag "1000_2.121_a_b" and version "2.121", first is 4 and "_2.121_" starts there,
        // giving ["1000", "2.121", "a_b"]; with another version the plain split may yield a count
        // other than three.
        if (first < 0 || appVersion == null || !flag.startsWith(middle, first)) return flag.split("_");
        return new String[]{flag.substring(0, first), appVersion, flag.substring(first + middle.length())};
    }

    /**
     * True when the value under key1 plus extra must be ignored. This happens when there is no
     * flag, when the flag cannot be split into its three parts, or when any part differs
     * from the current values.
     */
    private static boolean isNeedRefreshCache(Context context, String extra, String key1) {
        // The extra is appended the same way as in setValueToSp and saveCacheIntervalFlag so the
        // flag key matches the value key.
        if (!TextUtils.isEmpty(extra)) {
            key1 += extra;
        }
        String flag = SharedPreferencesFactory.get(context, key1 + "_cache_flag", "", "qy_private_policy");
        if (TextUtils.isEmpty(flag)) return true;
        if (Logger2.isDebug()) {
            Logger2.log("PrivacyApi", "isNeedRefreshCache#", key1, ": ", flag);
        }

        boolean isNeedRefresh = false;
        String[] split = splitFlag(flag, getAppVersion(context));
        // Any part count other than three forces a refresh.
        if (split.length == 3) {
            String installTime = split[0];
            String appVersion = split[1];
            String fingerPrint = split[2];
            // Install time is compared as its decimal string, matching how saveCacheIntervalFlag
            // wrote it.
            String realAppInstallTime = "" + getInstallTime(context);
            String realAppVersion = getAppVersion(context);
            String realFingerPrint = getFingerprint();
            if (Logger2.isDebug()) {
                Logger2.log("PrivacyApi", key1, " realAppInstallTime:", realAppInstallTime, " realAppVersion:", realAppVersion, " realFingerPrint:", realFingerPrint);
            }
            if (!TextUtils.equals(installTime, realAppInstallTime)
                    || !TextUtils.equals(appVersion, realAppVersion)
                    || !TextUtils.equals(fingerPrint, realFingerPrint)) {
                isNeedRefresh = true;
            }
        } else {
            isNeedRefresh = true;
        }

        if (Logger2.isDebug()) {
            Logger2.log("PrivacyApi", "isNeedRefreshCache#", key1, ":", flag, " result:", isNeedRefresh);
        }
        return isNeedRefresh;
    }

    /**
     * A value already on the rule is returned without any flag check; only a value read from
     * preferences is validated.
     */
    public static String getCachedValue(Context context, PrivacyRule r, String ext, String key) {
        if (context == null || r == null || TextUtils.isEmpty(key)) return "";
        boolean hasExt = !TextUtils.isEmpty(ext);
        String value = hasExt ? r.getExtra(ext) : r.getValue();
        if (!TextUtils.isEmpty(value)) return value;

        value = getValueFromSp(context, hasExt ? key + ext : key);
        if (!TextUtils.isEmpty(value)) {
            // An outdated flag empties the result but leaves the stored entry and the map entry in
            // place.
            if (isNeedRefreshCache(context, ext, key)) {
                value = "";
            }
        }
        if (Logger2.isDebug()) {
            Logger2.log("PrivacyApi", "readAndSaveCacheValueIfNeed#", key, "#", ext, " = ", value, " canGetCache:", PrivacyPolicy.canGetCache());
        }

        // Only a non-empty value is copied onto the rule, so later calls return it straight from
        // the rule.
        if (!TextUtils.isEmpty(value)) {
            if (hasExt) {
                r.putExtra(ext, value);
            } else {
                r.setValue(value);
            }
        }
        return value;
    }

    private static void saveCacheIntervalFlag(Context context, String extra, String key) {
        // Produces "installTime_version_fingerprint", the form splitFlag takes apart.
        String flag = "" + getInstallTime(context) + "_" + getAppVersion(context) + "_" + getFingerprint();
        if (!TextUtils.isEmpty(extra)) {
            key += extra;
        }
        SharedPreferencesFactory.set(context, key + "_cache_flag", flag, "qy_private_policy", true);
        if (Logger2.isDebug()) {
            Logger2.log("PrivacyApi", "saveCacheIntervalFlag#", key, ":", flag);
        }
    }

    public static void setValueToSp(Context context, String extra, String key, String value) {
        if (Logger2.isDebug()) {
            Logger2.log("PrivacyApi", "setValueToSp#", key, "#", extra, " = ", value, " canSetCache:", PrivacyPolicy.canSetCache());
        }
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || !PrivacyPolicy.canSetCache())
            return;
        try {
            boolean hasExt = !TextUtils.isEmpty(extra);
            String spKey = hasExt ? key + extra : key;
            String encryptV = CryptoUtils.encrypt(context, value);
            // An empty encryption result returns before the flag is written; after an exception
            // the flag below is still written.
            if (TextUtils.isEmpty(encryptV)) return;
            SharedPreferencesFactory.set(context, spKey, encryptV, "qy_private_policy", true);
            // Caches the plain text so later reads skip decryption.
            valueCache.put(spKey, value);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        saveCacheIntervalFlag(context, extra, key);
    }


}
