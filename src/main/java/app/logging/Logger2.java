package app.logging;

import android.util.Log;

public class Logger2 {
   /**
    * Level 0 logs everything. Verbose is muted above 0, debug above 1, info above 2, and error
    * above 4.
    */
   private static int level = 0;

   /**
    * Sets the level described above; the ssp ad config sets 0 in debug builds and 3 otherwise.
    */
   public static void setLevel(int newLevel) {
      level = newLevel;
   }

   public static void debug(String tag, String msg) {
      if (level > 1) {
      } else {
         Log.d(tag, msg);
      }
   }

   public static void debugFormat(String tag, String msg, Object... args) {
      if (level > 1) {
      } else {
         // The message is formatted only when arguments are given, so a literal '%' without
         // arguments is not parsed.
         Log.d(tag, args.length > 0 ? String.format(msg, args) : msg);
      }
   }

   public static void error(String tag, String msg) {
      if (level > 4) {
      } else {
         Log.e(tag, msg);
      }
   }

   public static void info(String tag, String msg) {
      if (level > 2) {
      } else {
         Log.i(tag, msg);
      }
   }

   public static void infoFormat(String tag, String msg, Object... args) {
      if (level > 2) {
      } else {
         Log.i(tag, args.length > 0 ? String.format(msg, args) : msg);
      }
   }

   public static void verboseFormat(String tag, String msg, Object... args) {
      if (level > 0) {
      } else {
         Log.v(tag, args.length > 0 ? String.format(msg, args) : msg);
      }
   }

    /**
     * Recent lines written through this logger, kept for feedback reports. Bounded by
     * MAX_RECENT_LOG_CHARS; the oldest text is cut first.
     */
    public static final StringBuffer playerLogs = new StringBuffer();

    /**
     * Log text handed over by the player side, appended to feedback reports after playerLogs.
     */
    public static final StringBuffer playerLogBuffer = new StringBuffer();

    private static final int MAX_RECENT_LOG_CHARS = 64 * 1024;

    /**
     * Path of the log file, set by the file writer once it knows its directory; empty before.
     */
    private static volatile String logPath = "";

    public static boolean isDebug() {
        return level <= 1;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    /**
     * True when the level mutes everything below error, i.e. ordinary logging is off.
     */
    public static boolean isLogDisabled() {
        return level > 4;
    }

    public static String getLogPath() {
        return logPath;
    }

    public static void setLogPath(String path) {
        logPath = path == null ? "" : path;
    }

    /**
     * Joins the parts with no separator; a null part is written as "null".
     */
    static String join(Object... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) part));
            } else {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static void remember(String tag, String msg) {
        synchronized (playerLogs) {
            playerLogs.append(tag).append(": ").append(msg).append('\n');
            int over = playerLogs.length() - MAX_RECENT_LOG_CHARS;
            if (over > 0) {
                playerLogs.delete(0, over);
            }
        }
    }

    /**
     * A line of one category ("CARD", "PAGE") kept with the recent lines for feedback reports and
     * written to logcat at debug level.
     */
    public static void record(String category, String tag, String msg) {
        String text = "[" + category + "] " + msg;
        remember(tag, text);
        if (isDebug()) {
            Log.d(tag, text);
        }
    }

    /**
     * Debug-level message made of the parts joined together.
     */
    public static void log(String tag, Object... parts) {
        if (isDebug()) {
            String msg = join(parts);
            Log.d(tag, msg);
            remember(tag, msg);
        }
    }

    public static void debug(String tag, Object... parts) {
        log(tag, parts);
    }

    /**
     * A line kept for feedback reports whatever the level (in playerLogs); it is also logged at
     * debug level. The first part is usually the tag of the module that writes it.
     */
    public static void write(String tag, Object... parts) {
        String msg = join(parts);
        remember(tag, msg);
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, Object... parts) {
        if (level <= 2) {
            String msg = join(parts);
            Log.i(tag, msg);
            remember(tag, msg);
        }
    }

    /**
     * Same as info(tag, parts): the parts joined into one message.
     */
    public static void infoAll(String tag, Object... parts) {
        info(tag, parts);
    }

    /**
     * Same as debug(tag, parts): the parts joined into one message.
     */
    public static void debugAll(String tag, Object... parts) {
        debug(tag, parts);
    }

    /**
     * Same as debug(tag, values): the values joined into one message.
     */
    public static void debugValues(String tag, Object... values) {
        debug(tag, values);
    }

    public static void error(String tag, Throwable e) {
        if (level <= 4) {
            Log.e(tag, "", e);
            remember(tag, String.valueOf(e));
        }
    }

    public static void error(String tag, Object... parts) {
        if (level <= 4) {
            String msg = join(parts);
            Log.e(tag, msg);
            remember(tag, msg);
        }
    }

    public static void e(String tag, Object... parts) {
        error(tag, parts);
    }

    public static void w(String tag, Object... parts) {
        if (level <= 3) {
            String msg = join(parts);
            Log.w(tag, msg);
            remember(tag, msg);
        }
    }

    public static void trace(String tag, Object... parts) {
        if (level <= 0) {
            Log.v(tag, join(parts));
        }
    }

    public static void print(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logParts(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logAll(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logValues(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logMessage(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logMessages(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logObjects(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logLine(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logDebug(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logEvent(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        error(tag, parts);
    }

    /**
     * Error-level message for a caught exception given as text, made of the parts.
     */
    public static void logException(String tag, Object... parts) {
        error(tag, parts);
    }

    public static void logException(String tag, Throwable e) {
        error(tag, e);
    }

    public static void verbose(String tag, Object... parts) {
        if (level <= 0) {
            Log.v(tag, join(parts));
        }
    }

    public static void warn(String tag, Object... parts) {
        w(tag, parts);
    }

    public static void debugArgs(String tag, Object... parts) {
        log(tag, parts);
    }

    /**
     * A state that should not happen, written at warn level.
     */
    public static void alert(String tag, Object... parts) {
        w(tag, parts);
    }

    public static void printThrowable(String tag, Throwable e) {
        error(tag, e);
    }

    public static boolean isLoggable() {
        return isDebug();
    }

    /** Same as isDebug: whether debug logging is on. */
    public static boolean isLogOpen() {
        return isDebug();
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    /**
     * Debug on sets the level to log everything; off keeps warnings and errors only.
     */
    public static void setDebug(boolean debug) {
        level = debug ? 0 : 3;
    }

    /** Same as {@link #setDebug(boolean)}. */
    public static void setDebugMode(boolean debug) {
        setDebug(debug);
    }

    /**
     * True when debug output is off.
     */
    public static boolean isQuiet() {
        return !isDebug();
    }

    public static void v(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void infoArgs(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void verboseArgs(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logArgs(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logDetails(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logJoined(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logModule(String tag, Object... parts) {
        log(tag, parts);
    }

    /**
     * Debug message built with String.format from msg and args.
     */
    public static void logFormat(String tag, String msg, Object... args) {
        if (isDebug()) {
            log(tag, args == null || args.length == 0 ? msg : String.format(msg, args));
        }
    }

    /**
     * Info-level message for a notable change of state.
     */
    public static void notice(String tag, Object... parts) {
        info(tag, parts);
    }

    /**
     * Verbose-level detail (trace lines of the card framework).
     */
    public static void detail(String tag, Object... parts) {
        verbose(tag, parts);
    }

    /**
     * Debug-level message under the text of any object (e.g. the caller itself).
     */
    public static void log(Object tag, Object... parts) {
        log(String.valueOf(tag), parts);
    }

    /**
     * Logs the stack trace under the tag "Logger2".
     */
    public static void logException(Throwable e) {
        error("Logger2", e);
    }

    /**
     * An error with a message and the throwable's stack trace.
     */
    public static void exception(String tag, String msg, Throwable e) {
        error(tag, msg, e);
    }

    public static void setEnabled(boolean enabled) {
        setDebug(enabled);
    }

    public static void logValue(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logErrorDetail(String tag, Object... parts) {
        error(tag, parts);
    }

    public static void logDetail(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void warnArgs(String tag, Object... parts) {
        w(tag, parts);
    }

    /** Same as info: the parts joined into one line. */
    public static void infoValues(String tag, Object... parts) {
        info(tag, parts);
    }

    /** Same as warnArgs: the parts joined into one line. */
    public static void warnValues(String tag, Object... parts) {
        w(tag, parts);
    }

    /** Same as {@link #logInfo(String, Object...)}. */
    public static void logInfoParts(String tag, Object... parts) {
        logInfo(tag, parts);
    }

    public static void logInfo(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void d(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void i(String tag, Object... parts) {
        info(tag, parts);
    }

    /**
     * Logs one ready-made line at debug level.
     */
    public static void logText(String tag, String text) {
        log(tag, text);
    }

    /**
     * Logs a label and its value at debug level.
     */
    public static void logPair(String tag, Object... parts) {
        log(tag, parts);
    }

    /**
     * Logs the parts of an array at debug level.
     */
    public static void logArray(String tag, Object[] parts) {
        log(tag, parts);
    }

    public static boolean isLogEnabled() {
        return isDebug();
    }

    /**
     * Debug-level message made of all the parts joined together.
     */
    public static void printAll(String tag, Object... parts) {
        log(tag, parts);
    }

    /**
     * Debug-level message followed by the stack trace of the throwable (usually a new Exception
     * made to show where the call came from).
     */
    public static void logWithStack(String tag, String msg, Throwable where) {
        if (isDebug()) {
            Log.d(tag, msg, where);
            remember(tag, msg);
        }
    }

    /**
     * Warning-level message made of the parts joined together.
     */
    public static void logWarn(String tag, Object... parts) {
        w(tag, parts);
    }

    public static void logWarning(String tag, Object... parts) {
        w(tag, parts);
    }

    public static void logWithValue(String tag, Object... parts) {
        log(tag, parts);
    }

    /**
     * A caught exception, at error level with its stack trace.
     */
    public static void logError(Throwable e) {
        if (e != null) {
            Log.e("Logger2", String.valueOf(e.getMessage()), e);
        }
    }

    private static final int MAX_PLAYER_LOG_CHARS = 128 * 1024;

    /**
     * Keeps a line in playerLogBuffer, the log attached to feedback reports; the oldest text is
     * cut first. Written whatever the level.
     */
    public static void record(String module, String tag, Object... parts) {
        String msg = join(parts);
        synchronized (playerLogBuffer) {
            playerLogBuffer.append(module).append(' ').append(tag).append(": ").append(msg).append('\n');
            int over = playerLogBuffer.length() - MAX_PLAYER_LOG_CHARS;
            if (over > 0) {
                playerLogBuffer.delete(0, over);
            }
        }
    }

    /** Logs the string form of an object (a whole reply, a bean) at debug level. */
    public static void dump(String tag, Object obj) {
        log(tag, String.valueOf(obj));
    }

    /** Keeps a whole block of text in playerLogBuffer, as record does for one line. */
    public static void record(String message) {
        synchronized (playerLogBuffer) {
            playerLogBuffer.append(message).append('\n');
            int over = playerLogBuffer.length() - MAX_PLAYER_LOG_CHARS;
            if (over > 0) {
                playerLogBuffer.delete(0, over);
            }
        }
    }

    public static void recordArgs(String module, String description, Object... args) {
        record(module, description, args);
    }

    public static void debugArgs(String module, String description, Object... args) {
        log(module, description, join(args));
    }

    public static void errorArgs(String module, String description, Object... args) {
        error(module, description, join(args));
    }

    public static void warnArgs(String module, String description, Object... args) {
        w(module, description, join(args));
    }

    public static void verboseArgs(String module, String description, Object... args) {
        trace(module, description, join(args));
    }

    /**
     * Logs the entries of a map at debug level.
     */
    public static void debugMap(String tag, java.util.Map<?, ?> map) {
        log(tag, String.valueOf(map));
    }

    public static void printMap(String tag, java.util.Map<?, ?> map) {
        debugMap(tag, map);
    }

    /**
     * Logs one object at debug level.
     */
    public static void logObject(String tag, Object object) {
        log(tag, String.valueOf(object));
    }

    public static void infoValue(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void logWithTag(String tag, Object... parts) {
        log(tag, parts);
    }

    /**
     * Debug line with the object written out by toString.
     */
    public static void debugObject(String tag, Object... parts) {
        log(tag, parts);
    }

    /**
     * Logs a logout: whether it went through, whether the account's messages were kept for the
     * next login, the logout type, the error code (0 for none) and the user id.
     */
    public static void reportLogout(boolean success, boolean savedMessage, String logoutType, int code, String uid) {
        log("PassportLogout", "success=", success, " savedMessage=", savedMessage, " type=", logoutType,
                " code=", code, " uid=", uid);
    }

    /**
     * Debug line of a label and an int value (card rows log view positions this way).
     */
    public static void logInt(String tag, String label, int value) {
        log(tag, label, value);
    }

    /**
     * Debug line of a label and a float value.
     */
    public static void logFloat(String tag, String label, float value) {
        log(tag, label, value);
    }

    /**
     * Debug line made of the parts joined together.
     */
    public static void debugConcat(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logConcat(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void debugLog(String tag, Object... parts) {
        log(tag, parts);
    }

    /**
     * Verbose line made of the parts joined together.
     */
    public static void logVerbose(String tag, Object... parts) {
        verbose(tag, parts);
    }

    /**
     * Logs the exception with its stack trace under the tag.
     */
    public static void printException(String tag, Throwable e) {
        printThrowable(tag, e);
    }
}
