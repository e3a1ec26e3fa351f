/*
 * Fetches data for an audio mode from HTTP endpoints: a channel (tag) list, paged lists of audio
 * items per channel, and an album's episode list. Results come back through three callback
 * interfaces. The channel list is answered at once from a cached copy in HomeService, or from the
 * built-in JSON if there is none. It is then refreshed from the server, written back to that cache
 * and delivered again through notify. The other two requests are asynchronous only, and each ends
 * in exactly one success or fail call.
 */
package com.galrivan.iv.home.page.data

import android.text.TextUtils
import com.galrivan.iv.home.model.EpisodeListResponse
import com.galrivan.iv.home.model.VideoResponse
import com.galrivan.iv.home.module.TopMenu
import com.galrivan.iv.home.utils.EpisodeListParser
import com.galrivan.iv.home.utils.VideoJsonParser
import com.galrivan.iv.ivbase.util.QueryParamsUtils
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import home.cache.HomeService
import app.logging.Logger2
import org.json.JSONArray
import org.json.JSONObject
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext

class AiAudioModeModel {

    /**
     * success receives the list available immediately, and notify receives a server-refreshed list
     * afterwards. Because notify defaults to a no-op, implementers that only want the first list
     * need not override it.
     */
    interface AiAudioModeCallback<T> {
        fun success(result: List<T>)
        fun fail(message: String)
        fun notify(result: List<T>) {}
    }

    interface AiAudioVideoInfoCallback {
        fun success(response: VideoResponse)
        fun fail(message: String)
        fun notify(response: VideoResponse?) {}
    }

    /**
     * Unlike the other two callbacks, there is no refresh hook here; a request yields just success
     * or fail.
     */
    interface AiAudioEpisodeListCallback {
        fun success(result: EpisodeListResponse)
        fun fail(message: String)
    }

    companion object {
        /**
         * Built-in fallback channel list, in the same shape as the server's data array (tagId,
         * name, block), so parseChannel can read either one.
         */
        private const val LOCAL_CHANNEL_LIST =
            "[{\"tagId\":\"0\",\"name\":\"精选频道\",\"block\":\"selected_audio\"},{\"tagId\":\"1\",\"name\":\"脱口秀\",\"block\":\"talkshow_audio\"},{\"tagId\":\"12\",\"name\":\"儿歌\",\"block\":\"children_song_audio\"},{\"tagId\":\"2\",\"name\":\"喜剧小品\",\"block\":\"sketch_comedy_audio\"},{\"tagId\":\"5\",\"name\":\"深度访谈\",\"block\":\"interview_audio\"},{\"tagId\":\"15\",\"name\":\"影视原声\",\"block\":\"OST\"},{\"tagId\":\"6\",\"name\":\"健康养生\",\"block\":\"health_audio\"},{\"tagId\":\"7\",\"name\":\"相声\",\"block\":\"crosstalk_audio\"},{\"tagId\":\"9\",\"name\":\"文化历史\",\"block\":\"cultural_history_audio\"},{\"tagId\":\"4\",\"name\":\"节日晚会\",\"block\":\"party_audio\"},{\"tagId\":\"3\",\"name\":\"音乐\",\"block\":\"music_audio\"},{\"tagId\":\"10\",\"name\":\"军事\",\"block\":\"military_audio\"},{\"tagId\":\"11\",\"name\":\"罪案\",\"block\":\"crime_audio\"},{\"tagId\":\"8\",\"name\":\"京剧\",\"block\":\"beijing_opera_audio\"},{\"tagId\":\"13\",\"name\":\"学英语\",\"block\":\"learning_english_audio\"},{\"tagId\":\"14\",\"name\":\"少儿国学\",\"block\":\"children_sinology_audio\"}]"
        /**
         * These URLs are built from EnvInterceptor's baseUrl once, when the companion object is
         * initialised, so they keep that value for the life of the class.
         */
        private val AI_AUDIO_MODE_CHANNEL_LIST_URL =
            EnvInterceptor.getInstance().baseUrl + "/api/vja/audioAreaTagList"
        private val AI_AUDIO_MODE_LIST_URL =
            EnvInterceptor.getInstance().baseUrl + "/api/vja/audioArea"
        /**
         * The trailing slash is needed because requestEpisodeListData appends the albumId as the
         * final path segment.
         */
        private val AUDIO_MODE_EPISODE_LIST_URL =
            EnvInterceptor.getInstance().baseUrl + "/api/episodeList/"

        private const val TAG = "AiAudioModeModel"
    }

    /**
     * Falls back to an empty string when nothing has been stored under current_play_tv_id, so
     * callers always get a non-null value.
     */
    private fun getCurrentPlayTvId(): String {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "current_play_tv_id", "")
    }

    /**
     * Throws JSONException if jsonStr is not a JSON array of objects; an empty array yields an
     * empty list.
     */
    internal fun parseChannel(jsonStr: String): List<TopMenu> {
        val jsonArray = JSONArray(jsonStr)
        val length = jsonArray.length()
        val menuList: MutableList<TopMenu> = ArrayList()
        for (i in 0 until length) {
            val jsonObject = jsonArray.getJSONObject(i)
            val menu = TopMenu()
            // optInt accepts the quoted numbers used in the data: "tagId":"12" becomes pageId
            // "12". A missing or non-numeric tagId becomes "0", the same id as the first built-in
            // channel.
            menu.pageId = jsonObject.optInt("tagId").toString()
            menu.pageTitle = jsonObject.optString("name")
            menu.block = jsonObject.optString("block")
            menuList.add(menu)
        }
        return menuList
    }

    fun requestAiAudioChannelData(callback: AiAudioModeCallback<TopMenu>?) {
        var list: List<TopMenu>

        // Show the cached (or built-in) channel list first, then refresh it from the server.
        var result = HomeService.getInstance().getString("ai_audio_mode_channel_list", "")
        if (TextUtils.isEmpty(result)) {
            result = LOCAL_CHANNEL_LIST
        }
        // After the fallback above, result is never empty here, and the cached string is parsed by
        // the same method as the built-in one.
        list = parseChannel(result!!)
        callback?.success(list)

        val request = NetworkClient.newRequest(AI_AUDIO_MODE_CHANNEL_LIST_URL)
        request.addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
        request.enqueue(object : ResultCallback<String>() {
            override fun onResult(apiResponse: ApiResponse<String?>?) {
                if (apiResponse!!.isSuccess) {
                    val response = apiResponse.result
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            val jsonObject = JSONObject(response)
                            val code =
                                jsonObject.optString("code")
                            // Only code E000 with a data array updates the cache and calls notify.
                            // Any other code, a missing array or a JSON error is only logged or
                            // ignored, so fail is reached only when the response itself is
                            // unsuccessful.
                            if (code == "E000") {
                                val jsonArray = jsonObject.optJSONArray("data")
                                // The array is serialised back to a string so that it can be
                                // cached verbatim and reparsed later by parseChannel.
                                val channelList = jsonArray?.toString()
                                if (channelList != null) {
                                    // The cache is written before notify, so the next call's
                                    // immediate success already shows this refreshed list.
                                    HomeService.getInstance().edit()
                                        .putString("ai_audio_mode_channel_list", channelList)
                                        .apply()
                                    list = parseChannel(channelList)
                                    callback?.notify(list)
                                }
                            }
                        } catch (e: Exception) {
                            Logger2.error(TAG, "[JsonError]: parseAiAudioChannelData ", e)
                        }
                    }
                } else {
                    callback?.fail(apiResponse.msg)
                }
            }
        })
    }

    fun requestAiAudioDetailData(
        offset: Int,
        retNum: Int,
        session: String?,
        tagId: String,
        isResetShowVideos: String,
        filterList: ArrayList<String>,
        callback: AiAudioVideoInfoCallback
    ) {
        val request = NetworkClient.newRequest(AI_AUDIO_MODE_LIST_URL)
        request.addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
        request.addIntParam("offset", offset)
        request.addIntParam("retNum", retNum)
        request.addParam("session", session)
        request.addParam("tagId", tagId)
        // Only the exact value "1" sends the flag; any other value omits the parameter entirely.
        if (isResetShowVideos == "1") {
            request.addParam("isResetShowVideos", "1")
        }
        // For tag "0", the caller's filterList is ignored and replaced by the current play id,
        // which may be empty. For other tags the list is comma-joined, so ["a","b"] becomes "a,b";
        // an empty list sends no filterList at all.
        if (tagId == "0") {
            val currentPlayTvId = getCurrentPlayTvId()
            request.addParam("filterList", currentPlayTvId)
        } else if (filterList.isNotEmpty()) {
            val array = filterList.joinToString(",")
            request.addParam("filterList", array)
        }
        // playId carries the current play id only on the first page (offset 0) of tag "0". Every
        // other request still sends the key, but with an empty value.
        request.addParam("playId", if (tagId == "0" && offset == 0) getCurrentPlayTvId() else "")
        request.addParams(QueryParamsUtils.buildParamMap())
        request.enqueue(object : ResultCallback<String>() {
            override fun onResult(apiResponse: ApiResponse<String?>?) {
                if (apiResponse!!.isSuccess) {
                    val response = apiResponse.result
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            // The non-null assertion holds because the isEmpty check above has
                            // excluded a null body.
                            val response2 = VideoJsonParser.parseVideoResponse(response!!)
                            // A response that does not parse is reported as a failure below.
                            if (response2 != null) {
                                callback.success(response2)
                                return
                            }
                        } catch (e: Exception) {
                            Logger2.error(TAG, "[JsonError]: parseAiAudioData: ", e)
                            // The return stops the fall-through to the fail call below, so fail is
                            // reported once, not twice.
                            callback.fail(apiResponse.msg)
                            return
                        }
                    }
                }
                // This is reached for an unsuccessful response, an empty body, or a body the
                // parser turned into null.
                callback.fail(apiResponse.msg)
            }
        })
    }

    fun requestEpisodeListData(
        pos: Int,
        albumId: String,
        callback: AiAudioEpisodeListCallback
    ) {
        // albumId is appended directly after the trailing slash of the base path, and each request
        // asks for a page of 60 episodes starting at pos.
        val request = NetworkClient.newRequest(AUDIO_MODE_EPISODE_LIST_URL + albumId)
        request.addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
        request.addLongParam("num", 60L)
        request.addIntParam("pos", pos)
        request.enqueue(object : ResultCallback<String>() {
            override fun onResult(apiResponse: ApiResponse<String?>?) {
                if (apiResponse!!.isSuccess) {
                    val result = apiResponse.result
                    if (!TextUtils.isEmpty(result)) {
                        val response = EpisodeListParser.parseEpisodeList(result!!)
                        if (response != null) {
                            callback.success(response)
                            return
                        }
                    }
                }
                // This is reached for an unsuccessful response, an empty body, or a null parse
                // result, mirroring the fall-through in requestAiAudioDetailData.
                callback.fail(apiResponse.msg)
            }
        })
    }
}
