/*
 * Reads and writes small text files in a statistics folder under the app cache directory. Both
 * operations first call getStatisticsDir, which returns the folder if it exists and otherwise
 * tries to create it, deleting a plain file at that path first. Those failures are only logged, so
 * the file access that follows can still fail, and its IOException is then caught and logged.
 * Reads return only the first line, so stored values are meant to be single-line.
 */
package app.device3

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * 文件存储管理器
 *
 * 负责文件的创建、读取和写入操作，
 * 提供完整的文件存储管理功能。
 */
internal object FileStorage {
    /**
     * 获取统计目录
     *
     * @param context 上下文
     * @return 统计目录文件对象
     */
    private fun getStatisticsDir(context: Context): File {
        val statsDir = File(context.cacheDir, "app/qystatistics/")
        if (statsDir.exists()) {
            if (statsDir.isDirectory) {
                return statsDir
            } else if (!statsDir.delete()) {
                StatsLogger.log("Delete File $statsDir Failed")
            }
        }

        if (!statsDir.mkdirs()) {
            StatsLogger.log("Mk Dirs $statsDir Failed")
        }
        return statsDir
    }

    /**
     * 读取文件内容
     *
     * @param context 上下文
     * @param fileName 文件名
     * @return 文件内容，失败时返回空字符串
     */
    fun readFile(context: Context, fileName: String): String {
        val statsDir = getStatisticsDir(context)
        val file = File(statsDir, fileName)
        return if (!file.exists()) {
            ""
        } else {
            try {
                // Only the first line is returned. For an empty file, readLine gives null, which
                // becomes "".
                file.bufferedReader().use { it.readLine() ?: "" }
            } catch (e: IOException) {
                StatsLogger.logException(e)
                ""
            }
        }
    }

    /**
     * 写入文件内容
     *
     * @param context 上下文
     * @param fileName 文件名
     * @param data 要写入的内容
     */
    fun writeFile(context: Context, fileName: String, data: String) {
        val statsDir = getStatisticsDir(context)
        val file = File(statsDir, fileName)
        try {
            // bufferedWriter truncates any existing file, so each write replaces the whole
            // content, and use closes the writer even when writing throws.
            file.bufferedWriter().use { it.write(data) }
        } catch (e: IOException) {
            StatsLogger.logException(e)
        }
    }
}
