/*
 * Builds GET delivery URLs from annotated message objects. It reads the MessageAnnotation on the
 * object's class to get the request URL, a service name and an encode flag. It copies the object's
 * own non-hidden fields into a map, then adds public parameters chosen by the service name. The
 * map is joined onto the URL as a query string and handed to a ConstructUrlCallback. When called
 * on the main thread, the work moves to MessageDelivery's single pool; on any other thread it runs
 * inline. Helper methods read user, VIP and locale state from the passport module, shared
 * preferences and QyContext for those parameters.
 */
package org.velreren.android.corejar.deliver;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import app.error.ErrorReporter;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.LocaleUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.android.corejar.deliver.miui.MIUIUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import app.logging.Logger2;

public class DeliverHelper {
    private static final String TAG = "MessageDelivery";
    /**
     * Mutable static value that starts from the AppConstants key and is replaced only through
     * setHuiduVersion.
     */
    public static String sHuiduVersion = AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU;
    /**
     * Query key shared by most of the public-parameter builders below, each of which puts
     * QyContext.getQiyiIdV2 under it.
     */
    public final static String QYIDV2 = "qyidv2";

    // 根据不同类型调用不同的拼参数方法
    private static void addBizParamsAsync(String serviceName, Context context, HashMap<String, String> hashMap) {
        // Chooses one builder by exact service name. When the message class has no annotation, the
        // caller passes "", which falls through to the final else and gets the Qos parameters. A
        // null name would throw here, but constructGetUrlAsync never passes one.
        if (serviceName.equals("dragon_qos")) {
            addDragonPublicParams(context, hashMap);

        } else if (serviceName.equals("dragon_crash_qos")) {
            addDragonCrashPublicParams(context, hashMap);

        } else if (serviceName.equals("download_qos")) {
            addDownloadPublicParams(context, hashMap);

        } else if (serviceName.equals("traffic")) {
            addTrafficPublicParams(context, hashMap);

        } else if (serviceName.equals("file_download")) {
            addUniversalDownloaderPublicParams(context, hashMap);

        } else if (serviceName.equals("pingback_qos")) {
            // pingback_qos 不追加业务参数
        } else if (serviceName.equals("mdb_qos")) {
            addQosPublicParams(context, hashMap);
        } else if (serviceName.equals("share_qos")) {
            // share_qos reuses the same parameter set as dragon_qos, and mdb_qos above reuses the
            // default Qos set.
            addDragonPublicParams(context, hashMap);
        } else if (serviceName.equals("yb_qos")) {
            addYBPublicParams(context, hashMap);
        } else if (serviceName.equals("ybpush_qos") || serviceName.equals("ybcontroller_qos")) {
            // The boolean decides the action value: ybpush_qos sends "3" and ybcontroller_qos
            // sends "4".
            addYBMorePublicParams(context, hashMap, (serviceName.equals("ybpush_qos")));
        } else if ("push_app_store_activity".equals(serviceName)) {
            addPushAppstoreParams(context, hashMap);
        } else if ("plugin_reader".equals(serviceName)) {
            addReaderPublicParams(context, hashMap);
        } else {
            addQosPublicParams(context, hashMap);
        }
    }

    @Deprecated
    public static void addClickPublicParams(Context context, HashMap<String, String> hashMap) {
        // Does nothing when either argument is null. Both stime and rn carry the current time in
        // milliseconds, taken from separate clock reads.
        if (hashMap != null && context != null) {
            hashMap.put("p1", PlatformUtil.getVersionCode(QyContext.getAppContext()));
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("hu", getVIPLevel());
            hashMap.put("v", QyContext.getClientVersion(context));
            // grayv is added only when Deliver.context() reports a non-empty version, so the key
            // is absent rather than empty otherwise.
            if (!TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
                hashMap.put("grayv", Deliver.context().getHuiduVersion());
            }
            hashMap.put("mkey", QyContext.getAppChannelKey());
            hashMap.put("stime", System.currentTimeMillis() + "");
            hashMap.put(QYIDV2, QyContext.getQiyiIdV2(context));
            hashMap.put("mod", getAreaMode(context));
            hashMap.put("rn", String.valueOf(new Date().getTime()));
            hashMap.put("de", MessageDelivery.getInstance().getSessionId());
            hashMap.put("net_work", NetWorkTypeUtils.getNetWorkTypeWithCache(context));
        }
    }

    public static void addDownloadPublicParams(Context context, HashMap<String, String> hashMap) {
        // Like the other guarded builders, this leaves the map untouched if the map or the context
        // is null.
        if (hashMap != null && context != null) {
            hashMap.put("p1", PlatformUtil.getVersionCode(QyContext.getAppContext()));
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            // v falls back to the plain client version when Deliver.context() has no version
            // string.
            String clientVersion = TextUtils.isEmpty(Deliver.context().getHuiduVersion())
                    ? QyContext.getClientVersion(context) : QyContext.getHuiduVersion();
            hashMap.put("v", clientVersion);
            hashMap.put("os", DeviceUtil.getOsVersion());
            hashMap.put("ua", StringUtils2.encode(DeviceUtil.getMobileModel()));
            hashMap.put("mkey", QyContext.getAppChannelKey());
            hashMap.put("net", NetWorkTypeUtils.getNetWorkTypeWithCache(context));
            hashMap.put(QYIDV2, QyContext.getQiyiIdV2(context));
        }
    }

    /**
     * Crash variant of the dragon set: same pf/p/p1, ids, os, ua and net, but without v, brand or
     * mod.
     */
    public static void addDragonCrashPublicParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            Logger2.log(TAG, "addDragonPublicParams");
            // Assumes getVersionParts returns at least three elements; indexes 0, 1 and 2 map to
            // pf, p and p1.
            String[] versionParts = PlatformUtil.getVersionParts(context);
            hashMap.put("pf", versionParts[0]);
            hashMap.put("p", versionParts[1]);
            hashMap.put("p1", versionParts[2]);
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("mkey", QyContext.getAppChannelKey());
            // On MIUI the OS version is suffixed with "_" and the MIUI version, e.g. "11" becomes
            // "11_" plus that version; elsewhere it is the bare OS version.
            hashMap.put("os", MIUIUtils.isMIUI() ? (DeviceUtil.getOsVersion() + "_" + MIUIUtils.getKeyMiuiVersion()) : DeviceUtil.getOsVersion());
            hashMap.put("ua", StringUtils2.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net", NetWorkTypeUtils.getNetWorkTypeWithCache(context));
            hashMap.put(QYIDV2, QyContext.getQiyiIdV2(context));
        }
    }

    public static void addDragonPublicParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            Logger2.log(TAG, "addDragonPublicParams");
            String[] versionParts = PlatformUtil.getVersionParts(context);
            hashMap.put("pf", versionParts[0]);
            hashMap.put("p", versionParts[1]);
            hashMap.put("p1", versionParts[2]);
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("mkey", QyContext.getAppChannelKey());
            // 添加灰度版本号
            if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
                hashMap.put("v", QyContext.getClientVersion(context));
                Logger2.log(TAG, "灰度版本号为 = null");
            } else {
                hashMap.put("v", Deliver.context().getHuiduVersion());
                Logger2.logArgs(TAG, "灰度版本号为 = ", Deliver.context().getHuiduVersion());
            }
            hashMap.put("os", MIUIUtils.isMIUI() ? (DeviceUtil.getOsVersion() + "_" + MIUIUtils.getKeyMiuiVersion()) : DeviceUtil.getOsVersion());
            hashMap.put("ua", StringUtils2.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net", NetWorkTypeUtils.getNetWorkTypeWithCache(context));
            hashMap.put(QYIDV2, QyContext.getQiyiIdV2(context));

            // Brand and model pass through StringUtils2.encode before going into the map, because
            // hashmapToUrl does no encoding of its own.
            hashMap.put("brand", StringUtils2.encode(Build.BRAND));
            hashMap.put("mod", getAreaMode(context));
        }
    }

    /**
     * Copies every declared field of the object's own class, not inherited ones, into the map
     * under the field's name, skipping fields marked HideAnnotation. Only String values are kept.
     * Any other type, including numbers, and null both become "". With encoding on, a field named
     * "d" goes through encodeDetail and all others through encode. Runs before the business
     * parameters, so a business key with the same name overwrites the field value.
     */
    private static void addFieldParamsAsync(Object object, boolean isEncode, HashMap<String, String> hashMap)
            throws IllegalAccessException {
        Field[] fields = object.getClass().getDeclaredFields();
        // The builder exists only in debug builds. It collects the non-null String fields for one
        // log line, e.g. "[ , a = x , b = y]".
        StringBuilder stringBuilder = Logger2.isDebug() ? new StringBuilder("[") : null;
        for (int i = 0; i < fields.length; i++) {
            // Made accessible before the hide check, so private fields can be read.
            fields[i].setAccessible(true);
            if (!fields[i].isAnnotationPresent(HideAnnotation.class)) {
                Object value = fields[i].get(object);
                String val = value instanceof String ? (String) value : null;
                if (val == null) {
                    val = "";
                } else {
                    if (stringBuilder != null) {
                        stringBuilder.append(" , " + fields[i].getName() + " = " + val);
                    }
                }
                if (isEncode) {
                    if ("d".equals(fields[i].getName())) {
                        val = StringUtils2.encodeDetail(val);
                    } else {
                        val = StringUtils2.encode(val);
                    }
                }
                hashMap.put(fields[i].getName(), val);
            }
        }
        if (stringBuilder != null) {
            Logger2.log(TAG, stringBuilder.append("]").toString());
        }
    }

    /**
     * Uses its own key names (qyid, k, ov, ppid) instead of u, mkey, os and pu, and a fixed p of
     * "22".
     */
    public static void addPushAppstoreParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            Logger2.log(TAG, "addPushAppstoreParams");
            hashMap.put("qyid", QyContext.getQiyiId(context));
            hashMap.put("p", "22");
            hashMap.put("k", QyContext.getAppChannelKey());

            if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
                hashMap.put("v", QyContext.getClientVersion(context));
                Logger2.log(TAG, "灰度版本号为 = null");
            } else {
                hashMap.put("v", Deliver.context().getHuiduVersion());
                Logger2.logArgs(TAG, "灰度版本号为 = ", Deliver.context().getHuiduVersion());
            }
            hashMap.put("ov", MIUIUtils.isMIUI() ? (DeviceUtil.getOsVersion() + "_" + MIUIUtils.getKeyMiuiVersion()) : DeviceUtil.getOsVersion());
            hashMap.put("ua", StringUtils2.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net", NetWorkTypeUtils.getNetWorkTypeWithCache(context));
            hashMap.put(QYIDV2, QyContext.getQiyiIdV2(context));
            hashMap.put("ppid", getUserId());
        }
    }

    /**
     * Default set for unknown names and for mdb_qos: p is the device name, and v follows the same
     * version choice as the dragon set.
     */
    public static void addQosPublicParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            Logger2.log(TAG, "addQosPublicParams");
            hashMap.put("p", PlatformUtil.getDeviceName(context));
            hashMap.put("qyid", QyContext.getQiyiId(context));
            hashMap.put("ppid", getUserId());
            hashMap.put("k", QyContext.getAppChannelKey());

            if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
                hashMap.put("v", QyContext.getClientVersion(context));
            } else {
                hashMap.put("v", Deliver.context().getHuiduVersion());
                Logger2.logArgs(TAG, "灰度版本号为 = ", Deliver.context().getHuiduVersion());
            }
            hashMap.put("ov", MIUIUtils.isMIUI() ? (DeviceUtil.getOsVersion() + "_" + MIUIUtils.getKeyMiuiVersion()) : DeviceUtil.getOsVersion());
            hashMap.put("ua", StringUtils2.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net", NetWorkTypeUtils.getNetWorkTypeWithCache(context));
            hashMap.put(QYIDV2, QyContext.getQiyiIdV2(context));
        }
    }

    /**
     * No null checks here. The caller must supply a non-null map, and a null context reaches
     * QyContext unchanged.
     */
    public static void addReaderPublicParams(Context context, HashMap<String, String> hashMap) {
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("p1", PlatformUtil.getVersionCode(QyContext.getAppContext()));
        hashMap.put("pu", getUserId());
        hashMap.put("v", QyContext.getClientVersion(context));
        hashMap.put("mkey", QyContext.getAppChannelKey());
    }

    /**
     * tickcnt records the moment the parameters were built, in milliseconds.
     */
    public static void addTrafficPublicParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            hashMap.put("p1", PlatformUtil.getVersionCode(QyContext.getAppContext()));
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("v", QyContext.getClientVersion(context));
            hashMap.put("net_type", NetWorkTypeUtils.getNetWorkTypeWithCache(context));
            hashMap.put("tickcnt", String.valueOf(System.currentTimeMillis()));
        }
    }

    public static void addUniversalDownloaderPublicParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            // p1 is a fixed string here rather than the version code used by the other builders.
            hashMap.put("p1", "2_22_222");
            hashMap.put("v", QyContext.getClientVersion(context));
            hashMap.put("u", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("os", DeviceUtil.getOsVersion());
            hashMap.put("ua_model", StringUtils2.encode(DeviceUtil.getMobileModel()));
            hashMap.put("net_work", NetWorkTypeUtils.getNetWorkTypeWithCache(context));
        }
    }

    /**
     * Unguarded like the reader builder. The flag only selects the action value, and imei is
     * always sent empty.
     */
    public static void addYBMorePublicParams(Context context, HashMap<String, String> hashMap, boolean think) {
        hashMap.put("p1", PlatformUtil.getVersionCode(QyContext.getAppContext()));
        hashMap.put("t", "2ndscreen_050909");
        hashMap.put("action", think ? "3" : "4");
        hashMap.put("u", QyContext.getQiyiId(context));
        hashMap.put("pu", getUserId());
        hashMap.put("v", QyContext.getClientVersion(context));
        hashMap.put("imei", "");
        hashMap.put(QYIDV2, QyContext.getQiyiIdV2(context));
        hashMap.put("ua_model", StringUtils2.encode(DeviceUtil.getDeviceModel()));
    }

    /**
     * ybid and v are always sent as empty strings; t and p2 are fixed values.
     */
    public static void addYBPublicParams(Context context, HashMap<String, String> hashMap) {
        if (hashMap != null && context != null) {
            hashMap.put("t", "11");
            String[] versionParts = PlatformUtil.getVersionParts(context);
            hashMap.put("pf", versionParts[0]);
            hashMap.put("p", versionParts[1]);
            hashMap.put("p1", versionParts[2]);
            hashMap.put("p2", "3900");
            hashMap.put("ybid", "");
            hashMap.put("deviceid", QyContext.getQiyiId(context));
            hashMap.put("pu", getUserId());
            hashMap.put("v", "");
            hashMap.put("ua_model", StringUtils2.encode(DeviceUtil.getDeviceModel()));
            hashMap.put(QYIDV2, QyContext.getQiyiIdV2(context));
        }
    }

    /**
     * Without a MessageAnnotation, defaults apply: empty request URL, empty name and encoding on.
     * The result is then only a query string such as "?k=v&...".
     */
    private static void constructGetUrlAsync(Context context, Object object, ConstructUrlCallback callback)
            throws IllegalAccessException {
        MessageAnnotation messageAnnotation;
        String requestUrl = "";
        String name = "";
        boolean encode = true;
        // isAnnotationPresent plus a null check on getAnnotation ensures the annotation is read
        // only when it actually exists.
        if (object.getClass().isAnnotationPresent(MessageAnnotation.class)
                && (messageAnnotation = object.getClass().getAnnotation(MessageAnnotation.class)) != null) {
            encode = messageAnnotation.isEncode();
            Logger2.logArgs(TAG, "requestUrl =", (requestUrl = messageAnnotation.requestUrl()));
            Logger2.logArgs(TAG, "name =", (name = messageAnnotation.name()));
        }

        // A fresh map per call. Fields go in first and business parameters second, so shared keys
        // take the business value.
        HashMap<String, String> hashMap = new HashMap<>();
        // 1. 通用一级字段拼参数 条件是非匿名的
        addFieldParamsAsync(object, encode, hashMap);

        // 2. 根据不同类型直接拼业务字段参数
        addBizParamsAsync(name, context, hashMap);

        // With no callback, the map is built and then discarded.
        if (callback != null) {
            // pingback_qos gets no business parameters above. It receives only grayv, when the
            // version is non-empty, and is delivered through onConstructWithParamAppender. Every
            // other name goes to onConstruct.
            if ("pingback_qos".equals(name)) {
                if (!TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
                    hashMap.put("grayv", Deliver.context().getHuiduVersion());
                }
                String arg = hashmapToUrl(requestUrl, hashMap);
                Logger2.logArgs(TAG, "pingback_qos构建投递地址:", arg);
                callback.onConstructWithParamAppender(arg);

            } else {
                String arg = hashmapToUrl(requestUrl, hashMap);
                Logger2.logArgs(TAG, "object构建投递地址:", arg);
                callback.onConstruct(arg);
            }
        }
    }

    /**
     * Returns silently for a null object, and the callback is never invoked. Only
     * IllegalAccessException and ClassCastException are caught and reported; other runtime
     * exceptions propagate on the calling thread or are left to the pool.
     */
    public static void constructGetUrlNew(final Context context, final Object object, ConstructUrlCallback callback) {
        if (object == null) {
            return;
        }

        try {
            // Off the main thread the URL is built synchronously and the callback runs on the
            // caller's thread. On the main thread the reflective work is queued on singlePool, and
            // the callback fires later on that pool's thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                constructGetUrlAsync(context, object, callback);

            } else {
                MessageDelivery.getInstance().singlePool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            constructGetUrlAsync(context, object, callback);

                        } catch (IllegalAccessException | ClassCastException e) {
                            ErrorReporter.report(e);
                        }
                    }
                });
            }
        } catch (IllegalAccessException | ClassCastException e) {
            ErrorReporter.report(e);
        }
    }

    public static String getAreaMode(Context context) {
        // The preference defaults to -1, so only a stored value of 1 selects the tw prefix. The
        // suffix is _s for a non-traditional locale and _t for a traditional one. Example: area 1
        // with a traditional locale gives "tw_t"; area 0 with a simplified locale gives "cn_s".
        int areaMode = SharedPreferencesFactory.get(context, "AREA_MODE_TAIWAN", -1);
        boolean isSimple = isSimple(context);
        if (areaMode == 1) {
            return isSimple ? "tw_s" : "tw_t";
        } else {
            return isSimple ? "cn_s" : "cn_t";
        }
    }

    public static String getDfp(Context context) {
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(102);
        fingerPrintExBean.context = context;
        ICommunication iCommunication = ModuleManager.getInstance().getFingerPrintModule();
        // Returns "" when no fingerprint module is registered. Otherwise the module's answer is
        // cast to String.
        if (iCommunication != null) {
            return (String) iCommunication.getDataFromModule(fingerPrintExBean);
        }
        return "";
    }

    /**
     * 获取订单 pingback 状态
     *
     * @return int
     */
    public static int getPingbackOrderStatus() {
        // Reads the stored order status from app-context preferences and returns 0 when nothing
        // was saved.
        int result = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_TRAFFIC_PINGBACK_ORDER_STATUS", 0);
        Logger2.logArgs("SettingFlow", "getPingbackOrderStatus:", String.valueOf(result));
        return result;
    }

    public static String getUserId() {
        // Normalises both null and empty user ids to "", so the builders never put null under pu
        // or ppid.
        String userId = MessageDelivery.getInstance().cacheData.getCurUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        return userId;
    }

    public static UserInfo.LoginResponse getUserInfo() {
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // Returns null both when the passport module has no UserInfo and when the user info holds
        // no login response.
        if (info == null || info.getLoginResponse() == null) {
            return null;
        }
        return info.getLoginResponse();
    }

    public static UserInfo.USER_STATUS getUserStatus() {
        // A missing UserInfo is treated as LOGOUT, which getVIPLevel relies on to return "-1".
        UserInfo info = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (info != null) {
            return info.getUserStatus();
        }
        return UserInfo.USER_STATUS.LOGOUT;
    }

    public static String getVIPLevel() {
        String vipType = "1";
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        // All four flags are fetched before the status check, and each result is unboxed, so the
        // module must return a non-null Boolean for every query.
        boolean isVip = (Boolean) communication.getDataFromModule(PassportExBean.obtain(111));
        boolean isSPlus = (Boolean) communication.getDataFromModule(PassportExBean.obtain(112));
        boolean isVipExpire = (Boolean) communication.getDataFromModule(PassportExBean.obtain(108));
        boolean isBaiJinVip = (Boolean) communication.getDataFromModule(PassportExBean.obtain(113));
        // First match wins: logged out gives "-1", then expired "3", valid "2", the next flag "0",
        // the last "4", and "1" when none apply. So an expired member who also has the valid flag
        // reports "3".
        if (getUserStatus() == UserInfo.USER_STATUS.LOGOUT) {
            vipType = "-1";
        } else if (isVipExpire) {
            vipType = "3";
        } else if (isVip) {
            vipType = "2";
        } else if (isBaiJinVip) {
            vipType = "0";
        } else if (isSPlus) {
            vipType = "4";
        }
        return vipType;
    }

    /**
     * Values are appended as-is, with no encoding; a null or empty value becomes "key=". Keys
     * follow HashMap iteration order, not insertion order. A null map returns the URL unchanged.
     */
    public static String hashmapToUrl(String requestUrl, HashMap<String, String> hashMap) {
        if (hashMap != null) {
            final StringBuilder stringBuilder = new StringBuilder(requestUrl);
            if (requestUrl.contains("?")) {
                stringBuilder.append('&');
            } else {
                stringBuilder.append('?');
            }
            String key;
            String value;
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                key = entry.getKey().toString();
                value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue().toString();
                stringBuilder.append(key);
                stringBuilder.append('=');
                stringBuilder.append(value);
                stringBuilder.append('&');
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            requestUrl = stringBuilder.toString();
        }
        return requestUrl;
    }

    public static boolean isLogin() {
        // The module's answer is cast to boolean, so a null result would throw when unboxed.
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
    }

    public static boolean isSimple(Context context) {
        // Any locale that LocaleUtils does not report as traditional Chinese counts as simple,
        // which affects the _s/_t suffix in getAreaMode.
        return !LocaleUtils.isTraditionalChinese(context);
    }

    public static boolean isVipValid() {
        ICommunication communication = ModuleManager.getInstance().getPassportModule();
        // Unboxes the module's Boolean answer; a null result would throw here.
        boolean isVipValid = (Boolean) communication.getDataFromModule(PassportExBean.obtain(107));
        return isVipValid;
    }

    public static void setHuiduVersion(String s) {
        // Replaces the static value for every caller of the class.
        sHuiduVersion = s;
    }

    /**
     * constructGetUrlAsync calls exactly one method per built URL: onConstructWithParamAppender
     * for pingback_qos and onConstruct for every other name.
     */
    public interface ConstructUrlCallback {
        void onConstructWithParamAppender(String text);

        void onConstruct(String str);
    }
}
