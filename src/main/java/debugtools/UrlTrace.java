package debugtools;

import app.webview.log.WebLog;
import jsbridge.BridgeConfig;

/**
 * Trace of how a page url is built and what its bridge does, for the web debug tools. Every step
 * goes to the web log; while the debug tools are linked, it is mirrored there too.
 */
public class UrlTrace {

    private static final String TAG = "UrlTrace";

    /** Starts the trace of one page load. */
    public static void begin(String url) {
        log("begin", url);
    }

    /** One step of building the url, e.g. "after Filter". */
    public static void log(String step, String url) {
        trace(step + ": " + url);
    }

    /** Something that happened to the page, e.g. an offline resource hit. */
    public static void record(String event, String detail) {
        trace(event + ": " + detail);
    }

    public static void traceInvoke(String func, int handle, String arguments) {
        trace("invoke " + func + " #" + handle + " " + arguments);
    }

    public static void traceResult(String func, String result) {
        trace("result " + func + " " + result);
    }

    private static void trace(String line) {
        WebLog.debug(TAG, line);
        if (BridgeConfig.isDebugEnabled() && DebugToolsClient.getInstance().isConnected()) {
            DebugToolsClient.getInstance().sendConsoleLog("[UrlTrace] " + line);
        }
    }
}
