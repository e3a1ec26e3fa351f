/*
 * Writes log records through JNI functions in the marsxlog native library and serves as a
 * ColorAlpha.LogSink. openAppender with loadLib true loads the libraries, sets the loaded flag and
 * opens the appender. Until then every sink method checks the flag and does nothing. Each level
 * maps to the same number ColorAlpha's level checks use, 0 for verbose up to 5 for fatal.
 */
package com.velreren.xlog.mars;

public class Xlog implements ColorAlpha.LogSink {
    /**
     * Volatile, so a value set by openAppender on one thread is seen by logging calls on other
     * threads; it is never reset, not even by closeAppender.
     */
    private static volatile boolean loaded = false;

    // native code
    public static native void appenderOpen(int level, String path, String cachePath, String namePrefix,
                                           String pubkey);

    public static native void setConsoleLogOpen(String namePrefix, boolean isOpen);

    public static native void logWrite2(int level, String tag, String filename, int line,
                                        long pid, long tid, String log);

    public static native void setMaxFileSize(long size);

    public static native void setMaxAliveTime(long duration);

    public static native void setMaxModuleStorageSize(long size);

    public static native void setLogLevel(String namePrefix, int logLevel);

    public static native int getLogLevel(String namePrefix);

    public static native void appenderClose();

    public static native void appenderFlush();

    public static native void flushSettings();

    public static native void setEnabled(boolean enabled);

    public static void closeAppender() {
        appenderClose();
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * With loadLib false the libraries are not loaded and loaded stays unchanged, yet appenderOpen
     * is still called, so the library must already be in the process or the native call fails to
     * link.
     */
    public static void openAppender(boolean loadLib, int level, String dir, String cacheDir, String namePrefix,
                                    String pubkey) {
        if (loadLib) {
            // The C++ runtime is loaded first so it is already present when marsxlog is linked.
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
            loaded = true;
        }
        appenderOpen(level, dir, cacheDir, namePrefix, pubkey);
    }

    @Override
    public void debug(String tag, String file, int flags, long pid, long tid, String stackTrace) {
        if (isLoaded()) {
            // The flags value from ColorAlpha is passed as the line argument of logWrite2.
            Xlog.logWrite2(1, tag, file, flags, pid, tid, stackTrace);
        }
    }

    @Override
    public void verbose(String tag, String file, int flags, long pid, long tid, String stackTrace) {
        if (isLoaded()) {
            Xlog.logWrite2(0, tag, file, flags, pid, tid, stackTrace);
        }
    }

    @Override
    public void info(String tag, String file, int flags, long pid, long tid, String stackTrace) {
        if (isLoaded()) {
            Xlog.logWrite2(2, tag, file, flags, pid, tid, stackTrace);
        }
    }

    @Override
    public void warn(String tag, String file, int flags, long pid, long tid, String stackTrace) {
        if (isLoaded()) {
            Xlog.logWrite2(3, tag, file, flags, pid, tid, stackTrace);
        }
    }

    @Override
    public void error(String tag, String file, int flags, long pid, long tid, String stackTrace) {
        if (isLoaded()) {
            Xlog.logWrite2(4, tag, file, flags, pid, tid, stackTrace);
        }
    }

    @Override
    public void fatal(String tag, String file, int flags, long pid, long tid, String stackTrace) {
        if (isLoaded()) {
            Xlog.logWrite2(5, tag, file, flags, pid, tid, stackTrace);
        }
    }

    @Override
    public void flush() {
        if (isLoaded()) {
            // Flushing is skipped before the library is loaded, like the write methods.
            Xlog.appenderFlush();
        }
    }
}
