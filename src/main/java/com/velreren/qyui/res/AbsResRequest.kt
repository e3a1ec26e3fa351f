/*
 * Keeps a per-resource disk cache of raw JSON results and a version file, and merges incremental
 * theme CSS responses into the cached full copy. Every cache file lives under
 * filesDir/ResResult/<res.id>. The data file is named after res.id, and the version file is named
 * "version". saveResult writes the data file, has DefaultConfigStore derive an "_ext" config from
 * it, then writes the version. mergeIncrementCss reads the cached data back through
 * getDiskCacheResult, but only after isCanMerge confirms that the cached version matches res.hash
 * and shares its baseline. Public disk reads, writes and clears run under one companion-level
 * lock, so they are serialized across all instances and resources.
 */
package com.velreren.qyui.res

import android.text.TextUtils
import app.config5.AppEnv
import app.clinic.ClinicReporter
import com.velreren.qyui.utils.Logger2
import com.velreren.qyui.utils.VersionUtils
import org.json.JSONObject
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * FileName: AbsResRequest
 */
abstract class AbsResRequest<V> : ResRequest<V> {
    companion object {
        const val TAG = "Res_AbsResRequest"
        const val rootDir = "ResResult"
        /**
         * Lives in the companion, so a single lock guards the cache files of every resource and
         * every subclass instance.
         */
        private val lock = ReentrantLock()
        const val version = "version"
    }

    override fun cancel() {
    }

    /**
     * Returns the cached bytes of res, or null. On null, error explains why: "file not exists", or
     * the simple class name of the exception thrown while reading.
     */
    fun getDiskCacheResult(res: Res<V>, error: ValueHolder<String>): ByteArray? {
        lock.withLock {
            try {
                val file = File(getCacheDir(res), res.id)
                if (file.exists()) {
                    return file.readBytes()
                } else {
                    error.value = "file not exists"
                    return null
                }
            } catch (e: Exception) {
                error.value = e.javaClass.simpleName
                Logger2.logError(TAG, e)
            }
            return null
        }

    }

    /**
     * Only a stored version that passes VersionUtils.isVersionFormat is returned. A malformed one
     * is reported and its file deleted, so the next call sees no version. Read failures yield
     * null.
     */
    fun getDiskCacheVersion(res: Res<V>): String? {
        lock.withLock {
            try {
                val file = File(getCacheDir(res), version)
                if (file.exists()) {
                    var localVersion = file.readText()
                    if (VersionUtils.isVersionFormat(localVersion)) {
                        return localVersion
                    } else {
                        Logger2.error("VersionError", "version=$localVersion")
                        CssQosReporter.reportVersionError(localVersion, localVersion, 99)
                        file.delete()
                        return null
                    }
                }
                return null
            } catch (e: Exception) {
                Logger2.errorIfEnabled(TAG, e)
            }
            return null
        }
    }

    /**
     * Replaces file contents with a backup step. An existing file is first renamed to
     * "<name>.temp", then the new bytes are written, and the temp copy is removed only after the
     * write succeeds.
     */
    private fun writeByteArray(file: File, data: ByteArray) {
        var delFile: File? = null
        try {
            if (!file.exists()) {
                file.parentFile.mkdirs()
            } else {
                delFile = File(file.parent, "${file.name}.temp")
                file.renameTo(delFile)
                file.delete()
            }
            file.writeBytes(data)
            if (delFile != null) {
                delFile.delete()
            }
        } catch (e: Exception) {
            // On a write failure the previous contents are moved back from the temp file. delFile
            // is null when there was no previous file, and then nothing is restored.
            delFile?.renameTo(file)
            Logger2.errorIfEnabled(TAG, e)
        }

    }


    private fun saveVersionFile(res: Res<V>) {
        Logger2.logError(TAG, "save version start ", res.resVersion.version)
        val dir = getCacheDir(res)
        val versionFile = File(dir, version)
        writeByteArray(versionFile, res.resVersion.version.toByteArray())
    }

    private fun saveJSONFormatFile(res: Res<V>, byteArray: ByteArray): ByteArray {
        Logger2.logError(TAG, "save json start ", res.resVersion.version)
        var data = byteArray
        val dir = getCacheDir(res)
        val jsonFile = File(dir, res.id)
        writeByteArray(jsonFile, data)
        return data
    }

    /**
     * For id "home" this resolves to filesDir/ResResult/home. The data file is then
     * filesDir/ResResult/home/home.
     */
    private fun getCacheDir(volleyRes: Res<V>): File {
        return File(AppEnv.getAppContext().filesDir, "$rootDir${File.separator}${volleyRes.id}")
    }

    fun clearDiasCache(res: Res<V>) {
        lock.withLock {
            rmVersionFile(res)
            rmDiskCacheFile(res)
        }
    }

    private fun rmVersionFile(res: Res<V>): Boolean {
        val dir = getCacheDir(res);
        val versionFile = File(dir, version);
        if (versionFile.exists()) {
            return versionFile.delete();
        }
        return false
    }

    private fun rmDiskCacheFile(res: Res<V>): Boolean {
        val cacheDir = getCacheDir(res)
        val file = File(cacheDir, res.id)

        if (file.exists()) {
            return file.delete()
        }
        return false
    }

    /**
     * When the data file is missing, any leftover version file is cleared too, so a version never
     * outlives its data. clearDiasCache takes the same ReentrantLock again, which is allowed
     * because the current thread already holds it.
     */
    fun checkDiskCacheResult(res: Res<V>): Boolean {

        lock.withLock {
            if (File(getCacheDir(res), res.id).exists()) {
                return true
            } else {
                clearDiasCache(res)
            }
        }
        return false
    }


    /**
     * The data is written first and then converted into the "_ext" config. The version file comes
     * last. DefaultConfigStore catches its own errors, so a failed conversion still lets the
     * version be saved.
     */
    override fun saveResult(res: Res<V>, result: ByteArray) {
        lock.withLock {
            val bytes = saveJSONFormatFile(res, result)
            DefaultConfigStore.convertToLocalConfig(res, bytes)
            saveVersionFile(res)
        }
    }

    /**
     *  包括css数量校验 如果css数据 不合法返回false
     */
    private fun checkThemeDataIslegal(
        resultJson: JSONObject?,
        layoutsSize: Int,
        cssesSize: Int,
        res: Res<V>?
    ): Boolean {
        val newCssSize = resultJson?.optJSONObject("csses")?.length()
        val newLayoutsSize = resultJson?.optJSONObject("layouts")?.length()
        val increment = resultJson?.opt("increment")
        // Valid only when both maps exist and their key counts equal the expected layouts_count
        // and csses_count. For example, 12 css keys against csses_count 13 is reported and
        // rejected.
        if (newCssSize == null || newCssSize != cssesSize || newLayoutsSize == null || newLayoutsSize != layoutsSize) {
            val msg =
                "layouts_count $layoutsSize, data_count $newLayoutsSize; csses_count $cssesSize, data_count $newCssSize, increment $increment"
            val cardName = res?.label ?: ""
            val version = resultJson?.optString("version") ?: ""
            ClinicReporter.reportException("card", CssLoadException(version, cardName, msg))
            Logger2.logError(TAG, "非法theme css数据：$msg")
            return false
        }
        return true
    }

    /**
     * 重新合并增量数据
     */
    fun mergeIncrementCss(
        res: Res<V>,
        result: ByteArray?,
        mergeResult: AtomicBoolean
    ):
            ByteArray? {
        // A null input gives null. Bytes that cannot be parsed as JSON are returned unchanged,
        // with no merge and no check.
        if (result == null) {
            return null
        }
        var layoutsSize = 0
        var cssesSize = 0
        var resultJson = try {
            val resultJsonString = String(result)
            val json = JSONObject(resultJsonString)
            val dataJson = json.optJSONObject("data")
            layoutsSize = dataJson?.optInt("layouts_count") ?: 0
            cssesSize = dataJson?.optInt("csses_count") ?: 0
            dataJson
        } catch (e: Throwable) {
            e.printStackTrace()
            return result
        }
        try {
            // A response without positive layout and css counts is dropped, because the merged
            // data could not be validated without them.
            if (layoutsSize == 0 || cssesSize == 0) {
                Logger2.error(TAG, "merge css error layouts count:", layoutsSize, ", css count:", cssesSize)
                return null
            }

            var increment = resultJson?.opt("increment")
            var localCurrentVersion: String? = resultJson?.optString("version")

            //非增量数据不做合并
            if (increment != "1") {
                // Only opt("increment") equal to the string "1" is treated as incremental; a
                // numeric 1 does not match. Full responses are just validated against their own
                // counts.
                return if (!checkThemeDataIslegal(resultJson, layoutsSize, cssesSize, res)) null else result
            }

            if (isCanMerge(res, localCurrentVersion)) {
                Logger2.logError(TAG, "merge css start ...")
                //diskCache
                val diskCacheResult = getDiskCacheResult(res, ValueHolder()) ?: return null

                val diskJson = String(diskCacheResult)
                val json = JSONObject(diskJson)
                val diskCacheDataJson = json.optJSONObject("data")
                val disKLayoutsJson = (diskCacheDataJson?.optJSONObject("layouts"))
                val incrementLayouts = resultJson?.optJSONObject("layouts")
                // Incremental layout and css entries overwrite or add to the cached entries by
                // key. Keys that are absent from the increment keep their cached values.
                incrementLayouts?.keys()?.let {
                    while (it.hasNext()) {
                        val key = it.next()
                        disKLayoutsJson?.put(key, incrementLayouts?.get(key))
                    }
                }
                val disKCssesJson = diskCacheDataJson?.optJSONObject("csses")
                val incrementCsses = resultJson?.optJSONObject("csses")
                incrementCsses?.keys()?.let {
                    while (it.hasNext()) {
                        val key = it.next()
                        disKCssesJson?.put(key, incrementCsses?.get(key))
                    }
                }
                //把layouts和csses以外的数据复制过来
                resultJson?.keys()?.let {
                    // Every other top-level key of the increment replaces the cached one,
                    // including version, increment and the counts.
                    while (it.hasNext()) {
                        val key = it.next()
                        if (key != "layouts" && key != "csses") {
                            diskCacheDataJson?.put(key, resultJson?.get(key))
                        }
                    }
                }
                // 移除空key
                diskCacheDataJson?.remove("")
                var mergeJsonData = json.optJSONObject("data")
                // The merged maps must now hold exactly the totals declared by the incremental
                // response. Otherwise the result is discarded and mergeResult is false.
                if (checkThemeDataIslegal(mergeJsonData, layoutsSize, cssesSize, res)) {
                    mergeResult.set(true)
                    Logger2.logError(TAG, "merge css success layout count: ", layoutsSize, " css count: ", cssesSize)
                } else {
                    mergeResult.set(false)
                    return null
                }
                // The whole cached document is returned, outer fields included, with its "data"
                // object updated in place.
                return json.toString().toByteArray()
            } else {
                //添加合并失败标识
                mergeResult.set(false)
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            mergeResult.set(false)
            return null
        }
        return null
    }

    /**
     * Requires res.hash to equal the cached version and both versions to share a baseline, the
     * part before the first dot. For example, cached "3.2.1" and incoming "3.4.0" both give "3",
     * so the merge proceeds. Incoming "4.0.0" gives "4" and stops it.
     */
    fun isCanMerge(res: Res<V>, localCurrentVersion: String?): Boolean {
        if (res.hash.isNullOrEmpty()) {
            Logger2.error(TAG, "localCurrentVersion is null,stop merge ")
            return false
        }

        val diskCacheVersion = getDiskCacheVersion(res)

        if (TextUtils.isEmpty(diskCacheVersion)) {
            Logger2.error(TAG, "diskCacheVersion is null,stop merge ,stop merge ")
            return false
        }

        //res 使用的css版本 和diskCache里的对应的css版本 不一致时不做合并
        if (!TextUtils.equals(res.hash, diskCacheVersion)) {
            Logger2.error(TAG, "localCurrentVersion is not equals diskCacheVersion,stop merge")
            return false
        } else {
            Logger2.logError(TAG, "localCurrentVersion:${res.hash};diskCacheVersion:${diskCacheVersion}")
        }
        //基线版本不一致时也不做合并
        val localBaseLineVersion = diskCacheVersion?.split(".")?.firstOrNull() ?: ""
        // A null or dot-free incoming version reduces to "" or the whole string, so it matches
        // only a cached baseline with the same value.
        val remoteBaseLineVersion = localCurrentVersion?.split(".")?.let {
            if (it.isNotEmpty()) {
                it[0]
            } else ""
        } ?: ""

        Logger2.logError(TAG, "diskCacheVersion:${localBaseLineVersion};netVersion${remoteBaseLineVersion}")
        return TextUtils.equals(localBaseLineVersion, remoteBaseLineVersion)
    }

}
