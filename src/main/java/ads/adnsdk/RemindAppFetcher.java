/*
 * Fetches the server's list of apps to remind about with one GET and turns each usable item into a
 * ColorAlpha keyed by package name. The request carries device and app identifiers plus the
 * "nextInfo" token saved from the previous reply under "pphri", so each reply feeds the next
 * query. Parsing records the server time, a requery period, and a shared customInfo map used to
 * build every item's tunnel data. RemindPopupManager creates one instance per fetch, runs fetch on
 * a thread, and reads the getters after that thread ends.
 */
package ads.adnsdk;

import android.os.Build;
import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.ColorAlpha;
import com.norvabex.ads.internal.common.AdsCommonUtils;
import com.norvabex.ads.internal.common.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.install.CupidPreferences;

import app.net2.CupidHttpResponse;
import app.net2.HttpRequest2;

/**
 * 从服务器上获取待提醒app列表
 */
class RemindAppFetcher {

    /**
     * Keyed by apkName, so a later item with the same package replaces an earlier one.
     */
    private final Map<String, ColorAlpha> appInfos = new HashMap<>();

    private long serverTime;
    /**
     * Stays -1 unless a reply supplies "queryCycle". The manager treats any value of 0 or less as
     * "stop fetching".
     */
    private int queryCycle = -1;
    /**
     * Becomes true only once a body parses as JSON, so HTTP errors and malformed bodies both leave
     * it false.
     */
    private boolean fetched = false;

    private Map<String, Object> customInfo;

    private static String buildUrl() {
        // Free-text parts (cupid info, model, manufacturer) pass through urlEncodeSafe. "h" is the
        // current wall-clock time in milliseconds.
        return "https://adp.example/api/getAppList?" +
                "a=" + AdsCommonUtils.getDeviceKey()
                + "&n=" + AdsCommonUtils.getCupidUserId2()
                + "&d=" + AdsCommonUtils.getPlayerId()
                + "&e=" + AdsCommonUtils.getAppVersion()
                + "&r=" + AdsClient.getSDKVersion()
                + "&nw=" + AdsCommonUtils.getNetworkType()
                + "&h=" + System.currentTimeMillis()
                + "&ims=" + CupidPreferences.getInstance().getStringValue("pphri")
                + "&l=" + AdsCommonUtils.urlEncodeSafe(AdsCommonUtils.getCupidInfo())
                + "&m=" + AdsCommonUtils.urlEncodeSafe(Build.MODEL.toLowerCase())
                + "&cpmf=" + AdsCommonUtils.urlEncodeSafe(Build.MANUFACTURER.toLowerCase());
    }

    private void onResponse(CupidHttpResponse response) {
        if (response.status == 0) {
            parseResponse(response.data);
        } else {
            Logger.log("remind pop http error.");
        }
    }

    private ColorAlpha parseAppInfo(JSONObject object) {
        ColorAlpha app = new ColorAlpha();
        app.apkName = object.optString("apkName");
        long logTime = object.optLong("logTime");

        // logTime arrives in seconds and is turned into milliseconds before getInstallTime. A
        // negative result drops the item, and parseResponse skips the null.
        app.createTime = AdsCommonUtils.getInstallTime(app.apkName, logTime * 1000);
        if (app.createTime < 0) {
            return null;
        }

        app.appIcon = object.optString("appIcon");
        app.appName = object.optString("appName");
        app.popTitle = object.optString("popTitle");
        app.popSubTitle = object.optString("popSubTitle");
        app.fromTunnel = false;
        app.showCount = 0;
        //  这里处理打点等逻辑
        app.tunnelData = TunnelDataBuilder.buildTunnelData(object, customInfo, app.createTime);
        return app;
    }

    private void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // fetched flips before any field is read. A reply with none of the fields still counts
            // as fetched, with server time 0 and queryCycle -1.
            fetched = true;
            // 服务器当前时间，毫秒
            serverTime = jsonObject.optLong("time") * 1000;

            queryCycle = jsonObject.optInt("queryCycle", -1);

            String nextInfo = jsonObject.optString("nextInfo");
            // The stored token is overwritten even when the field is absent. optString then yields
            // "", and the next URL sends an empty "ims".
            CupidPreferences.getInstance().saveStringValue("pphri", nextInfo);

            customInfo = AdsCommonUtils.jsonToObjectMap(jsonObject.optJSONObject("customInfo"));

            JSONArray jsonArray = jsonObject.optJSONArray("apps");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject appInfo = jsonArray.optJSONObject(i);
                    ColorAlpha app = parseAppInfo(appInfo);
                    if (app != null) {
                        Logger.log("remind_pop_http():" + app);
                        appInfos.put(app.apkName, app);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logException("remind_pop_http", e);
        }
    }

    public void fetch() {
        try {
            // 如果没有设置 DeviceKey，放弃请求
            if (TextUtils.isEmpty(AdsCommonUtils.getDeviceKey())) {
                return;
            }
            // Results come back through onResponse rather than a return value. A non-zero status
            // only logs, leaving fetched false.
            HttpRequest2.newBuilder()
                    .method("GET")
                    .url(buildUrl())
                    .timeouts(new int[]{5000, 10000})
                    .callback(this::onResponse)
                    .build()
                    .execute();
        } catch (Exception e) {
            Logger.logException("remind pop http error.", e);
        }
    }

    public Map<String, ColorAlpha> getAppInfos() {
        return appInfos;
    }

    public int getQueryCycle() {
        return queryCycle;
    }

    public long getServerTime() {
        return serverTime;
    }

    public boolean isFetched() {
        return fetched;
    }
}
