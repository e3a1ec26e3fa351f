/*
 * Requests the bitrate trial-view data from the interact show endpoint and parses the reply into a
 * PlayerRateSolveViaData. The URL builder matches the main-visual task apart from its fixed
 * interface code, and it ignores the arguments passed in. The nested parser descends from code
 * through data[0].interfaceData.respData to covers. Each cover can also read text5 and text6 and a
 * nested linkType with purchase and link fields. At each missing level the parser returns the
 * object filled so far, and it returns null only for a null object or unparseable text.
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
import org.velreren.android.corejar.model.PlayerRateSolveViaCover;
import org.velreren.android.corejar.model.PlayerRateSolveViaData;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;

import passport.PlayerUtils;

/**
 * 码率试看接口
 * */
public class PlayerRateSolveViaTask extends PlayerRequestSafeImpl {

    private static final String URL = "https://act.example/interact/api/v2/show";

    /**
     * Parser for this task; the string overload wraps the JSON overload, and JSON errors yield
     * null.
     */
    public static class PlayerRateSolveViaDataParser extends BaseResponseAdapter<PlayerRateSolveViaData> {

        @Override
        public PlayerRateSolveViaData convert(byte[] data, String cachePath) {
            return null;
        }

        @Override
        public PlayerRateSolveViaData parse(String data) {
            // Stays null when the text cannot be parsed, because the exception is caught and only
            // printed.
            PlayerRateSolveViaData iQHimeroData = null;
            try {
                JSONObject dataJSONObject = new JSONObject(data);
                iQHimeroData = parse(dataJSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return iQHimeroData;
        }

        @Override
        public PlayerRateSolveViaData parse(JSONObject jsonData) {
            if(null == jsonData){
                return null;
            }
            PlayerRateSolveViaData playerRateSolveViaData = new PlayerRateSolveViaData();
            String code = jsonData.optString("code");
            // A code other than "A00000" returns an empty but non-null object, so callers must
            // check fields rather than nullness.
            if(!"A00000".equals(code)){
                return playerRateSolveViaData;
            }
            JSONArray jsonArray = jsonData.optJSONArray("data");
            if(null == jsonArray || jsonArray.length() <= 0){
                return playerRateSolveViaData;
            }
            // Only data[0] is used; further entries in the array are never read.
            JSONObject jsonObjectItem = jsonArray.optJSONObject(0);
            if(null == jsonObjectItem){
                return playerRateSolveViaData;
            }
            String interfaceCode = jsonObjectItem.optString("interfaceCode");
            playerRateSolveViaData.setInterfaceCode(interfaceCode);
            JSONObject interfaceObj = jsonObjectItem.optJSONObject("interfaceData");
            if(null == interfaceObj){
                return playerRateSolveViaData;
            }
            JSONObject respData = interfaceObj.optJSONObject("respData");
            if(null == respData){
                return playerRateSolveViaData;
            }

            // Missing respData keys become "" or 0 through optString and optInt, not exceptions.
            String strategyCode = respData.optString("strategyCode");
            playerRateSolveViaData.setStrategyCode(strategyCode);
            int type = respData.optInt("type");
            playerRateSolveViaData.setType(type);
            int validPeriod = respData.optInt("validPeriod");
            playerRateSolveViaData.setValidPeriod(validPeriod);
            JSONArray jsonArrayCovers = respData.optJSONArray("covers");
            // Without covers, setRateSolveViaCoverList is never called, so the list on the data
            // object keeps whatever the model class starts with.
            if(null == jsonArrayCovers || jsonArrayCovers.length() <= 0){
                return playerRateSolveViaData;
            }
            List<PlayerRateSolveViaCover> covers = new ArrayList();
            // Each cover fills code, fc, fv and rPage first, then text1 to text6 from detail, then
            // the link fields from detail.linkType.
            for (int i = 0; i < jsonArrayCovers.length(); i++) {
                JSONObject coversItem = jsonArrayCovers.optJSONObject(i);
                PlayerRateSolveViaCover playerrateSolveViaCover = new PlayerRateSolveViaCover();
                String codeCovers = coversItem.optString("code");
                playerrateSolveViaCover.setCode(codeCovers);
                String fc = coversItem.optString("fc");
                playerrateSolveViaCover.setFc(fc);
                String fv = coversItem.optString("fv");
                playerrateSolveViaCover.setFv(fv);
                String rPage = coversItem.optString("rPage");
                playerrateSolveViaCover.setRPage(rPage);
                JSONObject detail = coversItem.optJSONObject("detail");
                if(null == detail){
                    covers.add(playerrateSolveViaCover);
                    break;
                }
                String text1 = detail.optString("text1");
                playerrateSolveViaCover.setText1(text1);
                String text2 = detail.optString("text2");
                playerrateSolveViaCover.setText2(text2);
                String text3 = detail.optString("text3");
                playerrateSolveViaCover.setText3(text3);
                String text4 = detail.optString("text4");
                playerrateSolveViaCover.setText4(text4);
                String text5 = detail.optString("text5");
                playerrateSolveViaCover.setText5(text5);
                String text6 = detail.optString("text6");
                playerrateSolveViaCover.setText6(text6);

                // linkType sits inside detail, so a cover can have link fields only when it also
                // has a detail object.
                JSONObject linkType = detail.optJSONObject("linkType");
                if(null == linkType){
                    covers.add(playerrateSolveViaCover);
                    break;
                }

                String vipProduct = linkType.optString("vipProduct");
                playerrateSolveViaCover.setVipProduct(vipProduct);
                String vipCashierType = linkType.optString("vipCashierType");
                playerrateSolveViaCover.setVipCashierType(vipCashierType);
                String autoRenew = linkType.optString("autoRenew");
                playerrateSolveViaCover.setAutoRenew(autoRenew);

                // The string type from linkType goes onto the cover, separate from the int type
                // read from respData onto the data object.
                String type2 = linkType.optString("type");
                playerrateSolveViaCover.setType(type2);
                String url = linkType.optString("url");
                playerrateSolveViaCover.setUrl(url);
                // The JSON key marketExtendContent is stored through setMarketExtendContent; the
                // local name extendContent does not match the key.
                String extendContent = linkType.optString("marketExtendContent");
                playerrateSolveViaCover.setMarketExtendContent(extendContent);
                covers.add(playerrateSolveViaCover);
            }
            // The list is attached only after the loop, so early returns above leave it unset.
            playerRateSolveViaData.setRateSolveViaCoverList(covers);
            return playerRateSolveViaData;
        }

        /**
         * Accepts every parsed result, including the empty object returned for a non-matching
         * code.
         */
        @Override
        public boolean isSuccessData(PlayerRateSolveViaData successData) {
            return true;
        }
    }

    @Override
    public String buildRequestUrl(Context context, Object... arg) {
        // Values pass through appendQueryParameter and are encoded; an empty cookie is sent as an
        // empty P00001 value.
        Uri.Builder builder = Uri.parse(URL).buildUpon()
                .appendQueryParameter("P00001", StringUtils2.isEmpty(PlayerUtils.getAuthCookie()) ? "" : PlayerUtils.getAuthCookie())
                .appendQueryParameter("interfaceCode", "8da9c87d5ae25935")
                .appendQueryParameter("platform", PlatformUtil.getAppKey(context))
                .appendQueryParameter("qyid", QyContext.getQiyiId(context))
                .appendQueryParameter("version", QyContext.getClientVersion(context))//客户端版本
                .appendQueryParameter("lang", AppModeUtils.getLanguage())
                .appendQueryParameter("app_lm", "cn")
                .appendQueryParameter("cellphoneModel", StringUtils2.toSafeString(DeviceUtil.getMobileModel()))
                .appendQueryParameter("phoneOperator", PlayerTools.getOperatorCode());

        return builder.build().toString();
    }
}
