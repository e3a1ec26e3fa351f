/*
 * Converts route configuration between JSON strings and RegistryBean objects, and swaps a bean's
 * main biz id and plugin with its redirect pair when the redirect switch reads "1". normalizeRoute
 * chains parseBean, swapRedirect and toJsonString, so a route string comes back with the swap
 * already applied. While parsing, parseBean also splits each query-style string in the
 * "biz_params" object into its matching map through parseParams. Parse and serialise failures are
 * logged and turned into null or "" instead of being thrown.
 */
package router.bean;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.utils.RouterLogger;
import org.velreren.video.router.utils.RouterUrlUtils;
import router.config.RouterSwitchConfig;

/**
 * 路由信息相关JSON处理工具类
 */
public class RegistryBeanJson {

    /**
     * 根据配置交换重定向的BizId和BizPlugin的值
     */
    public static RegistryBean swapRedirect(RegistryBean bean) {
        // 路由重定向开关
        if (bean != null && "1".equals(RouterSwitchConfig.getRouteRedirectSwitch())) {
            String redirectBizId = bean.redirectBizId;
            String redirectBizPlugin = bean.redirectBizPlugin;
            // Both redirect values must be non-empty. The old main values move into the redirect
            // fields, so a second call swaps them back. For example, bizId "A" with redirectBizId
            // "B" becomes bizId "B" with redirectBizId "A".
            if (!TextUtils.isEmpty(redirectBizId) && !TextUtils.isEmpty(redirectBizPlugin)) {
                bean.redirectBizId = bean.bizId;
                bean.bizId = redirectBizId;
                bean.redirectBizPlugin = bean.bizPlugin;
                bean.bizPlugin = redirectBizPlugin;
            }
        }
        return bean;
    }

    /**
     * 根据配置交换重定向的BizId和BizPlugin的值
     * 路由配置是JSON串，本方法内部会进行路由配置的转换
     */
    public static String normalizeRoute(String routeStr) {
        // With an empty input or the switch off, the string is returned untouched. If parsing
        // fails, parseBean gives null, swapRedirect passes it through, and toJsonString turns it
        // into "".
        String result = routeStr;
        // 路由重定向开关
        if (!TextUtils.isEmpty(routeStr) && "1".equals(RouterSwitchConfig.getRouteRedirectSwitch())) {
            RegistryBean bean = parseBean(routeStr);
            bean = swapRedirect(bean);
            result = toJsonString(bean);
        }
        return result;
    }

    public static RegistryBean parseBean(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            RegistryBean registryBean = new RegistryBean();
            //解析插件信息
            registryBean.bizId = json.optString("biz_id");
            registryBean.bizPlugin = json.optString("biz_plugin");
            JSONObject paramsListJson = json.optJSONObject("biz_params");
            if (paramsListJson != null) {
                registryBean.bizSubId = paramsListJson.optString("biz_sub_id");
                registryBean.bizParams = paramsListJson.optString("biz_params");
                // Each raw string is stored as it is, and its decoded pairs are added to the
                // bean's existing map.
                parseParams(registryBean.bizParams, registryBean.bizParamMap);
                registryBean.bizDynamicParams = paramsListJson.optString("biz_dynamic_params");
                parseParams(registryBean.bizDynamicParams, registryBean.bizDynamicParamMap);
                registryBean.bizExtendParams = paramsListJson.optString("biz_extend_params");
                parseParams(registryBean.bizExtendParams, registryBean.bizExtendParamMap);
                registryBean.bizStatistics = paramsListJson.optString("biz_statistics");
                parseParams(registryBean.bizStatistics, registryBean.bizStatisticsMap);
            }
            JSONObject redirectJson = json.optJSONObject("biz_redirect");
            if (redirectJson != null) {
                registryBean.redirectBizId = redirectJson.optString("biz_id");
                registryBean.redirectBizPlugin = redirectJson.optString("biz_plugin");
                // The flag is set whenever a "biz_redirect" object exists, even if its fields are
                // empty. toJsonString relies on it to decide whether to write that object back.
                registryBean.redirectFlag = "true";
            }
            return registryBean;
        } catch (Exception e) {
            RouterLogger.error("QYRouter", "error=" + e);
        }
        return null;
    }

    private static void parseParams(String params, Map<String, String> paramMap) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // Input is query-string style, e.g. "a=1&b=2", which gives {a=1, b=2}.
        String[] pairs = params.split("&");
        for (String pair : pairs) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            String[] keyValuePair = pair.split("=");
            // Java's split drops trailing empty parts, so "k=" has length 1 and is skipped. "=v"
            // has an empty key and is skipped too.
            if (keyValuePair.length <= 1 || TextUtils.isEmpty(keyValuePair[0])) {
                continue;
            }
            String key = keyValuePair[0];
            String value = keyValuePair[1];
            // An empty middle part, as in "a==b", stores key "a" with value "".
            if (TextUtils.isEmpty(value)) {
                value = "";
            } else {
                value = RouterUrlUtils.decodeValue(value);
            }
            paramMap.put(key, value);
        }
    }

    public static String toJsonString(RegistryBean bean) {
        if (bean == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so null bean fields are simply
            // left out of the output.
            jsonObject.put("biz_id", bean.bizId);
            jsonObject.put("biz_plugin", bean.bizPlugin);
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("biz_sub_id", bean.bizSubId);
            paramsJson.put("biz_params", bean.bizParams);
            paramsJson.put("biz_dynamic_params", bean.bizDynamicParams);
            paramsJson.put("biz_extend_params", bean.bizExtendParams);
            paramsJson.put("biz_statistics", bean.bizStatistics);
            // "biz_params" is always written, even when every entry is empty.
            jsonObject.put("biz_params", paramsJson);
            if ("true".equals(bean.redirectFlag)) {
                JSONObject redirectJson = new JSONObject();
                redirectJson.put("biz_id", bean.redirectBizId);
                redirectJson.put("biz_plugin", bean.redirectBizPlugin);
                jsonObject.put("biz_redirect", redirectJson);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            RouterLogger.error("QYRouter", "error=" + e);
        }
        return "";
    }
}
