/*
 * Fallback CrashCallback that CrashOptionsBuilder.build installs when none is set: it adds no
 * extra JSON, reports reporting as disabled and only logs the crash type and message.
 */
package app.crash;

import org.json.JSONObject;

import app.logging.Logger2;

public class DefaultCrashCallback implements CrashCallback {
    @Override // app.crash.CrashCallback
    public JSONObject buildExtraJson(String name, boolean flag, int type) {
        return null;
    }

    @Override // app.crash.CrashCallback
    public boolean isReportEnabled() {
        return false;
    }

    @Override // app.crash.CrashCallback
    public void onCrash(JSONObject crashInfo, int type, String message) {
        Logger2.log("Xcrash.callback", "crash happened:", type, message);
    }
}
