/*
 * Crash hooks that build extra JSON, report whether reporting is enabled, and receive crash
 * notifications.
 */
package app.crash;

import org.json.JSONObject;

public interface CrashCallback {
    JSONObject buildExtraJson(String name, boolean flag, int type);

    boolean isReportEnabled();

    void onCrash(JSONObject crashInfo, int type, String message);
}
