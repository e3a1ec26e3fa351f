/*
 * Passes initialization, the log path and the final flush straight through to LogFileWriter.
 */
package app.log2

import android.content.Context

object LogManager {
    val logPath: String
        get() = LogFileWriter.logPath

    fun init(context: Context) {
        LogFileWriter.init(context)
    }

    fun saveLastCache() {
        LogFileWriter.saveLastCache()
    }
}
