/*
 * Requests the content for a switch-user dialog and parses it into a VipChangeUserDialogData with
 * a title, body text and a single button. buildRequestUrl sends the auth cookie and the device,
 * app and language values as query parameters. VipChangeUserDataParser walks one fixed path
 * through the reply and gives up with null at the first missing step. parse(String) converts the
 * text and delegates to parse(JSONObject).
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import passport.PlayerUtils;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.VipChangeUserDialogData;
import org.velreren.android.corejar.model.EvveNiaButton;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.PlatformUtil;

public class VipChangeUserDialogTask extends PlayerRequestSafeImpl {
    private static final String URL = "https://act.vip.example/interact/api/v2/show";

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        return Uri.parse(URL).buildUpon()
                .appendQueryParameter("P00001", StringUtils2.isEmpty(PlayerUtils.getAuthCookie()) ? "" : PlayerUtils.getAuthCookie())
                .appendQueryParameter("interfaceCode", "a1d4508cb53a57fc")
                .appendQueryParameter("platform", PlatformUtil.getAppKey(context))
                .appendQueryParameter("qyid", QyContext.getQiyiId(context))
                .appendQueryParameter("version", QyContext.getClientVersion(context))
                .appendQueryParameter("lang", AppModeUtils.getLang())
                .appendQueryParameter("app_lm", "cn")
                .appendQueryParameter("cellphoneModel", StringUtils2.toSafeString(DeviceUtil.getMobileModel()))
                .appendQueryParameter("phoneOperator", PlayerTools.getOperator())
                .build().toString();
    }

    public static class VipChangeUserDataParser extends BaseResponseAdapter<VipChangeUserDialogData> {

        public VipChangeUserDataParser(){
        }

        @Override
        public VipChangeUserDialogData parse(JSONObject jsonO) {
            if(jsonO == null) {
                return null;
            }

            // The result is created up front but returned only once the whole path below is
            // present, so a partly filled object never escapes.
            VipChangeUserDialogData result = new VipChangeUserDialogData();

            String code = jsonO.optString("code");
            // Only the code "A00000" is accepted; any other code, a missing one included, returns
            // null before the data is read.
            if (!"A00000".equals(code)) {
                return null;
            }

            // The reply must follow data[0].interfaceData.respData.covers[0].detail; a missing
            // object or an empty array at any level returns null.
            JSONArray dataArray = jsonO.optJSONArray("data");
            if (dataArray == null || dataArray.length() <= 0) {
                return null;
            }

            // Only the first element of data, and below of covers, is used; later entries are
            // ignored.
            JSONObject data = dataArray.optJSONObject(0);
            if (data == null) {
                return null;
            }

            result.interfaceCode = data.optString("interfaceCode");

            JSONObject interfaceData = data.optJSONObject("interfaceData");
            if (interfaceData == null) {
                return null;
            }

            JSONObject respData = interfaceData.optJSONObject("respData");
            if (respData == null){
                return null;
            }

            result.strategyCode = respData.optString("strategyCode");

            JSONArray covers = respData.optJSONArray("covers");
            if(covers == null || covers.length() <= 0){
                return null;
            }


            JSONObject coverObj = covers.optJSONObject(0);
            if(coverObj == null){
                return null;
            }

            result.coverCode = coverObj.optString("code");

            JSONObject detail = coverObj.optJSONObject("detail");
            if(detail == null){
                return null;
            }

            result.title = detail.optString("text1");
            result.content = detail.optString("text3");

            // The button copies the cover's fc, fv and rpage, plus the interface, strategy and
            // cover codes read above, alongside its text2 label.
            result.button = new EvveNiaButton();
            result.button.text = detail.optString("text2");
            result.button.fc = coverObj.optString("fc");
            result.button.fv = coverObj.optString("fv");
            result.button.rPage = coverObj.optString("rpage");
            result.button.interfaceCode = result.interfaceCode;
            result.button.strategyCode = result.strategyCode;
            result.button.coverCode = result.coverCode;

            // linkType is optional: without it the button keeps only its label and copied codes,
            // and its purchase fields stay unset.
            JSONObject linkType = detail.optJSONObject("linkType");
            if(linkType!=null){
                result.button.vipProduct = linkType.optString("vipProduct");
                result.button.vipCashierType = linkType.optString("vipCashierType");
                result.button.marketExtendContent = linkType.optString("marketExtendContent");
                result.button.autoRenew = linkType.optString("autoRenew");
                result.button.type = linkType.optString("type");
                result.button.isLoginFirst = linkType.optString("isLoginFirst");
            }
            return result;
        }

        @Override
        public VipChangeUserDialogData convert(byte[] data, String dataType) {
            return null;
        }

        @Override
        public boolean isSuccessData(VipChangeUserDialogData requestData) {
            // Every result, null included, is reported as success, so whether parsing worked must
            // be judged from the returned value.
            return true;
        }

        @Override
        public VipChangeUserDialogData parse(String data){
            try{
                JSONObject jsonO = new JSONObject(data);
                return this.parse(jsonO);
            }catch (JSONException e){
                // Malformed text prints a stack trace and is reported as null, the same as a
                // well-formed reply that fails a check.
                e.printStackTrace();
            }
            return null;
        }

    }
}
