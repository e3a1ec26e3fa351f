/*
 * Stand-in for the crash reporter SDK's AppCrashHandler (its Java crash handler), which no registry
 * serves. Once started it is the process's default uncaught-exception handler: it writes each Java
 * crash to a log file under the options' dump path (or the app's files/crash folder), tells the
 * options' crash callback, and hands the crash on to the handler that was there before.
 */
package com.qualafen.crashreporter.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import app.crash.CrashCallback;
import app.crash.CrashOptions;

public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final AppCrashHandler INSTANCE = new AppCrashHandler();

    private volatile File logDir;
    private volatile CrashOptions options;
    private volatile Thread.UncaughtExceptionHandler previous;
    private volatile String crashLogPath;

    private AppCrashHandler() {
    }

    public static AppCrashHandler getInstance() {
        return INSTANCE;
    }

    /** Becomes the default uncaught-exception handler; a second call only takes the new options. */
    public synchronized void init(Context context, CrashOptions options) {
        this.options = options;
        String dumpPath = options == null ? null : options.getDumpPath();
        logDir = !TextUtils.isEmpty(dumpPath) ? new File(dumpPath) : new File(context.getFilesDir(), "crash");
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            write(thread, throwable);
        } catch (IOException | RuntimeException e) {
            Log.e("AppCrashHandler", "crash log not written", e);
        }
        Thread.UncaughtExceptionHandler next = previous;
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }

    private void write(Thread thread, Throwable throwable) throws IOException {
        long time = System.currentTimeMillis();
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        CrashOptions o = options;
        StringBuilder log = new StringBuilder()
                .append("time: ").append(time).append('\n')
                .append("thread: ").append(thread.getName()).append('\n')
                .append("app version: ").append(o == null ? "" : o.getAppVersion()).append('\n')
                .append(stack);
        File dir = logDir;
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            throw new IOException("no crash log folder " + dir);
        }
        File file = new File(dir, "java_crash_" + time + ".log");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(log.toString().getBytes(StandardCharsets.UTF_8));
        }
        crashLogPath = file.getAbsolutePath();
        CrashCallback callback = o == null ? null : o.getCrashCallback();
        if (callback != null) {
            JSONObject crash = new JSONObject();
            try {
                crash.put("path", crashLogPath).put("thread", thread.getName()).put("stack", stack.toString());
            } catch (JSONException ignored) {
                // plain values only
            }
            callback.onCrash(crash, 1, String.valueOf(throwable));
        }
    }

    /**
     * Path of the last Java crash log file; null while no crash was logged.
     */
    public String getCrashLogPath() {
        return crashLogPath;
    }
}
