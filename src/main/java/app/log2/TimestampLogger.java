/*
 * Prefixes each message with the current local time and queues it as a LogItem under
 * LogFileWriter's current log key.
 */
package app.log2;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.logging.Logger2;

/**
 * 带时间戳的日志器。
 * <p>
 * 每条日志在写入前会附加当前本地时间 (yyyy-MM-dd hh:mm:ss)，
 * 并交由 {@link LogFileWriter} 处理。
 */
public class TimestampLogger {
    /**
     * hh gives the hour on a 12-hour clock, with no AM/PM marker.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private static void write(String msg) {
        try {
            String time = DATE_FORMAT.format(new Date());
            StringBuilder sb = new StringBuilder();
            // An empty message still produces a LogItem, with empty text.
            if (!TextUtils.isEmpty(msg)) {
                sb.append(time + "--" + msg + "\n");
            }
            LogFileWriter.INSTANCE.addLogItem(new LogItem(LogFileWriter.INSTANCE.getLogKey(), sb.toString()));
        } catch (Exception e) {
            // Failures are only logged and never reach the caller.
            Logger2.logError("Exception", e.getMessage());
        }
    }

    public static void log(String type, String msg) {
        write(type+" "+msg);
    }

}
