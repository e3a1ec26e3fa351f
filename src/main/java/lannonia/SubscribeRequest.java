/*
 * Sends a subscription request to a caller-supplied URL with a signed JSON body built at
 * construction, and parses the reply into a LannoNiaInfo carrying SubscribeData. The constructor
 * stores the url and then builds the body for the qipuId, so the body exists before the request is
 * used. buildRequestUrl returns the stored url when it is non-empty and otherwise defers to the
 * parent. parseSubscribeInfo and its static helpers read the time and text fields of data plus its
 * productInfo, stubInfo and action sections.
 */
package lannonia;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

import passport.PlayerUtils;
import app.sign.SignUtil;
import subscribe.SubscribeAction;
import subscribe.SubscribeData;

public class SubscribeRequest extends PlayerRequestSafeImpl {

    /**
     * Returned as is by buildRequestUrl. An empty string makes the request fall back to the
     * parent's URL building.
     */
    private String url;

    public SubscribeRequest(String url, String qipuId){
        this.url = url;
        disableAutoAddParams();
        buildJsonBody(qipuId);
    }

    @Override
    public String buildRequestUrl(Context pContext, Object... pParams) {
        if (url.length() > 0){
            return url;
        }
        return super.buildRequestUrl(pContext, pParams);
    }

    @Override
    public int getMethod() {
        return 2;
    }

    /**
     * Uses the application context rather than a passed one. Unlike the URL builders, it picks src
     * and platform by whether ApkInfoUtil reports an HD package: gpad and AndroidPad versus
     * phoneapp and Android. It takes appid and the sign key from CommonParameterHelper.
     */
    private void buildJsonBody(String qipuId) {
        JSONObject jBody = new JSONObject();
        try {
            Context context = QyContext.getAppContext();
            Map<String, String> params = new HashMap<>();
            params.put("qipuId", qipuId);
            params.put("requestId", System.currentTimeMillis() + "");
            params.put("version", QyContext.getClientVersion(context));
            params.put("ck", PlayerUtils.getCk());
            params.put("os", "Android " + DeviceUtil.getOsVersion());
            params.put("src", ApkInfoUtil.isQiyiHdPackage(context) ? "gpad" : "phoneapp");
            params.put("qyid", QyContext.getQiyiId(context));
            params.put("platform", ApkInfoUtil.isQiyiHdPackage(context) ? "AndroidPad" : "Android");
            params.put("dfp", CommonParameterHelper.getDfp());
            params.put("appid", CommonParameterHelper.getAppId());
            params.put("ts", System.currentTimeMillis()+"");
            params.put("nonce", System.currentTimeMillis()+"");
            for (Map.Entry<String, String> e : params.entrySet()) {
                jBody.put(e.getKey(), e.getValue());
            }
            // params never contains sig, so the signature covers only the copied fields. sig is
            // then added to the body alone.
            String sig = SignUtil.buildSignature(CommonParameterHelper.getSignKey(), params);
            jBody.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException discards the whole body, so setJsonBody is never called with a
            // partial one.
            jBody = null;
        }
        if (jBody != null) {
            this.setJsonBody(jBody.toString());
        }
    }

    /**
     * Always returns a non-null LannoNiaInfo. Empty input gives a blank one, and unparsable JSON
     * leaves code, msg and subscribeData unset.
     */
    public static LannoNiaInfo parseSubscribeInfo(String jsonStr) {
        LannoNiaInfo info = new LannoNiaInfo();
        if (StringUtils2.isEmpty(jsonStr)) {
            return info;
        }

        JSONObject json = null;
        try {
            json = new JSONObject("" + jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json != null) {
            info.code = json.optString("code", "");
            info.msg = json.optString("msg", "");

            if (json.has("data")) {
                info.subscribeData = parseSubscribeData(json.optJSONObject("data"));
            }
        }

        return info;
    }

    private static SubscribeData parseSubscribeData(JSONObject data) {
        SubscribeData subscribeData = new SubscribeData();
        if (data != null) {
            subscribeData.beginTime = data.optString("beginTime", "");
            subscribeData.expireTime = data.optString("expireTime", "");
            subscribeData.watchEndTime = data.optString("watchEndTime", "");
            subscribeData.watchEndTimeFmt = data.optString("watchEndTimeFmt", "");
            subscribeData.toastString = data.optString("toastString", "");
            subscribeData.videoUrl = data.optString("videoUrl", "");

            // has() is also true for a non-object value. In that case productInfo becomes an empty
            // ProductInfo, while stubInfo and action become null.
            if (data.has("productInfo")) {
                subscribeData.productInfo = parseProductInfo(data.optJSONObject("productInfo"), subscribeData.watchEndTime);
            }

            if (data.has("stubInfo")) {
                subscribeData.stubInfo = parseStubInfo(data.optJSONObject("stubInfo"));
            }

            if (data.has("action")) {
                subscribeData.action = parseActionInfo(data.optJSONObject("action"));
            }
        }

        return subscribeData;
    }

    /**
     * watchEndTime is copied from the outer data object, not read from productInfo. isOnline is
     * true only for the exact string "1", so "true", 1 or a missing key all give false.
     */
    private static SubscribeData.ProductInfo parseProductInfo(JSONObject json, String watchEndTime) {
        SubscribeData.ProductInfo info = new SubscribeData.ProductInfo();
        if (json != null) {
            info.productId = json.optString("productId", "");
            info.qipuId = json.optString("qipuId", "");
            info.gradeId = json.optString("gradeId", "");
            info.productName = json.optString("productName", "");
            info.isOnline = json.optString("isOnline", "").equals("1");
            info.posterUrl = json.optString("posterUrl", "");
            info.releaseTime = json.optString("releaseTime", "");
            info.watchEndTime = watchEndTime;
            info.vodSource = json.optInt("vodSource", 0);
        }
        return info;
    }

    private static SubscribeData.StubInfo parseStubInfo(JSONObject json) {
        SubscribeData.StubInfo info = null;
        if (json != null) {
            info = new SubscribeData.StubInfo();
            info.stubId = json.optString("stubId", "");
            info.seatInfo = json.optString("seatInfo", "");
        }
        return info;
    }

    /**
     * Returns null for a missing object. type defaults to 0 when it is missing or not numeric, and
     * addr defaults to an empty string.
     */
    private static SubscribeAction parseActionInfo(JSONObject json) {
        SubscribeAction info = null;
        if (json != null) {
            info = new SubscribeAction();
            info.type = json.optInt("type", 0);
            info.addr = json.optString("addr", "");
        }
        return info;
    }
}
