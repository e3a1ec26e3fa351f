/*
 * Downloads a zip for a URL, unzips it, finds up to three named entries and reports their paths
 * through a callback. Each URL gets its own folder, rootPath/ip_<hash of URL>/, under the app's
 * "download" storage directory. downloadZip and getDownloadFilePath both build this folder path,
 * so a later lookup for the same URL finds what the download produced. If the download fails or is
 * aborted, the folder is deleted. The companion's sweep removes ip_ entries older than 72 hours,
 * and it runs at most once in each 72-hour window.
 */
package org.velreren.basecard.v3.ip

import java.io.File

import app.io.FileUtils
import fileutil.ZipUtils

import org.velreren.basecard.v3.utils.ModuleFetcher
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.basecore.storage.StorageManager
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.video.module.download.exbean.DownloadFileObjForCube
import org.velreren.video.module.download.exbean.TelleToConfig

import pingback.PingbackSender

import app.hash.FileHashUtil

class IPAnimResourceDownloadManager {

    companion object {

        /**
         * Used for both the file name and the path, so the zip is saved as <url
         * folder>/ipanim.zip.
         */
        private const val ZIP_FILE_NAME = "ipanim"

        private fun buildFilePath(): String {
            return StorageManager.getStorageDir(QyContext.getAppContext(), "download").path
        }

        fun checkDeleteCacheFileTask() {
            val lts = SharedPreferencesFactory.get(QyContext.getAppContext(), "ip_last_clear_time", 0L)
            // 72 * 60 * 60 * 1000 = 259,200,000 ms, which is three days and still fits in an Int.
            // The timestamp is saved before the delayed job runs, so if the process ends within
            // the 10 s delay, no sweep happens until the next window.
            if (System.currentTimeMillis() - lts < 72 * 60 * 60 * 1000) {
                return
            }
            SharedPreferencesFactory.set(QyContext.getAppContext(), "ip_last_clear_time", System.currentTimeMillis())

            // The sweep runs on a worker thread 10 s from now, so it stays clear of the start.
            JobManagerUtils.postDelayed(Runnable {
                File(buildFilePath()).let {
                    if (it.exists()) {
                        // Selects entries last modified more than 72 hours ago whose names contain
                        // "ip_", which matches the per-URL folders that downloadZip creates.
                        it.listFiles { file -> System.currentTimeMillis() - file.lastModified() > 72 * 60 * 60 * 1000 && file.name.contains("ip_") }?.let {
                            for (file in it) {
                                FileUtils.delete(file)
                            }
                        }
                    }
                }
            }, 10000L, "IPAnimCacheClear")
        }
    }

    interface IPAnimFileDownloadCallback {
        fun onComplete(success: Boolean, url: String?, dicengPath: String?, waicengPath: String?, smallVideoPath: String?)
    }

    fun downloadZip(url: String, callback: IPAnimFileDownloadCallback?) {
        // The same URL always maps to the same folder, so downloading it again writes over the
        // earlier zip.
        val filePath = "${rootPath}/ip_${FileHashUtil.hash(url)}/"
        // The task id falls back to the URL.
        val file = DownloadFileObjForCube().apply {
            setDownloadUrl(url)
            setFileName("$ZIP_FILE_NAME.zip")
            setDownloadPath(filePath + "$ZIP_FILE_NAME.zip")
            getDownloadConfig().bizType = 3
            getDownloadConfig().setAllowedInMobile(true)
        }
        ModuleFetcher.getDownloadModule().downloadFileWithCube(
            QyContext.getAppContext(), file, IPAnimFileDownloadCallbackInner(callback), null
        )
    }

    /**
     * Computed once, on first use by downloadZip or getDownloadFilePath.
     */
    private val rootPath: String by lazy { buildFilePath() }

    private inner class IPAnimFileDownloadCallbackInner(private val callback: IPAnimFileDownloadCallback?) : TelleToConfig() {
        override fun onStart(cube: DownloadFileObjForCube?) {
        }

        override fun onComplete(cube: DownloadFileObjForCube?) {
            // When cube is null or the unzip returns false, all three paths stay null and the
            // result is false.
            val unzip = if (cube == null) false else ZipUtils.unzip(cube.downloadPath, false)
            val dicengPath = if (unzip) this@IPAnimResourceDownloadManager.getDownloadFilePath(cube?.downloadUrl, "dicengshipin") else null
            val waicengPath = if (unzip) this@IPAnimResourceDownloadManager.getDownloadFilePath(cube?.downloadUrl, "waicengfenwei") else null
            val smallVideoPath = if (unzip) this@IPAnimResourceDownloadManager.getDownloadFilePath(cube?.downloadUrl, "小视频") else null
            // Success depends only on finding the "dicengshipin" entry, so waicengPath and
            // smallVideoPath can still be null when result is true.
            val result = unzip && dicengPath != null
            // The zip is deleted only on success. After a failed unzip it stays in the folder
            // until the sweep removes that folder.
            if (result && cube != null) {
                //删除zip文件
                File(cube.downloadPath).let {
                    FileUtils.deleteFile(it)
                }
                PingbackSender.build("20", "billboard", "billboard", "download_finish", null).send()
            }
            callback?.onComplete(result, cube?.downloadUrl, dicengPath, waicengPath, smallVideoPath)
        }

        override fun onDownloading(cube: DownloadFileObjForCube?) {
        }

        override fun onError(cube: DownloadFileObjForCube?) {
            fail(cube)
        }

        override fun onAbort(cube: DownloadFileObjForCube?) {
            fail(cube)
        }

        override fun onAdd(cube: DownloadFileObjForCube?) {
        }

        /**
         * Deletes the whole ip_ folder, which is the zip's parent, and then reports failure with
         * null paths. The callback runs even when cube is null.
         */
        private fun fail(cube: DownloadFileObjForCube?) {
            if (cube != null) {
                val parentFile: File? = try {
                    File(cube.downloadPath).parentFile
                } catch (e: Exception) {
                    null
                }
                if (parentFile != null) {
                    FileUtils.deleteFile(parentFile)
                }
            }
            callback?.onComplete(false, cube?.downloadUrl, null, null, null)
        }

    }

    /**
     * Returns the first entry in the URL's folder whose name contains fileName, for example "小视频"
     * matches "小视频.mp4". It returns null for a null or empty URL, a missing folder or no match.
     * listFiles does not guarantee any order, so if several names match, which one is returned is
     * not fixed.
     */
    fun getDownloadFilePath(url: String?, fileName: String): String? {
        if (url.isNullOrEmpty()) {
            return null
        }
        val filePath = "${rootPath}/ip_${FileHashUtil.hash(url)}/"
        val parentFile = File(filePath)
        var targetFile: File? = null
        if (parentFile.exists() && parentFile.isDirectory) {
            val files = parentFile.listFiles { _, filter ->
                filter != null && filter.contains(fileName)
            }
            if (!files.isNullOrEmpty()) {
                targetFile = files[0]
            }
        }

        return if (targetFile != null && targetFile.exists()) {
            targetFile.absolutePath
        } else null
    }
}
