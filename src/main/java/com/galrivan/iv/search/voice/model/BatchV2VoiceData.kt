/*
 * Parses a JSON string once at construction and, on search, turns its "episodes" array into search
 * results by sending the episode ids in chunks to a batch-list endpoint. Each response adds its
 * items to one shared list and then starts the next chunk, so requests run one after another,
 * never in parallel. Every enqueued request is kept so destroy can cancel it, and the destroyed
 * flag stops the chain. A failed chunk still delivers whatever was collected before it.
 */
package com.galrivan.iv.search.voice.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.galrivan.iv.ivbase.GlobalConfig
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.IDataFactory
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback2
import com.galrivan.iv.search.voice.model.base.SearchViewData
import json.util.SearchResultFactory

class BatchV2VoiceData(private val mJson: String) : VoiceSearchModel {
    /**
     * This is null when mJson is not valid JSON or its root is not an object, and search then
     * fails at once.
     */
    private val jsonRoot: JsonObject? = try {
        JsonParser().parse(mJson).asJsonObject
    } catch (e: Exception) {
        null
    }

    /**
     * Set by destroy and checked on entry to loadBatch, so a response arriving later ends the
     * chain without calling the callback.
     */
    private var destroyed = false
    /**
     * Requests are added and never removed, so destroy cancels finished ones too.
     */
    private val requests: MutableList<NetworkClient.Cancelable> = ArrayList()

    // Requests the episode ids in chunks of 50; each response triggers the next chunk.
    private fun loadBatch(
        list: MutableList<SearchViewData>, response: ApiResponse<List<SearchViewData>>?,
        jsonRoot: JsonObject, judge: JsonArray, start: Int, callback: VoiceSearchModel.Callback2?
    ) {
        if (destroyed) return
        // The response is null only on the first call from search. For example, with 120 episodes,
        // if the second chunk fails the callback gets the items from the first chunk, and ids 100
        // to 119 are never requested.
        if (response != null && !response.isSuccess) {
            when {
                list.isNotEmpty() -> callback?.onSuccess(list)
                else -> callback?.onFailure("网络异常(${response.code})")
            }
            return
        }
        // This is the normal end: with 120 ids the starts are 0, 50 and 100, then 150 lands here.
        if (start >= judge.size()) {
            when {
                list.isEmpty() -> callback?.onFailure("数据错误")
                else -> callback?.onSuccess(list)
            }
            return
        }
        // For example, a start of 100 with a size of 120 gives an end of 120, so the last chunk
        // holds 20 ids.
        val end = Math.min(start + 50, judge.size())
        val sb = StringBuilder()
        for (i in start until end) {
            // Each element must be an object with a numeric "id", or Gson throws out of this
            // method.
            sb.append(judge.get(i).asJsonObject.get("id").asLong).append(",")
        }
        if (sb.isEmpty()) {
            when {
                list.isNotEmpty() -> callback?.onSuccess(list)
                else -> callback?.onFailure("数据错误")
            }
            return
        }
        // Drops the trailing comma, giving a list like "11,12,13".
        sb.delete(sb.length - 1, sb.length)
        val request2 = NetworkClient.newRequest(batchListUrl)
            .addParam("qipuIds", sb.toString())
            .enqueue(object : ResultCallback2<List<SearchViewData>> {
                @Suppress("UNCHECKED_CAST")
                override fun getDataFactory(): IDataFactory<List<SearchViewData>> {
                    return SearchResultFactory(jsonRoot) as IDataFactory<List<SearchViewData>>
                }

                override fun onResult(result: ApiResponse<List<SearchViewData>>) {
                    // A success with a null or empty result adds nothing, but the chain still
                    // continues.
                    if (result.isSuccess && result.result != null && result.result.isNotEmpty()) {
                        list.addAll(result.result)
                    }
                    // The result is passed on so that a failed response is handled at the top of
                    // the next call.
                    loadBatch(list, result, jsonRoot, judge, start + 50, callback)
                }
            })
        requests.add(request2)
    }

    override fun search(callback: VoiceSearchModel.Callback2) {
        if (jsonRoot == null) {
            callback.onFailure("数据错误")
            return
        }
        // A missing or non-array "episodes" fails here; an empty array reaches loadBatch and fails
        // there because the list is empty.
        val episodes = jsonRoot.get("episodes")
        if (episodes != null && episodes.isJsonArray) {
            val list: MutableList<SearchViewData> = ArrayList()
            loadBatch(list, null, jsonRoot, episodes.asJsonArray, 0, callback)
        } else {
            callback.onFailure("数据错误")
        }
    }

    override fun getQuery(): String {
        return mJson
    }

    override fun destroy() {
        destroyed = true
        for (cancelable in requests) {
            cancelable.cancel()
        }
    }

    companion object {
        /**
         * Built once from GlobalConfig.environmentHost when the companion initializes.
         */
        private val batchListUrl: String = GlobalConfig.environmentHost + "/api/batchList"
    }
}
