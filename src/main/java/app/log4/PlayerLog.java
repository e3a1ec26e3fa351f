/*
 * Routes player log lines by tag prefix. Tags not starting with PLAY_SDK or PLY_BIZ go to the
 * matching Logger2 level method. PLAY_SDK_AD tags go to Logger2.record, cut to 250 characters in
 * the String overloads. Other PLAY_SDK and PLY_BIZ tags are recorded and, while isSampling holds,
 * added to logCache, with PLAY_SDK_LOADLIB lines also copied into loadLibCache; getLog and
 * getLoadLibLog return these caches as text. Android Log output also needs enabled set and Logger2
 * not disabled, while the info, verbose and error(String, Object...) paths skip the prefix checks
 * and the caches.
 */
package app.log4;

import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import org.velreren.basecard.common.utils.StringUtils2;

import xz.LruLogCache;
import app.logging.Logger2;

public class PlayerLog {
    /**
     * Gates the Android Log output of every routed method, together with isLogSuppressed; false at
     * class load.
     */
    private static boolean enabled = false;

    /**
     * Class-load time in milliseconds; isSampling measures its recording window from here, and
     * nothing in this class resets it.
     */
    private static long startTime = System.currentTimeMillis();

    /**
     * Holds sampled PLAY_SDK and PLY_BIZ lines other than PLAY_SDK_AD ones, each added with its
     * tag and a level letter (D, E or W); getLog returns its text.
     */
    private static final LruLogCache logCache = new LruLogCache(900);

    /**
     * Receives only the PLAY_SDK_LOADLIB subset of what goes into logCache, for getLoadLibLog.
     */
    private static final LruLogCache loadLibCache = new LruLogCache(150);

    /**
     * Null or no args give an empty string, a single arg gives its text, and several give the text
     * of each non-null arg concatenated with no separator. Each part is cut to 200 characters, so
     * ("ab", null, 7) gives "ab7" and three 300-character parts give 600 characters.
     */
    private static String formatArgs(Object... args) {
        if (args != null && args.length != 0) {
            if (args.length == 1) {
                String text = toText(args[0]);
                return text.length() > 200 ? text.substring(0, 200) : text;
            } else {
                StringBuilder sb = new StringBuilder();
                Object[] values = args;
                int count = args.length;

                for(int index = 0; index < count; index++) {
                    Object test = values[index];
                    if (test != null) {
                        String text = toText(test);
                        if (text.length() > 200) {
                            text = text.substring(0, 200);
                        }

                        sb.append(text);
                    }
                }

                return sb.toString();
            }
        } else {
            return "";
        }
    }

    public static String getDefaultTag(){
        return "";
    }

    /**
     * Two String arguments resolve to this overload rather than the varargs one, so such calls
     * take debugLog, which writes to Android Log before routing.
     */
    public static void debug(String description, String debugText) {
        debugLog(description, debugText);
    }

    /**
     * debugArgs under the short name the ad views use: the args are joined into one message.
     */
    public static void debug(String description, Object... args) {
        debugArgs(description, args);
    }

    /**
     * Drops the line when description is empty or args is null or empty.
     */
    public static void debugArgs(String description, Object... args) {
        if (!StringUtils2.isEmpty(description) && args != null) {
            if (args.length != 0) {
                // PLAY_SDK_AD is tested first because it also starts with PLAY_SDK; tested later,
                // ad lines would land in the cache branch.
                if (description.startsWith("PLAY_SDK_AD")) {
                    Logger2.record("PLAYER", description, formatArgs(args));
                } else if (!description.startsWith("PLAY_SDK") && !description.startsWith("PLY_BIZ")) {
                    Logger2.debugArgs("PLAYER", description, args);
                } else {
                    Logger2.recordArgs("PLAYER", description, args);
                    // The args are formatted here only inside the sampling window, so outside it
                    // the caches are skipped and the Android line below formats the args itself.
                    String text;
                    if (isSampling()) {
                        text = formatArgs(args);
                        logCache.add(description, "D", text);
                        if (description.startsWith("PLAY_SDK_LOADLIB")) {
                            loadLibCache.add(description, "D", text);
                        }
                    } else {
                        text = "";
                    }

                    if (isEnabled() && !isLogSuppressed()) {
                        // An empty text (not sampling, or args that format to nothing) is
                        // reformatted here, so the Android line is the same whether or not
                        // sampling ran.
                        Log.d(description, StringUtils2.isEmpty(text) ? formatArgs(args) : text);
                    }

                }
            }
        }
    }

    /**
     * Two String arguments pick this overload over error(String, Object...), which goes straight
     * to Logger2.error without tag checks.
     */
    public static void error(String description, String debugText) {
        errorLog(description, debugText);
    }

    /**
     * Same routing and sampling as debugArgs, with level letter E and Log.e.
     */
    public static void errorArgs(String description, Object... args) {
        if (!StringUtils2.isEmpty(description) && args != null) {
            if (args.length != 0) {
                if (description.startsWith("PLAY_SDK_AD")) {
                    Logger2.record("PLAYER", description, formatArgs(args));
                } else if (!description.startsWith("PLAY_SDK") && !description.startsWith("PLY_BIZ")) {
                    Logger2.errorArgs("PLAYER", description, args);
                } else {
                    Logger2.recordArgs("PLAYER", description, args);
                    String text;
                    if (isSampling()) {
                        text = formatArgs(args);
                        logCache.add(description, "E", text);
                        if (description.startsWith("PLAY_SDK_LOADLIB")) {
                            loadLibCache.add(description, "E", text);
                        }
                    } else {
                        text = "";
                    }

                    if (isEnabled() && !isLogSuppressed()) {
                        Log.e(description, StringUtils2.isEmpty(text) ? formatArgs(args) : text);
                    }

                }
            }
        }
    }

    /**
     * Only sampled PLAY_SDK_LOADLIB lines from the debug, error and warn paths.
     */
    public static String getLoadLibLog() {
        return loadLibCache.toString();
    }

    public static String getLog() {
        return logCache.toString();
    }

    /**
     * info under its short name.
     */
    public static void i(String description, String log) {
        info(description, log);
    }

    public static void info(String description, String log) {
        infoLog(description, log);
    }

    /**
     * Like infoArgs: the parts after the description are joined into the line.
     */
    public static void info(String description, Object... args) {
        infoArgs(description, args);
    }

    /**
     * Hands the parts to Logger2 under PLAYER with no empty checks, prefix routing, caching or
     * Android output.
     */
    public static void infoArgs(String description, Object... args) {
        Logger2.errorArgs("PLAYER", description, args);
    }

    /**
     * A line of the player's watched events (ad views, roll ads), always written like infoArgs:
     * the parts after the description are joined into the line.
     */
    public static void everwatchInfoArgs(String description, Object... args) {
        infoArgs(description, args);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * When Logger2 reports logging disabled, Android Log output stops even if enabled is set,
     * while the Logger2 calls still go out.
     */
    public static boolean isLogSuppressed() {
        return Logger2.isLogDisabled();
    }

    /**
     * isLogRecordAlways keeps sampling on; otherwise only the first getLogRecordMinutes minutes
     * after startTime count, and 60L makes the product long. With 5 minutes the limit is 300000
     * ms: a call 299999 ms after startTime samples, one at 300000 does not, nor one in startTime's
     * own millisecond or with the clock set back.
     */
    private static boolean isSampling() {
        if (PlayerCapability.isLogRecordAlways()) {
            return true;
        } else {
            long currentTime = System.currentTimeMillis();
            return currentTime > startTime && currentTime - startTime < PlayerCapability.getLogRecordMinutes() * 60L * 1000L;
        }
    }

    /**
     * An empty tag or text writes nothing. The non-player test comes first here, so PLAY_SDK_AD
     * lines reach the second branch and keep their first 250 characters, e.g. 250 of 400; other
     * PLAY_SDK and PLY_BIZ lines are recorded whole and cached only while sampling.
     */
    private static void debugLog(String tag, String debugText) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(debugText)) {
            if (isEnabled() && !isLogSuppressed()) {
                Log.d(tag, debugText);
            }

            if (!tag.startsWith("PLAY_SDK") && !tag.startsWith("PLY_BIZ")) {
                Logger2.debug("PLAYER", tag, debugText);
            } else if (tag.startsWith("PLAY_SDK_AD")) {
                Logger2.record("PLAYER", tag, debugText.length() > 250 ? debugText.substring(0, 250) : debugText);
            } else {
                Logger2.record("PLAYER", tag, debugText);
                if (isSampling()) {
                    logCache.add(tag, "D", debugText);
                    if (tag.startsWith("PLAY_SDK_LOADLIB")) {
                        loadLibCache.add(tag, "D", debugText);
                    }
                }
            }

        }
    }

    /**
     * Same flow as debugLog with Log.e, Logger2.error and level letter E.
     */
    private static void errorLog(String tag, String debugText) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(debugText)) {
            if (isEnabled() && !isLogSuppressed()) {
                Log.e(tag, debugText);
            }

            if (!tag.startsWith("PLAY_SDK") && !tag.startsWith("PLY_BIZ")) {
                Logger2.error("PLAYER", tag, debugText);
            } else if (tag.startsWith("PLAY_SDK_AD")) {
                Logger2.record("PLAYER", tag, debugText.length() > 250 ? debugText.substring(0, 250) : debugText);
            } else {
                Logger2.record("PLAYER", tag, debugText);
                if (isSampling()) {
                    logCache.add(tag, "E", debugText);
                    if (tag.startsWith("PLAY_SDK_LOADLIB")) {
                        loadLibCache.add(tag, "E", debugText);
                    }
                }
            }

        }
    }

    /**
     * Writes Log.i when enabled, then sends every non-empty line to Logger2 under PLAYER whatever
     * its prefix; nothing is cached.
     */
    private static void infoLog(String tag, String log) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(log)) {
            if (isEnabled() && !isLogSuppressed()) {
                Log.i(tag, log);
            }

            Logger2.error("PLAYER", tag, log);
        }
    }

    /**
     * Log.v when enabled, then Logger2.verbose for any prefix; verbose lines never enter the
     * caches.
     */
    private static void verboseLog(String tag, String debugText) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(debugText)) {
            if (isEnabled() && !isLogSuppressed()) {
                Log.v(tag, debugText);
            }

            Logger2.verbose("PLAYER", tag, debugText);
        }
    }

    /**
     * Same flow as debugLog with Log.w, Logger2.warn and level letter W.
     */
    private static void warnLog(String tag, String debugText) {
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(debugText)) {
            if (isEnabled() && !isLogSuppressed()) {
                Log.w(tag, debugText);
            }

            if (!tag.startsWith("PLAY_SDK") && !tag.startsWith("PLY_BIZ")) {
                Logger2.warn("PLAYER", tag, debugText);
            } else if (tag.startsWith("PLAY_SDK_AD")) {
                Logger2.record("PLAYER", tag, debugText.length() > 250 ? debugText.substring(0, 250) : debugText);
            } else {
                Logger2.record("PLAYER", tag, debugText);
                if (isSampling()) {
                    logCache.add(tag, "W", debugText);
                    if (tag.startsWith("PLAY_SDK_LOADLIB")) {
                        loadLibCache.add(tag, "W", debugText);
                    }
                }
            }

        }
    }

    public static void verbose(String description, String debugText) {
        verboseLog(description, debugText);
    }

    /**
     * Bypasses the empty checks, prefix routing and caches that debugArgs and warnArgs apply.
     */
    public static void verboseArgs(String description, Object... args) {
        Logger2.verboseArgs("PLAYER", description, args);
    }

    /**
     * Maps null to an empty string so formatArgs can measure and cut every part.
     */
    private static String toText(Object data) {
        return data == null ? "" : data.toString();
    }

    public static void warn(String description, String debugText) {
        warnLog(description, debugText);
    }

    /**
     * Same routing and sampling as debugArgs, with level letter W and Log.w.
     */
    public static void warnArgs(String description, Object... args) {
        if (!StringUtils2.isEmpty(description) && args != null) {
            if (args.length != 0) {
                if (description.startsWith("PLAY_SDK_AD")) {
                    Logger2.record("PLAYER", description, formatArgs(args));
                } else if (!description.startsWith("PLAY_SDK") && !description.startsWith("PLY_BIZ")) {
                    Logger2.warnArgs("PLAYER", description, args);
                } else {
                    Logger2.recordArgs("PLAYER", description, args);
                    String text;
                    if (isSampling()) {
                        text = formatArgs(args);
                        logCache.add(description, "W", text);
                        if (description.startsWith("PLAY_SDK_LOADLIB")) {
                            loadLibCache.add(description, "W", text);
                        }
                    } else {
                        text = "";
                    }

                    if (isEnabled() && !isLogSuppressed()) {
                        Log.w(description, StringUtils2.isEmpty(text) ? formatArgs(args) : text);
                    }

                }
            }
        }
    }

    /**
     * True when debug logging is on.
     */
    public static boolean isDebug() {
        return Logger2.isDebug();
    }

    /**
     * Like debugArgs.
     */
    public static void d(String description, Object... args) {
        debugArgs(description, args);
    }

    /**
     * Like debugArgs.
     */
    public static void log(String description, Object... args) {
        debugArgs(description, args);
    }

    /**
     * A described value, e.g. logValue(tag, "saved play data = ", data); like debugArgs.
     */
    public static void logValue(String description, Object... args) {
        debugArgs(description, args);
    }

    /**
     * Like debugArgs.
     */
    public static void logArgs(String description, Object... args) {
        debugArgs(description, args);
    }

    /**
     * Like debugArgs.
     */
    public static void logInfo(String description, Object... args) {
        debugArgs(description, args);
    }

    /**
     * Like debugArgs.
     */
    public static void logMessage(String description, Object... args) {
        debugArgs(description, args);
    }

    /**
     * Like debugArgs.
     */
    public static void logParts(String description, Object... args) {
        debugArgs(description, args);
    }

    /**
     * Like debugArgs.
     */
    public static void printArgs(String description, Object... args) {
        debugArgs(description, args);
    }

    /**
     * An error line made of the parts; always written.
     */
    public static void error(String description, Object... args) {
        Logger2.error(description, args);
    }
}
