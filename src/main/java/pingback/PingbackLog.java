package pingback;

import logging.LogCore;

/**
 * pingback Log
 *
 */
public class PingbackLog {

    /**
     * 打印异常
     * @param msg 信息
     * @param tr  异常
     */
    public static void logException(String msg, Throwable tr) {
        // Sends pingback errors through the shared logger.
        LogCore.printException(msg, tr);
    }
}
