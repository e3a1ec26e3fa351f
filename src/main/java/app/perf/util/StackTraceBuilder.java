package app.perf.util;

import android.content.Context;
import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

import app.crash.CrashOptions;

/**
 * Turns a sampled main-thread stack into the JSON report the block monitor logs and sends.
 */
public final class StackTraceBuilder {

    private StackTraceBuilder() {
    }

    /**
     * The report of one sample: the whole stack text, a summary of its first summaryLines
     * frames ("at ..." lines, joined by newlines), the process command line and id, the time and
     * the app and device facts of the crash options. Never null; fields that cannot be written
     * are left out.
     */
    public static JSONObject build(Context context, String stackText, String cmdLine, CrashOptions config,
            int summaryLines) {
        JSONObject report = new JSONObject();
        try {
            report.put("stack", stackText == null ? "" : stackText);
            report.put("summary", summary(stackText, summaryLines));
            report.put("cmdline", cmdLine == null ? "" : cmdLine);
            report.put("pid", Process.myPid());
            report.put("time", System.currentTimeMillis());
            if (context != null) {
                report.put("pkg", context.getPackageName());
            }
            if (config != null) {
                report.put("appv", nonNull(config.getAppVersion()));
                report.put("osv", nonNull(config.getOsVersion()));
                report.put("model", nonNull(config.getDeviceModel()));
                report.put("uid", nonNull(config.getUserId()));
            }
        } catch (JSONException e) {
            // Only plain values are put.
        }
        return report;
    }

    private static String summary(String stackText, int lines) {
        if (stackText == null || lines <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (String line : stackText.split("\n")) {
            if (line.startsWith("at ")) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
                if (++count >= lines) {
                    break;
                }
            }
        }
        return builder.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
