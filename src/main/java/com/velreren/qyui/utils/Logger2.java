/*
 * Routes debug and error logging through a replaceable LogPrinter held in a static field. The
 * default printer writes to android.util.Log and prefixes each message with the caller's file and
 * line, found by walking the current stack. setPrinter swaps the printer for every later call.
 * Only errorIfEnabled checks the debug switch; debug, error and logError always forward.
 */
package com.velreren.qyui.utils;

import android.util.Log;

import app.config5.AppEnv;

/**
 * 日志管理工具
 */
public class Logger2 {

    static LogPrinter printer = new LogPrinter() {

        @Override
        public void debug(String tag, Object... messages) {
            Log.d(tag, buildMessage(messages));
        }

        @Override
        public void error(String tag, Throwable e) {
            Log.e(tag, "", e);
        }

        @Override
        public void error(String tag, Object... messages) {
            Log.e(tag, buildMessage(messages));
        }

        // Joins the messages with no separator and skips nulls, so ("a", null, 1) becomes the
        // caller tag followed by a1.
        public String buildMessage(Object... messages) {
            StringBuilder sb = new StringBuilder(getCallerTag());
            for (int i = 0; i < messages.length; i++) {
                if (null != messages[i]) {
                    sb.append(messages[i]);
                }
            }
            return sb.toString();
        }
    };

    static String getCallerTag() {
        return buildCallerTag();
    }

    public interface LogPrinter {
        void debug(String tag, Object... messages);

        void error(String tag, Object... messages);

        void error(String tag, Throwable e);
    }

    public static void debug(String tag, Object... messages) {
        printer.debug(tag, messages);
    }

    public static void errorIfEnabled(String tag, Throwable e) {
        if (isEnabled()) {
            printer.error(tag, e);
        }
    }

    public static void error(String tag, Object... messages) {
        printer.error(tag, messages);
    }

    private static String buildCallerTag() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int callerIndex = findCallerIndex(stackTraceElements);
        if (callerIndex == -1) {
            // When no frame qualifies, the outermost frame supplies the file and line.
            callerIndex = stackTraceElements.length - 1;
        }
        return "(" + stackTraceElements[callerIndex].getFileName()
                + ":" + stackTraceElements[callerIndex].getLineNumber() + ") ";
    }

    private static int findCallerIndex(final StackTraceElement[] stackTraceElements) {
        // Skips the first three entries, then every frame whose class name contains Log. A caller
        // class with Log anywhere in its name is passed over as well.
        for (int i = 3; i < stackTraceElements.length; i++) {
            final StackTraceElement stackTraceElement = stackTraceElements[i];
            if (!stackTraceElement.getClassName().contains("Log")) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isEnabled() {
        return AppEnv.isDebugSwitchOn();
    }

    public static void setPrinter(LogPrinter printer) {
        Logger2.printer = printer;
    }

    public static void logError(String tag, Object... messages){
        Logger2.printer.error(tag, messages);
    }
}
