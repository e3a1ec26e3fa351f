/*
 * Supplies the home screen's top navigation tabs. getTopMenus answers synchronously from the tab
 * response saved for the current screen orientation, but only while the request parameters saved
 * with it equal those buildRequest yields now; otherwise it uses a fixed default list.
 * fetchTopMenus sends that same request and parses tabs with the same parseTopMenus. It saves the
 * raw response with its parameter fingerprint for later getTopMenus calls, and posts the outcome
 * to the main thread through a cancellable handle.
 */
package homepage;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.galrivan.iv.home.module.TopMenu;
import com.galrivan.iv.ivbase.util.PlatformChecker;
import com.galrivan.iv.ivcore.env.EnvInterceptor;
import com.galrivan.iv.ivcore.network.CallbackThread;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.RequestBuilder;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.ivcore.network.ThreadType;
import com.velreren.ivsdk.kotlin._IV_MapKt;

import app.api.ApiResponse;
import app.context.AppContext;
import app.startup.DeviceFeatures;
import org.velreren.basecard.common.utils.StringUtils2;
import app.passport2.PassportHelper;
import ralrovex.service.RalroVexService;
import home.cache.HomeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TopMenuRepository {
    /**
     * Posts every MenuCallback call to the main looper, whatever thread onResult runs on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String navListUrl = EnvInterceptor.getInstance().getBaseUrl() + "/api/navlist";

    /**
     * Device text sent as the fua parameter, so it is also part of the saved fingerprint; a
     * JSONException yields an empty string instead.
     */
    private static String buildDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("fn", "byd");
            json.put("bb", Build.BRAND);
            json.put("bm", Build.MODEL);
        } catch (JSONException e) {
            return "";
        }

        return json.toString();
    }

    /**
     * Creates, without sending, the request used for both fetching and cache checks. Each audio
     * parameter is 1 only when the configuration side and the car service both report support.
     * Since && binds tighter than ||, configuration support is platform support OR (forced AND NOT
     * disabled), so the disabled switch cancels only the forced path.
     */
    private static RequestBuilder buildRequest() {
        boolean cfgDolbySupport = PlatformChecker.isDolbySupported() || DeviceFeatures.isAudioConfigForced() && !DeviceFeatures.isAudioConfigDisabled();
        Log.i("isSupportDolby", "isConfigDolby()------:  " + cfgDolbySupport);

        boolean carDolbySupport = RalroVexService.getInstance().isCarSupportDolby();
        Log.i("isSupportDolby", "refreshTopMenuList isConfigDolby: " + cfgDolbySupport + " isCarSupportDolby: " + carDolbySupport);

        // Example: platform unsupported, forced on and not disabled makes cfgDolbySupport true,
        // yet a car service answer of false still sends isDolby as 0.
        int dolbyResult = cfgDolbySupport && carDolbySupport ? 1 : 0;

        boolean cfgAudioVividSupport = PlatformChecker.isAudioVividSupported() || DeviceFeatures.isAudioConfigForced() && !DeviceFeatures.isAudioConfigDisabled();
        boolean carAudioVividSupport = RalroVexService.getInstance().isCarSupportAudioVivid();
        int audioVividResult = cfgAudioVividSupport && carAudioVividSupport ? 1 : 0;

        boolean cfgAudioWanosSupport = PlatformChecker.isWanosSupported() || DeviceFeatures.isAudioConfigForced() && !DeviceFeatures.isAudioConfigDisabled();
        boolean carAudioWanosSupport = RalroVexService.getInstance().isCarSupportWanos();
        int audioWanosResult = cfgAudioWanosSupport && carAudioWanosSupport ? 1 : 0;
        Log.i("isSupportWanos", "refreshTopMenuList isConfigWanos: " + cfgAudioWanosSupport + " isCarSupportWanos: " + carAudioWanosSupport);

        // navStyle is 2 on vertical screens and 1 otherwise; every parameter added here except
        // appVersion enters the cache fingerprint.
        return NetworkClient
                .newRequest(navListUrl)
                .addHeader("authcookie", StringUtils2.isEmpty(PassportHelper.getAuthCookie()) ? "" : PassportHelper.getAuthCookie())
                .addHeader("Api-version", "v2")
                .addParam("isDolby", dolbyResult)
                .addParam("isSupportAudioVivid", audioVividResult)
                .addParam("isSupportWanos", audioWanosResult)
                .addParam("navStyle", DeviceFeatures.isVerticalScreen() ? 2L : 1L)
                .addStringParam("appVersion", AppContext.getAppVersion())
                .addStringParam("markVersion", "4.6.1")
                .addStringParam("fua", buildDeviceInfo());
    }

    /**
     * Returns the saved tabs or null, and null makes getTopMenus use its defaults. Null comes from
     * nothing saved, a read or parse exception, a missing request_header or request_params,
     * changed parameters, or parseTopMenus rejecting the saved data.
     */
    private List<TopMenu> loadLocalTopMenus() {
        JsonObject savedJson;
        try {
            String jsonStr = readSavedNavJson();
            savedJson = jsonStr == null || jsonStr.isEmpty() ? null : JsonParser.parseString(jsonStr).getAsJsonObject();
            if (!(savedJson != null && savedJson.has("request_header") && savedJson.has("request_params"))) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        RequestBuilder request = buildRequest();
        request.getHeaders();
        Map<String, String> cookies = request.getParams();
        // TreeMap key order makes the joined text independent of insertion order and matches how
        // fetchTopMenus built the saved value; dropping appVersion means an app version change
        // alone keeps the saved tabs.
        Map<String, String> reqParamsSorted = new TreeMap<>(cookies);
        reqParamsSorted.remove("appVersion");
        String requestParams = _IV_MapKt.joinMapEntries(reqParamsSorted, ",", "=");
        String savedRequestParams = savedJson.get("request_params").getAsJsonPrimitive().getAsString();
        if (!TextUtils.equals(requestParams, savedRequestParams)) {
            Log.i("MenuModel", "getLocalTopMenus: request_params changed " + !TextUtils.equals(requestParams, savedRequestParams));
            Log.i("MenuModel", "getLocalTopMenus: \n\trequest_params=" + requestParams + "\n\tsaved_params=" + savedRequestParams);
            return null;
        }

        // The saved object is the raw response body plus two extra keys, so it deserializes into
        // the same ApiResponse shape that the network path parses.
        ApiResponse<JsonElement> response = new Gson().fromJson(savedJson, TypeToken.getParameterized(ApiResponse.class, JsonElement.class).getType());

        return parseTopMenus(response);
    }

    private String getStringValue(JsonObject json, String key) {
        return getStringValueOr(json, key, "");
    }

    /**
     * Objects and arrays come back as their JSON text, which is how a nested value object reaches
     * the startsWith("{") branch in parseTopMenus; a null json, missing key or JSON null gives
     * defaultValue, which may itself be null.
     */
    private String getStringValueOr(JsonObject json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }

        JsonElement elem = json.get(key);
        if (elem != null && !elem.isJsonNull()) {
            if (elem.isJsonPrimitive()) {
                return elem.getAsString();
            }
            return elem.toString();
        }

        return defaultValue;
    }

    /**
     * defaultValue also covers non-primitive elements and primitives that cannot be read as an
     * int, such as the string "abc".
     */
    private int getIntValue(JsonObject json, String key, int defaultValue) {
        if (json == null) {
            return defaultValue;
        }

        JsonElement elem = json.get(key);
        if (elem == null || elem.isJsonNull() || !elem.isJsonPrimitive()) {
            return defaultValue;
        }

        try {
            return elem.getAsInt();
        } catch (Exception ignore) {
        }

        return defaultValue;
    }

    /**
     * Returns null when the response, data or tabs are missing or of the wrong kind, when no tab
     * entry is an object (including an empty tabs array), or when any type 0 or 3 tab has an empty
     * page value, which discards tabs already collected. Non-object entries are skipped one by
     * one.
     */
    private List<TopMenu> parseTopMenus(ApiResponse<JsonElement> response) {
        JsonElement elem = response != null ? response.getData() : null;
        if (!(elem instanceof JsonObject)) {
            return null;
        }

        JsonObject data = (JsonObject) elem;
        elem = data.get("tabs");
        if (!(elem instanceof JsonArray)) {
            return null;
        }

        JsonArray tabs = (JsonArray) elem;
        List<TopMenu> menus = null;
        for (int i = 0; i < tabs.size(); i++) {
            elem = tabs.get(i);

            if (elem == null || !elem.isJsonObject()) {
                continue;
            }

            JsonObject tab = (JsonObject) elem;

            // Integer.MIN_VALUE marks a missing or unreadable type, so such a tab never matches
            // the type 0 or 3 check below.
            int type = getIntValue(tab, "type", Integer.MIN_VALUE);
            String value = getStringValue(tab, "value");
            String name = getStringValue(tab, "name");
            String rpage = getStringValue(tab, "rpage");
            String pic = getStringValue(tab, "pic");
            String cid = getStringValue(tab, "cid");
            String ext = getStringValue(tab, "ext");
            List<String> flags = null;
            // A JSON object value carries the page details: pageId replaces value, and its rpage,
            // cid and ext override the top-level ones only when present. Example:
            // {"pageId":"12","flags":["a"]} gives value "12" and flags ["a"]; without pageId,
            // value becomes null and counts as empty below.
            if (value.startsWith("{")) {
                JsonObject valueJson = JsonParser.parseString(value).getAsJsonObject();

                value = getStringValueOr(valueJson, "pageId", null);
                rpage = getStringValueOr(valueJson, "rpage", rpage);
                cid = getStringValueOr(valueJson, "cid", cid);
                ext = getStringValueOr(valueJson, "ext", ext);

                elem = valueJson.get("flags");
                if (elem != null && elem.isJsonArray()) {
                    JsonArray ary = elem.getAsJsonArray();
                    for (JsonElement item : ary) {
                        if (flags == null) {
                            flags = new ArrayList<>();
                        }

                        flags.add(item.getAsString());
                    }
                }
            }

            if ((type == 0 || type == 3) && TextUtils.isEmpty(value)) {
                menus = null;
                break;
            }

            if (menus == null) {
                menus = new ArrayList<>(tabs.size());
            }

            TopMenu menu = new TopMenu(value, name, rpage, type, pic, cid, flags);
            if (!TextUtils.isEmpty(rpage) && rpage.equals("ivapp_home")) {
                menu.setSubtitle("精选");
            }
            menu.setExt(ext);
            menus.add(menu);
        }

        return menus;
    }

    /**
     * Separate keys per orientation keep separate saved responses; an absent entry reads as an
     * empty string, which loadLocalTopMenus treats as nothing saved.
     */
    private String readSavedNavJson() {
        return HomeService.getInstance().getString(DeviceFeatures.isVerticalScreen() ? "home_nav_v" : "home_nav_h", "");
    }

    private void saveNavJson(String data) {
        HomeService.getInstance().edit().putString(DeviceFeatures.isVerticalScreen() ? "home_nav_v" : "home_nav_h", data).apply();
    }

    /**
     * Network-free: replaces the caller's buffer contents with the still-valid saved tabs or the
     * orientation's defaults and returns that same list, so holders of it see the update.
     */
    public List<TopMenu> getTopMenus(List<TopMenu> buffer) {
        List<TopMenu> menus = loadLocalTopMenus();
        // 本地没有缓存的标签，使用默认标签
        if (menus == null) {
            menus = new ArrayList<>();
            if (DeviceFeatures.isVerticalScreen()) {
                menus.add(new TopMenu("1392", "推荐", "ivapp_home"));
                menus.add(new TopMenu("1393", "电视剧", "drama_page"));
                menus.add(new TopMenu("1394", "电影", "movie_page"));
                menus.add(new TopMenu("1395", "综艺", "variety_page"));
                menus.add(new TopMenu("1396", "儿童", "child_page"));
                menus.add(new TopMenu("1397", "动漫", "animation_page"));
                menus.add(new TopMenu("1398", "纪录片", "documentary_page"));
            } else {
                menus.add(new TopMenu("0", "爱听", "listen_page", 7, "http://images.example/icons/90de5b188bc84302b66d2bfd9e77f6c0.png", null, null, "{\"normal_icon\":{\"light\":\"http://images.example/icons/70cebdc78bc04e088693a6f8a52f452e.png\",\"dark\":\"http://images.example/icons/633696bf28f64833bb0ff55a9850e718.png\"}}"));
                menus.add(new TopMenu("1605", "推荐", "ivapp_home"));
                menus.add(new TopMenu("1606", "电视剧", "drama_page"));
                menus.add(new TopMenu("1607", "电影", "movie_page"));
                menus.add(new TopMenu("1711", "少儿", "child_page"));
                menus.add(new TopMenu("1717", "短剧", "microdrama_page"));
                menus.add(new TopMenu("1610", "动漫", "animation_page"));
                menus.add(new TopMenu("1879", "知识", "knowledge_page"));
                menus.add(new TopMenu("1608", "综艺", "variety_page"));
                menus.add(new TopMenu("1611", "纪录片", "documentary_page"));
                menus.add(new TopMenu("44307246012", "云影院", "online_movie_page", 2, "http://images.example/icons/e879e1ad-1524-4701-8773-818e2ed2a7ce.png"));
            }
        }
        buffer.clear();
        buffer.addAll(menus);
        return buffer;
    }

    /**
     * cancel on the returned handle stops the network call and drops the callback. onFailure is
     * also used when the server answered but parseTopMenus returned null, in which case msg is
     * null.
     */
    public Cancellable fetchTopMenus(MenuCallback callback) {
        MenuRequest request = new MenuRequest();
        request.callback = callback;
        RequestBuilder rb = buildRequest();
        request.request = rb
                .enqueue(new ResultCallback<ApiResponse<JsonElement>>() {

                    // request.callback is read when the posted task runs, so a cancel made after
                    // the response arrives but before delivery still suppresses the callback.
                    private void notifyResult(MenuRequest request, List<TopMenu> menus, String msg) {
                        MenuCallback callback = request.callback;
                        if (callback != null) {
                            if (menus != null) {
                                callback.onSuccess(menus);
                            } else {
                                callback.onFailure(msg);
                            }
                        }
                    }

                    @Override
                    @CallbackThread(ThreadType.OriginalThread)
                    public void onResult(com.galrivan.iv.ivcore.network.ApiResponse<ApiResponse<JsonElement>> response) {
                        List<TopMenu> menus = null;
                        String errorMsg = null;
                        if (response.isSuccess()) {
                            ApiResponse<JsonElement> data = response.getResult();
                            menus = parseTopMenus(data);
                        } else {
                            // Prefers the parsed body's message and falls back to the
                            // transport-level message when no body was parsed.
                            errorMsg = response.getResult() != null ? response.getResult().getMsg() : response.getMsg();
                        }

                        // Only a parsed list is saved: the raw body plus request_header (headers
                        // as joined) and request_params (sorted, without appVersion), both taken
                        // from the builder that sent this request, matching what loadLocalTopMenus
                        // recomputes.
                        if (menus != null) {
                            JsonObject savedResponse = JsonParser.parseString(response.getRawBody()).getAsJsonObject();
                            Map<String, String> reqParams = rb.getHeaders();
                            Map<String, String> cookies = rb.getParams();
                            Map<String, String> reqParamsSorted = new TreeMap<>(cookies);
                            reqParamsSorted.remove("appVersion");

                            String requestHeader = _IV_MapKt.joinMapEntries(reqParams, ",", "=");
                            String requestParams = _IV_MapKt.joinMapEntries(reqParamsSorted, ",", "=");
                            savedResponse.addProperty("request_header", requestHeader);
                            savedResponse.addProperty("request_params", requestParams);

                            saveNavJson(savedResponse.toString());
                        }

                        List<TopMenu> list = menus;
                        String msg = errorMsg;
                        mainHandler.post(() -> notifyResult(request, list, msg));
                    }
                });

        return request;
    }

    private static class MenuRequest implements Cancellable {
        NetworkClient.Cancelable request;

        MenuCallback callback;

        @Override
        public void cancel() {
            if (request != null) {
                request.cancel();
            }
            callback = null;
        }
    }

    public interface Cancellable {
        void cancel();
    }

    public interface MenuCallback {
        void onSuccess(List<TopMenu> menus);

        void onFailure(String msg);
    }
}
