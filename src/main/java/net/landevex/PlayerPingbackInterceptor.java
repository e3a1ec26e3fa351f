/*
 * Logs player pingbacks sent to msg.example at /b. It reads the "msg" payload from the request
 * body, as a form field or a raw "msg=" string. It parses that payload as a JSON array and logs
 * selected fields of the first element, chosen by its "t" value. It then buffers and logs the
 * response. Multipart bodies, and runs where debug logging is disabled, pass through with nothing
 * logged.
 */
package net.landevex;

import android.util.Log;

import app.startup.DeviceFeatures;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerPingbackInterceptor extends BaseInterceptor {

    public PlayerPingbackInterceptor() {
        super("msg.example", "/b");
    }

    // 提取重复出现的 "key=value" 拼接逻辑
    private void appendParam(StringBuilder sb, JSONObject json, String key) {
        // optString yields an empty string for a missing key, and every pair is prefixed with a
        // comma, so each logged line starts with ",t=".
        sb.append(",").append(key).append("=").append(json.optString(key));
    }

    // 日志输出
    private void logPlayer(String msg) {
        // As in the other handlers, tag and suffix are joined directly, e.g.
        // "PlayerPingbackLog,t=2,p1=...".
        Log.i("PlayerPingbackLog", "PlayerPingbackLog" + msg);
    }

    // 播放器 t=1 打点
    private void logStatsEvent(JSONObject json) {
        // Logs the same s2 to s4 and ps2 to ps4 fields as the t=13 and t=15 handlers.
        StringBuilder sb = buildBaseParams(json);
        appendParam(sb, json, "s2");
        appendParam(sb, json, "s3");
        appendParam(sb, json, "s4");
        appendParam(sb, json, "ps2");
        appendParam(sb, json, "ps3");
        appendParam(sb, json, "ps4");
        logPlayer(sb.toString());
    }

    // 播放器 t=13 打点
    private void logPlayEvent(JSONObject json) {
        StringBuilder sb = buildBaseParams(json);
        appendParam(sb, json, "s2");
        appendParam(sb, json, "s3");
        appendParam(sb, json, "s4");
        appendParam(sb, json, "ps2");
        appendParam(sb, json, "ps3");
        appendParam(sb, json, "ps4");
        logPlayer(sb.toString());
    }

    // 播放器 t=15 打点
    private void logAdEvent(JSONObject json) {
        StringBuilder sb = buildBaseParams(json);
        appendParam(sb, json, "s2");
        appendParam(sb, json, "s3");
        appendParam(sb, json, "s4");
        appendParam(sb, json, "ps2");
        appendParam(sb, json, "ps3");
        appendParam(sb, json, "ps4");
        logPlayer(sb.toString());
    }

    // 播放器 t=2 打点
    private void logTimeEvent(JSONObject json) {
        StringBuilder sb = buildBaseParams(json);
        appendParam(sb, json, "stime");
        appendParam(sb, json, "tm");
        appendParam(sb, json, "r");
        appendParam(sb, json, "aid");
        logPlayer(sb.toString());
    }

    // 播放器 t=8 打点
    private void logKeepAliveEvent(JSONObject json) {
        StringBuilder sb = buildBaseParams(json);
        appendParam(sb, json, "kd_tm");
        logPlayer(sb.toString());
    }

    // 构建公共参数部分
    private StringBuilder buildBaseParams(JSONObject json) {
        // Every event line starts with t, p1, pu and ve in this order, and the event-specific
        // fields follow.
        StringBuilder sb = new StringBuilder();
        appendParam(sb, json, "t");
        appendParam(sb, json, "p1");
        appendParam(sb, json, "pu");
        appendParam(sb, json, "ve");
        return sb;
    }

    @Override
    public Response handle(Interceptor.Chain chain) throws IOException {
        // This repeats the router's check, so the handler also does nothing when called directly
        // with logging disabled.
        if (DeviceFeatures.isDebugLogDisabled()) {
            return chain.proceed(chain.request());
        }
        RequestBody body = chain.request().body();
        // Multipart requests go straight through, and their response is not logged either.
        if (body instanceof MultipartBody) {
            return chain.proceed(chain.request());
        }

        String json = null;
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            // Only the first form field named "msg" is used; FormBody.value returns it already
            // form-decoded.
            for (int i = 0, size = formBody.size(); i < size; i++) {
                if ("msg".equals(formBody.name(i))) {
                    json = formBody.value(i);
                    break;
                }
            }
        } else if (body != null) {
            Buffer buffer = new Buffer();
            // Other bodies are serialized into a buffer so their bytes can be inspected, then
            // decoded with the platform default charset.
            body.writeTo(buffer);
            String rawMsg = new String(buffer.readByteArray());
            // 确保原始 body 字符串以 "msg=" 开头
            if (rawMsg.startsWith("msg=")) {
                // In this branch the remainder after "msg=" is used as is, so a body like
                // "msg=[{...}]" yields "[{...}]".
                json = rawMsg.substring(4);  // 去掉前 4 个字符 "msg="
            }
        }

        if (json != null) {
            try {
                // The payload must be a JSON array, and only its first object is logged. An empty
                // array gives null, and the following optString throws, which the catch below
                // logs.
                JSONObject jsonObject = new JSONArray(json).optJSONObject(0);
                String t = jsonObject.optString("t");
                // Dispatch on the "t" field. t=1, 13 and 15 log the same field set, t=2 adds
                // timing fields, and t=8 adds kd_tm.
                if ("2".equals(t)) {
                    logTimeEvent(jsonObject);
                } else if ("13".equals(t)) {
                    logPlayEvent(jsonObject);
                } else if ("8".equals(t)) {
                    logKeepAliveEvent(jsonObject);
                } else if ("15".equals(t)) {
                    logAdEvent(jsonObject);
                } else if ("1".equals(t)) {
                    logStatsEvent(jsonObject);
                } else {
                    // An unrecognized or missing t logs the whole raw payload instead.
                    logPlayer("t=" + t + ",json=" + json);
                }
            } catch (Throwable e) {
                Log.e("PlayerPingbackLog", "intercept: ", e);
            }

        }
        // The response is buffered and logged whether or not the request payload was parsed.
        CapturedResponse captured = bufferResponse(chain.proceed(chain.request()));
        logPlayer("_result: code=" + captured.original.code() + ", body=" + captured.bodyText);
        return captured.rebuilt;
    }
}
