/*
 * Requests preview-tip data for a qipuId and parses the reply into a LannoNiaInfo with a tip list
 * and product data. buildRequestUrl passes the first argument to PreviewTipUrl. PreviewTipUrl
 * signs the same parameter set the product float request uses, but with userMode in place of
 * hasNext, and appends each pair to the endpoint. parseTipInfo reads code and msg and, when data
 * exists, hands the same data object to parseTipList and parseProductData. parsePreviewTip and the
 * public parseExpandData fill each tip, and BuyInfoRequest also calls parseExpandData.
 */
package lannonia;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.video.qyplayersdk.adapter.CommonParameterHelper;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaPreviewTipData;
import org.velreren.android.corejar.model.lannonia.LannoNiaProductData;
import org.velreren.context.QyContext;

import passport.PlayerUtils;
import app.sign.SignUtil;
import app.core.compat.RequestSigner;

/**
 * @description: 预览态信息请求
 */
public class PreviewTipRequest extends PlayerRequestSafeImpl {

    public PreviewTipRequest(){
        disableAutoAddParams();
    }

    public static class PreviewTipUrl {
        public static String buildPreviewTipUrl(PreviewTipRequest request, Context context, String qipuId){
            Map<String, String> params = new HashMap<>();
            params.put("qipuId", qipuId);
            params.put("requestId", System.currentTimeMillis()+"");
            params.put("version", QyContext.getClientVersion(context));
            params.put("ck", PlayerUtils.getCk());
            params.put("os", "Android "+ DeviceUtil.getOsVersion());
            params.put("src", "iv");
            params.put("qyid", QyContext.getQiyiId(context));
            params.put("platform", "Android");
            params.put("dfp", CommonParameterHelper.getDfp());
            params.put("appid", "YOUR_APP_ID");
            params.put("ts", System.currentTimeMillis()+"");
            params.put("nonce", System.currentTimeMillis()+"");
            params.put("userMode", "1");
            // sig is computed over the map before it is added, so sig does not sign itself.
            // Entries added later would be unsigned.
            String sig = RequestSigner.sign("YOUR_SIGN_KEY", params);
            params.put("sig", sig);

            Uri.Builder builder = Uri.parse("https://tickets.example/ticketcloud/v1/activity/baseline/getProductPreviewTip").buildUpon();
            // The pairs follow HashMap iteration order, which is not fixed. A null value is sent
            // as an empty string.
            for (Map.Entry<String, String> e : params.entrySet()){
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return builder.build().toString();
        }
    }

    @Override
    public String buildRequestUrl(Context pContext, Object... pParams) {
        // Only pParams[0] is read, and concatenation turns a null argument into the text "null".
        if (pParams == null || pParams.length < 1){
            return "";
        }
        return PreviewTipUrl.buildPreviewTipUrl(this, pContext, ""+pParams[0]);
    }

    /**
     * Static, so it can be called without building a request. It always returns a non-null
     * LannoNiaInfo, and unlike BuyInfoRequest.parseBuyInfo it does not keep the raw jsonStr.
     */
    public static LannoNiaInfo parseTipInfo(String jsonStr){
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

        if (json != null){
            info.code = json.optString("code", "");
            info.msg = json.optString("msg", "");

            // If data exists but is not an object, both helpers receive null. tipDataList then
            // becomes an empty list and productData becomes null.
            if (json.has("data")){
                JSONObject data = json.optJSONObject("data");
                info.tipDataList = parseTipList(data);
                info.productData = parseProductData(data);
            }
        }

        return info;
    }

    /**
     * Returns null, not an empty object, when data or product is missing, so callers must
     * null-check productData. All four values stay strings, and vodSource defaults to "0", unlike
     * the int read in BuyInfoRequest.parseProduct.
     */
    private static LannoNiaProductData parseProductData(JSONObject data){
        if (data == null){
            return null;
        }
        JSONObject product = data.optJSONObject("product");
        if (product == null){
            return null;
        }
        String showStatus = product.optString("showStatus", "");
        String price = product.optString("price", "");
        String vipPrice = product.optString("vipPrice", "");
        String vodSource = product.optString("vodSource", "0");
        return new LannoNiaProductData(showStatus, price, vipPrice, vodSource);
    }

    /**
     * Never returns null. Non-object entries in tips are skipped, so the list can be shorter than
     * the array.
     */
    private static List<LannoNiaPreviewTipData> parseTipList(JSONObject data){
        List<LannoNiaPreviewTipData> dataList = new ArrayList<>();
        if (data == null){
            return dataList;
        }

        JSONArray tips = data.optJSONArray("tips");
        if (tips != null){
            for (int z = 0; z < tips.length(); z++){
                JSONObject temp = tips.optJSONObject(z);
                if (temp != null){
                    dataList.add(parsePreviewTip(temp));
                }
            }
        }

        return dataList;
    }

    private static LannoNiaPreviewTipData parsePreviewTip(JSONObject temp) {
        LannoNiaPreviewTipData previewTipData = new LannoNiaPreviewTipData();
        if (temp != null) {
            previewTipData.tipsTemplateContent = temp.optString("tipsTemplateContent", "");
            previewTipData.tipsContent = temp.optString("tipsContent", "");
            previewTipData.contentMark = temp.optString("contentMark", "");

            // expandDataList is set only when the array exists, and an empty array still gives an
            // empty list. Non-object entries are dropped.
            JSONArray clickExpands = temp.optJSONArray("clickExpands");
            if (clickExpands != null) {
                List<LannoNiaPreviewTipData.LannoNiaExpandData> expandDataList = new ArrayList<>();
                for (int z = 0; z < clickExpands.length(); z++) {
                    JSONObject json = clickExpands.optJSONObject(z);
                    if (json != null) {
                        expandDataList.add(parseExpandData(json));
                    }
                }
                previewTipData.expandDataList = expandDataList;
            }

            JSONObject statistics = temp.optJSONObject("statistics");
            if (statistics != null) {
                // If jsonToMap returns null, statistics keeps whatever the LannoNiaPreviewTipData
                // constructor set.
                Map<String, String> map = SignUtil.jsonToMap(statistics);
                if (map != null) {
                    previewTipData.statistics = map;
                }
            }
        }
        return previewTipData;
    }

    /**
     * Public and static so BuyInfoRequest can reuse it for head.clickExpands. isClick stays the
     * raw string rather than a boolean, and every missing key becomes an empty string.
     */
    public static LannoNiaPreviewTipData.LannoNiaExpandData parseExpandData(JSONObject json){
        LannoNiaPreviewTipData.LannoNiaExpandData data = new LannoNiaPreviewTipData.LannoNiaExpandData();
        if (json != null) {
            data.clickReplace = json.optString("clickReplace", "");
            data.clickText = json.optString("clickText", "");
            data.isClick = json.optString("isClick", "");
            data.urlType = json.optString("urlType", "");
            data.url = json.optString("url", "");
            data.styleColor = json.optString("styleColor", "");
            data.rseat = json.optString("rseat", "");
        }
        return data;
    }
}
