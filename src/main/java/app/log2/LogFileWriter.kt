/*
 * Buffers log entries in memory and appends them to one file under the app's files directory. init
 * must run first: it stores the path and sets the flag that addLogItem and saveLastCache check
 * before doing anything. addLogItem queues entries under the lock and, once 50 are queued, moves
 * them into a list that is written through JobManagerUtils.j. saveLastCache writes whatever is
 * left. Before each write, the file is created if absent, and it is emptied once it grows past the
 * size cap.
 */
package app.log2

import android.content.Context
import filewriter.FileWriterUtil
import app.io.FileUtils
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.internal.Ref
import app.logging.Logger2
import org.velreren.basecore.jobquequ.JobManagerUtils

/**
 * 日志保存打印到文件
 */
object LogFileWriter {
    /**
     * Size cap in bytes: 99 shl 10 is 99 × 1024 = 101376. A longer file is deleted and recreated
     * empty before the next write.
     */
    private const val LOG_FILE_SIZE = 99 shl 10
    /**
     * Queue length that triggers a flush: adding the 50th pending entry hands all 50 to a job.
     */
    private const val MAX_CACHE_NUMBER = 50
    private var pathMap = HashMap<String, String>()
    private val pendingLogs = ConcurrentLinkedQueue<LogItem>()

    /***
     * 日志类型
     */
    val logKey: String = "iv_log"
    private var initialized = false
    private var lock: Any = Any()
    private var enabled = true
    private fun prepareLogFile(filePath: String?) {
        var logFile: File
        if (filePath != null) {
            logFile = File(filePath)
            if (!logFile.exists()) {
                val directory = File(logFile.parent)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                logFile.createNewFile()
            }
            // Recursing after the delete recreates an empty file, so logging restarts from zero
            // bytes instead of trimming old lines.
            if (logFile.length() > LOG_FILE_SIZE) {
                FileUtils.delete(logFile)
                prepareLogFile(filePath)
            }
        }
    }

    private fun writeToFile(tempLogs: ArrayList<LogItem>) {
        if (!initialized) {
            Logger2.w("LogFileThread", "can not invoke printToFile, LogFileThread is init = " + initialized)
            return
        }
        val sb = StringBuffer()
        for (logItem in tempLogs) {
            // Entries of any other type are skipped, and the batch is dropped afterwards, so they
            // are never written.
            if (logItem.logType == logKey) {
                sb.append(logItem.logContent)
            }
        }
        if (sb.length > 0) {
            val targetPath = pathMap[logKey]
            prepareLogFile(targetPath)
            FileWriterUtil.write(sb.toString(), targetPath, true)
        }
    }

    private fun flushIfFull() {
        val queue = pendingLogs
        if (queue.size >= MAX_CACHE_NUMBER) {
            val tempLogs = Ref.ObjectRef<ArrayList<LogItem>>()
            tempLogs.element = ArrayList()
            // Copying and clearing both happen while addLogItem holds the lock, so no entry can be
            // added between the two steps.
            tempLogs.element.addAll(queue)
            queue.clear()
            JobManagerUtils.j({ flushInBackground(tempLogs) }, "LogFileThread#saveToFile")
        }
    }

    private fun flushInBackground(tempLogs: Ref.ObjectRef<ArrayList<LogItem>>) {
        writeToFile(tempLogs.element)
    }

    fun addLogItem(item: LogItem) {
        if (!initialized) {
            Logger2.w("LogFileThread", "can not iaddLogItem, LogFileThread is init = " + initialized)
            return
        }
        synchronized(lock) {
            if (!pendingLogs.add(item)) {
                Logger2.w("LogFileThread", "Add log to LinkedBlockingQueue failed!")
            }
            flushIfFull()
        }
    }

    /**
     * Throws on the !! if read before init, because the map is empty until then.
     */
    val logPath: String
        /**
         * 获取保存到文件的路径。
         *
         * @return String 路径
         */
        get() = pathMap[logKey]!!

    fun init(context: Context) {
        pathMap[logKey] = context.getFilesDir().absolutePath + "/app/iv/iv.log"
        Logger2.setLogPath(pathMap[logKey])
        initialized = true
    }

    /***
     * 保存未达到最大缓存区的日志。
     *
     */
    fun saveLastCache() {
        if (!initialized) {
            Logger2.w("LogFileThread", "can not invoke saveLastCache, LogFileThread is init = " + initialized)
            return
        }
        synchronized(lock) {
            val tempLogs = ArrayList<LogItem>()
            val queue = pendingLogs
            tempLogs.addAll(queue)
            queue.clear()
            // Unlike the full-queue flush, this write runs on the calling thread while holding the
            // lock, so concurrent addLogItem calls wait for it.
            writeToFile(tempLogs)
        }
    }
}
