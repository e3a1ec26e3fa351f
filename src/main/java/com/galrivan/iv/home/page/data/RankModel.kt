/*
 * Loads the ranking page's data from three server endpoints and reports it through
 * RankModelCallback. For the channel list, it parses the stored JSON (or the built-in list) into
 * TopMenu items and hands them to success before any network call. It then requests the server
 * list, parses and stores the raw body, and passes the fresh list to notify. Ranking items are
 * requested page by page, and server time is fetched separately, each ending in either success or
 * fail.
 */
package com.galrivan.iv.home.page.data

import android.text.TextUtils
import android.util.Log
import home.cache.HomeService
import com.galrivan.iv.home.module.TopMenu
import com.galrivan.iv.home.page.data.ranking.RankingItemInfo
import com.galrivan.iv.ivbase.util.QueryParamsUtils
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RankModel {
    /**
     * success carries a whole list, and fail carries the server message. notify has an empty
     * default body, so implementers that ignore refreshed channel lists need not override it; only
     * requestRankChannelData calls it.
     */
    interface RankModelCallback<T> {
        fun success(list: List<T>)
        fun fail(msg: String)
        fun notify(result: List<T>) {}
    }

    fun requestRankChannelData(callback: RankModelCallback<TopMenu>?) {
        // Deliver the cached or built-in channels first, then refresh them from the server
        var channelData = HomeService.getInstance().getString("channel_list", "")
        // isEmpty covers both null and "", so a first run with nothing stored falls back to the
        // built-in list.
        if (TextUtils.isEmpty(channelData)) {
            channelData = LOCAL_CHANNEL_LIST
        }
        // This parse runs on the caller's thread with no try around it, so a JSONException here
        // reaches the caller before any request is sent.
        var result = parseChannel(channelData!!)
        callback?.success(result)

        val request = NetworkClient.newRequest(RANKING_CHANNEL_LIST_URL)
        request.enqueue(object : ResultCallback<String?>() {
            override fun onResult(apiResponse: ApiResponse<String?>?) {
                // On a non-success response neither notify nor fail is called, so the caller keeps
                // the list it got from success.
                if (apiResponse!!.isSuccess) {
                    val string = apiResponse.result
                    // Parsed before it is stored, so a body that is no channel list is dropped
                    // and the next call starts from the list kept before.
                    result = try { parseChannel(string!!) } catch (e: JSONException) { return }
                    // The raw body is stored rather than the parsed list, so the next call
                    // re-parses it at the top of this method.
                    HomeService.getInstance().edit()
                        .putString("channel_list", string).apply()
                    // Calling notify instead of success lets the caller tell the server refresh
                    // apart from the first delivery.
                    callback?.notify(result)
                }
            }
        })
    }

    fun requestRankData(
        channelId: String,
        pageNum: Int,
        pageSize: Int,
        callback: RankModelCallback<RankingItemInfo>?
    ) {
        val request = NetworkClient.newRequest(RANKING_LIST_URL)
        // Page number and size go out as longs. vip is always 0 and charts is always "hot"; the
        // shared query parameters from buildParamMap are added after these.
        request.addParam("pageSize", pageSize.toLong())
        request.addParam("pageNumber", pageNum.toLong())
        request.addParam("vip", (0).toLong())
        request.addParam("cid", channelId)
        request.addParam("charts", "hot")
        request.addParams(QueryParamsUtils.buildParamMap())
        request.enqueue(object : ResultCallback<List<RankingItemInfo>>() {
            override fun onResult(apiResponse: ApiResponse<List<RankingItemInfo>>?) {
                // These logs only print each item's desc for this channel; they do not change what
                // is passed on.
                Log.d(TAG, "onResult: result: " + apiResponse?.result)
                apiResponse?.result?.forEach {
                    Log.d(TAG, "onResult: ${it.desc(channelId)}")
                }
                // A null response invokes neither callback.
                if (apiResponse != null) {
                    if (apiResponse.isSuccess) {
                        callback?.success(apiResponse.result)
                    } else {
                        callback?.fail(apiResponse.msg)
                    }
                }
            }
        })
    }

    fun requestSystemTime(callback: RankModelCallback<String>?) {
        val request = NetworkClient.newRequest(GET_SYSTEM_TIME)
        request.enqueue(object : ResultCallback<String>() {
            override fun onResult(apiResponse: ApiResponse<String>?) {
                Log.d(TAG, "onResult: result: " + apiResponse?.result)
                if (apiResponse != null) {
                    if (apiResponse.isSuccess) {
                        // optLong yields 0 when "time" is missing or not numeric, so success then
                        // gets "0". A body of {"time":12345} gives the one-element list ["12345"].
                        val systemTime = JSONObject(apiResponse.result).optLong("time").toString()
                        callback?.success(listOf(systemTime))
                    } else {
                        callback?.fail(apiResponse.msg)
                    }
                }
            }
        })
    }

    /**
     * Entries keep their array order. A missing "id" becomes "0" through optInt, and a missing
     * "name" becomes "". An element that is not an object makes getJSONObject throw.
     */
    private fun parseChannel(content: String): List<TopMenu> {
        val jsonArray = JSONArray(content)
        val count = jsonArray.length()
        val channelList = ArrayList<TopMenu>()
        for (i in 0 until count) {
            val jsonObject = jsonArray.getJSONObject(i)
            val channel = TopMenu()
            channel.pageId = jsonObject.optInt("id").toString()
            channel.pageTitle = jsonObject.optString("name")
            channelList.add(channel)
        }
        return channelList
    }

    /**
     * The URLs are built from baseUrl once, when the companion is first initialized, so later
     * changes to the base URL are not seen here.
     */
    companion object {
        private const val TAG = "RankModel"

        private val RANKING_LIST_URL: String =
            EnvInterceptor.getInstance().baseUrl + "/api/rankCharts"

        private val RANKING_CHANNEL_LIST_URL: String =
            EnvInterceptor.getInstance().baseUrl + "/api/rankChnList"

        private val GET_SYSTEM_TIME: String =
            EnvInterceptor.getInstance().baseUrl + "/api/systime"

        /**
         * Used until a server list has been stored. It has seven entries with ids -1, 1, 2, 6, 4,
         * 15 and 3.
         */
        private const val LOCAL_CHANNEL_LIST =  "[\n" +
                "    {\n" +
                "        \"id\":-1,\n" +
                "        \"name\":\"总榜\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":1,\n" +
                "        \"name\":\"电影\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":2,\n" +
                "        \"name\":\"电视剧\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":6,\n" +
                "        \"name\":\"综艺\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":4,\n" +
                "        \"name\":\"动漫\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":15,\n" +
                "        \"name\":\"少儿\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":3,\n" +
                "        \"name\":\"纪录片\"\n" +
                "    }\n" +
                "]"
    }
}
