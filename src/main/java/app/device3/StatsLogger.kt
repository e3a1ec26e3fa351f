/*
 * Sends the library's error and info logs to a delegate StatsListener when one is set. Otherwise,
 * when DebugFlags reports debug, it writes them to Android Log, and in any other case it drops
 * them. logException logs an exception under a fixed tag.
 */
package app.device3

import android.util.Log
import app.callback4.DebugFlags
import statistics2.StatsListener

/**
 * 统计日志监听器实现器
 *
 * 提供日志记录和错误处理功能，
 * 根据配置决定是否输出日志信息。
 */
internal object StatsLogger : StatsListener {
    private var delegate: StatsListener? = null

    /**
     * 记录错误信息
     *
     * @param tag 错误来源标识
     * @param e 错误对象
     */
    override fun logError(tag: String, e: Throwable) {
        val proxy = delegate
        if (proxy != null) {
            proxy.logError(tag, e)
        } else if (DebugFlags.isDebug()) {
            // Falls back to toString when the message is null, and prints the stack trace whether
            // or not a message was logged.
            val msg = e.message ?: e.toString()
            if (msg.isNotEmpty()) {
                Log.e(tag, msg)
            }
            e.printStackTrace()
        }
    }

    /**
     * 记录异常信息
     *
     * @param e 异常对象
     */
    fun logException(e: Throwable) {
        logError("QYStatistics", e)
    }

    /**
     * 记录日志信息
     *
     * @param tag 标签
     * @param logs 日志消息
     */
    override fun log(tag: String, vararg logs: Any) {
        val proxy = delegate
        if (proxy != null) {
            proxy.log(tag, logs)
        } else if (DebugFlags.isDebug()) {
            val msg = logs.joinToString(" ")
            if (msg.isNotEmpty()) {
                // In debug output the tag parameter is ignored and the fixed tag is used; the
                // caller's tag only reaches the delegate.
                Log.i("QYStatistics", msg)
            }
        }
    }
}
