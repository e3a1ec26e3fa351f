/*
 * Builds a signed query URL for the product float endpoint and turns its JSON reply into a BuyInfo
 * holding a LannoNiaBuyData. buildRequestUrl takes the qipuId from the first argument and hands it
 * to ProductFloatUrl. ProductFloatUrl collects client, device and time parameters, signs the whole
 * map with RequestSigner and appends every pair to the endpoint. parseBuyInfo reads code, msg and
 * data, and parseBuyData walks each optional section of data, filling only the sections that are
 * present. It reuses PreviewTipRequest.parseExpandData for the head expand entries, so both
 * requests share that entry shape.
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
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.lannonia.LannoNiaBuyData;
import org.velreren.android.corejar.model.lannonia.LannoNiaPreviewTipData;
import org.velreren.context.QyContext;

import passport.PlayerUtils;
import app.sign.SignUtil;
import app.core.compat.RequestSigner;

/**
 * @description: 内购订单信息页信息请求
 */
public class BuyInfoRequest extends PlayerRequestSafeImpl {

    public BuyInfoRequest(){
        disableAutoAddParams();
    }

    public static class ProductFloatUrl {
        /**
         * Every value is read at call time. requestId, ts and nonce each come from a separate
         * currentTimeMillis call, so they can be equal or differ by a millisecond.
         */
        public static String buildProductFloatUrl(BuyInfoRequest request, Context context, String qipuId, String from) {
            Map<String, String> params = new HashMap<>();
            params.put("qipuId", qipuId);
            params.put("requestId", System.currentTimeMillis() + "");
            params.put("version", QyContext.getClientVersion(context));
            params.put("ck", PlayerUtils.getCk());
            params.put("os", "Android " + DeviceUtil.getOsVersion());
            params.put("src", "iv");
            params.put("qyid", QyContext.getQiyiId(context));
            params.put("platform", "Android");
            params.put("dfp", CommonParameterHelper.getDfp());
            params.put("appid", "YOUR_APP_ID");
            params.put("ts", System.currentTimeMillis() + "");
            params.put("nonce", System.currentTimeMillis() + "");
            params.put("hasNext", "0");
            // The signature is computed before sig is put into the map, so sig never signs itself.
            // Any parameter added to the map after this line would be sent without being covered
            // by sig.
            String sig = RequestSigner.sign("YOUR_SIGN_KEY", params);
            params.put("sig", sig);

            Uri.Builder builder = Uri.parse("https://tickets.example/ticketcloud/v1/activity/baseline/getProductFloat").buildUpon();
            // HashMap keeps no fixed order, so the query pairs come out in arbitrary order. A null
            // value, for example a null ck, is appended as an empty string rather than the text
            // null.
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return builder.build().toString();
        }
    }

    @Override
    public String buildRequestUrl(Context pContext, Object... pParams) {
        // With no arguments the URL is empty, and with one argument from stays empty. Both
        // arguments are turned into text by string concatenation, so a null first argument is sent
        // as the qipuId "null".
        if (pParams == null || pParams.length < 1) {
            return "";
        }
        String from = "";
        if (pParams.length >= 2) {
            from = "" + pParams[1];
        }
        return ProductFloatUrl.buildProductFloatUrl(this, pContext, "" + pParams[0], from);
    }

    /**
     * Always returns a non-null BuyInfo. Input that StringUtils2 reports as empty gives a blank
     * one, and unparsable JSON keeps only jsonStr. Valid JSON also sets code and msg, each
     * defaulting to an empty string.
     */
    public BuyInfo parseBuyInfo(String jsonStr) {
        BuyInfo info = new BuyInfo();
        if (StringUtils2.isEmpty(jsonStr)) {
            return info;
        }

        info.jsonStr = jsonStr;

        JSONObject json = null;
        try {
            // A parse failure is only printed; json stays null and the method falls through to
            // return the partly filled info.
            json = new JSONObject("" + jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json != null) {
            info.code = json.optString("code", "");
            info.msg = json.optString("msg", "");

            if (json.has("data")) {
                // If "data" is present but is not an object, this still stores an empty
                // LannoNiaBuyData rather than null.
                info.mLannoNiaBuyData = parseBuyData(json.optJSONObject("data"));
            }
        }

        return info;
    }

    /**
     * Every section is optional and read independently. A missing or non-object section leaves its
     * field as the LannoNiaBuyData constructor set it, and the later sections are still parsed.
     */
    private LannoNiaBuyData parseBuyData(JSONObject json) {
        LannoNiaBuyData data = new LannoNiaBuyData();
        if (json == null) {
            return data;
        }

        JSONObject head = json.optJSONObject("head");
        if (head != null) {
            data.setHeadViewingTip(head.optString("viewingTip", ""));
            data.setHeadSubheading(head.optString("subheading", ""));

            JSONArray clickExpands = head.optJSONArray("clickExpands");
            if (clickExpands != null) {
                List<LannoNiaPreviewTipData.LannoNiaExpandData> expandDataList = new ArrayList<>();
                // Elements that are not JSON objects are skipped, so [obj, 5, obj] yields two
                // entries. An empty array still stores an empty list.
                for (int z = 0; z < clickExpands.length(); z++) {
                    JSONObject temp = clickExpands.optJSONObject(z);
                    if (temp != null) {
                        expandDataList.add(PreviewTipRequest.parseExpandData(temp));
                    }
                }
                data.setExpandDataList(expandDataList);
            }
        }

        JSONObject bottom = json.optJSONObject("bottom");
        if (bottom != null) {
            data.setLoginTip(bottom.optString("loginTip", ""));
        }

        JSONArray playList = json.optJSONArray("playList");
        // Unlike clickExpands, an empty playList leaves mReplayDataList untouched instead of
        // storing an empty list. type uses optInt, which gives 0 when the key is missing or not
        // numeric.
        if (playList != null && playList.length() > 0) {
            data.mReplayDataList = new ArrayList<>();
            for (int z = 0; z < playList.length(); z++) {
                JSONObject temp = playList.optJSONObject(z);
                if (temp != null) {
                    QiyiComBuyData.LannoNiaReplayData replayData = new QiyiComBuyData.LannoNiaReplayData();
                    replayData.rePlayTip = temp.optString("playTip", "");
                    replayData.rseat = temp.optString("rseat", "");
                    replayData.type = temp.optInt("type");
                    data.mReplayDataList.add(replayData);
                }
            }
        }

        JSONObject cloudTicketFloat = json.optJSONObject("cloudTicketFloat");
        if (cloudTicketFloat != null) {
            // cloudTicketFloat is read with the same nested button layout as each
            // organization.purchase entry.
            data.setCloudTicketFloat(parsePurchaseInfo(cloudTicketFloat));
        }

        JSONObject organization = json.optJSONObject("organization");
        if (organization != null) {
            parsePurchaseList(data, organization);
        }

        JSONObject statistics = json.optJSONObject("statistics");
        if (statistics != null) {
            // The section is flattened to a string map by SignUtil.jsonToMap. If that returns
            // null, the pingback stays unset.
            Map<String, String> map = SignUtil.jsonToMap(statistics);
            if (map != null) {
                data.setPingback(map);
            }
        }

        JSONObject product = json.optJSONObject("product");
        if (product != null) {
            // detailPic ends up in two places: inside the LannoNiaProduct and as the picture.
            data.setCloudProduct(parseProduct(product));
            data.setPicture(product.optString("detailPic", ""));
        }

        JSONObject action = json.optJSONObject("action");
        if (action != null) {
            // Fills the same button fields as parsePurchaseInfo except subText and tipStyle. It
            // reads them directly from action rather than from a nested button object.
            QYPurchaseInfo info = new QYPurchaseInfo();
            info.setButtonText(action.optString("text", ""));
            info.setButtonType(action.optString("type", ""));
            info.setButtonAddr(action.optString("addr", ""));
            info.setButtonRseat(action.optString("rseat", ""));
            data.setAutoPullAction(info);
        }

        return data;
    }

    /**
     * A purchase key that is absent or not an array leaves the purchase data unset. Otherwise the
     * list holds one entry per object element, in array order.
     */
    private void parsePurchaseList(LannoNiaBuyData data, JSONObject organization) {
        JSONArray purchase = organization.optJSONArray("purchase");
        if (purchase != null) {
            List<QYPurchaseInfo> infoList = new ArrayList<>();
            for (int z = 0; z < purchase.length(); z++) {
                JSONObject temp = purchase.optJSONObject(z);
                if (temp != null) {
                    infoList.add(parsePurchaseInfo(temp));
                }
            }
            data.setPurchaseData(infoList);
        }
    }

    /**
     * Returns an empty QYPurchaseInfo when there is no button object. Every field it reads
     * defaults to an empty string.
     */
    private QYPurchaseInfo parsePurchaseInfo(JSONObject json) {
        QYPurchaseInfo info = new QYPurchaseInfo();
        JSONObject button = json.optJSONObject("button");
        if (button != null) {
            info.setButtonText(button.optString("text", ""));
            info.setButtonType(button.optString("type", ""));
            info.setButtonAddr(button.optString("addr", ""));
            info.setButtonSubText(button.optString("subText", ""));
            info.setButtonTipStyle(button.optString("tipStyle", ""));
            info.setButtonRseat(button.optString("rseat", ""));
        }
        return info;
    }

    //product
    private LannoNiaBuyData.LannoNiaProduct parseProduct(JSONObject json) {
        // vodSource defaults to 0 when it is missing. org.json optInt also converts a numeric
        // string, so "2" becomes 2.
        LannoNiaBuyData.LannoNiaProduct cloudProduct = new LannoNiaBuyData.LannoNiaProduct();

        if (json != null) {
            cloudProduct.detailPic = json.optString("detailPic", "");
            cloudProduct.vodSource = json.optInt("vodSource", 0);
        }

        return cloudProduct;
    }
}
