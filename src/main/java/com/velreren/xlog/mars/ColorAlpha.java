/*
 * Static logging front end: each level has a plain method and a Format method, and the Format
 * method runs the message through String.format only when params is non-null. The message then
 * goes to the current LogSink along with the cached process id, the calling thread's tid and the
 * cached main-thread id. In the sink these arrive as the flags, pid and tid parameters, in that
 * order. The built-in sink writes to android.util.Log, filtered by the static level. setSink swaps
 * in another sink, such as Xlog, and a null sink turns every call into a no-op.
 */
package com.velreren.xlog.mars;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ColorAlpha {
    /**
     * A message passes the default sink only when level is at or below its number: verbose 0,
     * debug 1, info 2, warn 3, error 4, fatal 5; with level 3, only warn, error and fatal are
     * printed.
     */
    private static int level;
    private static LogSink sink;
    private static int mainThreadId;
    private static int processId;

    private static LogSink defaultSink;

    static {
        // At 6 none of the default sink's checks pass, so it prints nothing while the level stays
        // here.
        level = 6;
        defaultSink = new LogSink() {
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void debug(String tag, String file, int flags, long pid, long tid, String stackTrace) {
                if (ColorAlpha.level <= 1) {
                    // The default sink uses the file argument as the Log tag and ignores the tag,
                    // flags, pid and tid arguments.
                    Log.d(file, stackTrace);
                }
            }

            @Override
            public void verbose(String tag, String file, int flags, long pid, long tid, String stackTrace) {
                if (ColorAlpha.level <= 0) {
                    Log.v(file, stackTrace);
                }
            }

            @Override
            public void info(String tag, String file, int flags, long pid, long tid, String stackTrace) {
                if (ColorAlpha.level <= 2) {
                    Log.i(file, stackTrace);
                }
            }

            @Override
            public void warn(String tag, String file, int flags, long pid, long tid, String stackTrace) {
                if (ColorAlpha.level <= 3) {
                    Log.w(file, stackTrace);
                }
            }

            @Override
            public void error(String tag, String file, int flags, long pid, long tid, String stackTrace) {
                if (ColorAlpha.level <= 4) {
                    Log.e(file, stackTrace);
                }
            }

            @Override
            public void fatal(String tag, String file, int flags, long pid, long tid, String stackTrace) {
                if (ColorAlpha.level <= 5) {
                    // Fatal has no level of its own in android.util.Log, so it is written with
                    // Log.e.
                    Log.e(file, stackTrace);
                }
            }

            // The default sink keeps no buffer, so there is nothing to flush.
            @Override
            public void flush() {
            }
        };
        sink = defaultSink;
        // -1 means not yet read; the getters fill these on first use and reuse the values
        // afterwards.
        mainThreadId = -1;
        processId = -1;
    }

    public static void debug(String tag, String file, String stackTrace) {
        // The lone null argument is passed as the varargs array itself, so params is null and the
        // message is not run through String.format; a literal '%' in it stays as it is.
        debugFormat(tag, file, stackTrace, null);
    }

    public static void debugFormat(String tag, String file, String stackTrace, Object... params) {
        if (null != sink) {
            stackTrace = null != params ? String.format(stackTrace, params) : stackTrace;
            // A null message becomes "", so the sink receives an empty string rather than null.
            stackTrace = null == stackTrace ? "" : stackTrace;
            sink.debug(tag, file, getProcessId(), android.os.Process.myTid(), getMainThreadId(), stackTrace);
        }
    }

    public static void verbose(String tag, String file, String stackTrace) {
        verboseFormat(tag, file, stackTrace, null);
    }

    public static void verboseFormat(String tag, String file, String stackTrace, Object... params) {
        if (null != sink) {
            stackTrace = null != params ? String.format(stackTrace, params) : stackTrace;
            stackTrace = null == stackTrace ? "" : stackTrace;
            sink.verbose(tag, file, getProcessId(), android.os.Process.myTid(), getMainThreadId(), stackTrace);
        }
    }

    public static void info(String tag, String file, String stackTrace) {
        infoFormat(tag, file, stackTrace, null);
    }

    public static void infoFormat(String tag, String file, String stackTrace, Object... params) {
        if (null != sink) {
            stackTrace = null != params ? String.format(stackTrace, params) : stackTrace;
            stackTrace = null == stackTrace ? "" : stackTrace;
            sink.info(tag, file, getProcessId(), android.os.Process.myTid(), getMainThreadId(), stackTrace);
        }
    }

    public static void warn(String tag, String file, String stackTrace) {
        warnFormat(tag, file, stackTrace, null);
    }

    public static void warnFormat(String tag, String file, String stackTrace, Object... params) {
        if (null != sink) {
            stackTrace = null != params ? String.format(stackTrace, params) : stackTrace;
            stackTrace = null == stackTrace ? "" : stackTrace;
            sink.warn(tag, file, getProcessId(), android.os.Process.myTid(), getMainThreadId(), stackTrace);
        }
    }

    public static void error(String tag, String file, String stackTrace) {
        errorFormat(tag, file, stackTrace, null);
    }

    public static void errorFormat(String tag, String file, String stackTrace, Object... params) {
        if (null != sink) {
            stackTrace = null != params ? String.format(stackTrace, params) : stackTrace;
            stackTrace = null == stackTrace ? "" : stackTrace;
            sink.error(tag, file, getProcessId(), android.os.Process.myTid(), getMainThreadId(), stackTrace);
        }
    }

    public static void fatal(String tag, String file, String stackTrace) {
        fatalFormat(tag, file, stackTrace, null);
    }

    public static void fatalFormat(String tag, String file, String stackTrace, Object... params) {
        if (null != sink) {
            stackTrace = null != params ? String.format(stackTrace, params) : stackTrace;
            // Unlike the other levels, fatal has no null-to-empty step, so a null message reaches
            // the sink as null.
            sink.fatal(tag, file, getProcessId(), android.os.Process.myTid(), getMainThreadId(), stackTrace);
        }
    }

    public static void flush2() {
        // Reading the field once into a local means a setSink(null) on another thread between the
        // check and the call cannot cause a null dereference.
        LogSink sink = ColorAlpha.sink;
        if (sink != null) {
            sink.flush();
        }
    }

    public static int getMainThreadId() {
        if (mainThreadId < 0) {
            // The main looper's thread id is a long and is narrowed to int before it is cached.
            mainThreadId = (int) Looper.getMainLooper().getThread().getId();
        }
        return mainThreadId;
    }

    public static int getProcessId() {
        if (processId < 0) {
            processId = android.os.Process.myPid();
        }
        return processId;
    }

    public static void setSink(LogSink sink2) {
        sink = sink2;
    }

    public interface LogSink {
        void debug(String tag, String file, int flags, long pid, long tid, String stackTrace);

        void error(String tag, String file, int flags, long pid, long tid, String stackTrace);

        void fatal(String tag, String file, int flags, long pid, long tid, String stackTrace);

        void flush();

        void info(String tag, String file, int flags, long pid, long tid, String stackTrace);

        void verbose(String tag, String file, int flags, long pid, long tid, String stackTrace);

        void warn(String tag, String file, int flags, long pid, long tid, String stackTrace);
    }

}
