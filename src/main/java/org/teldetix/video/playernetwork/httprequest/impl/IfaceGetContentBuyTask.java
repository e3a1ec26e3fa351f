/*
 * Builds the content-buy query and turns its answer into a BuyInfo. buildRequestUrl fills aid,
 * tvid and cid from its positional arguments, adds the stored page parameters, then the common
 * client parameters when a context is given. updateBuyInfo reads the response field by field, with
 * each object in buyDataList going through parseBuyData and the buy layer mapped by Gson.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.context.utils.CommonParams;

import java.util.ArrayList;
import java.util.Map;

import app.log4.PlayerLog;
import app.net.hosts.HostConfig;

/**
 * Asks what the open video costs and how it can be bought: the content-buy request of the player
 * on the app's interface host. buildRequestUrl takes the id to buy (album id, or the video id
 * for live and UGC videos), the episode id and the channel id; the page's extra parameters
 * (may be null) are added as they are. updateBuyInfo reads the answer into a {@link BuyInfo}.
 */
public class IfaceGetContentBuyTask extends PlayerRequestSafeImpl {

    private static final String TAG = "IfaceGetContentBuyTask";
    private static final String PATH = "/content_buy/1.0/buy_info";

    /**
     * Kept as the given reference, so changes made to the map before the URL is built show up in
     * the request.
     */
    private final Map<?, ?> extendParameter;
    private int channelId = -1;

    public IfaceGetContentBuyTask(Map<?, ?> extendParameter) {
        this.extendParameter = extendParameter;
    }

    /** The channel of the video; -1 (the default) leaves it out of the request. */
    public void setChannleId(int channelId) {
        this.channelId = channelId;
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // The host is read from HostConfig at each build, and the scheme is https whatever URL is
        // stored on the request.
        Uri.Builder builder = Uri.parse("https://" + HostConfig.getIfaceHost() + PATH).buildUpon();
        // Arguments are positional: a null or missing first or second one leaves aid or tvid out;
        // any type is turned into text, e.g. a Long 12 gives aid=12.
        if (params != null && params.length > 0 && params[0] != null) {
            builder.appendQueryParameter("aid", String.valueOf(params[0]));
        }
        if (params != null && params.length > 1 && params[1] != null) {
            builder.appendQueryParameter("tvid", String.valueOf(params[1]));
        }
        int cid = channelId;
        // Only an Integer third argument overrides the stored channel; a Long or String there is
        // ignored and the setChannleId value stays.
        if (params != null && params.length > 2 && params[2] instanceof Integer) {
            cid = (Integer) params[2];
        }
        // Any negative channel is left out, e.g. the default -1; 0 is sent as cid=0.
        if (cid >= 0) {
            builder.appendQueryParameter("cid", String.valueOf(cid));
        }
        if (extendParameter != null) {
            for (Map.Entry<?, ?> entry : extendParameter.entrySet()) {
                // Entries with a null key or value are skipped; the rest are encoded by the
                // builder in the map's iteration order, and a key already present is added again,
                // not replaced.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        String url = builder.build().toString();
        // With no context the URL goes out without the common parameters.
        if (context != null) {
            url = String.valueOf(CommonParams.appendCommonParams(url, context, 3));
        }
        PlayerLog.debugArgs("PLAY_SDK_CONTENT_BUY", TAG, " url = ", url);
        return url;
    }

    /**
     * Reads the answer (the JSON text, or its JSONObject) into a BuyInfo. Never null: an empty or
     * unreadable answer gives a BuyInfo with only what could be read; the keys are those of the
     * BuyInfo and BuyData fields, and "qiyiComBuyData" holds the buy layer (QiyiComBuyData's fields).
     */
    public BuyInfo updateBuyInfo(Object response) {
        BuyInfo info = new BuyInfo();
        JSONObject json = null;
        // A JSONObject is used as is; anything else is parsed from its toString, so a
        // StringBuilder holding JSON works too.
        if (response instanceof JSONObject) {
            json = (JSONObject) response;
        } else if (response != null && !TextUtils.isEmpty(response.toString())) {
            try {
                json = new JSONObject(response.toString());
            } catch (JSONException e) {
                PlayerLog.warnArgs("PLAY_SDK_CONTENT_BUY", TAG, " updateBuyInfo parse error ", e.getMessage());
            }
        }
        if (json == null) {
            return info;
        }
        // jsonStr, code and msg are set even when data is missing, so a server error fills only
        // these three.
        info.jsonStr = json.toString();
        info.code = json.optString("code", "");
        info.msg = json.optString("msg", "");
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return info;
        }
        // Missing keys take the defaults given here, 0, false or empty text, so a sent 0 cannot be
        // told apart from an absent key.
        info.contentCategory = data.optInt("contentCategory", 0);
        info.contentChannel = data.optInt("contentChannel", 0);
        info.vipType = data.optInt("vipType", 0);
        info.lockContent = data.optInt("lockContent", 0);
        info.episodeUnLockable = data.optInt("episodeUnLockable", 0);
        info.hasUnDrawCouponCount = data.optInt("hasUnDrawCouponCount", 0);
        info.hasValidCoupon = data.optBoolean("hasValidCoupon", false);
        info.couponType = data.optString("couponType", "");
        info.leftCoupon = data.optString("leftCoupon", "");
        info.supportVodCoupon = data.optString("supportVodCoupon", "");
        info.vodCouponCount = data.optString("vodCouponCount", "");
        info.drawCoponUrlAddr = data.optString("drawCoponUrlAddr", "");
        info.promotionTip = data.optString("promotionTip", "");
        info.personalTip = data.optString("personalTip", "");
        info.preSaleFlag = data.optString("preSaleFlag", "");
        info.pictureUrl = data.optString("pictureUrl", "");
        info.videoUrl = data.optString("videoUrl", "");
        info.audioUrl = data.optString("audioUrl", "");
        info.useUrl = data.optString("useUrl", "");
        info.copy = data.optString("copy", "");
        info.groupInfo = data.optString("groupInfo", "");
        info.testGroup = data.optString("testGroup", "");
        info.vipTestCode = data.optString("vipTestCode", "");
        info.vipContentType = data.optString("vipContentType", "");
        JSONArray buyDataArray = data.optJSONArray("buyDataList");
        // Without buyDataList, mBuyDataList keeps BuyInfo's own default; with it, even an empty
        // array gives a new list, and entries that are not objects are dropped, e.g. [{...}, 5,
        // {...}] gives two BuyData.
        if (buyDataArray != null) {
            ArrayList<BuyData> list = new ArrayList<>();
            for (int i = 0; i < buyDataArray.length(); i++) {
                JSONObject item = buyDataArray.optJSONObject(i);
                if (item != null) {
                    list.add(parseBuyData(item));
                }
            }
            info.mBuyDataList = list;
        }
        JSONObject comBuyData = data.optJSONObject("qiyiComBuyData");
        if (comBuyData != null) {
            // The buy layer is mapped by Gson through field names rather than by hand, so a key
            // matching no field of its class is ignored.
            info.mQiyiComBuyData = new Gson().fromJson(comBuyData.toString(), QiyiComBuyData.class);
        }
        return info;
    }

    /**
     * Reads one list item; each missing key gives 0 or empty text, so a sparse item still yields a
     * BuyData.
     */
    private static BuyData parseBuyData(JSONObject json) {
        BuyData data = new BuyData();
        data.price = json.optInt("price", 0);
        data.originPrice = json.optInt("originPrice", 0);
        data.vipPrice = json.optInt("vipPrice", 0);
        data.type = json.optInt("type", 0);
        data.pid = json.optString("pid", "");
        data.serviceCode = json.optString("serviceCode", "");
        data.period = json.optInt("period", 0);
        data.periodUnit = json.optString("periodUnit", "");
        data.packageType = json.optString("packageType", "");
        data.name = json.optString("name", "");
        data.payUrl = json.optString("payUrl", "");
        data.verticalCashierUrl = json.optString("verticalCashierUrl", "");
        return data;
    }
}
