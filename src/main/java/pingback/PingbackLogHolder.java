package pingback;

import android.text.TextUtils;

import log.Logger2;

/**
 * Pingback Log保持者
 *
 */
public class PingbackLogHolder {

    /**
     * logger
     */
    private static Logger2 logSink;

    /**
     * 打印日志
     * @param logTag tag
     * @param msg    消息
     * @param type   类型
     */
    public static void log(String logTag, String msg, int type) {
        // All log calls do nothing until setLogSink has supplied a logger.
        if (logSink == null) {
            return;
        }
        // A fresh Exception carries the caller's stack trace; plain logs are never uploaded.
        logInternal(logTag, msg, new Exception(), false, type);
    }

    /**
     * 打印日志
     * @param logTag   tag
     * @param msg      消息
     * @param tr       异常
     * @param toUpload 是否上传
     */
    public static void logThrowable(String logTag, String msg, Throwable tr, boolean toUpload) {
        if (logSink == null) {
            return;
        }
        // Logs with a throwable always use type 10.
        logInternal(logTag, msg, tr, toUpload, 10);
    }

    /**
     * 打印日志
     *
     * @param logTag        tag
     * @param msg           消息
     * @param throwable     异常
     * @param toUploadLog   是否为上传日志
     * @param type          类型
     */
    public static void logInternal(String logTag, String msg, Throwable throwable, boolean toUploadLog, int type) {
        if (logSink == null) {
            return;
        }
        String realTag = TextUtils.isEmpty(logTag) ? "PingbackManager.Default" : logTag;
        // The sink always receives a non-null throwable; a log without one is never marked for
        // upload.
        if (throwable == null) {
            throwable = new Exception();
            toUploadLog = false;
        }
        logSink.log(realTag, msg, throwable, toUploadLog, type);
    }

    /**
     * 设置日志水管
     * @param logger 日志水管
     */
    public static void setLogSink(Logger2 logger) {
        // Passing null turns logging off again.
        logSink = logger;
    }
}
