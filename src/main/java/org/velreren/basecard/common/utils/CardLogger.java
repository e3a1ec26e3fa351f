package org.velreren.basecard.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.velreren.basecard.common.statics.CardContext;

import logging.ClickStatLogger;
import app.logging.Logger2;

/**
 * log util
 */
public final class CardLogger {

    /**
     * Most levels print only when CardContext reports debug. logWarningAlways, logObject and
     * logRemote skip that check.
     */
    public static void logInfo(String msg, Object... args) {
        if (isDebug()) {
            Logger2.info(msg, args);
        }
    }

    /** The throwable's stack trace as text, for reports. */
    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /** Same as {@link #logError(String, Throwable)}. */
    public static void error(String tag, Throwable ex) {
        logError(tag, ex);
    }

    /** A debug line under tag; debug builds only. */
    public static void log(String tag, String msg) {
        if (isDebug()) {
            Logger2.debug(tag, msg);
        }
    }

    /** A warning under tag; the parts are joined. */
    public static void logWarn(String tag, Object... parts) {
        logWarning(tag, parts);
    }

    /** An error line under tag made of the parts; debug builds only. */
    public static void logError(String tag, Object... parts) {
        if (isDebug()) {
            Logger2.error(tag, parts);
        }
    }

    /** A caught exception under tag; debug builds only. */
    public static void logException(String tag, Throwable ex) {
        logError(tag, ex);
    }

    public static void logError(String msg, Throwable ex) {
        if (isDebug()) {
            Logger2.error(msg, ex);
        }
    }

    /**
     * 日志级别Warning
     *
     * @param format 消息文本
     * @param args   参数
     */
    public static void logWarning(String format, Object... args) {
        if (isDebug()) {
            Logger2.warn(format, args);
        }
    }

    /**
     * 日志级别Warning
     *
     * @param format 消息文本
     * @param args   参数
     */
    public static void logWarningAlways(String format, Object... args) {
        Logger2.warn(format, args);
    }

    public static void logCardTrace(String format, Object... args) {
        // The detail line is debug-only, but the trace always goes to ClickStatLogger under the
        // CARD context.
        logDetail(format, args);
        ClickStatLogger.logTrace(CLICK_CONTEXT, format, args);
    }

    /**
     * get stack trace text.
     *
     * @param throwable exception.
     * @return stack trace text.
     */
    public static String getStackTraceText(Throwable throwable) {
        if (throwable == null) {
            // A null throwable gives an empty string, never null.
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        } finally {
            // Closing the PrintWriter also closes the StringWriter; its text has already been
            // read.
            pw.close();
        }
    }

    private static final String CLICK_CONTEXT = "CARD";

    public static void logVerbose(String format, Object... args) {
        if (isDebug()) {
            Logger2.verbose(format, args);
        }
    }

    public static boolean isDebug() {
        return CardContext.isDebug();
    }

    public static void logDebug(String format, Object... args) {
        if (isDebug()) {
            Logger2.debug(format, args);
        }
    }

    public static void logObject(Object obj, Object... args) {
        Logger2.log(obj, args);
    }

    /**
     * 日志级别NOTICE
     *
     * @param format 消息文本
     * @param args   参数
     */
    public static void logNotice(String format, Object... args) {
        if (isDebug()) {
            Logger2.notice(format, args);
        }
    }

    /**
     * @param format 消息文本
     * @param args   参数
     */
    public static void logDetail(String format, Object... args) {
        if (isDebug()) {
            Logger2.detail(format, args);
        }
    }

    public static void logRemote(String format, Object... args) {
        ClickStatLogger.logRemote(CLICK_CONTEXT, format, args);
    }

    /**
     * Records a caught failure from the network and data layers: its kind and level, the module
     * and exception names and a tag. It is written with its stack trace whatever the debug
     * state; toRemote marks it as worth sending with feedback logs.
     */
    public static void record(int type, int level, String name, String exceptionName, String tag,
                              Throwable throwable, boolean toRemote) {
        Logger2.warn("CardLogger", "record type=" + type + " level=" + level + " " + name + " - "
                + exceptionName + " [" + tag + "] remote=" + toRemote + "\n" + getStackTraceText(throwable));
    }
}
