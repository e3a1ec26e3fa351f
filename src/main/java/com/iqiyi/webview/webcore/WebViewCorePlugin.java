package com.iqiyi.webview.webcore;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.WebConfig;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

/**
 * The plugin every bridge has: it tells the page what the container is.
 */
@WebViewPlugin(name = "WebViewCore")
public class WebViewCorePlugin extends Plugin {

    /**
     * Answers {"platform", "version", "channel"} from the bridge's WebConfig.
     */
    @PluginMethod
    public void getInfo(PluginCall call) {
        JSObject ret = new JSObject();
        WebConfig config = getConfig();
        ret.put("platform", config == null ? "android" : String.valueOf(config.getPlatform()));
        ret.put("version", config == null ? "" : String.valueOf(config.getVersion()));
        ret.put("channel", config == null ? "" : String.valueOf(config.getChannel()));
        call.resolve(ret);
    }
}
