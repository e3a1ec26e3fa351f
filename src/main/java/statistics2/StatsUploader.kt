/*
 * Uploads cached events from two URL-keyed tables. Each upload is a reused Runnable posted to the
 * background handler, so a newer schedule replaces a pending one. A run walks every distinct URL,
 * sends records in pages of up to 200 ids as one request per page, and deletes a page only after a
 * successful response. Scheduling is skipped when the network is unusable under the Wi-Fi-only
 * setting. Requests go through a store created lazily from the one given to setStore, or
 * HttpClient if none was given.
 */
package statistics2

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import app.device3.NetworkTypeHelper
import app.device3.ReportPolicyParser
import app.device3.StatsLogger
import app.http3.HttpClient
import app.logging.Logger2
import app.statistics.model.CacheRecord
import app.statistics.model.DeliveryConfig
import prefs.PreferenceAccess
import cache.history.MainEventDao
import cache.history.SecondaryEventDao
import cache.history.UrlCacheTable
import net.sydalor.EventStore

/**
 * 统计数据上报器 - 负责DB中访问数据的上报
 */
object StatsUploader {
    /**
     * 上报任务 - 读取缓存数据并上传
     */
    private val mainUploadTask: Runnable = UploadTask(MainEventDao.instance)

    /**
     * 上报任务 - 读取缓存数据并上传
     */
    private val secondaryUploadTask: Runnable = UploadTask(SecondaryEventDao.instance)

    /**
     * The store is created on the first request. A store set after that is not picked up by the
     * cached value.
     */
    private val storeLazy = lazy { createDefaultStore() }
    private var store: EventStore? = null
    /**
     * This value is what isEnabled returns.
     */
    private var enabled: Boolean = true

    // 每次查询的分页大小
    private const val PAGE_SIZE = 200

    /** 上报接口 */
    private val eventStore: EventStore get() = storeLazy.value

    /**
     * 上报任务
     * 说明：
     * 1、从缓存中获取需要上报的数据
     * 2、按url分页获取DB的内容并上报
     * 3、上报成功后清除对应的数据库缓存
     */
    private class UploadTask(private val urlCacheTable: UrlCacheTable) : Runnable {
        override fun run() {
            try {
                val start = SystemClock.elapsedRealtime()

                // The send count for a URL is incremented after its pages are attempted, whether
                // or not they succeeded.
                for (url in urlCacheTable.getDistinctUrls()) {
                    uploadAllPages(url, urlCacheTable)
                    urlCacheTable.incrementTimes(url)
                }

                // Stale rows are removed, and the id sequence is reset only once the table is
                // completely empty.
                urlCacheTable.deleteStale()
                if (urlCacheTable.isEmpty()) {
                    urlCacheTable.resetSequence()
                }

                StatsLogger.log("POST_DB_DATA time: ", SystemClock.elapsedRealtime() - start)
            } catch (e: Exception) {
                // Any exception ends the run for all remaining URLs, and it is only logged.
                StatsLogger.logException(e)
            }
        }

        private fun uploadAllPages(baseUrl: String, dao: UrlCacheTable) {
            var page = 0
            while (true) {
                // page holds a starting id rather than a page index: after each batch it becomes
                // lastId + 1.
                val records = dao.queryPage(page, PAGE_SIZE, baseUrl)
                if (records.isEmpty()) {
                    break
                }

                // 最后一条记录的 id 决定下一页的起点
                val lastId = records[records.size - 1].id
                val params = collectParams(records)
                val log = buildSummary(records)
                val url = appendParams(baseUrl, params)
                // Each page goes out as one request: shared query params are added to the URL, and
                // the record summary is the body.
                val resp = eventStore.request(url, log)

                if (resp.isSuccess) {
                    // Failed pages stay in the table for a later run. The loop still moves past
                    // them, so they are not retried in this run.
                    dao.deleteRange(page, lastId, baseUrl)
                }
                page = lastId + 1
                // A batch smaller than PAGE_SIZE means no further rows, which saves one empty
                // query.
                if (records.size < PAGE_SIZE) {
                    break
                }
            }
        }

        private fun buildSummary(records: List<CacheRecord>): String =
            records.joinToString(",", "msg=[", "]") { it.toLogString() }

        private fun appendParams(baseUrl: String, params: String): String {
            if (params.isEmpty()) {
                return baseUrl
            }
            // With params "a=1", "u?x=2" becomes "u?x=2&a=1" and "u" becomes "u?a=1".
            return if (baseUrl.contains('?')) "$baseUrl&$params" else "$baseUrl?$params"
        }



        /** 从缓存记录中获取上报参数（如果有） */
        private fun collectParams(records: List<CacheRecord>): String {
            // The first non-empty params in the page apply to the whole request. When none exists,
            // no params are added.
            val params = records.firstNotNullOfOrNull { it.params.takeIf { param -> param.isNotEmpty() } } ?: ""
            return params.stripQueryPrefix()
        }

        private fun String.stripQueryPrefix(): String = when {
            isEmpty() -> ""
            // "?a=1" and "&a=1" both become "a=1".
            startsWith('?') || startsWith('&') -> substring(1)
            else -> this
        }
    }

    /** 初始化上报配置 */
    fun initialize(application: Application) = StatsSettings.init(application)

    /** 安排上报 */
    fun scheduleSecondaryUpload(context: Context) {
        if (NetworkTypeHelper.isNetworkUsable(context, StatsSettings.isReportEnabled(context))) {
            // The same Runnable instance is reused, so a queued run that has not started yet is
            // replaced rather than doubled.
            TaskExecutor.replaceOnBackground(secondaryUploadTask)
        }
    }

    fun scheduleMainUpload(context: Context) {
        if (NetworkTypeHelper.isNetworkUsable(context, StatsSettings.isReportEnabled(context))) {
            TaskExecutor.replaceOnBackground(mainUploadTask)
        }
    }    /** 取消上报 */
    fun cancelSecondaryUpload() {
        // Removes only a run that is still queued. A run already in progress continues.
        TaskExecutor.cancelOnBackground(secondaryUploadTask)
    }

    fun isEnabled(): Boolean = enabled


    /** 设置上报接口（如果没有单独设置，就按照默认配置） */
    fun setStore(store: EventStore?) {
        this.store = store
    }

    /**
     * Called once by the lazy delegate.
     */
    private fun createDefaultStore(): EventStore = store ?: HttpClient()

    /** 加载上报配置 */
    fun loadDeliverConfigs(context: Context): List<DeliveryConfig> {
        // 判断网络是否可用
        if (!NetworkTypeHelper.isNetworkUsable(context, StatsSettings.isReportEnabled(context))) {
            return emptyList()
        }
        // Delivery configs are read from preferences, not from the network.
        val pm = PreferenceAccess.get(context)
        val configInfo = pm.getString("key_deliver_config_info", "")
        Logger2.info("AppStatistics", configInfo)
        if (TextUtils.isEmpty(configInfo)) return emptyList()
        // TextUtils.isEmpty treats null as empty, so configInfo is non-null past the check.
        return ReportPolicyParser.parseReportConfig(context, configInfo!!)
    }
}
