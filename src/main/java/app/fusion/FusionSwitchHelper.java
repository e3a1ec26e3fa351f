/*
 * Fetches remote feature switches over HTTP and applies them to local preferences and to the
 * shared AppConfig2 singleton. requestSwitches builds the URL, sends it, records whether a
 * response came back, and passes the body to handleResponse, which forwards it to applySwitches on
 * the singleton. applySwitches parses the JSON, reports any A/B test string, then reads each known
 * key under content.switchs.iv_qiyi_android and writes it through SwitchPrefs. For most keys an
 * absent value stores 0 (or "0" or null). It ends by giving the switch object and the bi_ab
 * object, as strings, to the callback; any exception stops processing silently and keeps the
 * writes already made.
 */
package app.fusion;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.BaseResponseConvert;
import org.velreren.net.exception.HttpException;
import org.velreren.net.toolbox.ConvertTool;

import abtest.AbTestReporter;
import app.config3.AppConfig2;
import app.logging.Logger2;
import org.velreren.context.utils.CommonParams;

public final class FusionSwitchHelper {

    /**
     * The one shared instance; the private constructor keeps it the only one.
     */
    public static final FusionSwitchHelper INSTANCE = new FusionSwitchHelper();

    private FusionSwitchHelper() {}

    /**
     * Static entry point used by the request callback. A null helper throws NullPointerException
     * here, outside applySwitches' catch block.
     */
    public static final void handleResponse(FusionSwitchHelper helper, String response, SwitchCallback callback) {
        helper.applySwitches(response, callback);
    }

    private void applySwitches(String response, SwitchCallback callback) {
        // A null body is ignored: nothing is written and the callback is not called.
        if (response == null) {
            return;
        }
        try {
            JSONObject rootObj = new JSONObject(response);
            // A missing code defaults to -1, so it is treated as a failure. Any non-zero code logs
            // the whole body and returns with no writes and no callback.
            int code = rootObj.optInt("code", -1);
            if (code != 0) {
                Log.e("FusionSwitchHelper", response);
                return;
            }
            // Every level is optional; a missing content object leaves both switchs and biAb null.
            JSONObject contentObj = rootObj.optJSONObject("content");
            JSONObject switchs = null;
            if (contentObj != null) {
                switchs = contentObj.optJSONObject("switchs");
            }
            Log.i("FusionSwitchHelper", "switchsJson:" + switchs);
            JSONObject biAb = null;
            if (contentObj != null) {
                biAb = contentObj.optJSONObject("bi_ab");
            }
            JSONObject ivJson = null;
            if (switchs != null) {
                ivJson = switchs.optJSONObject("iv_qiyi_android");
            }
            String abTest = null;
            if (biAb != null) {
                abTest = biAb.optString("abtest");
            }
            // The A/B string is reported before the switch block is checked, so it is still
            // reported when the switch block is missing.
            if (!TextUtils.isEmpty(abTest)) {
                AbTestReporter.report(abTest);
            }
            // With no switch block there are no preference writes and no callback.
            if (ivJson == null) {
                return;
            }
            // getString and getInt throw when a value can't be read as that type. The catch block
            // then skips every later key and the callback.
            if (ivJson.has("iv_sdk_risk_controll")) {
                Log.i("FusionSwitchHelper", "ivJson has iv_sdk_risk_controll");
                SwitchPrefs.setIvRiskControl(QyContext.getAppContext(), ivJson.getString("iv_sdk_risk_controll"));
            } else {
                Log.i("FusionSwitchHelper", "ivJson has not iv_sdk_risk_controll");
                SwitchPrefs.setIvRiskControl(QyContext.getAppContext(), "0");
            }
            String log;
            if (ivJson.has("support_yueyin")) {
                SwitchPrefs.setYueyin(QyContext.getAppContext(), ivJson.getInt("support_yueyin"));
                log = "ivJson has support_yueyin：" + ivJson.get("support_yueyin");
            } else {
                SwitchPrefs.setYueyin(QyContext.getAppContext(), 0);
                log = "ivJson has not support_yueyin";
            }
            Log.i("FusionSwitchHelper", log);
            if (ivJson.has("support_dolby")) {
                SwitchPrefs.setDolby(QyContext.getAppContext(), ivJson.getInt("support_dolby"));
                log = "ivJson has support_dolby：" + ivJson.get("support_dolby");
            } else {
                SwitchPrefs.setDolby(QyContext.getAppContext(), 0);
                log = "ivJson has not support_dolby";
            }
            Log.i("FusionSwitchHelper", log);
            if (ivJson.has("support_zqyh")) {
                SwitchPrefs.setZqyh(QyContext.getAppContext(), ivJson.getInt("support_zqyh"));
                // Only a value of exactly 1 overrides these four AppConfig2 settings; 0 or any
                // other value leaves them as they were rather than resetting them.
                if (ivJson.getInt("support_zqyh") == 1) {
                    AppConfig2.INSTANCE.retryDelay(1);
                    AppConfig2.INSTANCE.pollInterval(0);
                    AppConfig2.INSTANCE.batchSize(1);
                    AppConfig2.INSTANCE.retryLimit(1);
                }
                log = "ivJson has support_zqyh：" + ivJson.get("support_zqyh");
            } else {
                SwitchPrefs.setZqyh(QyContext.getAppContext(), 0);
                log = "ivJson has not support_zqyh";
            }
            Log.i("FusionSwitchHelper", log);
            if (ivJson.has("support_dolbyvision")) {
                SwitchPrefs.setDolbyVision(QyContext.getAppContext(), ivJson.getInt("support_dolbyvision"));
                log = "ivJson has support_dolbyvision：" + ivJson.get("support_dolbyvision");
            } else {
                SwitchPrefs.setDolbyVision(QyContext.getAppContext(), 0);
                log = "ivJson has not support_dolbyvision";
            }
            Log.i("FusionSwitchHelper", log);
            // Unlike the other keys, an absent value writes nothing, so the previously stored
            // listen mode and ping interval stay in effect.
            if (ivJson.has("video_try_listen_time")) {
                SwitchPrefs.setListenMode(QyContext.getAppContext(), ivJson.getInt("video_try_listen_time"));
                AppConfig2.INSTANCE.pingInterval(ivJson.getInt("video_try_listen_time"));
                log = "ivJson has  video_try_listen_time";
            } else {
                log = "ivJson has not video_try_listen_time";
            }
            Log.i("FusionSwitchHelper", log);
            if (ivJson.has("support_wanos")) {
                // optInt returns 0 for a value that isn't numeric instead of throwing, so a bad
                // value here disables the switch rather than aborting the run.
                SwitchPrefs.setWanos(QyContext.getAppContext(), ivJson.optInt("support_wanos"));
                log = "ivJson has support_wanos";
            } else {
                SwitchPrefs.setWanos(QyContext.getAppContext(), 0);
                log = "ivJson has not support_wanos";
            }
            Log.i("FusionSwitchHelper", log);
            if (ivJson.has("support_audio_vivid")) {
                SwitchPrefs.setAudioVivid(QyContext.getAppContext(), ivJson.optInt("support_audio_vivid"));
                log = "ivJson has support_audio_vivid";
            } else {
                SwitchPrefs.setAudioVivid(QyContext.getAppContext(), 0);
                log = "ivJson has not support_audio_vivid";
            }
            Log.i("FusionSwitchHelper", log);
            if (ivJson.has("cashier_control")) {
                String data = ivJson.optString("cashier_control");
                SwitchPrefs.setCashierControl(QyContext.getAppContext(), data);
                log = "ivJson has cashier_control";
            } else {
                // Passing null removes the stored key rather than storing a value.
                SwitchPrefs.setCashierControl(QyContext.getAppContext(), null);
                log = "ivJson has not cashier_control";
            }
            Log.i("FusionSwitchHelper", log);
            if (ivJson.has("danmaku_def")) {
                // The value is itself a JSON string and is parsed a second time; if it is not
                // valid JSON, the callback is skipped.
                String danmakuDef = ivJson.getString("danmaku_def");
                JSONObject json = new JSONObject(danmakuDef);
                // The key is brand and model joined by an underscore; for example, brand X and
                // model Y look up "X_Y".
                JSONObject config = json.optJSONObject(Build.BRAND + "_" + Build.MODEL);
                if (config == null) { // 如果无法匹配机型，则匹配“sdkdef_config”进行使用。
                    config = json.optJSONObject("sdkdef_config");
                }
                if (config != null) {
                    // Missing fields default to off, off and 0.
                    boolean sync = config.optBoolean("enable", false);
                    boolean de = config.optBoolean("def_open", false);
                    int mask = config.optInt("per_mask_set", 0);
                    // Each boolean is mapped to 2 when true and 1 when false.
                    AppConfig2.INSTANCE.flushInterval(sync ? 2 : 1);
                    AppConfig2.INSTANCE.protocolVersion(de ? 2 : 1);
                    AppConfig2.INSTANCE.maxRetries(mask);
                    // Each line opens its own editor. The first two commit synchronously and the
                    // last applies asynchronously, so the mask may not be on disk yet when this
                    // method returns.
                    QyContext.getAppContext().getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE).edit().putBoolean("enable", sync).commit();
                    QyContext.getAppContext().getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE).edit().putBoolean("default_open", de).commit();
                    QyContext.getAppContext().getSharedPreferences("com.velreren.video.iv.danmaku", Context.MODE_PRIVATE).edit().putInt("personal_mask_setting", mask).apply();
                }
            }
            if (callback != null) {
                // Reached only when every key was processed without an exception. The second
                // argument is the whole bi_ab object, not just its abtest string, and it is null
                // when bi_ab is absent.
                callback.onSuccess(ivJson.toString(), biAb != null ? biAb.toString() : null);
            }
        } catch (Exception e) {
            // Exceptions are swallowed, and the stack trace is printed only in debug mode.
            if (Logger2.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the request asynchronously; callback may be null, in which case switches are still
     * applied.
     */
    public static final void requestSwitches(SwitchCallback callback) {
        Log.i("FusionSwitchHelper", "request start");
        StringBuilder builder = new StringBuilder("https://api.switch-service.example/fusion/3.0/common_switch");
        CommonParams.appendCommonParams(builder);
        StringBuilder appendedBuilder = builder.append("&").append("content").append("=").append("all");
        // Parameters are added to the URL by hand above, so automatic parameter adding is turned
        // off for this request.
        Request<String> request = new Request.Builder<String>()
                .url(appendedBuilder.toString())
                .disableAutoAddParams()
                .parser(new StringResponseConvert())
                .build(String.class);
        Logger2.log("fusion_request", request.getUrl());
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String result) {
                // Records 1 for any response, even one whose body later fails to parse, and 0 on
                // the error path.
                AppConfig2.INSTANCE.extraParams(1);
                Logger2.log("fusion_response", String.valueOf(result));
                handleResponse(FusionSwitchHelper.INSTANCE, result, callback);
            }
            @Override
            public void onErrorResponse(HttpException e) {
                // On a network error, nothing is applied and the callback is never invoked.
                AppConfig2.INSTANCE.extraParams(0);
                if (Logger2.isDebugEnabled()) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Turns the raw response bytes into a String using the encoding the library supplies.
     */
    public static final class StringResponseConvert extends BaseResponseConvert<String> {
        @Override
        public String convert(byte[] data, String encoding) {
            return ConvertTool.convertToString(data, encoding);
        }
    }
}
