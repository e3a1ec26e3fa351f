/*
 * Builds a GET URL for a concurrency check request and parses the JSON reply. buildRequestUrl
 * reads optional positional arguments and adds auth, device and app fields. It also adds any
 * verifyContext kept under SPKEY in shared preferences, then appends a qd_sf value computed from
 * the joined parameters and the current time. VipMultiCheckDataParser saves a non-empty
 * data.verifyContext back under SPKEY only when the reply code is A00000, so each successful reply
 * supplies the verifyContext for the next request.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import passport.PlayerUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.VipMultipleSecondCheckData;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;

public class VipMultipleSecondCheckTask
        extends PlayerRequestSafeImpl {
    private static final String URL = "https://cmonitor.video-service.example/apis/concurrCnter/check?";

    /**
     * Preference key read by buildRequestUrl and written by VipMultiCheckDataParser.parse; both
     * sides must use the same key for the hand-off to work.
     */
    public static final String SPKEY = "vip_intercept_verifyContext";

    @Override
    public String buildRequestUrl(Context context, Object... parameters) {

        // Missing arguments become empty strings. type and token are read only when at least two
        // arguments exist, so a lone argument is ignored, and a null element becomes the text null
        // through string concatenation.
        String type = "", token = "", ptid = "";
        if (parameters != null && parameters.length >= 2) {
            type = parameters[0] + "";
            token = parameters[1] + "";
        }

        if (parameters != null && parameters.length >= 3) {
            ptid = parameters[2] + "";
        }

        String p00001;
        p00001 = StringUtils2.isEmpty(PlayerUtils.getAuthCookie()) ? "" : PlayerUtils.getAuthCookie();

        // Empty until a successful reply has stored a value. Only a non-empty value is
        // URL-encoded, and if encoding throws, the raw value is sent.
        String verifyContext = SharedPreferencesFactory.get(QyContext.getAppContext(), SPKEY, "");
        if (!TextUtils.isEmpty(verifyContext)) {
            try {
                verifyContext = URLEncoder.encode(verifyContext, "UTF-8");
            } catch (Exception e) {
                // do nothing
            }
        }

        // HashMap gives no fixed key order, but both getQdSf and the URL use the same joined
        // string, so they always see the same order.
        Map<String, String> params = new HashMap<>();
        params.put("P00001", p00001);
        params.put("platform", PlatformUtil.getAppKey(context));
        params.put("qyid", QyContext.getQiyiId(context));
        params.put("dfp", CommonParameterHelper.getDfp());
        params.put("appVersion", QyContext.getClientVersion(context));
        params.put("version", "1.0");
        params.put("lang", AppModeUtils.getLang());
        params.put("app_lm", "cn");
        params.put("cellphoneModel", StringUtils2.encode(DeviceUtil.getMobileModel()));
        params.put("type", type);
        params.put("token", token);
        params.put("ptid", ptid);
        params.put("agentType", PlayerUtils.getAgentType());
        params.put("messageId", CommonParamGenerator.generateUuid());

        // Arguments four to six are optional. With five arguments, for example, passportAuthType
        // and passportRequestType are filled and passportTraceId is empty.
        params.put("passportAuthType", (parameters != null && parameters.length >= 4) ? (parameters[3] + "") : "");
        params.put("passportRequestType", (parameters != null && parameters.length >= 5) ? (parameters[4] + "") : "");
        params.put("passportTraceId", (parameters != null && parameters.length >= 6) ? (parameters[5] + "") : "");
        params.put("verifyContext", verifyContext);

        long time = System.currentTimeMillis();
        StringBuilder p;

        p = new StringBuilder();
        // Joins entries as key=value& and writes null or empty values as nothing, e.g.
        // type=&token=abc&. Only cellphoneModel and verifyContext are encoded before joining.
        for (String key : params.keySet()) {
            String value;
            value = params.get(key);
            p.append(key);
            p.append('=');
            if (TextUtils.isEmpty(value)) {
                value = "";
            }
            p.append(value);
            p.append('&');
        }

        String paramString = p.toString();
        // getQdSf gets the string without its trailing ampersand, while the URL keeps it so qd_sf
        // can follow directly. The map always holds eighteen distinct keys, so substring never
        // sees an empty string.
        String qdsf = ProtectWrapper.getQdSf(QyContext.getAppContext(), 0L, paramString.substring(0, paramString.length() - 1), time);

        String urlWithoutQdsf;
        urlWithoutQdsf = URL + paramString + "qd_sf=" + qdsf;

        return Uri.parse(urlWithoutQdsf).buildUpon().build().toString();
    }

    /**
     * Parses the check result and stores the returned verifyContext for the next request.
     */
    public static class VipMultiCheckDataParser
            extends BaseResponseAdapter<VipMultipleSecondCheckData> {
        @Override
        public VipMultipleSecondCheckData convert(byte[] data, String parserKey) {
            return null;
        }

        /**
         * Every parsed object counts as success here, so the code field is the only sign of the
         * check result.
         */
        @Override
        public boolean isSuccessData(VipMultipleSecondCheckData data) {
            return true;
        }

        @Override
        public VipMultipleSecondCheckData parse(String s) {
            // Malformed JSON is logged and yields null instead of throwing.
            try {
                return parse(new JSONObject(s));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public VipMultipleSecondCheckData parse(JSONObject jsonObj) {
            if (jsonObj == null) {
                return null;
            }

            VipMultipleSecondCheckData data = new VipMultipleSecondCheckData();
            data.code = jsonObj.optString("code");

            // Only the success code updates the stored verifyContext. Other codes, or an empty
            // value, leave the previous value in place for the next request.
            if ("A00000".equals(data.code)) {
                // ok
                JSONObject dataObj = jsonObj.optJSONObject("data");
                if (dataObj != null) {
                    String verifyContext = dataObj.optString("verifyContext");
                    if (!TextUtils.isEmpty(verifyContext)) {
                        SharedPreferencesFactory.set(QyContext.getAppContext(), SPKEY, verifyContext);
                    }
                }
            }
            return data;
        }
    }

}
