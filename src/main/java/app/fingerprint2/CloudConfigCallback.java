/*
 * Turns the cloud-configuration HTTP response into a FingerprintKeyConfig for an
 * AppLogger.FingerprintCallback. The JSON is parsed with Gson, and the chosen dfp config is
 * published in CloudManager's static fields. The Base64 Android payload is then decoded and
 * decrypted with CryptoUtils. Its ver and keys entries become the result. HTTP failures pass only
 * the error detail on.
 */
package app.fingerprint2;

import android.util.Base64;

import com.google.gson.Gson;
import com.velreren.security.fingerprint.network.CloudConfigBean;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.env.FingerprintEnv;
import app.util.CryptoUtils;
import app.util.IpListUtils;
import fputil.AppLogger;

public final class CloudConfigCallback implements FingerprintConfigCallback {

    public final AppLogger.FingerprintCallback callback;

    public CloudConfigCallback(AppLogger.FingerprintCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        CloudConfigBean bean = new Gson().fromJson(result, CloudConfigBean.class);
        // An empty body parses to null without throwing.
        if (bean == null) {
            callback.onError(result);
            return;
        }

        // The i18n config replaces the default one rather than merging with it.
        // CloudManager.dfpConfig is assigned even when the result is null.
        CloudManager.dfpConfig = bean.getContent().getDfp_config();
        if (FingerprintEnv.isI18n()) {
            CloudManager.dfpConfig = bean.getContent().getI18_dfp_config();
        }
        // With no config, the method returns without calling either method of the wrapped
        // callback.
        if (CloudManager.dfpConfig == null) return;

        // The raw sign_ips and version_gray strings are parsed once here into a list and a map.
        // The IP list is where DfpRequestCallback picks its fallback hosts.
        if (CloudManager.dfpConfig.getSign_ips() != null) {
            CloudManager.dfpConfig.setIpsList(IpListUtils.parseIpList(CloudManager.dfpConfig.getSign_ips()));
        }
        if (CloudManager.dfpConfig.getVersion_gray_string() != null) {
            CloudManager.dfpConfig.setVersionGrayMap(IpListUtils.parseVersionGray(CloudManager.dfpConfig.getVersion_gray_string()));
        }

        //Android专用
        String realCloudConfig = CloudManager.dfpConfig.getRealCloudConfigAndroid();
        if (realCloudConfig == null || realCloudConfig.isEmpty()) {
            callback.onError("REQUEST_CLOUD_ANDROID_CONFIG_NULL");
            return;
        }
        // Flag 2 is Base64.NO_WRAP; the decrypted text is trimmed before use.
        byte[] data = Base64.decode(realCloudConfig.getBytes(), 2);
        String jsonStr = new String(CryptoUtils.decrypt(data)).trim();
        // The decrypted bytes are stored before JSON parsing, so they stay set even if parsing
        // fails below.
        CloudManager.configKeyBytes = jsonStr.getBytes();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            FpDebugLog.log(e.getMessage());
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }

        // optString yields an empty string for a missing ver. A missing keys object still counts
        // as success, with a null key map.
        String config = jsonObject.optString("ver");
        JSONObject keys = jsonObject.optJSONObject("keys");
        if (keys == null) {
            callback.onSuccess(new FingerprintKeyConfig(config, null));
            return;
        }
        Iterator<String> iterator = keys.keys();

        HashMap<String, FingerprintKeyConfig.KeyInfo> map = new HashMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONObject keyObj = keys.optJSONObject(key);
            // Entries whose value is not a JSON object are skipped. A missing erp becomes 0, and a
            // missing pkg or ofs becomes an empty string, e.g. {"k1":{"erp":3,"pkg":"a"}} gives
            // KeyInfo("", "a", 3) under k1.
            if (keyObj == null) continue;
            int keyErpCode = keyObj.optInt("erp");
            String pkg = keyObj.optString("pkg");
            String offset = keyObj.optString("ofs");
            FingerprintKeyConfig.KeyInfo keyInfo = new FingerprintKeyConfig.KeyInfo(offset, pkg, keyErpCode);
            map.put(key, keyInfo);
        }
        callback.onSuccess(new FingerprintKeyConfig(config, map));
    }

    @Override
    public void onError(int httpCode, String errorDetail) {
        callback.onError(errorDetail);
    }
}
