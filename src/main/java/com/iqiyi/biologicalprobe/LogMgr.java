/*
 * Gates all logging behind one static develop-mode flag, which stays off until setIsDebug turns it
 * on, so by default nothing is printed. Every overload ignores its tag argument and writes under
 * the fixed "verify-tag" tag. The int-returning overloads pass back the Log call's result, or 0
 * when logging is off. The overloads taking only a tag and a Throwable use the exception's simple
 * class name, framed by separator runs, as the message.
 */
package com.iqiyi.biologicalprobe;

import android.util.Log;

import androidx.annotation.Keep;

@Keep
public final class LogMgr
{
    private static final String DefaultTag = "verify-tag";
    /**
     * Read on every call; while it is false, each method returns without touching Log.
     */
    private static boolean mDevelopMode = false;
    private static final String SEPERATE = "=========";

    private LogMgr() {
    }

    public static int d(final String tag, final String msg) {
        // 0 is what callers get back when develop mode is off and nothing was written.
        int result = 0;
        if (mDevelopMode) return Log.d("verify-tag", msg);
        return result;
    }

    public static int d(final String tag, final String msg, final Throwable t) {
        int result = 0;
        if (mDevelopMode) return Log.d("verify-tag", msg, t);
        return result;
    }

    public static void d(final String msg) {
        // Delegates to log, so this is a debug-level write.
        log(msg);
    }

    public static void d(final String tag, final Throwable t) {
        if (mDevelopMode) {
            // For an IOException the message reads "=========IOException=========", and Log
            // attaches the stack trace.
            Log.d("verify-tag", "=========" + t.getClass().getSimpleName() + "=========", t);
        }
    }

    public static void e(final String msg) {
        if (mDevelopMode) {
            Log.e("verify-tag", msg);
        }
    }

    public static void e(final Exception ex) {
        // Only the exception's toString is logged, so no stack trace appears, unlike e(tag,
        // Throwable).
        e(ex.toString());
    }

    public static void e(final String tag, final String msg) {
        e(msg);
    }

    public static void e(final String tag, final Throwable t) {
        if (mDevelopMode) {
            Log.e("verify-tag", "=========" + t.getClass().getSimpleName() + "=========", t);
        }
    }

    public static void e(final String tag, final String msg, final Throwable t) {
        if (mDevelopMode) {
            Log.e("verify-tag", msg, t);
        }
    }

    public static int i(final String tag, final String msg) {
        int result = 0;
        if (mDevelopMode) return Log.i("verify-tag", msg);
        return result;
    }

    public static int i(final String msg) {
        int result = 0;
        if (mDevelopMode) return Log.i("verify-tag", msg);
        return result;
    }

    public static int i(final String tag, final String msg, final Throwable t) {
        int result = 0;
        if (mDevelopMode) return Log.i("verify-tag", msg, t);
        return result;
    }

    public static boolean isDevelopMode() {
        return LogMgr.mDevelopMode;
    }

    public static void log(final String msg) {
        if (mDevelopMode) {
            Log.d("verify-tag", msg);
        }
    }

    /**
     * The only writer of the flag; QYBioDetector.debugMode forwards here.
     */
    public static void setIsDebug(final boolean mDevelopMode) {
        LogMgr.mDevelopMode = mDevelopMode;
    }

    public static int v(final String tag, final String msg) {
        int result = 0;
        if (mDevelopMode) return Log.v("verify-tag", msg);
        return result;
    }

    public static int v(final String tag, final String msg, final Throwable t) {
        int result = 0;
        if (mDevelopMode) return Log.v("verify-tag", msg, t);
        return result;
    }
}
