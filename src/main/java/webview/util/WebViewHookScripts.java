/*
 * Builds the hook script URL from a fixed base path plus the common-hook switch value and .js, and
 * allows loading only for hooked URLs while that switch is non-empty.
 */
package webview.util;

import org.velreren.basecard.common.utils.StringUtils2;

import web.cookie.HookScripts;
import web.switches.WebSwitchHelper;

/**
 * Manages hook scripts loading.
 */
public class WebViewHookScripts {
    public static String getHookScriptUrl() {
        return HookScripts.buildScriptHook("https://static-d.example/def/webview/hooks/" + WebSwitchHelper
                .getCommonHook() + ".js");
    }

    public static boolean shouldLoadHook(String url) {
        return HookScripts.isHookedUrl(url) && StringUtils2.isNotEmpty(WebSwitchHelper.getCommonHook());
    }
}
