package debugtools;

import app.webview.log.WebLog;
import jsbridge.BridgeConfig;

/**
 * Turns the container's debug mode on once the debug tools link is asked for: the bridge then
 * logs its traffic (UrlTrace), and leaving a web page returns to the main page.
 */
public class DebugToolsLauncher {

    public static void launch() {
        BridgeConfig.setDebugEnabled(true);
        WebLog.info("DebugToolsLauncher", "web debug tools on");
    }
}
