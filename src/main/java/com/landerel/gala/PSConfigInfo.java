/*
 * Mutable configuration holder for the cast services. Callers set its public fields. The
 * constructor picks defaults: the three low service bits and a user type chosen by fixConfigInfo.
 * autofillConfigInfo fills a missing uuid from shared preferences or creates a new one.
 * includeService tests bits of targetService, which QimoModule reads to choose its advertised
 * device type. The user value drives useTvDomain and user2String.
 */
package com.landerel.gala;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.video.module.utils.LogUtils;
import com.landerel.utils.CommonUtil;

import java.lang.ref.WeakReference;

public class PSConfigInfo {
    // service code
    public static final int QIMO_SERVICE = 0x01;
    /**
     * Service codes are single bits, so several can be OR-ed into targetService; 0x01|0x02|0x04
     * gives the default 7.
     */
    public static final int AIRPLAY_SERVICE = 0x02;
    public static final int DLNA_SERVICE = 0x04;
    public static final int KEPLER_SERVICE = 0x08;
    // error code
    public static final int DEFAULT_CODE = 190;
    public static final int GET_WLAN_ERROR = 191;
    public static final int GET_ETH_ERROR = 192;
    public static final int GET_P2P_ERROR = 193;
    public static final int GET_IP_ERROR = 194;
    public static final int RETRY_GET_IP_ERROR = 195;
    public static final int START_SERVICE_ERROR = 196;
    public static final int GET_OTHER_IP_ERROR = 197;
    public static final int INITED_BINDER_SERVICE = 198;

    // online user code
    public static final int USER_GALA = 1;
    public static final int USER_VR = 2;
    public static final int USER_HISENSE = 3;
    public static final int USER_TVSDK = 4;

    private static final String TAG = "PSConfigInfo";
    public int errcode;                         // error code
    public String onResultMsg;              // callback msg
    // device related parameters
    public String deviceName;                   // device name
    public String deviceId;                     // device id
    public String uuid;                         // device unique id
    /**
     * Bitmask of the service codes above, read through getTargetService and includeService.
     */
    public int targetService;                   // ps configuration
    /**
     * A value of 0 or less means unset, and fixConfigInfo replaces it with one of the USER_ codes.
     */
    public int user;                            // online user type
    public String targetInterface;              // monitor interface
    // binary bit, indicate ability
    public String featureBitmap;
    public long hardOper;
    public String hardVersion="0";              // hardver
    public String appVersion;                   // version

    public String iconPath;                     // icon path
    public String DLNACodecAbility;             // codec ability
    public String cachePath;                    // cache path
    public String extAirplayLibsPath;           // external airplay libs path

    // gala parameters
    public int mGalaVersion=2;  // qimo version
    public int mGalaDevice=3;  // qimo type

    public PSConfigInfo() {
        targetService = 7;
        user = 0;
        // Runs after user has been set to 0, so a constructed object always leaves here with a
        // default user type.
        fixConfigInfo();
        LogUtils.i(TAG, "Construct PSConfigInfo...user=", user, "...targetService=", targetService);
    }

    /**
     * A valid uuid is kept as it is. Otherwise the "uuid" shared preference is tried, and only if
     * that also fails is a uuid created from deviceId and written back, so later runs reuse it.
     * Returns this for chaining.
     */
    public PSConfigInfo autofillConfigInfo(WeakReference<Context> weakReference) {
        if(!CommonUtil.checkUUID(uuid)) {
            uuid = (String)CommonUtil.getSharedPreferencesParam(weakReference, "uuid", "");
            if(!CommonUtil.checkUUID(uuid)) {
                uuid = CommonUtil.createUUID(deviceId);
                CommonUtil.setSharedPreferencesParam(weakReference, "uuid", uuid);
            }
        }

        return this;
    }

    public void fixConfigInfo() {
        // Both operands of each TextUtils.equals are literals, so the second test ("ott" against
        // "ott") holds and any unset user becomes USER_GALA (1).
        if(user<=0) { //未明确赋值的，赋默认值
            user = TextUtils.equals("vr","ott") ? USER_VR :
                    (TextUtils.equals("ott","ott") ? USER_GALA:
                            (TextUtils.equals("tvsdk","ott") ? USER_TVSDK : USER_HISENSE));
        }
    }

    public int getTargetService() {
        int ret = targetService;
        LogUtils.i(TAG, "getTargetService...ret=", ret, "...user=", user);
        return ret;
    }

    public boolean includeService(int target) {
        // Every bit of target must be set. With the default 7, DLNA_SERVICE (4) gives 7&4=4 and
        // true, while KEPLER_SERVICE (8) gives 0 and false. A combined target such as 0x05 needs
        // both of its bits.
        return (getTargetService() & target) == target;
    }

    public void setTargetService(int targetService) {
        LogUtils.i(TAG, "setTargetService...cur=", this.targetService, "...tar=", targetService, "...user=", this.user);
        this.targetService = targetService;
    }

    public boolean useTvDomain() {
        // True for USER_GALA (1) and USER_TVSDK (4) only.
        return (user == USER_GALA || user == USER_TVSDK);
    }
    public String user2String() {
        if (user == USER_GALA) {
            return "qiyiguo_01";
        } else if(user == USER_VR) {
            return "qiyivr_01";
        } else if(user == USER_TVSDK) {
            return "tvsdk_01";
        }
        // USER_HISENSE and any other value fall through to this default.
        return "qiyi_undef";
    }
}
