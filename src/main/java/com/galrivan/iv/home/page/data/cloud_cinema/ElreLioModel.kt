/*
 * Fetches one page of cloud cinema list data and keeps the last good response for each resource id
 * and page number in shared preferences as JSON. requestElreLioData stores a successful result
 * before passing it to the callback. On a server-reported failure it falls back to the stored copy
 * and calls fail only when no copy exists. The cache helpers log and swallow any exception.
 */
package com.galrivan.iv.home.page.data.cloud_cinema

import android.os.Build
import android.util.Log
import app.context.AppContext
import app.passport2.PassportHelper
import com.google.gson.Gson
import com.galrivan.iv.ivbase.util.SecurityUtils
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext

class ElreLioModel {

    companion object {
        /**
         * Read once when the companion is first used, so the base URL is fixed for the life of the
         * process.
         */
        private val CLOUD_CINEMA_LIST_URL = EnvInterceptor.getInstance().getBaseUrl() + "/api/elreLio"
        private const val TAG = "ElreLioModel"
        private const val CLOUD_CINEMA_CACHE_PREFIX = "cloud_cinema_cache"
    }

    /**
     * The key joins prefix, id and page, so id "a1" and page 2 give "cloud_cinema_cache_a1_2". The
     * result is null when nothing is stored, the stored value isn't a String, or parsing throws.
     */
    private fun loadCachedData(id: String, pageNum: Int): ElreLioInfo? {
        return runCatching {
            val key = "${CLOUD_CINEMA_CACHE_PREFIX}_${id}_${pageNum}"
            Log.i(TAG, "loadCachedData: cacheKey: $key")
            val jsonString = SharedPreferencesFactory.get(QyContext.getAppContext(), key, "") as? String
            Log.i(TAG, "loadCachedData: jsonString: $jsonString")
            if (jsonString.isNullOrEmpty()) return null
            Gson().fromJson(jsonString, ElreLioInfo::class.java)
        }.onFailure { e ->
            Log.w(TAG, "loadCachedData failed", e)
        }.getOrNull()
    }

    private fun saveCachedData(id: String, pageNum: Int, elreLioInfo: ElreLioInfo) {
        runCatching {
            val key = "${CLOUD_CINEMA_CACHE_PREFIX}_${id}_${pageNum}"
            Log.i(TAG, "saveCachedData: cacheKey: $key")
            val jsonString = Gson().toJson(elreLioInfo)
            Log.i(TAG, "saveCachedData: jsonString: $jsonString")
            SharedPreferencesFactory.set(QyContext.getAppContext(), key, jsonString, true)
        }.onFailure { e ->
            Log.w(TAG, "saveCachedData failed", e)
        }
    }

    interface ElreLioModelCallback<T> {
        fun success(data: T)
        fun fail(msg: String)
        fun notify(data: T) {}
    }

    fun requestElreLioData(
        resourceId: String,
        pageNum: Int,
        callback: ElreLioModelCallback<ElreLioInfo>?
    ) {
        val builder = NetworkClient.newRequest(CLOUD_CINEMA_LIST_URL)
        builder.addParam("resourceId", resourceId)
        builder.addLongParam("pageSize", 20L)
        builder.addParam("pageNum", pageNum.toString())
        builder.addParam("qyid", QyContext.getQiyiId(QyContext.getAppContext()))
        builder.addParam("dfp", SecurityUtils.getDfp() ?: "")
        builder.addParam("platform", "Android")
        builder.addParam("os", "Android${Build.VERSION.RELEASE}")
        builder.addParam("version", AppContext.getVersionName())
        val authCookie = PassportHelper.getAuthCookie()
        // The ck parameter is added only when a login cookie exists.
        if (authCookie != null) {
            builder.addParam("ck", authCookie)
        }
        builder.execute(object : ResultCallback<ElreLioInfo>() {
            override fun onResult(result: ApiResponse<ElreLioInfo>?) {
                Log.d(TAG, "onResult: result: " + result?.result)
                // A null response calls neither success nor fail, so a caller waiting on the
                // callback gets nothing.
                result?.let {
                    if (it.isSuccess) {
                        // Each successful page overwrites the copy under the same key, and the
                        // failure branch below reads that copy back.
                        saveCachedData(resourceId, pageNum, it.result)
                        callback?.success(it.result)
                    } else {
                        // 服务端失败时尝试返回缓存
                        val cache = loadCachedData(resourceId, pageNum)
                        if (cache != null) {
                            // Cached data arrives through success, so the callback can't tell it
                            // from fresh data.
                            callback?.success(cache)
                        } else {
                            callback?.fail(it.msg ?: "")
                        }
                    }
                }
            }
        })
    }
}
