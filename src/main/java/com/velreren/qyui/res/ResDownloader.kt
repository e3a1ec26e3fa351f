/*
 * Loads one resource of type V from whichever of four sources holds the newest version: a memory
 * cache, a built-in fallback, a disk cache or the network. start posts runDownload to a task
 * poster, and runDownload then works in three phases. It compares versions to choose loadFrom,
 * loads and parses from that single source, and retries the fallback if nothing parsed. Any value
 * obtained goes into the memory cache under the version it came with and is passed to the
 * callback. Network and fallback results are then saved through res.request on a separate
 * dispatcher, so that save runs after the callback. cancel sets a flag that start and runDownload
 * check and cancels the underlying request.
 */
package com.velreren.qyui.res

import android.text.TextUtils
import app.config5.AppEnv
import app.check.ConnectivityChecker
import app.clinic.ClinicReporter
import app.common.ResultCallback
import com.velreren.qyui.utils.Logger2
import com.velreren.qyui.utils.VersionUtils
import dispatch.DispatcherHolder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One instance drives one load; runDownload may rewrite res.label, res.hash and res.resVersion
 * while choosing and reporting versions.
 */
class ResDownloader<V>(val res: Res<V>, private val callback: ResultCallback<V>?, private val cache: ResCache<V>?) {
    private val marker = 0b01000010.toByte()

    /**
     * Checked only by start and at the top of runDownload; a run that has passed that check
     * continues to the end.
     */
    private var cancelled = false

    /**
     * With no callback the result is dropped, though caching and saving in runDownload still
     * happen.
     */
    private fun notifyResult(e: Exception?, data: V?) {
        callback?.onResult(e, data)
    }

    /**
     * Parses fallback bytes with incremental mode off. On success it caches the value under a
     * clone of res carrying the fallback version, or res's own version when that is null. Returns
     * null for null bytes or a null parse, and parser exceptions are not caught here.
     */
    private fun applyFallback(version: ResVersion?, fallback: ByteArray?): V? {
        val resultV = fallback?.let {
            parseBytes(it, From.FALLBACK)
        }
        val fallbackRes = res.clone()
        version?.let {
            fallbackRes.resVersion = it
        }

        if (null != resultV) cache?.put(fallbackRes, resultV)
        return resultV
    }

    /**
     * Bytes are decoded as UTF-8 and handed to res.parser with the incremental flag true for every
     * source except FALLBACK. The result is null when res has no parser or the parser returns
     * null.
     */
    private fun parseBytes(byteArray: ByteArray, from: From): V? {
        val css = String(byteArray)
        val parsedResult = res.parser?.parse(res.id, css, from != From.FALLBACK)
        val ret = (parsedResult != null) //只有网路数据或者磁盘数据需要增量更新
        Logger2.logError(TAG, "parse bytes to theme end success is $ret")
        return parsedResult
    }

    fun cancel() {
        cancelled = true
        // Throws if res.request is null.
        res.request!!.cancel()
    }

    /**
     * ResDownloaderManager.taskPoster must be set before this is called, or the !! throws.
     */
    fun start() {
        if (cancelled) return
        ResDownloaderManager.taskPoster!!.post { runDownload(this@ResDownloader) }
    }

    /**
     * Used both for the source picked by version comparison and for the source that finally
     * produced the value.
     */
    private enum class From {
        MM_CACHE,
        NET_CACHE,
        NET,
        FALLBACK
    }

    /**
     * Persists raw bytes through res.request and does nothing when the bytes are null. A version
     * not in the expected format is reported with code 100 but is still saved.
     */
    private fun saveResultCache(resultByteArray: ByteArray?, downloader: ResDownloader<V>, resultFrom: From?, result: V?) {
        if (resultByteArray != null) {
            val curVersion = downloader.res.resVersion.version
            if (!VersionUtils.isVersionFormat(curVersion)) {
                CssQosReporter.reportVersionError(
                    curVersion, curVersion, 100)
            }
            // Uses res as it stands when the task runs, including any label, hash or version
            // changes made in runDownload.
            downloader.res.request!!.saveResult(downloader.res, resultByteArray)
            Logger2.error(TAG, "5. save result form:", resultFrom," curVersion:" , curVersion, " result:", result)
        }
    }

    companion object {
        private const val TAG = "ResDownloader"
        /**
         * Query key appended to the label so the server can answer relative to the best local
         * version.
         */
        private const val CURRENT_VERSION = "current_version="

        /**
         * Only the source chosen by version is tried; if it fails, no other cache or the network
         * is attempted, only the fallback step near the end.
         */
        private fun <V> runDownload(downloader: ResDownloader<V>) {
            Logger2.logError(TAG, "start download...")
            if (downloader.cancelled) {
                Logger2.logError(TAG, "download cancelled")
                return
            }
            // Highest version seen so far among local sources, starting from the zero version.
            var maxVersion = ResVersion.getZero()
            var resultFrom: From? = null
            var resultVersion = ResVersion.getZero()
            var resultV: V? = null
            var resultByteArray: ByteArray? = null
            val request = downloader.res.request
            val fallback = downloader.res.fallback
            val fallbackVersion = fallback?.version
            // source chosen to load from, resultFrom is where the result actually came from
            var loadFrom: From? = null
            // set when the result version was taken from the fallback
            var useFallbackVersion = false
            //find max
            val memCache = downloader.cache?.get(downloader.res)
            // The memory cache counts only when it is strictly newer than res.resVersion, the
            // network version, so once taken the network can never beat it below. The !! throws if
            // a cached entry has no result.
            if (memCache != null && memCache.resVersion > downloader.res.resVersion!!) {
                loadFrom = From.MM_CACHE
                resultFrom = From.MM_CACHE
                resultVersion = memCache.resVersion
                resultV = memCache.result!!
                Logger2.logError(TAG, "hits memory cache..")
                maxVersion = resultVersion
            }
            // The fallback must be strictly newer than the current maximum, e.g. memory 3 with
            // fallback 4 selects FALLBACK, while memory 4 with fallback 4 keeps memory.
            if (fallbackVersion != null && fallbackVersion > maxVersion) {
                maxVersion = fallbackVersion
                loadFrom = From.FALLBACK
            }
            // Disk presence and version are available only from an AbsResRequest, so other request
            // types never load from disk.
            val diskCacheVersion = if (request is AbsResRequest) request.getDiskCacheVersion(downloader.res) else null
            val hasDiskCache = if (request !is AbsResRequest) false else request.checkDiskCacheResult(downloader.res)
            // Disk is considered only when the request reports a cached result and the version
            // string is non-empty. Because the comparison is >=, disk wins ties, e.g. fallback 4
            // with disk 4 selects NET_CACHE.
            if (hasDiskCache && !TextUtils.isEmpty(diskCacheVersion)) {
                val diskResultVersion = diskCacheVersion?.let { ResVersion(it) }
                //sdcard版本可能与用户首次抓取的版本一直，所以超出 >= 即可
                if (diskResultVersion != null && diskResultVersion >= maxVersion) {
                    maxVersion = diskResultVersion
                    loadFrom = From.NET_CACHE
                }
                Logger2.logError(TAG, "has disk cache version is $diskCacheVersion")
            } else if (request is AbsResRequest) {
                Logger2.logError(TAG, "no disk cache... dist version=", diskCacheVersion)
            }
            val netVersion = downloader.res.resVersion
            // The network wins only when strictly newer, e.g. disk 5 with network 5 keeps the
            // disk, while network 6 selects NET.
            if (netVersion > maxVersion) {
                //css版本升级需要去掉current_version参数，css全量更新， 否则需要带current_version参数，让css增量更新
                var isCloseIncrementUpdate = false
                if(downloader.res.cacheable == true){
                    // A missing CSS config counts as incremental update enabled.
                    isCloseIncrementUpdate = AppEnv.getCssConfig()?.isCloseCssIncrementUpdate() == true
                    if(!isCloseIncrementUpdate) {
                        // When res is cacheable and incremental update is not switched off, the
                        // best local version is appended to the label. Example: label "a?x=1" with
                        // maxVersion "5" becomes "a?x=1&current_version=5". A null label stays
                        // null.
                        downloader.res.label = if (downloader.res.label?.endsWith("&") == true) {
                            // A label already ending in & gets no second separator.
                            downloader.res.label?.run { "$this${CURRENT_VERSION}${maxVersion?.version}" }
                        } else {
                            downloader.res.label?.run { "$this&${CURRENT_VERSION}${maxVersion?.version}" }
                        }
                    }
                    // Set even when incremental update is switched off; with no local source this
                    // is the zero version's string.
                    downloader.res.hash = maxVersion!!.version
                }
                Logger2.logError(TAG, "has new version is ${netVersion!!.version} > ${maxVersion?.version}"," isCloseCssIncrement=",isCloseIncrementUpdate," res.url=${downloader.res.label}")
                loadFrom = From.NET
                maxVersion = netVersion
            }
            val maxV = maxVersion
            var exception: Exception? = null
            //只有网络返回才会增量css
            when (loadFrom) {
                // If the fallback yields null or empty bytes, resultV stays unset and the fallback
                // step below tries the same fallback again.
                From.FALLBACK -> {
                    val resultCssTime = System.currentTimeMillis()
                    Logger2.logError(TAG, "start load from fallback...")
                    resultByteArray = fallback?.fallback()
                    if (resultByteArray != null && resultByteArray.isNotEmpty()) {
                        val parsedResultV =
                            downloader.applyFallback(fallbackVersion, resultByteArray)
                        val resultCost = System.currentTimeMillis() - resultCssTime
                        if (parsedResultV != null) {
                            resultV = parsedResultV
                            resultFrom = From.FALLBACK
                            CssQosReporter.reportInternalParseSuccess(
                                downloader.res.id, resultCost, "1")
                            // Here maxVersion equals fallbackVersion, since FALLBACK stays chosen
                            // only if no later source beat it.
                            resultVersion = maxVersion
                        } else {
                            CssQosReporter.reportInternalParseFailure(
                                downloader.res.id, resultCost, "result is null", "1")
                        }
                        Logger2.logError(TAG, "parse fallback result cast: ", resultCost)
                    }
                }
                // resultV was already taken from the memory cache above; this reassigns the same
                // value.
                From.MM_CACHE -> {
                    if (memCache?.result != null) {
                        Logger2.logError(TAG, "load from memory...")
                        resultV = memCache.result
                        resultFrom = From.MM_CACHE
                        resultVersion = maxVersion
                    }
                }
                // Tries dataSource.load first and then the request's disk cache; versionType
                // records which of the two produced the bytes ("3" or "1") in the parse reports.
                From.NET_CACHE -> {
                    if (request is AbsResRequest) {
                        val versionType: String
                        val resultCssTime = System.currentTimeMillis()
                        Logger2.logError(TAG, "1. start load from disk...")
                        resultByteArray =
                            downloader.res.dataSource?.load(downloader.res.id, maxV?.version, downloader.res) as ByteArray?
                        val resultCostTime = System.currentTimeMillis() - resultCssTime
                        if (resultByteArray != null) {
                            Logger2.logError(TAG, "2. load bytes from disk success cast（native）: ", resultCostTime)
                            versionType = "3"
                        } else {
                            val diskStartTime = System.currentTimeMillis()
                            // Receives a version string from the disk read, used only in the
                            // failure report.
                            val versionHolder = ValueHolder<String>()
                            resultByteArray = request.getDiskCacheResult(downloader.res, versionHolder)
                            val resultCssCostTime = System.currentTimeMillis() - diskStartTime
                            val success = resultByteArray != null && resultByteArray.isNotEmpty()
                            if (success) {
                                CssQosReporter.reportDiskCacheSuccess(
                                    downloader.res.id, resultCssCostTime, "1")
                            } else {
                                CssQosReporter.reportDiskCacheFailure(
                                    downloader.res.id, resultCssCostTime, versionHolder.value, "1")
                            }
                            Logger2.logError(TAG, "2. load bytes from disk cast: ", resultCssCostTime, ", success is", success)
                            versionType = "1"
                        }

                        if (resultByteArray != null && resultByteArray.isNotEmpty()) {
                            val resultCtTime = System.currentTimeMillis()
                            var parsedResultV: V? = null
                            try {
                                parsedResultV = downloader.parseBytes(resultByteArray!!, From.NET_CACHE)
                            } catch (e: Exception) {
                                exception = e
                                // Clearing the disk cache means a later run will not select these
                                // same bytes again.
                                request.clearDiasCache(downloader.res)
                                ClinicReporter.reportException(TAG, e)
                                Logger2.logError(TAG, "3. convert bytes to theme error ", e.message)
                                CssQosReporter.reportDiskParseFailure(
                                    downloader.res.id, System.currentTimeMillis() - resultCtTime, "exception", versionType)

                            }

                            val ctCost = System.currentTimeMillis() - resultCtTime
                            if (parsedResultV != null) {
                                resultV = parsedResultV
                                resultFrom = From.NET_CACHE
                                CssQosReporter.reportDiskParseSuccess(downloader.res.id, ctCost, versionType)
                                resultVersion = maxVersion
                            } else {
                                CssQosReporter.reportDiskParseFailure(
                                    downloader.res.id, ctCost, "parse result is null", versionType)
                            }
                            Logger2.logError(TAG, "3. convert disk bytes to theme cost: ", ctCost)
                        }
                    }
                }
                From.NET -> {
                    // Without a context or connectivity nothing is loaded, and the fallback step
                    // below runs.
                    if (AppEnv.getAppContext() != null && ConnectivityChecker.isNetworkAvailable(AppEnv.getAppContext()!!)) {
                        Logger2.logError(TAG, "1. start download from network...")
                        var downloadStartTime = 0L
                        var downloadCostTime = 0L
                        var downloadSuccess = false
                        try {
                            downloadStartTime = System.currentTimeMillis()
                            resultByteArray = downloader.res.request!!.request(downloader.res)
                            if(request is AbsResRequest && resultByteArray != null) {//合并增量css
                                // Starts true; mergeIncrementCss may clear it, and together with
                                // the merge result it decides the increment flag stored in the
                                // config below.
                                val needUpdateSignFile = AtomicBoolean(true)
                                resultByteArray = request.mergeIncrementCss(downloader.res, resultByteArray, needUpdateSignFile)
                                // Unlike the null-tolerant reads elsewhere, this throws if the CSS
                                // config is null.
                                val cssConfig = AppEnv.getCssConfig()!!
                                // The flag is stored as true only when the merge returned null and
                                // the sign-file flag was cleared; in every other case it is stored
                                // as false.
                                if (needUpdateSignFile.get() || resultByteArray != null) {//增量更新成功才算网络成功，否则视为失败
                                    cssConfig.setCssIncrementUpdate(false)
                                } else {
                                    cssConfig.setCssIncrementUpdate(true)
                                    Logger2.logError(TAG, "  request from network merge css failed")
                                }
                            }
                            downloadCostTime = System.currentTimeMillis() - downloadStartTime
                            // Success requires non-empty bytes after any merge, so a merge that
                            // returns null counts as a network failure.
                            downloadSuccess = resultByteArray != null && resultByteArray!!.isNotEmpty()
                            //qos
                            if (downloadSuccess) {
                                CssQosReporter.reportNetworkSuccess(
                                    downloader.res.id, downloadCostTime, "1")
                            } else {
                                CssQosReporter.reportNetworkFailure(
                                    downloader.res.id, downloadCostTime, "download result is null")
                            }
                        } catch (e: Exception) {
                            exception = e
                            ClinicReporter.reportException(TAG, e)
                            CssQosReporter.reportNetworkFailure(
                                downloader.res.id, System.currentTimeMillis() - downloadStartTime, "exception")
                        }

                        Logger2.logError(TAG, "2. request from network success is " + downloadSuccess + " cast: " + downloadCostTime)
                        // Parsing runs only after a successful download, and a parse exception is
                        // kept for the callback.
                        if (downloadSuccess) {
                            val resultCtTime = System.currentTimeMillis()
                            val parsedResultV = try {
                                downloader.parseBytes(resultByteArray!!, From.NET)
                            } catch (e: Exception) {
                                exception = e
                                ClinicReporter.reportException(TAG, e)
                                null
                            }
                            val ctCost = System.currentTimeMillis() - resultCtTime
                            if(parsedResultV != null) {
                                resultV = parsedResultV
                                resultFrom = From.NET
                                CssQosReporter.reportNetworkParseSuccess(
                                    downloader.res.id, ctCost, "1")
                                Logger2.logError(TAG, "3. convert network bytes to theme cost: ", ctCost)
                                resultVersion = maxVersion
                            } else {
                                CssQosReporter.reportNetworkParseFailure(
                                    downloader.res.id,
                                    ctCost,
                                    "parse result is null",
                                    "1")
                                Logger2.logError(TAG, "3. convert network bytes to theme error")
                            }
                        }
                    } else {
                        Logger2.logError(TAG, "request from network context is null or no available net")
                    }
                }
                null -> {}
            }
            // Runs whenever no value was obtained, including after a failed FALLBACK branch. Only
            // this step marks useFallbackVersion, and only when the fallback has a version;
            // otherwise resultVersion stays at its prior value.
            if (resultFrom == null || resultV == null) {
                Logger2.error(TAG, "3. start load from fallback... of ", resultFrom, " load failed")
                resultByteArray = fallback?.fallback()
                if (resultByteArray != null && resultByteArray.isNotEmpty()) {
                    val resultCtTime = System.currentTimeMillis()
                    resultV = downloader.applyFallback(fallbackVersion, resultByteArray)
                    val ctCost = System.currentTimeMillis() - resultCtTime
                    if(resultV != null) {
                        resultFrom = From.FALLBACK
                        if (fallbackVersion != null) {
                            resultVersion = fallbackVersion
                            useFallbackVersion = true
                        }
                        CssQosReporter.reportInternalParseSuccess(
                            downloader.res.id, ctCost, "1")
                    } else {
                        CssQosReporter.reportInternalParseFailure(
                            downloader.res.id, ctCost, "result is null", "1")
                    }
                    Logger2.error(TAG, "load from fallback success is " + (resultV != null), " version=", fallbackVersion?.version)
                } else {
                    Logger2.error(TAG, "load from fallback failed...")
                }
            }
            // Caches under a clone carrying resultVersion, so the entry records the version
            // actually loaded rather than the requested one.
            if (resultV != null) {
                val tmpRes = downloader.res.clone()
                tmpRes.resVersion = resultVersion
                downloader.cache?.put(tmpRes, resultV!!)
                val sourceVersion = downloader.res.resVersion.version
                val curVersion = resultVersion.version
                val needSort = AppEnv.getCssConfig()?.isEnableVersionModify()
                // res.resVersion is rewritten only for a fallback-step result whose version is
                // non-empty, differs from the requested one and is allowed by config, e.g.
                // requested "7" with fallback "5" becomes "5" and is reported with code 12. A
                // result from the FALLBACK branch leaves the version unchanged.
                if (useFallbackVersion && !TextUtils.isEmpty(curVersion) && !TextUtils.equals(sourceVersion, curVersion) && needSort == true) {
                    downloader.res.resVersion = resultVersion
                    CssQosReporter.reportVersionError(
                        sourceVersion, curVersion, 12)
                }
                Logger2.error(TAG, "4. put cache and callback resultFrom: ", resultFrom, " sourceVersion=", sourceVersion, " resultVersion:",curVersion)
            }
            //先回调再存储
            downloader.notifyResult(exception, resultV)
            // Only network and fallback results are saved, using the bytes from the last load
            // attempt; memory and disk results already live in those stores.
            if (resultFrom == From.NET || resultFrom == From.FALLBACK) {
                DispatcherHolder.createDispatcher.dispatch("SaveResResult").post { downloader.saveResultCache(resultByteArray, downloader, resultFrom, resultV) }
            }
        }
    }
}
