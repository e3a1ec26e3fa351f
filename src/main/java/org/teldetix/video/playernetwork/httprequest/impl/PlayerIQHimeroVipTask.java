/*
 * Requests the VIP main-visual data from the interact show endpoint and parses the reply.
 * buildRequestUrl ignores its arguments and sends a fixed interface code, app_lm=cn and identity
 * and device fields through Uri.Builder. The nested parser walks code, then
 * data[0].interfaceData.respData, then covers into a PlayerIQHimeroData. It returns the object
 * filled only as far as the JSON reached, and returns null only for a null object or unparseable
 * text.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.PlayerIQHimeroCover;
import org.velreren.android.corejar.model.PlayerIQHimeroData;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;

import passport.PlayerUtils;

/**
 * Vip的主视觉接口
 * */
public class PlayerIQHimeroVipTask extends PlayerRequestSafeImpl {

    private static final String URL = "https://act.example/interact/api/v2/show";

    /**
     * Parser handed to the network layer; both parse overloads share one path, with the string
     * form wrapping the JSON form.
     */
    public static class PlayerIQHimeroDataParser extends BaseResponseAdapter<PlayerIQHimeroData> {

        @Override
        public PlayerIQHimeroData convert(byte[] data, String cachePath) {
            return null;
        }

        @Override
        public PlayerIQHimeroData parse(String data) {
            // Stays null if the text is not valid JSON, so null from this overload means
            // unparseable input.
            PlayerIQHimeroData iQHimeroData = null;
            try {
                JSONObject dataJSONObject = new JSONObject(data);
                iQHimeroData = parse(dataJSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return iQHimeroData;
        }

        @Override
        public PlayerIQHimeroData parse(JSONObject jsonData) {
            if(null == jsonData){
                return null;
            }
            PlayerIQHimeroData playerIQHimeroData = new PlayerIQHimeroData();
            String code = jsonData.optString("code");
            // A reply whose code is not "A00000" still yields a non-null but empty data object.
            if(!"A00000".equals(code)){
                return playerIQHimeroData;
            }
            JSONArray jsonArray = jsonData.optJSONArray("data");
            if(null == jsonArray || jsonArray.length() <= 0){
                return playerIQHimeroData;
            }
            // Only the first element of data is read; any later elements are ignored.
            JSONObject jsonObjectItem = jsonArray.optJSONObject(0);
            if(null == jsonObjectItem){
                return playerIQHimeroData;
            }
            // interfaceCode is recorded before the deeper objects are checked, so it survives even
            // when interfaceData is missing.
            String interfaceCode = jsonObjectItem.optString("interfaceCode");
            playerIQHimeroData.setInterfaceCode(interfaceCode);
            JSONObject interfaceObj = jsonObjectItem.optJSONObject("interfaceData");
            if(null == interfaceObj){
                return playerIQHimeroData;
            }
            JSONObject respData = interfaceObj.optJSONObject("respData");
            if(null == respData){
                return playerIQHimeroData;
            }

            // optString and optInt fall back to "" and 0, so a missing strategyCode, type or
            // validPeriod becomes those defaults rather than an error.
            String strategyCode = respData.optString("strategyCode");
            playerIQHimeroData.setStrategyCode(strategyCode);
            int type = respData.optInt("type");
            playerIQHimeroData.setType(type);
            int validPeriod = respData.optInt("validPeriod");
            playerIQHimeroData.setValidPeriod(validPeriod);
            JSONArray jsonArrayCovers = respData.optJSONArray("covers");
            // With no covers array the object keeps its header fields but never has setCovers
            // called.
            if(null == jsonArrayCovers || jsonArrayCovers.length() <= 0){
                return playerIQHimeroData;
            }
            List<PlayerIQHimeroCover> covers = new ArrayList<PlayerIQHimeroCover>();
            // Each cover copies code, fc, fv and rPage, then text1 to text4 from its detail
            // object.
            for (int i = 0; i < jsonArrayCovers.length(); i++) {
                JSONObject coversItem = jsonArrayCovers.optJSONObject(i);
                PlayerIQHimeroCover playerIQHimeroCover = new PlayerIQHimeroCover();
                String codeCovers = coversItem.optString("code");
                playerIQHimeroCover.setCode(codeCovers);
                String fc = coversItem.optString("fc");
                playerIQHimeroCover.setFc(fc);
                String fv = coversItem.optString("fv");
                playerIQHimeroCover.setFv(fv);
                String rPage = coversItem.optString("rPage");
                playerIQHimeroCover.setRPage(rPage);
                JSONObject detail = coversItem.optJSONObject("detail");
                if(null == detail){
                    covers.add(playerIQHimeroCover);
                    break;
                }
                String text1 = detail.optString("text1");
                playerIQHimeroCover.setText1(text1);
                String text2 = detail.optString("text2");
                playerIQHimeroCover.setText2(text2);
                String text3 = detail.optString("text3");
                playerIQHimeroCover.setText3(text3);
                String text4 = detail.optString("text4");
                playerIQHimeroCover.setText4(text4);
                covers.add(playerIQHimeroCover);
            }
            playerIQHimeroData.setCovers(covers);
            return playerIQHimeroData;
        }

        /**
         * Every parsed object counts as success, including the empty one built for a non-matching
         * code.
         */
        @Override
        public boolean isSuccessData(PlayerIQHimeroData successData) {
            return true;
        }
    }

    @Override
    public String buildRequestUrl(Context context, Object... arg) {
        // appendQueryParameter encodes each value. A missing auth cookie is sent as an empty
        // P00001 rather than being left out.
        Uri.Builder builder = Uri.parse(URL).buildUpon()
                .appendQueryParameter("P00001", StringUtils2.isEmpty(PlayerUtils.getAuthCookie()) ? "" : PlayerUtils.getAuthCookie())
                .appendQueryParameter("interfaceCode", "80001abe62f2096d")
                .appendQueryParameter("platform", PlatformUtil.getAppKey(context))
                .appendQueryParameter("qyid", QyContext.getQiyiId(context))
                .appendQueryParameter("version", QyContext.getClientVersion(context))//客户端版本
                .appendQueryParameter("lang", AppModeUtils.getLanguage())
                .appendQueryParameter("app_lm", "cn")
                .appendQueryParameter("cellphoneModel", StringUtils2.toSafeString(DeviceUtil.getMobileModel()))
                .appendQueryParameter("phoneOperator", PlayerTools.getOperatorCode());

        // No common parameters are added here, unlike the coupon tasks; the URL holds just these
        // query fields.
        return builder.build().toString();
    }
}
