/*
 * Supplies single common request parameters, each getter reading one source: the passport adapter
 * for user and VIP data, SharedPreferences for saved settings, device, screen and network helpers,
 * and the player kernel controller. The getters keep no state besides the adapter and can be
 * called in any order. Several of them return fixed fallbacks when their source is empty.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import app.network2.NetworkUtils2;

import app.player2.AppConstants2;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.device.DeviceUtil;

import app.screen.ScreenUtils2;

import cupid.CupUtils;

import app.io.FileUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.player.PlayerConstants;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;

/**
 * 用于提供公参信息, 不提供公参具体的组装方式.
 */
public final class CommonParamGenerator {
    private final IPassportAdapter passportAdapter;

    public CommonParamGenerator(IPassportAdapter passportAdapter) {
        this.passportAdapter = passportAdapter;
    }

    private boolean isUsingCustomService() {
        // Only a stored value of exactly "1" turns custom service on; the default "-1" or any
        // other value leaves it off.
        return SharedPreferencesFactory.get(
            QyContext.getAppContext(), "KEY_SETTING_CUSTOM_SERVICE", "-1").equals("1");
    }

    public String getSkinId() {
        return "0";
    }

    public boolean isFunVip() {
        return passportAdapter.isFunVip();
    }

    public boolean isTennisVip() {
        return passportAdapter.isTennisVip();
    }

    public int getScrnSts() {
        // Always the ordinal of SCREEN_DEFAULT, whatever the real screen state is.
        return PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal();
    }

    public String getCustCount(Context context) {
        return SharedPreferencesFactory.get(context, "cust_count", "");
    }

    public String getDevHW() {
        return AppConstants2.getDevHw();
    }

    public String getProfile(Context context) {
        return CommonParams.getProfile(context);
    }

    public String getMobileModel() {
        return DeviceUtil.getMobileModel();
    }

    public String getNetIP(Context context) {
        String ip = "";
        String savedIP = SharedPreferencesFactory.get(context, "PPS_IP_MESSAGE", "");
        try {
            new JSONObject(savedIP);
            ip = savedIP;
        } catch (JSONException e) {
            // ignore
        }
        return ip;
    }

    public String getProvinceId(Context context) {
        // 1023 marks "not set": current_local_site is tried first, then local_site, then 2007. For
        // example, current 1023 and local 5 give "5", and both unset give "2007".
        int provinceId = SharedPreferencesFactory.get(context, "current_local_site", 1023);
        // 当前城市ID不存在时，从localSite中获取
        if (provinceId == 1023) {
            provinceId = SharedPreferencesFactory.get(context, "local_site", 1023);
        }
        // 仍不存在时默认为2007
        if (provinceId == 1023) {
            provinceId = 2007;
        }
        return String.valueOf(provinceId);
    }

    public boolean isUnlogSub(Context context) {
        return SharedPreferencesFactory.get(context, "KEY_MERGE", false);
    }

    public String getNetWorkType(Context context) {
        return NetworkUtils2.getNetworkType(context);
    }

    public String getScreenRes(Context context) {
        return ScreenUtils2.getScreenResolution(context, ",");
    }

    public int getScreenDpi(Context context) {
        return ScreenUtils2.getScreenDpi(context);
    }

    public String getScreenScale(Context context) {
        return String.valueOf(ScreenUtils2.getScreenScale(context));
    }

    public static String getBossPlatformCode(Context context) {
        // A non-empty value from CommonParameterHelper takes precedence; otherwise the built-in
        // constant is returned. getPlatformId and getAppT follow the same rule with "10" and "0".
        if (!TextUtils.isEmpty(CommonParameterHelper.getBossPlatformCode())) {
            return CommonParameterHelper.getBossPlatformCode();
        }
        return "8ba4236a8d9dfb4e";
    }

    public String getPlatformId(Context context) {
        if (!TextUtils.isEmpty(CommonParameterHelper.getPlatformId())) {
            return CommonParameterHelper.getPlatformId();
        }
        return "10";
    }

    public String getAppT(Context context) {
        if (!TextUtils.isEmpty(CommonParameterHelper.getAppT())) {
            return CommonParameterHelper.getAppT();
        }
        return "0";
    }

    public String getPlatformType(Context context) {
        return PlatformUtil.getPlatformType(context);
    }

    public String getDeviceId(Context context) {
        return QyContext.getIMEI(context);
    }

    public String getUserId() {
        return passportAdapter.getUserId();
    }

    public boolean isVip() {
        return passportAdapter.isVip();
    }

    public String getUserCookie() {
        return passportAdapter.getAuthCookie();
    }

    public String getOSVersion() {
        return DeviceUtil.getOSVersion();
    }

    public String getQYId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public String getDvi() {
        return Cupid.getRequestAppendString();
    }

    public String getCupid() {
        return CupUtils.getCupidParam();
    }

    public String getCoreParams() {
        String coreStr = "";
        // The kernel checks run in priority order, so the SDK core's "1" wins over "5" and "4" if
        // more than one check is true; when none matches the result is an empty string.
        if (DLController.getInstance().isSdkCoreKernel()) {
            coreStr = "1";
        } else if (DLController.getInstance().isHcdnKernel()) {
            coreStr = "5";
        } else if (DLController.getInstance().isSystemCore()) {
            coreStr = "4";
        }
        return coreStr;
    }

    public String getCupidVersion() {
        return DLController.getInstance().getKernelConfig().cupidVersion;
    }

    public String getServiceFilter() {
        String service = "";
        // With custom service off, the filter is always empty. Example: flags 1016 and 8003 on
        // build "biz_qishow,biz_appstore,", and the trailing comma is then cut.
        if (isUsingCustomService()) {
            if (SharedPreferencesFactory.get(QyContext.getAppContext(), "1016", false)) {
                service = service + "biz_qishow,";
            }
            if (SharedPreferencesFactory.get(QyContext.getAppContext(), "8005", false)) {
                service = service + "biz_gamecenter,";
            }
            if (SharedPreferencesFactory.get(QyContext.getAppContext(), "8003", false)) {
                service = service + "biz_appstore,";
            }
        }
        if (service.endsWith(",")) {
            service = service.substring(0, service.length() - 1);
        }
        return service;
    }

    public String getServiceSort() {
        // Returns the raw text of the saved custom order file without parsing it.
        return FileUtils.readToString(
            FileUtils.getFile(QyContext.getAppContext(), "content_cache", "SERVER_MANAGER_CUSTOM_ORDER"),
            null);
    }

    public String getClientVersion(Context context) {
        return QyContext.getClientVersion(context);
    }

    public static String generateUuid() {
        // Removing the four dashes from a random UUID leaves a 32-character hex string.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
