/*
 * Builds the JSON string stored as a remind entry's tunnelData from one server app item. The
 * item's own customInfo is merged with the response-level map, joined into one string, and passed
 * with requestId and creativeId to PingbackSender. That pingback is combined with the app's
 * package, icon and name, the popup time, and an env object with mmaSwitch 0. An empty pingback or
 * a JSON error yields "".
 */
package ads.adnsdk;

import android.text.TextUtils;

import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

import ads.analytics.PingbackSender;

class TunnelDataBuilder {

    static String buildTunnelData(
            JSONObject serverInfo,
            Map<String, Object> localInfos,
            long popupTime) {
        Map<String, Object> customInfo =
                AdsCommonUtils.jsonToObjectMap(serverInfo.optJSONObject("customInfo"));
        if (localInfos != null) {
            // putAll lets response-level values override the item's values on a shared key.
            customInfo.putAll(localInfos);
        }
        String pingback = PingbackSender.buildPingback(
                serverInfo.optString("requestId"),
                serverInfo.optString("creativeId"),
                AdsCommonUtils.joinMapParams(customInfo, ";", ":", true)
        );

        if (TextUtils.isEmpty(pingback)) {
            return "";
        }

        try {
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();

            JSONObject env = new JSONObject();
            env.put("mmaSwitch", 0);
            jsonStringer.key("env").value(env);
            jsonStringer.key("pingback").value(pingback);
            jsonStringer.key("apkName").value(serverInfo.optString("apkName"));
            jsonStringer.key("appIcon").value(serverInfo.optString("appIcon"));
            jsonStringer.key("appName").value(serverInfo.optString("appName"));
            // popupTime is the createTime that RemindAppFetcher computed with getInstallTime.
            jsonStringer.key("createTime").value(popupTime);
            jsonStringer.endObject();

            return jsonStringer.toString();
        } catch (Exception e) {
            Logger.log("getAdTunnelData(): exception:" + e.getMessage());
            return "";
        }
    }

}
