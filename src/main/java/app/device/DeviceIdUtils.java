/*
 * Resolves the device's IMEI, Android ID and MAC address, and an MD5-based id built from them.
 * Each value is looked up in a fixed order: a static in-memory field, then IdPreferences, then a
 * file read through ContextStrings, and last the system API. A value found at a later step is
 * written back to preferences and the file, so later calls stop earlier. getOriginIds joins the
 * three raw ids as "imei_android_mac" after hex-filtering each part. getQyIdV2 returns a cached,
 * stored or freshly generated MD5 in upper case. When AppStateUtils.isDeviceIdAllowed() is false,
 * both public getters return QyIdGenerator's fake id instead.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.ReusableStringBuilder;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.context.QyContext;

import app.error.ErrorReporter;
import common.IdPreferences;
import app.hash.FileHashUtil;
import app.logging.Logger2;
import appstate.AppStateUtils;
import privacy.MacAddressUtils;
import qyid.QyIdGenerator;

/**
 * device ids
 */
public class DeviceIdUtils {

    /**
     * Process-wide caches filled by the getters below. An empty value means "not resolved yet";
     * once set, a value is returned without touching preferences or files. qyIdV2 is also replaced
     * by updateQyIdV2 and saveQyIdV2.
     */
    private static String imei;
    private static String macAddress;
    private static String androidId;
    private static String qyIdV2;

    // thread local check to avoid threading problems
    private static final ThreadLocal<ReusableStringBuilder> hexStringBuilder = new ThreadLocal<ReusableStringBuilder>() {
        @Override
        protected ReusableStringBuilder initialValue() {
            // Kept separate from originIdsBuilder because getOriginIds appends toHexOnly results
            // into its own builder while toHexOnly fills this one on the same thread.
            return new ReusableStringBuilder(32, "getHexString");
        }

    };
    private static final ThreadLocal<ReusableStringBuilder> originIdsBuilder = new ThreadLocal<ReusableStringBuilder>() {
        @Override
        protected ReusableStringBuilder initialValue() {
            return new ReusableStringBuilder(64, "getOriginIds");
        }

    };

    // android id：sp 中为 "0" 时，重新从系统读取
    private static String fallbackAndroidId(Context context, String androidIdFromSp) {
        // Only a non-empty, non-"0" system value replaces the stored "0", and that value is then
        // persisted to preferences and android.txt. Otherwise the "0" passed in comes back
        // unchanged. A null context skips the system lookup entirely.
        if (context != null && "0".equals(androidIdFromSp)) {
            String androidIdFromSettings = AppStateUtils.getAndroidId(context);
            if (!TextUtils.isEmpty(androidIdFromSettings) && !"0".equals(androidIdFromSettings)) {
                androidIdFromSp = androidIdFromSettings;
                IdPreferences.putString(context, "android_id", androidIdFromSp);
                writeIdFile(context, androidIdFromSp, "android.txt");
            }
        }
        return androidIdFromSp;
    }

    /**
     * Builds "0_<androidId>_<mac>" from hex-filtered parts, hashes it with FileHashUtil.md5, and
     * stores the hash through saveQyIdV2, which also fills the qyIdV2 cache. The MAC comes
     * straight from MacAddressUtils, not from getMacAddrV2, so the restriction check and MAC cache
     * are bypassed. For example, android id "a1b2" and MAC "00:1A" give "0_a1b2_00Z1A" before
     * hashing.
     */
    private static String generateQyIdV2(Context context) {
        String macAddress = MacAddressUtils.getMacAddress(context);
        String androidId = getAndroidIdV2(context);
        StringBuilder qyId = new StringBuilder();

        if (TextUtils.isEmpty(macAddress))     // 不能为null，否则后面的拼接会有null字符串
            macAddress = "0";
        if (TextUtils.isEmpty(androidId))
            androidId = "0";
        // imei 部分固定为 "0"
        qyId.append(toHexOnly("0")).append("_").append(toHexOnly(androidId)).append("_").append(toHexOnly(macAddress));
        String id = FileHashUtil.md5(qyId.toString());
        saveQyIdV2(context, id);
        return id;
    }

    /**
     * Walks memory, then preferences, then android.txt, then AppStateUtils.getAndroidId. Whatever
     * is found at a later step is cached in androidId.
     */
    private static String getAndroidIdV2(Context context) {
        String aid = "";
        if (!TextUtils.isEmpty(androidId)) {
            aid = androidId;
            Logger2.log("QyContext_DeviceUtils", "getAndroidIdV2 memory:", androidId);
        } else {
            aid = IdPreferences.getString(context, "android_id");

            if ("0".equals(aid)) {
                aid = fallbackAndroidId(context, aid);
            }

            // A "0" still left after fallbackAndroidId is non-empty, so it is accepted and cached
            // here like a real id.
            if (!TextUtils.isEmpty(aid)) {
                Logger2.log("QyContext_DeviceUtils", "getAndroidIdV2 sp:", aid);
                androidId = aid;
            } else {
                // 如果sp没有，再看看sd卡有没有保存 android id
                aid = readDeviceIdFromFile(context, "android.txt");
                if (!TextUtils.isEmpty(aid)) {
                    Logger2.log("QyContext_DeviceUtils", "getAndroidIdV2 sd:", aid);
                    androidId = aid;
                } else {
                    aid = AppStateUtils.getAndroidId(context);
                    if (TextUtils.isEmpty(aid)) {
                        // The "0" placeholder is persisted so later calls stop at preferences;
                        // fallbackAndroidId retries the system for it.
                        aid = "0";
                    }
                    androidId = aid;
                    IdPreferences.putString(context, "android_id", aid);

                    // 写入sd卡
                    writeIdFile(context, androidId, "android.txt");

                    Logger2.log("QyContext_DeviceUtils", "getAndroidIdV2 api:", androidId);
                }
            }
        }
        return aid;
    }

    /**
     * Keeps the length and swaps every character outside 0-9, A-F and a-f for 'Z'; for example,
     * "a1:G" becomes "a1ZZ". The origin must not be null, which is why the callers turn empty
     * values into "0" first.
     */
    private static String toHexOnly(String origin) {
        StringBuilder buffers = hexStringBuilder.get().obtain();
        for (int index = 0; index < origin.length(); index++) {
            char mid = 'Z'; // 非十六进制字符替换为 Z
            char originChar = origin.charAt(index);
            if ((originChar >= '0' && originChar <= '9') || (originChar >= 'A' && originChar <= 'F') || (originChar >= 'a' && originChar <= 'f')) {
                mid = originChar;
            }
            buffers.append(mid);
        }
        return buffers.toString();
    }

    /**
     * Same lookup chain as getAndroidIdV2, using the "imei" key, imei.txt and QyContext.getIMEI. A
     * stored "0" here is returned as is, with no second system read.
     */
    private static String getImeiV2(Context context) {
        String i = "";
        if (!TextUtils.isEmpty(imei)) {
            i = imei;
            Logger2.log("QyContext_DeviceUtils", "getImeiV2 memory:", imei);
        } else {
            i = IdPreferences.getString(context, "imei");
            if (!TextUtils.isEmpty(i)) {
                Logger2.log("QyContext_DeviceUtils", "getImeiV2 sp:", i);
                imei = i;
            } else {
                // check id from sd card dir
                i = readDeviceIdFromFile(context, "imei.txt");
                if (!TextUtils.isEmpty(i)) {
                    Logger2.log("QyContext_DeviceUtils", "getImeiV2 sd:", i);
                    imei = i;
                } else {
                    i = QyContext.getIMEI(context);
                    if (TextUtils.isEmpty(i)) {
                        i = "0";
                    }
                    imei = i;
                    IdPreferences.putString(context, "imei", i);

                    // 写入sd卡
                    writeIdFile(context, imei, "imei.txt");

                    Logger2.log("QyContext_DeviceUtils", "getImeiV2 api:", imei);
                }
            }
        }
        return i;
    }

    private static String getMacAddrV2(Context context) {
        // When MAC access is restricted, "" is returned before any cache, preference or file is
        // consulted.
        if (AppStateUtils.isMacAddressRestricted(context)) {
            return "";
        }
        String address = "0";
        if (!TextUtils.isEmpty(macAddress)) {
            address = macAddress;
            Logger2.log("QyContext_DeviceUtils", "getMacAddrV2 memory:", macAddress);
        } else {
            address = IdPreferences.getString(context, "macaddr");
            if (!TextUtils.isEmpty(address)) {
                Logger2.log("QyContext_DeviceUtils", "getMacAddrV2 sp:", address);
                macAddress = address;
            } else {
                // check file again
                address = readDeviceIdFromFile(context, "mac.txt");
                if (!TextUtils.isEmpty(address)) {
                    Logger2.log("QyContext_DeviceUtils", "getMacAddrV2 sd:", address);
                    macAddress = address;
                } else {
                    String apiMacAddr = MacAddressUtils.getMacAddress(context);
                    Logger2.log("QyContext_DeviceUtils", "apiMacAddr system api:", apiMacAddr);
                    // Empty results, and addresses listed in AppStateUtils.invalidMacAddresses,
                    // are stored as "0".
                    if (TextUtils.isEmpty(apiMacAddr) || AppStateUtils.invalidMacAddresses.contains(apiMacAddr)) {
                        apiMacAddr = "0";
                    }
                    macAddress = apiMacAddr;
                    address = apiMacAddr;
                    Logger2.log("QyContext_DeviceUtils", "getMacAddrV2 api:", apiMacAddr);

                    IdPreferences.putString(context, "macaddr", macAddress);

                    // 写入sd卡
                    writeIdFile(context, address, "mac.txt");
                }
            }
        }
        return address;
    }

    /**
     * Reads readFileStub first and falls back to ContextStrings.readString when that read is
     * empty. A non-empty, non-"0" first read is copied into ContextStrings storage. Null comes
     * back as "", so callers only ever test for emptiness.
     */
    private static String readDeviceIdFromFile(Context context, String filename) {
        String value = readFileStub(context, filename);
        if (StringUtils2.isEmpty(value)) {
            // use the old method when no value here
            value = ContextStrings.readString(context, filename);
        } else {
            // write when not 0
            if (!"0".equals(value)) {
                ContextStrings.writeString(context, filename, value);
            }
        }
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return "";
    }

    /**
     * Returns "" for every name, which sends readDeviceIdFromFile to ContextStrings.
     */
    private static String readFileStub(Context context, String filename) {
        return "";
    }

    private static void writeIdFile(Context context, String value, String fileName) {
        ContextStrings.writeString(context, fileName, value);
    }

    /**
     * 拼接 imei、android id、mac 的原始标识；不允许读取设备标识时返回 fakeQyid
     *
     * @param context
     * @return
     */
    public static String getOriginIds(Context context) {
        // When debug logging is on, each call reports a RuntimeException through ErrorReporter, so
        // every use shows up in error reports.
        if (Logger2.isDebugEnabled()) {
            ErrorReporter.report(new RuntimeException("aqyid should NOT use"));
        }
        String origin = "";
        if (AppStateUtils.isDeviceIdAllowed()) {
            String imei = getImeiV2(context);
            String mac = getMacAddrV2(context);
            String android = getAndroidIdV2(context);
            // For example, imei "8612", android "a1b2" and a restricted MAC (which gives "")
            // produce "8612_a1b2_0".
            StringBuilder originStr = originIdsBuilder.get().obtain();

            if (TextUtils.isEmpty(imei))     // 不能为null，否则后面的拼接会有null字符串
                imei = "0";
            if (TextUtils.isEmpty(mac))
                mac = "0";
            if (TextUtils.isEmpty(android))
                android = "0";
            originStr.append(toHexOnly(imei)).append("_").append(toHexOnly(android)).append("_").append(toHexOnly(mac));
            origin = originStr.toString();
        } else {
            origin = QyIdGenerator.getFakeQyId(context);
            Logger2.info("QyContext_DeviceUtils", "getOriginIds: fakeQyid: " + origin);
        }
        return origin;
    }

    /**
     * 获取 md5 形式的 qyid，依次从内存、sp、文件读取，都没有时自行生成
     */
    public static String getQyIdV2(Context context) {
        // The fake id is returned without consulting or filling the qyIdV2 cache.
        if (!AppStateUtils.isDeviceIdAllowed()) {
            String fakeQyid = QyIdGenerator.getFakeQyId(context);
            Logger2.warn("QyContext_DeviceUtils", "getQyIdV2:from fakeQyid: ", fakeQyid);
            return fakeQyid;
        }
        if (!TextUtils.isEmpty(qyIdV2)) {
            Logger2.debug("QyContext_DeviceUtils", "getQyIdV2:from memory...");
            return qyIdV2;
        }

        String id = IdPreferences.getString(context, "md5_qyid");
        if (!TextUtils.isEmpty(id)) {
            Logger2.debug("QyContext_DeviceUtils", "getQyIdV2:from sp...");
            // The in-memory copy is upper-cased, while preferences keep the case as it was stored.
            qyIdV2 = id.toUpperCase();
            return qyIdV2;
        } else {
            // check file again
            id = readDeviceIdFromFile(context, "md5_qyid.txt");
            if (!TextUtils.isEmpty(id)) {
                Logger2.debug("QyContext_DeviceUtils", "getQyIdV2:from file...");
                qyIdV2 = id.toUpperCase();
                // A value found in the file is copied into preferences, so the next cold start
                // stops one step earlier.
                IdPreferences.putString(context, "md5_qyid", id);
                return qyIdV2;
            } else {
                id = generateQyIdV2(context);
                Logger2.debug("QyContext_DeviceUtils", "getQyIdV2:generateQyIdBySelf...");
                id = id.toUpperCase();
                // Only the returned string loses a trailing newline. The cached and stored copies
                // were already set inside generateQyIdV2, via saveQyIdV2.
                if (!TextUtils.isEmpty(id) && id.endsWith("\n")) {
                    id = id.substring(0, id.length() - 1);
                }
                Logger2.verbose("QyContext_DeviceUtils", "getQyIdV2:", id);
            }
        }
        return id;
    }

    public static void updateQyIdV2(String qyId) {
        // Replaces only the in-memory value, as given and not upper-cased; nothing is persisted.
        // Empty and "0" are ignored.
        if (TextUtils.isEmpty(qyId) || TextUtils.equals("0", qyId)) {
            return;
        }
        Logger2.notice("QyContext_DeviceUtils", "update qyidv2 from " + qyIdV2 + " to " + qyId);
        qyIdV2 = qyId;
    }

    /**
     * Memory receives the upper-cased id, while preferences and md5_qyid.txt receive it unchanged.
     */
    public static void saveQyIdV2(Context context, String qyid) {
        if (TextUtils.isEmpty(qyid))
            return;
        Logger2.verbose("QyContext_DeviceUtils", "saveQyIdV2:", qyid);
        qyIdV2 = qyid.toUpperCase();
        IdPreferences.putString(context, "md5_qyid", qyid);
        writeIdFile(context, qyid, "md5_qyid.txt");
    }
}
