/*
 * Reads router switches from SwitchCenter's tech switch group and logs which value is used for
 * each key.
 */
package router.config;

import android.text.TextUtils;

import app.switches.SwitchCenter;

import org.velreren.video.router.utils.RouterLogger;

/**
 * Router开关配置
 */
public class RouterSwitchConfig {

    /**
     * 路由重定向开关
     * 默认值: "1"
     */
    public static String getRouteRedirectSwitch() {
        return getConfigValue("route_redirect", "1");
    }


    /**
     * The value is trimmed before the emptiness check, so a whitespace-only switch also falls back
     * to defaultValue. Both branches log the chosen value as key:value.
     */
    private static String getConfigValue(String key, String defaultValue) {
        String value = SwitchCenter.reader().getValue("m_qiyi_android_tech", key).trim();
        if (TextUtils.isEmpty(value)) {
            RouterLogger.log("RouterSwitchConfig",     key + ":" + defaultValue);
            return defaultValue;
        }
        RouterLogger.log("RouterSwitchConfig",      key + ":" + value);
        return value;
    }
}
