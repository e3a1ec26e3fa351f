/*
 * Builds the GET URL for the coupon-display request. buildRequestUrl reads the launch-source JSON
 * for ct and target and appends identity, device and locale fields in a fixed order. It can add up
 * to four numeric filters from the arguments and a business A/B value that abtestParam reads from
 * shared preferences. The string then passes through CommonParams.buildCommonParams before it is
 * logged and returned. The inherited disableAutoAddParams is called before any of this building
 * starts.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.Arrays;
import java.util.List;

import passport.PlayerUtils;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;

import app.config.AppConfig2;
import app.log4.PlayerLog;

public class IfaceCouponsTask extends PlayerRequestSafeImpl {

    private static String URL = "https://act.example/interact/api/v2/show";


    /**
     * Splits interfaceCode on commas and returns the stored preference value only if one of the
     * pieces equals the fixed code. For example, "a,916abeefb882c0aa" reads the preference, while
     * "a,b" returns "".
     */
    private static String abtestParam(String interfaceCode){

        String result = "";

        // Shared-preferences key for the A/B value; an unset key yields "", which the caller
        // treats as nothing to send.
        String fd = "PHA-ADR_PHA-APL_1_adtips";

        List<String> codeList = Arrays.asList(interfaceCode.split(","));

        if (codeList.contains("916abeefb882c0aa")) {
            result = SharedPreferencesFactory.get(QyContext.getAppContext(), fd, "");
        }

        return result;
    }

    /**
     * @param objects
     *              1: interfaceCode：接口代码
     *              2: content:  内容id  可选参数
     *              3: payType:   资源分区标识  可选
     *              4：cartegoryId：视频分类id
     *              5：leagueId: 联赛id
     */
    @Override
    public String buildRequestUrl(Context context, Object... objects) {

        // Guards the arguments with isEmptyAt before objects[0] is read; an empty string tells the
        // caller that no URL was built.
        if (CollectionUtils.isEmptyAt(objects, 1)) return "";

        disableAutoAddParams();

        String platform = PlatformUtil.getAppKey(context);

        // Source info is normalized once for the emptiness check and again for parsing; ct and
        // target stay "" when the JSON lacks those keys.
        String sourceinfo = QyContext.getInitSourceParams(context);
        String localInfoCt = "";
        String localInfoTarget = "";
        try {
            if (!TextUtils.isEmpty(StringUtils2.normalize(sourceinfo))) {
                JSONObject jsonObject = new JSONObject(StringUtils2.normalize(sourceinfo));

                if (jsonObject.has("ct")) {
                    localInfoCt = jsonObject.optString("ct", "");
                }
                if (jsonObject.has("target")) {
                    localInfoTarget = jsonObject.optString("target", "");
                }
            }

        } catch (JSONException e) {
            // Malformed source JSON is only printed, and the request still goes out, with ct and
            // target as far as they were read.
            e.printStackTrace();
        }

        PlayerUtils.getAuthCookie();

        // Parameter values are appended as they are, without URL encoding, each followed by '&'.
        StringBuilder buider = new StringBuilder(URL).append('?');
        buider.append("P00001").append('=').append(PlayerUtils.getAuthCookie()).append('&');
        buider.append("interfaceCode").append('=').append(objects[0]).append('&');
        buider.append("platform").append('=').append(platform).append('&');
        buider.append("version").append('=').append(QyContext.getClientVersion(context)).append('&');
        buider.append("qyid").append('=').append(QyContext.getQiyiId(context)).append('&');
        buider.append("app_lm").append('=').append(AppModeUtils.getAppMode()).append('&');
        buider.append("lang").append('=').append(CommonParameterHelper.getLang4InteractShowReq()).append('&');
        buider.append("cellphoneModel").append('=').append(StringUtils2.toSafeString(DeviceUtil.getMobileModel())).append('&');
        buider.append("phoneOperator").append('=').append(PlayerTools.getOperatorCode()).append('&');
        buider.append("ct").append('=').append(localInfoCt).append('&');
        buider.append("target").append('=').append(localInfoTarget).append('&');
        // IVUUID is the last fixed field and has no trailing '&', so every optional field below
        // starts with its own '&'.
        buider.append("IVUUID").append('=').append(AppConfig2.INSTANCE.getSessionToken());

        // Each of indexes 1 to 4 is sent only if it is an Integer of 0 or more. For example,
        // {code, 12, -1, 3, null} gives content=12 and categoryId=3; payType is dropped because it
        // is -1, and leagueId because it is not an Integer.
        if (!CollectionUtils.isEmptyAt(objects, 5)) {
            if (objects[1] instanceof Integer && ((int) objects[1]) > -1) {
                /** content:  内容id  可选参数 */
                buider.append('&').append("content").append('=').append(objects[1]);
            }

            if (objects[2] instanceof Integer && ((int) objects[2]) > -1) {
                /** payType:   资源分区标识  可选 */
                buider.append('&').append("payType").append('=').append(objects[2]);
            }

            if (objects[3] instanceof Integer && ((int) objects[3]) > -1) {
                /** cartegoryId：视频分类id */
                buider.append('&').append("categoryId").append('=').append(objects[3]);
            }

            if (objects[4] instanceof Integer && ((int) objects[4]) > -1) {
                /** leagueId: 联赛id */
                buider.append('&').append("leagueId").append('=').append(objects[4]);
            }
        }

        String strCloseRollAdCouponABTest = SharedPreferencesFactory.get(QyContext.getAppContext(),"CloseRollAdCouponABTest","");

        // The A/B field is skipped only when the preference is exactly "1"; objects[0] must be a
        // String here because of the cast.
        if(!TextUtils.equals(strCloseRollAdCouponABTest,"1")){
            String businessAbTest = abtestParam((String) objects[0]);
            // Empty A/B values are left out, so a request without one carries no businessAbTest
            // key at all.
            if (businessAbTest != null && !businessAbTest.isEmpty()) {
                buider.append('&').append("businessAbTest").append('=').append(businessAbTest);
            }
        }

        String requestUrl = buider.toString();

        // Common parameters are added after all task-specific fields, with mode argument 3.
        requestUrl = CommonParams.buildCommonParams(context, requestUrl, 3);
        PlayerLog.infoArgs("PLAY_COUPONS", "IfaceVipMarketing", "requestUrl = ", requestUrl);
        return requestUrl;
    }

}
