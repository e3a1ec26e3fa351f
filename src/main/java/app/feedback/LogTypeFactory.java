/*
 * Builds LogSource objects for feedback log types. logForType compares a type string against
 * localized string resources and picks one of the factory methods, which gather text from the
 * logger, crash handlers, member service, codec report or search API. Several sources cut their
 * text to a maximum length and wrap it between a fixed "0@0@0@0@0@" prefix and an "@xxx@xxx@xxx"
 * suffix. The crash source remembers the crash file paths it read, so its cleanUp can delete those
 * files afterwards.
 */
package app.feedback;

import android.text.TextUtils;

import app.error.ErrorReporter;

import com.qualafen.crashreporter.core.AppCrashHandler;
import com.qualafen.crashreporter.core.NativeCrashHandler;
import com.galrivan.iv.member.MemberService;

import java.io.File;

import app.io.FileUtils;

import app.resource2.StringIds;

import search.SearchApi;

import org.velreren.context.QyContext;

import player.diagnostic.CodecInfoReport;
import player.diagnostic.ModuleLogs;

import app.logging.Logger2;

public class LogTypeFactory {

    /**
     * The crash source's cleanUp calls this. A null or empty path is ignored, and a path that does
     * not exist is left alone.
     */
    static void removeFile(String filePath) {
        deleteFile(filePath);
    }

    private static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File file = new File(filePath);
        if (file.exists()) {
            // The result of delete is not checked, so a file that cannot be removed stays without
            // any report.
            file.delete();
        }
    }

    public static LogSource emptyLog() {
        return new LogSource.StringLogSource("");
    }

    /**
     * Passes the path that Logger2 reports, not the file contents, to the string source.
     */
    public static LogSource currentLog() {
        return new LogSource.StringLogSource(Logger2.getLogPath());
    }

    /**
     * Each call returns a new source with its own recorded paths. cleanUp deletes files only after
     * getLogText has stored their paths; before that both fields are null and removeFile returns
     * at once.
     */
    public static LogSource crashLog() {
        return new LogSource() {
            private String appCrashPath;
            private String nativeCrashPath;

            @Override
            public String getLogText() {
                String crashLog;
                try {
                    String appCrashLog;
                    // Kept in a field rather than a local so that cleanUp later deletes the same
                    // file that was read here.
                    appCrashPath = AppCrashHandler.getInstance().getCrashLogPath();

                    if (TextUtils.isEmpty(appCrashPath)) {
                        appCrashLog = "no app crash log file";
                    } else {
                        Logger2.log("TypeLogUtil", "app崩溃日志文件路径 = " + appCrashPath);
                        appCrashLog = "**************app crash log******************\n"
                                + FileUtils.readFile(appCrashPath);

                        if (TextUtils.isEmpty(appCrashLog)) {
                            appCrashLog = "no app crash log";
                        }
                    }

                    String nativeCrashLog;
                    nativeCrashPath = NativeCrashHandler.getInstance().getCrashLogPath();

                    if (TextUtils.isEmpty(nativeCrashPath)) {
                        nativeCrashLog = "no native crash log file";
                    } else {
                        Logger2.log("TypeLogUtil", "native崩溃日志文件路径 = " + nativeCrashPath);
                        nativeCrashLog = "**************native crash log******************\n"
                                + FileUtils.readFile(nativeCrashPath);

                        if (TextUtils.isEmpty(nativeCrashLog)) {
                            nativeCrashLog = "no native crash log";
                        }
                    }

                    // Example: with no app path and no native path the text is "no app crash log
                    // file\nno native crash log file".
                    crashLog = appCrashLog + "\n" + nativeCrashLog;
                    Logger2.log("TypeLogUtil", "crashlog = " + crashLog);
                    // Only the crash text is limited, not the prefix or suffix. A 100000-character
                    // crash text keeps its first 81919 characters, and the wrapper is then added
                    // around it.
                    if (crashLog.length() > 81919) {
                        return "0@0@0@0@0@" + crashLog.substring(0, 81919) + "@xxx@xxx@xxx";
                    } else {
                        return "0@0@0@0@0@" + crashLog + "@xxx@xxx@xxx";
                    }
                } catch (Exception e) {
                    ErrorReporter.reportError(e);
                }
                return "NONE";
            }

            @Override
            public void cleanUp() {
                LogTypeFactory.removeFile(appCrashPath);
                LogTypeFactory.removeFile(nativeCrashPath);
            }
        };
    }

    public static LogSource passportLog() {
        StringBuilder builder = new StringBuilder();
        builder.append("passportLog:");
        builder.append(ModuleLogs.getPassportLog());
        String result;
        // The counted length includes the "passportLog:" label, so the label always survives the
        // cut.
        if (builder.toString().length() > 81919) {
            result =
                    "0@0@0@0@0@" + builder.toString().substring(0, 81919) + "@xxx@xxx@xxx";
        } else {
            result = "0@0@0@0@0@" + builder.toString() + "@xxx@xxx@xxx";
        }
        return new LogSource.StringLogSource(result);
    }

    public static LogSource zalriVelLog() {
        String zalriVelLog = MemberService.getInstance().getZalriVelLog();
        return new LogSource.StringLogSource(zalriVelLog);
    }

    public static LogSource playLog() {
        StringBuilder builder = new StringBuilder();
        builder.append("playlog:");
        builder.append(CodecInfoReport.getCodecReport(QyContext.getAppContext()));
        String result;
        // Same wrapping as passportLog, but the limit is 1048575 characters.
        if (builder.toString().length() > 1048575) {
            result =
                    "0@0@0@0@0@" + builder.toString().substring(0, 1048575) + "@xxx@xxx@xxx";
        } else {
            result = "0@0@0@0@0@" + builder.toString() + "@xxx@xxx@xxx";
        }
        return new LogSource.StringLogSource(result);
    }

    public static LogSource statusLog() {
        // The search endpoint string itself is the whole log text.
        String endpoint = SearchApi.getInstance().getEndpoint();
        return new LogSource.StringLogSource(endpoint);
    }

    /**
     * Returns null for a null or empty type. Otherwise the first matching branch wins. A type that
     * matches no resource falls through to an empty source, as typeNoLog and typeOtherLog do. The
     * pay-play type combines the zalriVel and play sources, and the passport type combines the
     * passport and current sources, in that order.
     */
    public static LogSource logForType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        if (matchesType(type, StringIds.typePlayLog) || matchesType(type, StringIds.typePlayerLog)) {
            return LogTypeFactory.playLog();
        } else if (matchesType(type, StringIds.typeZalriVelLog)) {
            return LogTypeFactory.zalriVelLog();
        } else if (matchesType(type, StringIds.typePayPlayLog)) {
            return new LogSource.CompositeLogSource(LogTypeFactory.zalriVelLog(), LogTypeFactory.playLog());
        } else if (matchesType(type, StringIds.typePassportLog)) {
            return new LogSource.CompositeLogSource(LogTypeFactory.passportLog(), LogTypeFactory.currentLog());
        } else if (matchesType(type, StringIds.typeCrashLog)) {
            return LogTypeFactory.crashLog();
        } else if (matchesType(type, StringIds.typeCurrentLog)) {
            return LogTypeFactory.currentLog();
        } else if (matchesType(type, StringIds.typeNoLog)) {
            return LogTypeFactory.emptyLog();
        } else if (matchesType(type, StringIds.typeStatusLog)) {
            return LogTypeFactory.statusLog();
        } else if (matchesType(type, StringIds.typeOtherLog)) {
            return LogTypeFactory.emptyLog();
        }

        return LogTypeFactory.emptyLog();
    }

    /**
     * Resolves the resource through the application context on every call and compares with
     * TextUtils.equals. The match is therefore exact and case-sensitive, and a null type never
     * matches.
     */
    public static boolean matchesType(String type, int typeId) {
        return TextUtils.equals(type, QyContext.getAppContext().getString(typeId));
    }
}
