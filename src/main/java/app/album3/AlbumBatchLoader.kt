/*
 * Loads VideoAlbum data for a list of play records in batches of 50, requesting each batch only
 * after the previous one has been merged. For each batch, queryFromServer sends one request with
 * the records' tvIds. It sends a second request with album ids when some records carry a separate
 * album id and have sharedCount 1. The two result callbacks store their responses in shared
 * AtomicReferences, and queryAll continues only once both are set. It builds albums from the first
 * response, overlays cover and episode counts from the second, and calls queryFromServer for the
 * next batch. Albums accumulate in one list that goes to Callback2 when the index passes the end,
 * and any non-success response ends the chain with onFailure.
 */
package app.album3

import android.text.TextUtils
import app.playrecord.PlayRecord
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.galrivan.iv.ivbase.GlobalConfig
import com.galrivan.iv.ivbase.util.QueryParamsUtils
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import com.galrivan.iv.ivcore.network.SimpleApiResponse
import com.galrivan.iv.personal.pub.model.VideoAlbum
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min

/**
 * @param viewList 播放记录列表
 */
class AlbumBatchLoader(private val viewList: List<PlayRecord>) {

    /**
     * Read only at the start of queryFromServer, so a response that arrives after cancel still
     * reaches queryAll, but the next step returns before sending a request or calling the
     * callback.
     */
    private var cancelled = false
    /**
     * Collects the calls of every batch sent so far; entries are not removed as they finish, only
     * in cancel.
     */
    private val pendingCalls = ArrayList<NetworkClient.Cancelable>()

    /**
     * onSuccess receives the same mutable list that every batch appended to, not a copy per batch.
     */
    interface Callback2 {
        fun onSuccess(albums: List<@JvmSuppressWildcards VideoAlbum>)
        fun onFailure(message: String)
    }

    /** 批量请求结果回调 */
    private inner class BatchResultCallback(
        private val callApi: AtomicReference<ApiResponse<JsonObject>>,
        private val list: MutableList<VideoAlbum>,
        private val callEpgApi: AtomicReference<ApiResponse<JsonObject>>,
        private val startIndex: Int,
        private val callback: Callback2?
    ) : ResultCallback<JsonObject>() {
        /**
         * Whichever of the two callbacks fires second finds both references set and drives the
         * merge; the first one only records its response.
         */
        override fun onResult(r: ApiResponse<JsonObject>) {
            callApi.set(r)
            queryAll(list, callApi, callEpgApi, startIndex, callback)
        }
    }

    /** 专辑 id 批量请求结果回调 */
    private inner class EpgResultCallback(
        private val callEpgApi: AtomicReference<ApiResponse<JsonObject>>,
        private val list: MutableList<VideoAlbum>,
        private val callApi: AtomicReference<ApiResponse<JsonObject>>,
        private val startIndex: Int,
        private val callback: Callback2?
    ) : ResultCallback<JsonObject>() {
            override fun onResult(r: ApiResponse<JsonObject>) {
                callEpgApi.set(r)
                queryAll(list, callApi, callEpgApi, startIndex, callback)
            }
        }

    private fun queryFromServer(
        list: MutableList<VideoAlbum>, epgApi: ApiResponse<List<VideoAlbum>>?, startIndex: Int, callback: Callback2?
    ) {
        if (cancelled) return

        // The code of whichever response failed ends up in the message, e.g. code 500 gives
        // 网络异常(500).
        if (epgApi != null && !epgApi.isSuccess) {
            callback?.onFailure("网络异常(" + epgApi.code + ")")
            return
        }

        // 累积上一批次的结果
        epgApi?.result?.let { list.addAll(it) }

        // With an empty viewList the first call has startIndex 0 equal to size 0, an empty list
        // and a null epgApi, so the load fails with 数据错误; after at least one batch, an empty list
        // is still passed to onSuccess.
        if (startIndex >= viewList.size) {
            if (list.isEmpty() && epgApi == null) {
                callback?.onFailure("数据错误")
                return
            }

            callback?.onSuccess(list)
            return
        }

        // Batches hold at most 50 records. With 120 records, the batches cover 0–49, 50–99 and
        // 100–119; the next call has startIndex = 150, which is at least the size, so onSuccess runs.
        val len = min(viewList.size, startIndex + 50)
        val qipuIds = StringBuilder()
        val wbqpid = StringBuilder()

        // Every record in the batch contributes its tvId; an album id is added only when it is
        // non-empty, differs from the tvId and sharedCount is 1.
        for (i in startIndex until len) {
            val tvid = viewList[i].tvId
            val qid = viewList[i].albumId
            val isVideoAlbum = viewList[i].sharedCount

            qipuIds.append(tvid).append(",")
            if (!TextUtils.isEmpty(qid) && tvid != qid) {
                if (isVideoAlbum == 1) wbqpid.append(qid).append(",")
            }
        }

        if (wbqpid.isNotEmpty()) {
            wbqpid.delete(wbqpid.length - 1, wbqpid.length)
        }

        if (qipuIds.isEmpty()) {
            callback?.onFailure("数据错误")
            return
        }

        // Drops the trailing comma, so "11,22," becomes "11,22" before it is sent.
        qipuIds.delete(qipuIds.length - 1, qipuIds.length)

        val callApi = AtomicReference<ApiResponse<JsonObject>>()
        val callEpgApi = AtomicReference<ApiResponse<JsonObject>>()

        // 没有需要查询的专辑 id 时，第二个请求视为已成功返回
        if (wbqpid.isEmpty()) {
            // Pre-setting a success here lets queryAll merge as soon as the batch response alone
            // arrives; the empty JsonObject has no epg entry, so no album is overlaid.
            callEpgApi.set(SimpleApiResponse(JsonObject(), 200))
        }

        val url = BATCH_URL
        // Both requests go to the same endpoint and differ only in the qipuIds they carry.
        val call = NetworkClient.newRequest(url)
            .addParam("qipuIds", qipuIds.toString())
            .addParams(QueryParamsUtils.getCommonParams())
            .enqueue(BatchResultCallback(callApi, list, callEpgApi, startIndex, callback))
        if (wbqpid.isNotEmpty()) {
            val epgCall = NetworkClient.newRequest(url)
                .addParam("qipuIds", wbqpid.toString())
                .addParams(QueryParamsUtils.getCommonParams())
                .enqueue(EpgResultCallback(callEpgApi, list, callApi, startIndex, callback))
            pendingCalls.add(epgCall)
        }
        pendingCalls.add(call)
    }

    /**
     * 两个请求都返回后，合并结果并继续下一批次。
     */
    private fun queryAll(
        list: MutableList<VideoAlbum>,
        callApi: AtomicReference<ApiResponse<JsonObject>>, callEpgApi: AtomicReference<ApiResponse<JsonObject>>, startIndex: Int, callback: Callback2?
    ) {
        if(callApi.get() != null && callEpgApi.get() != null) {
            // A failed response is passed on as a non-success result, so queryFromServer reports
            // onFailure and stops. The startIndex + 50 passed here is never used.
            if (!callApi.get().isSuccess) {
                queryFromServer(
                    list,
                    SimpleApiResponse<List<VideoAlbum>>(null, callApi.get().code),
                    startIndex + 50,
                    callback
                )
                return
            }
            if (!callEpgApi.get().isSuccess) {
                queryFromServer(
                    list,
                    SimpleApiResponse<List<VideoAlbum>>(null, callEpgApi.get().code),
                    startIndex + 50,
                    callback
                )
                return
            }

            // 解析 result
            val albums = parseAlbums(callApi.get().result)

            // 更新 contentType 为 1 的专辑的 albumPic、current、total
            val epg = callEpgApi.get()?.result?.get("epg")?.asJsonArray
            if (epg != null) {
                for (album in albums) {
                    if (album.contentType != 1) continue

                    val epgSize = epg.size()
                    for (k in 0 until epgSize) {
                        val epgObj = epg.get(k).asJsonObject
                        val epgPid = epgObj.get("qipuId").asLong
                        if (album.albumId == epgPid) {
                            album.albumPic = epgObj.get("albumPic")?.asString ?: album.albumPic
                            val sourceCode = epgObj.get("sourceCode")?.asLong ?: 0L
                            // A nonzero sourceCode takes current from publishTime, otherwise from
                            // count; a missing number gives 0, while a missing albumPic keeps the
                            // old picture.
                            if (sourceCode != 0L) {
                                album.current = epgObj.get("publishTime")?.asInt ?: 0
                                album.total = epgObj.get("total")?.asInt ?: 0
                            } else {
                                album.current = epgObj.get("count")?.asInt ?: 0
                                album.total = epgObj.get("total")?.asInt ?: 0
                            }
                            break
                        }
                    }
                }
            }

            // The merged albums are passed on as a success with code 200, so queryFromServer
            // appends them to the list and moves on to startIndex + 50.
            queryFromServer(
                list,
                SimpleApiResponse(
                    albums,
                    200
                ), startIndex + 50, callback
            )
        }
    }

    /**
     * 解析 result → VideoAlbum
     */
    private fun parseAlbums(result: JsonObject): List<VideoAlbum> {
        // A missing or non-array epg field yields an empty list, which adds nothing for this
        // batch.
        val epgArray = result["epg"]?.takeIf { it.isJsonArray }?.asJsonArray ?: return ArrayList()
        val list = ArrayList<VideoAlbum>(epgArray.size())

        // Holds the entries already matched, shared by all lookups within one parseAlbums call.
        val uselessEpgArr = JsonArray()
        for (record in viewList) {
            // 由播放记录创建专辑
            val album = AlbumFactory.createFromRecord(record) ?: continue
            // 在 epgArray 中找对应项
            val epgItemOpt = findEpgEntry(album, epgArray, uselessEpgArr)
            if (epgItemOpt == null) continue

            // 拷贝字段
            album.iconId = epgItemOpt["iconId"]?.asString
            album.contentType = epgItemOpt["contentType"]?.asInt ?: 0
            album.posterPic = epgItemOpt["pic"]?.asString
            album.sourceCode = epgItemOpt["sourceCode"]?.asLong ?: 0L
            album.order = epgItemOpt["order"]?.asInt ?: 0
            album.publishTime = epgItemOpt["publishTime"]?.asString

            val chnIdEle = epgItemOpt["chnId"]
            // A chnId that cannot be read as an int leaves the value set from the record.
            album.chnId = when {
                chnIdEle == null -> album.chnId
                else -> runCatching { chnIdEle.asInt }.getOrNull()
                    ?: album.chnId
            }

            list.add(album)
        }

        return list
    }

    private fun findEpgEntry(
        record: VideoAlbum, epgArray: JsonArray, uselessEpgArr: JsonArray
    ): JsonObject? {
        // 先从主 epgArray 中查找
        val iterator = epgArray.iterator()
        while (iterator.hasNext()) {
            val element = iterator.next()
            if (element.isJsonObject) {
                val item = element.asJsonObject
                val epgPid = item["qipuId"]?.asString

                if (epgPid == record.qipuId.toString()) {
                    // 从 epgArray 中移除
                    epgArray.remove(item)
                    // 移到 uselessEpgArr
                    uselessEpgArr.add(item)
                    return item
                }
            }
        }

        // 再从已移出的条目中查找
        for (element in uselessEpgArr) {
            if (element.isJsonObject) {
                val item = element.asJsonObject
                val epgPid = item["qipuId"]?.asString
                if (epgPid == record.qipuId.toString()) {
                    return item
                }
            }
        }

        // Returned when neither array has an entry with this qipuId; parseAlbums then leaves the
        // record out.
        return null
    }

    /**
     * Stops the load: no further batch is requested, requests in flight are cancelled and the
     * callback is not called.
     */
    fun cancel() {
        cancelled = true
        for (call in pendingCalls) {
            call.cancel()
        }
        pendingCalls.clear()
    }

    /**
     * 开始加载，内部顺序迭代批量请求。
     */
    fun load(callback: Callback2?) {
        // Starts with an empty accumulator, index 0 and no prior response, so the first step skips
        // the failure check and the append.
        queryFromServer(ArrayList(), null, 0, callback)
    }

    companion object {
        private val BATCH_URL: String = GlobalConfig.environmentHost + "/api/batchList"
    }
}
