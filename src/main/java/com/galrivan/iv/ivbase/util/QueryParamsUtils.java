/*
 * Builds the device and user parameters sent with content requests, either as a map or as a URL
 * query string. buildParamMap is the single source: getCommonParams returns it directly and
 * buildQueryString encodes it, so a parameter added there appears in both. Each call rebuilds the
 * map from the current login, VIP, preference and device state.
 */
package com.galrivan.iv.ivbase.util;

import android.util.Log;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;
import org.velreren.video.module.icommunication.ModuleManager;

import ralrovex.service.RalroVexService;
import app.startup.DeviceFeatures;
import app.passport2.PassportHelper;
import passport.sdk.UserInfoHelper;

public class QueryParamsUtils {

    /**
     * isSupportDolby and isSupportAudioVivid are 1 or 0. vipType appears only when logged in and
     * is "" for a non-VIP. no_rec is 0 while the recommend switch is on and 1 when it is off.
     */
    public static Map<String, Object> buildParamMap() {
        Map<String, Object> paramMap = new HashMap<>();

        // 支持杜比
        paramMap.put("isSupportDolby", isDolbySupported());

        // 支持 Audio Vivid
        paramMap.put("isSupportAudioVivid", isAudioVividSupported());

        // 会员类型
        if (PassportHelper.isLoggedIn()) {
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
            paramMap.put("vipType", UserInfoHelper.isVip() ? userInfo.getLoginResponse().vip.vipType : "");
        }

        // 是否关闭推荐
        paramMap.put("no_rec", SpeakerPreferences.getRecommendSwitch(QyContext.getAppContext()) ? 0 : 1);

        return paramMap;
    }

    /**
     * The parameters every content request carries; the same map as buildParamMap.
     */
    public static Map<String, Object> getCommonParams() {
        return buildParamMap();
    }

    public static String buildQueryString() {
        Map<String, Object> paramMap = buildParamMap();
        StringBuilder queryString = new StringBuilder();

        // HashMap has no fixed order, so the pairs may come out in any order, for example
        // "no_rec=0&isSupportDolby=1&isSupportAudioVivid=0"; an empty map gives "".
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            try {
                String key = URLEncoder.encode(entry.getKey(), "UTF-8");
                String value = URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                queryString.append(key).append("=").append(value).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (queryString.length() > 0) {
            queryString.deleteCharAt(queryString.length() - 1); // 移除最后一个 "&"
        }

        return queryString.toString();
    }

    public static int isAudioVividSupported() {
        // && binds tighter than ||, so the config half means enabled and not excluded. For
        // example, PlatformChecker false, config enabled, not excluded and isMultiDisplay true
        // gives 1.
        boolean isConfigDolby = PlatformChecker.isAudioVividSupported() || DeviceFeatures.isAudioConfigEnabled() && !DeviceFeatures.isAudioConfigExcluded();
        boolean tmp = RalroVexService.getInstance().isMultiDisplay();
        return isConfigDolby && tmp ? 1 : 0;
    }

    public static int isDolbySupported() {
        // Same rule as isAudioVividSupported, except the second condition is isOffline.
        boolean isConfigDolby = PlatformChecker.isDolbySupported() || DeviceFeatures.isAudioConfigEnabled() && !DeviceFeatures.isAudioConfigExcluded();
        boolean tmp = RalroVexService.getInstance().isOffline();
        Log.i("isSupportDolby", "refreshTopMenuList isConfigDolby: " + isConfigDolby + " isCarSupportDolby: " + tmp);
        return isConfigDolby && tmp ? 1 : 0;
    }
}
