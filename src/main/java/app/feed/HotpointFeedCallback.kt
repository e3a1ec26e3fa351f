/*
 * Handles the feed reply by parsing the raw body as JSON, storing rhVersion, copying pingback into
 * a string map and building FeedVideo objects that all share that map. Results go to FeedCallback
 * with the type given at construction. Some paths return without calling the callback. A flipState
 * other than 1 reports onError but parsing continues, so onSuccess may follow.
 */
package app.feed

import android.util.Log
import app.api.ApiResponse
import com.google.gson.JsonObject
import com.galrivan.iv.home.page.suike.model.FeedVideo
import com.galrivan.iv.home.page.suike.model.FeedVideoData
import com.galrivan.iv.ivcore.network.ApiResponse as NetworkResult
import com.galrivan.iv.ivcore.network.ResultCallback
import org.json.JSONObject
import app.logging.Logger2

class HotpointFeedCallback(private val callback: HotpointFeed.FeedCallback, private val type: Int) :
    ResultCallback<ApiResponse<JsonObject>>() {

    override fun onResult(result: NetworkResult<ApiResponse<JsonObject>>) {
        if (result.isSuccess) {
            val xqResponseJson: JSONObject
            Logger2.log(HotpointFeed.getTag(), "onResult")
            try {
                xqResponseJson = JSONObject(result.rawBody)
            } catch (e: Exception) {
                callback.onError("back error " + e.message, type)
                return
            }
            // Without pingback the reply is dropped quietly, and neither onSuccess nor onError is
            // called.
            if (!xqResponseJson.has("pingback")) {
                return
            }
            // Stored before the later checks, so the version is kept even when processing stops
            // early.
            if (xqResponseJson.has("rhVersion")) {
                val rhVersion = xqResponseJson.getInt("rhVersion")
                HotpointFeed.setRhVersion(rhVersion)
            }
            val pingbackJson = xqResponseJson.getJSONObject("pingback")
            if (pingbackJson == null) return
            val pingbackKeysjson = pingbackJson.names()

            val pingbackMap = HashMap<String, String>()
            val pingbackLen = pingbackKeysjson.length()
            for (i in 0 until pingbackLen) {
                val key = pingbackKeysjson.get(i) as String
                // Each pingback value must be a string, because a value of another type makes the
                // cast throw out of onResult.
                val value = pingbackJson.get(key) as String
                pingbackMap[key] = value
            }

            val fdata = FeedVideoData()
            if (xqResponseJson.has("flipState")) {
                fdata.setCode(xqResponseJson.getInt("flipState"))
                if (fdata.getCode() != 1) {
                    callback.onError("back error " + result.code + " + " + result.msg + '"', type)
                }
            }

            // With no epg key the method also returns without notifying the callback.
            if (!xqResponseJson.has("epg")) return
            val feedArray = xqResponseJson.optJSONArray("epg")
            if (feedArray != null) {
                val feedVideoList = ArrayList<FeedVideo>()
                val len = feedArray.length()
                for (i in 0 until len) {
                    val videoJson = feedArray.getJSONObject(i)
                    val video = HotpointFeed.parseFeedVideo(videoJson)
                    if (video != null) {
                        // Every video from this reply refers to the same map instance.
                        video.pbMap = pingbackMap
                        feedVideoList.add(video)
                    }
                }
                callback.onSuccess(feedVideoList, type)
            } else {
                Log.i(HotpointFeed.getTag(), "feedArray is null")
                callback.onError("back error " + result.code + " + " + result.msg + '"', type)
            }
        } else {
            // Transport or server failure, reported with the result's code and message.
            callback.onError("back error " + result.code + " + " + result.msg, type)
        }
    }
}
