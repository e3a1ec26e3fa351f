/*
 * Appends the app's common query parameters to a play URL: it gathers every value from a
 * CommonParamGenerator built on the passport adapter, then writes them as key=value pairs in a
 * fixed order after the original URL. Values are appended as returned; only dev_ua and cupid_v go
 * through StringUtils2.encodeParam, and a null value appears as the text null, as StringBuilder
 * does.
 */
package app.player2;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;
import org.velreren.basecard.common.utils.StringUtils2;
import org.velreren.context.utils.CommonParams;

public class PlayUrlBuilder {
    /**
     * format play url
     *
     * @param originUrl origin play url
     * @return formatted play url
     */
    public static String appendCommonParams(String originUrl, Context ctx, IPassportAdapter passportAdapter) {
        // Returning the input unchanged means a null URL comes back as null, not as a bare list of
        // parameters.
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }

        final CommonParamGenerator appParamsConfig = new CommonParamGenerator(passportAdapter);

        StringBuilder sb = new StringBuilder(originUrl);

        String userId = appParamsConfig.getUserId();
        String userCookie = appParamsConfig.getUserCookie();
        // The boolean VIP and unlogged-subscription flags are sent as "1" or "0".
        String isVip = appParamsConfig.isVip() ? "1" : "0";

        String appVersion = appParamsConfig.getClientVersion(ctx);
        String platForm = appParamsConfig.getPlatformId(ctx);
        String cupidVersion = appParamsConfig.getCupidVersion();
        String mobileOS = appParamsConfig.getOSVersion();
        String mobileModel = appParamsConfig.getMobileModel();
        String mobileNetType = appParamsConfig.getNetWorkType(ctx);
        String qyid = appParamsConfig.getQYId(ctx);
        String screenSaleFactor = appParamsConfig.getScreenScale(ctx);
        String secure_p = appParamsConfig.getPlatformType(ctx);
        // secure_v is fixed at "1" regardless of device or user.
        String secure_v = "1";
        String core = appParamsConfig.getCoreParams();
        String api_v = CommonParams.getApiVersion();
        String profile = appParamsConfig.getProfile(ctx);
        String unlog_sub = appParamsConfig.isUnlogSub(ctx) ? "1" : "0";
        String cust_count = appParamsConfig.getCustCount(ctx);
        String deviceId = appParamsConfig.getDevHW();
        final String devdice_id = appParamsConfig.getDvi();
        String localip = appParamsConfig.getNetIP(ctx);
        final int scrn_sts = appParamsConfig.getScrnSts();

        String scrn_res = appParamsConfig.getScreenRes(ctx);
        int scrn_dpi = appParamsConfig.getScreenDpi(ctx);
        String app_t = appParamsConfig.getAppT(ctx);
        String provinceId = appParamsConfig.getProvinceId(ctx);
        String skin_id = appParamsConfig.getSkinId();
        String service_filter = appParamsConfig.getServiceFilter();
        String service_sort = appParamsConfig.getServiceSort();

        if (!originUrl.contains("?")) {
            sb.append('?').append("app_k").append('=').append(AppConstants2.channelKey);
        } else {
            sb.append('&').append("app_k").append('=').append(AppConstants2.channelKey);
        }
        sb.append('&').append("app_v").append('=').append(appVersion);
        sb.append('&').append("platform_id").append('=').append(platForm);
        sb.append('&').append("dev_os").append('=').append(mobileOS);
        sb.append('&').append("dev_ua").append('=').append(StringUtils2.encodeParam(mobileModel));
        sb.append('&').append("net_sts").append('=').append(mobileNetType);
        sb.append('&').append("qyid").append('=').append(qyid);
        sb.append('&').append("cupid_v").append('=').append(StringUtils2.encodeParam(cupidVersion));
        sb.append('&').append("psp_uid").append('=').append(userId);
        sb.append('&').append("psp_cki").append('=').append(userCookie);
        sb.append('&').append("scrn_scale").append('=').append(screenSaleFactor);
        sb.append('&').append("secure_p").append('=').append(secure_p);
        sb.append('&').append("secure_v").append('=').append(secure_v);
        sb.append('&').append("core").append('=').append(core);
        sb.append('&').append("api_v").append('=').append(api_v);
        sb.append('&').append("profile").append('=').append(profile);
        sb.append('&').append("unlog_sub").append('=').append(unlog_sub);
        sb.append('&').append("cust_count").append('=').append(cust_count);
        sb.append('&').append("dev_hw").append('=').append(deviceId);
        sb.append('&').append("net_ip").append('=').append(localip);
        // scrn_sts and scrn_dpi are ints, appended in decimal form.
        sb.append('&').append("scrn_sts").append('=').append(scrn_sts);
        sb.append('&').append("scrn_res").append('=').append(scrn_res);
        sb.append('&').append("scrn_dpi").append('=').append(scrn_dpi);
        sb.append('&').append("dvi").append('=').append(devdice_id);
        sb.append('&').append("psp_vip").append('=').append(isVip);
        sb.append('&').append("app_t").append('=').append(app_t);
        sb.append('&').append("province_id").append('=').append(provinceId);
        // used_skinid is added only for a non-empty skin id other than "0": "0" or "" omits the
        // key entirely, while "3" adds &used_skinid=3.
        if (!TextUtils.isEmpty(skin_id) && !"0".equals(skin_id)) {
            sb.append('&').append("used_skinid").append('=').append(skin_id);
        }
        // These two pairs are always appended, even when their values are empty.
        sb.append('&').append("service_filter").append('=').append(service_filter);
        sb.append('&').append("service_sort").append('=').append(service_sort);

        return sb.toString();
    }
}
