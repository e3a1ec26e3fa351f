/*
 * Builds a verification request, sends it and turns the reply into a ResponseBean. verify gathers
 * device, session and config fields plus a risk-data blob into a map, serializes it to JSON,
 * encrypts it with WhiteBoxTools and posts it as a form with the crypt version and platform.
 * parseResponse decrypts the reply, reads its code and data fields, and reports decrypt or parse
 * problems through VerifyPingBackManager before returning. buildQueryString is a separate helper
 * joining a map into key=value pairs.
 */
package app.verify.net;

import com.iqiyi.biologicalprobe.bean.BioCacheManager;
import com.iqiyi.biologicalprobe.utils.Utils;
import com.iqiyi.biologicalprobe.utils.WhiteBoxTools;
import com.iqiyi.qyverificationcenter.bean.QYVerifyConstants;
import com.iqiyi.qyverificationcenter.bean.http.ResponseBean;
import com.iqiyi.qyverificationcenter.bean.http.VerifiyConfig;
import com.iqiyi.qyverificationcenter.clound.CloudConfigManager;
import com.iqiyi.qyverificationcenter.util.VerifyPingBackManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyApi {

    /**
     * Joins entries in the map's iteration order without URL-encoding, and a null value is
     * appended as the text null. Example: {a=1, b=2} builds a=1&b=2& and the trailing & is then
     * cut, giving a=1&b=2.
     */
    public static String buildQueryString(Map<String, String> params) {
        if (params == null) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String result = sb.toString();
        // An empty map appends nothing, so the result is an empty string and no trim happens.
        if (result.endsWith("&")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * param must be non-null, since its getters are called without a check.
     */
    public static ResponseBean verify(String biologicalData, VerifiyConfig param) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("t", System.currentTimeMillis());
        params.put("agentType", BioCacheManager.getInstance().getAgentType());
        params.put("captchaType", param.getCaptchaType());
        params.put("clientVersion", Utils.getVersionName());
        params.put("dfp", param.getDfp());
        params.put("ip", Utils.getIp());
        params.put("ptid", BioCacheManager.getInstance().getPtid());
        params.put("qc5", "qc005");

        HashMap<String, Object> riskMap = new HashMap<>();
        HashMap<String, Object> bio_status = new HashMap<>();
        // bio_status is serialized to JSON first and stored as a string in riskMap, which is
        // itself serialized into params, so the final body holds JSON nested inside JSON strings.
        bio_status.put("switch", CloudConfigManager.getInstance().isEnabledFor(param.getScene()) ? "1" : "0");
        riskMap.put("bio_status", Utils.toJson(bio_status));
        // bio is added only for non-empty biologicalData; otherwise riskData carries only
        // bio_status.
        if (biologicalData != null && !biologicalData.isEmpty()) {
            riskMap.put("bio", biologicalData);
        }
        params.put("riskData", Utils.toJson(riskMap));

        params.put("token", param.getToken());

        String postData = Utils.toJson(params);
        HashMap<String, Object> p = new HashMap<>();
        // If encryption throws, the failure is reported and neither cryptSrcData nor cryptVersion
        // is set, so the form is still posted with only platform.
        try {
            String encryptedData = WhiteBoxTools.encryptData(postData);
            p.put("cryptSrcData", encryptedData);
            p.put("cryptVersion", WhiteBoxTools.getCryptoVersion());
        } catch (Exception e) {
            VerifyPingBackManager.encryptError("B10001", "DATA_ENCRYPT_ERROR", e.getMessage());
        }
        p.put("platform", "android_native");

        String result = Utils.formUpload(QYVerifyConstants.kUrlVerifyPost, p);
        return parseResponse(result);
    }

    private static ResponseBean parseResponse(String data) {
        try {
            // A null reply makes replaceAll throw, which lands in the catch below along with any
            // decryption failure.
            data = data.replaceAll("\\n", "");
            data = WhiteBoxTools.decryptData(data);
        } catch (Throwable e) {
            // A null reply skips the ping-back but still returns a B10002 bean carrying the
            // exception message.
            if (data != null) {
                VerifyPingBackManager.initPageError("B10002", "DATA_DECRYPT_ERROR", e.getMessage());
            }
            return new ResponseBean("B10002", e.getMessage());
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            String code = jsonObject.optString("code");
            String res = jsonObject.optString("data");
            // A00000 and B00008 pass quietly. Any other code, including the empty string optString
            // gives for a missing field, is reported as B10004, but the bean still carries the
            // server's code and data.
            if (!(code.equals("A00000") || code.equals("B00008"))) {
                VerifyPingBackManager.initPageError("B10004", "PARSE_DATA_ERROR", data);
            }
            return new ResponseBean(code, res);
        } catch (JSONException e) {
            VerifyPingBackManager.initPageError("B10005", "PARSE_DATA_ERROR", data);
            return new ResponseBean("B10005", e.getMessage());
        }
    }
}
