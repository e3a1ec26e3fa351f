/*
 * Loads channel lists and programme lists for three audio formats, chosen by a type string:
 * "type_audio_vivid", "type_dolby" or "type_wanos". The type selects the channel-list URL, the
 * detail URL and the storage key. Channels follow the same path as the ranking page: stored or
 * built-in JSON goes to success first, then a server refresh goes to notify. The server wraps its
 * data here in an envelope. Only a "code" of "E000" with a "data" array is stored and parsed, and
 * the detail call reads its Epg items from an "epg" array with Gson.
 */
package com.galrivan.iv.home.page.data

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import home.cache.HomeService
import com.galrivan.iv.home.main.playlist.bean.Epg
import com.galrivan.iv.home.module.TopMenu
import com.galrivan.iv.ivbase.util.QueryParamsUtils
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import org.json.JSONArray
import org.json.JSONObject

class SpecialAudioModel {
    /**
     * fail takes a nullable message. Both success and notify hand over mutable lists.
     */
    interface SpecialAudioModelCallback<T> {
        fun success(list: MutableList<T>)
        fun fail(msg: String?)
        fun notify(result: MutableList<T>) {}
    }

    /**
     * Any other type, including null, yields "", which is passed unchanged to newRequest.
     */
    private fun getChannelListRequestUrl(type: String?): String {
        when (type) {
            "type_audio_vivid" -> {
                return AUDIO_VIVID_CHANNEL_LIST_URL
            }
            "type_dolby" -> {
                return DOLBY_CHANNEL_LIST_URL
            }
            "type_wanos" -> {
                return WANOS_CHANNEL_LIST_URL
            }
        }
        return ""
    }

    /**
     * Uses the same type strings as the channel-list lookup. An unmatched type likewise gives "".
     */
    private fun getDetailDataRequestUrl(type: String?): String {
        when (type) {
            "type_audio_vivid" -> {
                return AUDIO_VIVID_LIST_URL
            }
            "type_dolby" -> {
                return DOLBY_LIST_URL
            }
            "type_wanos" -> {
                return WANOS_LIST_URL
            }
        }
        return ""
    }

    /**
     * Only audio vivid has a fixed key; other types are used as given. For example, "type_dolby"
     * gives "type_dolby_channel_list" and null gives "null_channel_list".
     */
    private fun getChannelCacheKey(type: String?): String {
        return if (type == "type_audio_vivid") "audio_vivid_channel_list" else "${type}_channel_list"
    }

    fun requestSpecialAudioChannelData(type: String?, callback: SpecialAudioModelCallback<TopMenu>?) {
        // Deliver the cached or built-in channels first, then refresh them from the server
        val cacheKey = getChannelCacheKey(type)
        var channelData = HomeService.getInstance().getString(cacheKey, "")
        // All three types share the same built-in fallback list.
        if (TextUtils.isEmpty(channelData)) {
            channelData = LOCAL_CHANNEL_LIST
        }
        var result = parseChannel(channelData!!)
        callback?.success(result)

        val request = NetworkClient.newRequest(getChannelListRequestUrl(type))
        request.enqueue(object : ResultCallback<String?>() {
            override fun onResult(apiResponse: ApiResponse<String?>?) {
                // A non-success response calls fail here, after success has already delivered the
                // local list, so a caller can receive both callbacks.
                if (apiResponse!!.isSuccess) {
                    val string = apiResponse.result
                    // An empty body invokes no callback at all.
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            val obj = JSONObject(string)
                            // Any other code is ignored without calling fail, so the caller keeps
                            // the local list.
                            if (obj.optString("code") == "E000") {
                                val data = obj.optJSONArray("data")
                                // This check passes only when a "data" array is present.
                                if (data?.toString() != null) {
                                    // Only the inner array is stored, not the envelope, so the
                                    // fallback parse above reads it in the same shape as
                                    // LOCAL_CHANNEL_LIST.
                                    HomeService.getInstance().edit()
                                .putString(cacheKey,
                                    data.toString()).apply()
                                result = parseChannel(data.toString())
                                callback?.notify(result)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "[JsonError]: parseAudioVividChannelData ")
                        }
                    }
                } else {
                    callback?.fail(apiResponse.msg)
                }
            }
        })
    }

    fun requestSpecialAudioDetailData(
        channelId: String,
        pageNum: Int,
        pageSize: Int,
        type: String?,
        callback: SpecialAudioModelCallback<Epg>
    ) {
        val request = NetworkClient.newRequest(getDetailDataRequestUrl(type))
        request.addParam("pageSize", pageSize.toLong())
        // The parameter names are pageNum and chnId, unlike the ranking request.
        request.addParam("pageNum", pageNum.toLong())
        request.addParam("chnId", channelId)
        request.addParams(QueryParamsUtils.buildParamMap())
        request.enqueue(object : ResultCallback<String?>() {
            override fun onResult(apiResponse: ApiResponse<String?>?) {
                if (apiResponse!!.isSuccess) {
                    val string = apiResponse.result
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            val obj = JSONObject(string)
                            // A missing "epg" leaves data null, and Gson's fromJson returns null
                            // for a null string. orEmpty then turns this into an empty list, so
                            // success gets an empty list rather than fail being called.
                            val data = obj.optJSONArray("epg")
                            val gson = Gson()
                            // This local type shadows the method's type parameter. It holds the
                            // generic List<Epg> type that Gson needs to build Epg items.
                            val type = object : TypeToken<List<Epg>?>() {}.type
                            callback.success(gson.fromJson<List<Epg>?>(data?.toString(), type).orEmpty().toMutableList())
                            // Returning here keeps the fail call below for non-success responses
                            // and empty bodies only. A parse error also returns early, without
                            // calling fail.
                            return
                        } catch (e: Exception) {
                            Log.e(TAG, "[JsonError]: parseAudioVividData: ")
                            return
                        }
                    }
                }
                callback.fail(apiResponse.msg)
            }
        })
    }

    /**
     * Public, unlike the ranking version. A missing "id" becomes "0", a missing "name" becomes "",
     * and array order is kept.
     */
    fun parseChannel(content: String): MutableList<TopMenu> {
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

    companion object {
        private const val TAG = "AudioVividModel"

        /**
         * Like the channel-list URLs below, these are built from baseUrl once, when the companion
         * is first initialized.
         */
        private val AUDIO_VIVID_LIST_URL: String =
            EnvInterceptor.getInstance().baseUrl + "/api/vja/audioVivid"
        private val DOLBY_LIST_URL: String =
            EnvInterceptor.getInstance().baseUrl + "/api/vja/dolbyAtmos"
        private val WANOS_LIST_URL: String =
            EnvInterceptor.getInstance().baseUrl + "/api/vja/wanos"

        private val AUDIO_VIVID_CHANNEL_LIST_URL: String =
            EnvInterceptor.getInstance().baseUrl + "/api/vja/audioVividChnList"

        private val DOLBY_CHANNEL_LIST_URL: String =
            EnvInterceptor.getInstance().baseUrl + "/api/vja/dolbyAtmosChnList"

        private val WANOS_CHANNEL_LIST_URL: String =
            EnvInterceptor.getInstance().baseUrl + "/api/vja/wanosChnList"

        /**
         * Used for every type until that type has a stored list. It has eight entries with ids -1,
         * 2, 1, 15, 35, 4, 6 and 3.
         */
        private const val LOCAL_CHANNEL_LIST =  "[\n" +
                "    {\n" +
                "        \"id\":-1,\n" +
                "        \"name\":\"全部\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":2,\n" +
                "        \"name\":\"电视剧\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":1,\n" +
                "        \"name\":\"电影\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":15,\n" +
                "        \"name\":\"少儿\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":35,\n" +
                "        \"name\":\"短剧\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":4,\n" +
                "        \"name\":\"动漫\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":6,\n" +
                "        \"name\":\"综艺\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":3,\n" +
                "        \"name\":\"纪录片\"\n" +
                "    }\n" +
                "]"
    }
}
