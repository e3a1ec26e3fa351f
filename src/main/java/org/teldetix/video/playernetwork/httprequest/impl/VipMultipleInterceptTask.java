/*
 * Builds a signed verification URL for a concurrent-use check and parses the reply into a
 * VipMultipleData describing an intercept dialog with up to three buttons. buildRequestUrl reads
 * up to eight positional arguments and fills defaults for the rest. It adds account, device and
 * app values plus a verifyContext string kept in shared preferences, then signs the joined query
 * with ProtectWrapper.getQdSf. VipMultipleDataParser follows one path through the reply and picks
 * a show type from the cover code. It fills button1 to button3 through the parseXButton helpers,
 * which copy the same token, phone, area code and codes onto each button.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.FoldDetector;

import passport.PlayerUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.EvveNiaButton;
import org.velreren.android.corejar.model.VipMultipleData;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

import app.logging.Logger2;

public class VipMultipleInterceptTask extends PlayerRequestSafeImpl {
    private static final String URL = "https://cmonitor.example/apis/concurrCnter/verification?";

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // These are the values sent when arguments are missing: overload flag, payContent and
        // bindPhone default to "0", and the other strings to empty.
        int identifyResult = 0;
        String overloadFlag = "0";
        String identifyPhoneNum = "";
        String ptid = "";
        String samenet = "";
        String payContent = "0";
        String bindPhone = "0";
        String vipFlag = "";
        String interfaceCode = "";
        String verifyContext = "";

        // Arguments are positional: 0 is an Integer result code, 1 the phone number, 2 ptid, 3
        // samenet, 4 payContent, 5 bindPhone, 6 vipFlag and 7 an explicit interface code; a caller
        // may pass fewer, and each later value keeps its default.
        if (args != null && args.length >= 1) {
            // The cast unboxes args[0], so it must be an Integer; another type or null throws
            // here.
            identifyResult = (int) args[0];
        }
        // The result code maps to play_overload: 2 gives "1", -1 gives an empty value, and
        // anything else, such as 0 or 1, keeps "0".
        if (identifyResult == 2) {
            overloadFlag = "1";
        } else if (identifyResult == -1) {
            overloadFlag = "";
        }

        // Values are appended to empty strings, so a null argument becomes the text "null" rather
        // than staying empty; payContent and bindPhone below behave the same way.
        if (args != null && args.length >= 2) {
            identifyPhoneNum += args[1];
        }
        if (args != null && args.length >= 3) {
            ptid += args[2];
        }
        if (args != null && args.length >= 4) {
            samenet += args[3];
        }
        if (args != null && args.length >= 5) {
            payContent = "" + args[4];
        }
        if (args != null && args.length >= 6) {
            bindPhone = "" + args[5];
        }
        if (args != null && args.length >= 7) {
            vipFlag += args[6];
        }
        if (args != null && args.length >= 8) {
            interfaceCode += args[7];
        }

        // default interface code chosen from the overload, vip and bind-phone flags
        if (TextUtils.isEmpty(interfaceCode)) {
            // The checks run in order, so the overload flag wins over vipFlag and vipFlag over
            // bindPhone; for example, vipFlag "1" with bindPhone "1" and no overload picks the
            // second code, and the overload and bind-phone cases share one code.
            if ("1".equals(overloadFlag)) {
                interfaceCode = "82b47e52a946174f";
            } else if ("1".equals(vipFlag)) {
                interfaceCode = "a1dd28de616ff81d";
            } else if ("1".equals(bindPhone)) {
                interfaceCode = "82b47e52a946174f";
            } else {
                interfaceCode = "8cbc35f8d885f9af";
            }
        }
        // The auth cookie is read twice; an empty cookie is sent as an empty value.
        String curP00001 = StringUtils2.isEmpty(PlayerUtils.getAuthCookie()) ? "" : PlayerUtils.getAuthCookie();

        // verifyContext is read from the "vip_intercept_verifyContext" preference, which is
        // written elsewhere; if unset it is sent empty and left unencoded.
        verifyContext = SharedPreferencesFactory.get(QyContext.getAppContext(), "vip_intercept_verifyContext", "");

        if(!TextUtils.isEmpty(verifyContext)) {
            try {
                // This is the only value encoded here, because the parameters below are joined
                // into a raw query string; if encoding throws, the stored value is kept as is.
                verifyContext = URLEncoder.encode(verifyContext, "UTF-8");
            } catch (Exception e) {
            }
        }

        // HashMap gives no fixed key order, but the same joined string is both signed and placed
        // in the URL, so the signature is computed over exactly the query that is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("interfaceCode", interfaceCode);
        params.put("P00001", curP00001);
        params.put("platform", PlatformUtil.getAppKey(context));
        params.put("qyid", QyContext.getQiyiId(context));
        params.put("appVersion", QyContext.getClientVersion(context));
        params.put("version", "1.0");
        params.put("lang", AppModeUtils.getLang());
        params.put("app_lm", "cn");
        params.put("cellphoneModel", StringUtils2.toSafeString(DeviceUtil.getMobileModel()));
        params.put("phoneOperator", PlayerTools.getOperator());
        params.put("play_overload", overloadFlag);
        params.put("ptid", ptid);
        params.put("agentType", PlayerUtils.getAgentType());
        params.put("messageId", CommonParamGenerator.generateUuid());
        params.put("payContent", payContent);
        params.put("phoneNumber", identifyPhoneNum);
        params.put("samenet", samenet);
        params.put("bindPhone", bindPhone);
        params.put("verifyContext",verifyContext);

        // t is the current time in milliseconds, passed to the signer together with the query.
        long t = System.currentTimeMillis();
        String keys_value = "";
        StringBuilder stringBuilder = new StringBuilder();
        String key = "";
        String value = "";
        for (Iterator i = params.keySet().iterator(); i.hasNext(); ) {
            key = (String) i.next();
            value = params.get(key);
            // Each pair is written as key=value& with null or empty values written as empty, so
            // the string always ends with '&'; with 19 entries it is never empty, which keeps the
            // substring below in range.
            stringBuilder.append(key).append('=').append(TextUtils.isEmpty(value) ? value = "" : value).append('&');
        }
        keys_value = stringBuilder.toString();
        // signature over the query without its trailing '&'
        String qdSf = ProtectWrapper.getQdSf(QyContext.getAppContext(), 0L, keys_value.substring(0, keys_value.length() - 1), t);
        // URL ends in '?' and keys_value ends in '&', so appending qd_sf last yields a well-formed
        // query such as ...verification?a=1&b=2&qd_sf= followed by the signature.
        Uri uri = Uri.parse(URL + keys_value + "qd_sf=" + qdSf).buildUpon()
                .build();
        // The logged URL has its query cleared, so the auth cookie, phone number and signature are
        // not written to the log.
        Logger2.log("viptagplayer", "BuyBizController.requestVipMultiInterceptData,url=" + uri.buildUpon().clearQuery().build().toString());
        return uri.toString();
    }


    public static class VipMultipleDataParser extends BaseResponseAdapter<VipMultipleData> {

        @Override
        public VipMultipleData parse(JSONObject jsonObject) {
            VipMultipleData vipMultipleData = new VipMultipleData();
            // A null object returns null before any field is read.
            if (jsonObject == null) {
                return null;
            }
            String code = jsonObject.optString("code");
            // Only the code "A00000" passes; anything else returns null.
            if (!"A00000".equals(code)) {
                return null;
            }
            // A missing or empty data array, or a missing or empty covers array further down, also
            // returns null, as does any missing object on the path
            // data[0].interfaceData.respData.covers[0].detail.
            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                JSONObject data = dataArray.optJSONObject(0);
                if (data == null) {
                    return null;
                }

                // token, phone and areaCode come from data[0] itself and are copied onto every
                // button the helpers create; absent fields become empty strings.
                String token = data.optString("token");
                String phone = data.optString("phone");
                String areaCode = data.optString("areaCode");

                vipMultipleData.interfaceCode = data.optString("interfaceCode");

                JSONObject interfaceData = data.optJSONObject("interfaceData");
                if (interfaceData == null) {
                    return null;
                }
                JSONObject respData = interfaceData.optJSONObject("respData");
                if (respData == null) {
                    return null;
                }
                vipMultipleData.strategyCode = respData.optString("strategyCode");
                JSONArray covers = respData.optJSONArray("covers");
                if (covers != null && covers.length() > 0) {
                    JSONObject coverObj = covers.optJSONObject(0);
                    if (coverObj == null) {
                        return null;
                    }
                    vipMultipleData.coverCode = coverObj.optString("code");
                    JSONObject detail = coverObj.optJSONObject("detail");
                    if (detail == null) {
                        return null;
                    }

                    vipMultipleData.title = detail.optString("text1");
                    // show type and buttons depend on the cover code
                    if ("a393250354433072".equals(vipMultipleData.coverCode)
                            || "9816816ce848caef".equals(vipMultipleData.coverCode)) {
                        // For these two cover codes the dialog is show type 1, with a single
                        // button built from detail.linkType.
                        vipMultipleData.showType = 1;
                        parseOneButton(vipMultipleData, coverObj, detail, "linkType",
                                token, phone, areaCode);
                    } else if ("94706ec6841eb97e".equals(vipMultipleData.coverCode)) {
                        // This cover code also yields a single button from linkType, but under
                        // show type 2.
                        vipMultipleData.showType = 2;
                        parseOneButton(vipMultipleData, coverObj, detail, "linkType",
                                token, phone, areaCode);
                    } else if ("85dece32aad2ec47".equals(vipMultipleData.coverCode)
                            || "a741dc8914827547".equals(vipMultipleData.coverCode)
                            || "99baf1741f90282d".equals(vipMultipleData.coverCode)) {
                        // Within this group of three, one cover code gives show type 2, with
                        // button1 from linkType1 and button3 from linkType2 labelled by text3, and
                        // no button2.
                        if ("a741dc8914827547".equals(vipMultipleData.coverCode)) {
                            vipMultipleData.showType = 2;
                            parseOneButton(vipMultipleData, coverObj, detail, "linkType1",
                                    token, phone, areaCode);
                            parseThreeButton(vipMultipleData, coverObj, detail, "linkType2",
                                    token, phone, areaCode, "text3");
                        } else {
                            // The other two codes give show type 3, with button1 from linkType1,
                            // button2 from linkType2 and button3 from linkType7 labelled by text7.
                            vipMultipleData.showType = 3;
                            parseOneButton(vipMultipleData, coverObj, detail, "linkType1",
                                    token, phone, areaCode);
                            parseTwoButton(vipMultipleData, coverObj, detail,
                                    token, phone, areaCode);
                            parseThreeButton(vipMultipleData, coverObj, detail, "linkType7",
                                    token, phone, areaCode, "text7");
                        }
                    } else if ("813d907c98490838".equals(vipMultipleData.coverCode)) {
                        // Show type 3 with button1 and button2 only; button3 is never built for
                        // this code.
                        vipMultipleData.showType = 3;
                        parseOneButton(vipMultipleData, coverObj, detail, "linkType1",
                                token, phone, areaCode);
                        parseTwoButton(vipMultipleData, coverObj, detail,
                                token, phone, areaCode);
                    }
                    // A cover code outside the listed ones still returns the object with its title
                    // and codes filled in, but showType and the buttons are not set here.
                    return vipMultipleData;
                }
            }
            return null;
        }


        @Override
        public VipMultipleData convert(byte[] data, String dataType) {
            return null;
        }

        @Override
        public boolean isSuccessData(VipMultipleData requestData) {
            // Every result, null included, is reported as success; whether parsing worked must be
            // judged from the returned value.
            return true;
        }

        @Override
        public VipMultipleData parse(String data) {
            try {
                JSONObject jsonO = new JSONObject(data);
                return this.parse(jsonO);
            } catch (JSONException e) {
                // Malformed JSON prints a stack trace and yields null, the same as a reply that
                // fails a check.
                e.printStackTrace();
            }
            return null;
        }

        private void parseOneButton(VipMultipleData vipMultipleData, JSONObject coverObj, JSONObject detail,
                                    String linksType, String token, String phone, String areaCode) {
            // button1's label always comes from text2, whichever link key is passed; only the
            // purchase fields depend on linksType.
            vipMultipleData.button1 = new EvveNiaButton();
            vipMultipleData.button1.text = detail.optString("text2");
            vipMultipleData.button1.fc = coverObj.optString("fc");
            vipMultipleData.button1.fv = coverObj.optString("fv");
            vipMultipleData.button1.rPage = coverObj.optString("rpage");
            vipMultipleData.button1.token = token;
            vipMultipleData.button1.phone = phone;
            vipMultipleData.button1.areaCode = areaCode;
            vipMultipleData.button1.interfaceCode = vipMultipleData.interfaceCode;
            vipMultipleData.button1.strategyCode = vipMultipleData.strategyCode;
            vipMultipleData.button1.coverCode = vipMultipleData.coverCode;

            // Without the link object, the button keeps its label, tracking fields and copied
            // codes while its purchase fields stay unset; inside it, a missing threshold reads as
            // 0.
            JSONObject linkType = detail.optJSONObject(linksType);
            if (linkType != null) {
                vipMultipleData.button1.vipProduct = linkType.optString("vipProduct");
                vipMultipleData.button1.vipCashierType = linkType.optString("vipCashierType");
                vipMultipleData.button1.marketExtendContent = linkType.optString("marketExtendContent");
                vipMultipleData.button1.autoRenew = linkType.optString("autoRenew");
                vipMultipleData.button1.type = linkType.optString("type");
                vipMultipleData.button1.url = linkType.optString("url");
                vipMultipleData.button1.threshold = linkType.optInt("threshold");
            }
        }

        private void parseTwoButton(VipMultipleData vipMultipleData, JSONObject coverObj, JSONObject detail,
                                    String token, String phone, String areaCode) {
            vipMultipleData.button2 = new EvveNiaButton();
            // button2 takes its label from text4 and a bubble text from text6, and always reads
            // linkType2.
            vipMultipleData.button2.text = detail.optString("text4");
            vipMultipleData.button2.fc = coverObj.optString("fc");
            vipMultipleData.button2.fv = coverObj.optString("fv");
            vipMultipleData.button2.rPage = coverObj.optString("rpage");
            vipMultipleData.button2.bubble = detail.optString("text6");
            vipMultipleData.button2.token = token;
            vipMultipleData.button2.phone = phone;
            vipMultipleData.button2.areaCode = areaCode;
            vipMultipleData.button2.interfaceCode = vipMultipleData.interfaceCode;
            vipMultipleData.button2.strategyCode = vipMultipleData.strategyCode;
            vipMultipleData.button2.coverCode = vipMultipleData.coverCode;

            JSONObject linkType = detail.optJSONObject("linkType2");
            if (linkType != null) {
                vipMultipleData.button2.vipProduct = linkType.optString("vipProduct");
                vipMultipleData.button2.vipCashierType = linkType.optString("vipCashierType");
                vipMultipleData.button2.marketExtendContent = linkType.optString("marketExtendContent");
                vipMultipleData.button2.autoRenew = linkType.optString("autoRenew");
                vipMultipleData.button2.type = linkType.optString("type");
                vipMultipleData.button2.url = linkType.optString("url");
                vipMultipleData.button2.threshold = linkType.optInt("threshold");
            }

            // zimuUrl is set only when the baseline check passes, FoldDetector does not report a
            // fold device, and linkType4 has type "32"; otherwise it stays unset.
            if (ApkInfoUtil.isGphoneBaseLine(QyContext.getAppContext()) && !FoldDetector.isFoldDevice(QyContext.getAppContext())) {
                JSONObject subtitleTrackInfo = detail.optJSONObject("linkType4");
                if (subtitleTrackInfo != null && "32".equals(subtitleTrackInfo.optString("type"))) {
                    vipMultipleData.button2.zimuUrl = subtitleTrackInfo.optString("url");
                }
            }
        }

        private void parseThreeButton(VipMultipleData vipMultipleData, JSONObject coverObj, JSONObject detail,
                                      String linksType, String token, String phone, String areaCode, String text) {
            // button3 is created only when the given link object exists and has a non-empty type;
            // otherwise it is left untouched, so a show type 3 dialog can end up without it.
            JSONObject linkType = detail.optJSONObject(linksType);
            if (linkType != null) {
                String type = linkType.optString("type");
                if (!StringUtils2.isEmpty(type)) {
                    vipMultipleData.button3 = new EvveNiaButton();
                    // The label key is a parameter here, text3 or text7 in the calls above, unlike
                    // the two fixed-key helpers.
                    vipMultipleData.button3.text = detail.optString(text);
                    vipMultipleData.button3.fc = coverObj.optString("fc");
                    vipMultipleData.button3.fv = coverObj.optString("fv");
                    vipMultipleData.button3.rPage = coverObj.optString("rpage");
                    vipMultipleData.button3.token = token;
                    vipMultipleData.button3.phone = phone;
                    vipMultipleData.button3.areaCode = areaCode;
                    vipMultipleData.button3.interfaceCode = vipMultipleData.interfaceCode;
                    vipMultipleData.button3.strategyCode = vipMultipleData.strategyCode;
                    vipMultipleData.button3.coverCode = vipMultipleData.coverCode;

                    vipMultipleData.button3.vipProduct = linkType.optString("vipProduct");
                    vipMultipleData.button3.vipCashierType = linkType.optString("vipCashierType");
                    vipMultipleData.button3.marketExtendContent = linkType.optString("marketExtendContent");
                    vipMultipleData.button3.autoRenew = linkType.optString("autoRenew");
                    vipMultipleData.button3.type = type;
                    vipMultipleData.button3.url = linkType.optString("url");
                    vipMultipleData.button3.threshold = linkType.optInt("threshold");
                }
            }
        }
    }
}
