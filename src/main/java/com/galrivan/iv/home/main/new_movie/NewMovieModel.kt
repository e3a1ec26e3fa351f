/*
 * Sends requests through NetworkClient to fetch a page of preheat movies for a channel, and to add
 * or cancel subscriptions. Each request is enqueued with a ResultCallback subclass. That callback
 * turns the ApiResponse into a single success or failure call on the caller's callback by checking
 * the result code. The preheat URL is built once from the EnvInterceptor base URL, while both
 * subscription endpoints are fixed.
 */
package com.galrivan.iv.home.main.new_movie

import android.util.Log
import com.galrivan.iv.home.main.new_movie.bean.NewMovie
import com.galrivan.iv.home.main.new_movie.bean.ResultBean
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.ResultCallback
import app.context.AppContext
import org.velreren.context.QyContext
import app.passport2.PassportHelper

class NewMovieModel {
    private val subscribeUrl = "https://subscription.video.example/services/subscribe/add.htm"
    private val unsubscribeUrl = "https://subscription.video.example/services/subscribe/cancel.htm"

    fun requestNewMovies(chnId: Int, pageNum: Int, callback: MovieCallback) {
        Log.i("NewMovieModel", "requestData: chnId: $chnId pageNum: $pageNum")
        val reqBuilder = NetworkClient.newRequest(getPreheatUrl())
        reqBuilder.addIntParam("pageNum", pageNum)
        reqBuilder.addIntParam("chnId", chnId)
        // authcookie and passportId are always sent, even when empty of a user; pu is added only
        // when logged in.
        reqBuilder.addParam("authcookie", PassportHelper.getAuthCookie())
        reqBuilder.addParam("passportId", PassportHelper.getUserName())
        reqBuilder.addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
        if (PassportHelper.isLoggedIn()) {
            reqBuilder.addParam("pu", PassportHelper.getUserName())
        }
        reqBuilder.enqueue(MovieListCallback(callback))
    }

    /**
     * subscribe and unsubscribe send identical parameters and differ only in URL and callback
     * class.
     */
    fun subscribe(subKeys: String, callback: SubscribeCallback) {
        val reqBuilder = NetworkClient.newRequest(subscribeUrl)
        reqBuilder.addParam("subType", "2")
        reqBuilder.addParam("subKeys", subKeys)
        reqBuilder.addParam("authcookie", PassportHelper.getAuthCookie())
        reqBuilder.addParam("agentType", "909")
        reqBuilder.addParam("version", AppContext.getVersionName())
        reqBuilder.enqueue(SubscribeResultCallback(callback))
    }

    fun unsubscribe(subKeys: String, callback: SubscribeCallback) {
        val reqBuilder = NetworkClient.newRequest(unsubscribeUrl)
        reqBuilder.addParam("subType", "2")
        reqBuilder.addParam("subKeys", subKeys)
        reqBuilder.addParam("authcookie", PassportHelper.getAuthCookie())
        reqBuilder.addParam("agentType", "909")
        reqBuilder.addParam("version", AppContext.getVersionName())
        reqBuilder.enqueue(UnsubscribeResultCallback(callback))
    }

    interface MovieCallback {
        fun onSuccess(movie: NewMovie)

        fun onFailure()
    }

    interface SubscribeCallback {
        fun success()

        fun onFailure()
    }

    class MovieListCallback(private val callback: MovieCallback) : ResultCallback<NewMovie?>() {
        override fun onResult(apiResponse: ApiResponse<NewMovie?>?) {
            Log.i("NewMovieModel", "onResult: result: " + apiResponse?.result)
            // Failure covers a null response, a non-success response, a null result or any code
            // other than "E000"; for example, a successful response with code "E001" still calls
            // onFailure.
            if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.result == null || apiResponse.result!!.code != "E000") {
                callback.onFailure()
            } else {
                callback.onSuccess(apiResponse.result!!)
            }
        }
    }

    class SubscribeResultCallback(private val callback: SubscribeCallback) :
        ResultCallback<ResultBean?>() {
        override fun onResult(apiResponse: ApiResponse<ResultBean?>?) {
            Log.i("NewMovieModel", "onResult: result: " + apiResponse?.result)
            // Subscription changes count as done only when the result code is "A00000"; any other
            // outcome calls onFailure.
            if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.result == null || apiResponse.result!!.code != "A00000") {
                callback.onFailure()
            } else {
                callback.success()
            }
        }
    }

    class UnsubscribeResultCallback(private val callback: SubscribeCallback) :
        ResultCallback<ResultBean?>() {
        override fun onResult(apiResponse: ApiResponse<ResultBean?>?) {
            Log.i("NewMovieModel", "onResult: result: " + apiResponse?.result)
            if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.result == null || apiResponse.result!!.code != "A00000") {
                callback.onFailure()
            } else {
                callback.success()
            }
        }
    }

    companion object {
        /**
         * Evaluated on the first getPreheatUrl call and cached in the companion, so later base URL
         * changes are not picked up.
         */
        private val preheatUrl = lazy<String> {
            EnvInterceptor.getInstance().getBaseUrl() + "/api/vja/preheatList"
        }
        fun getPreheatUrl(): String {
            return preheatUrl.value
        }
    }
}
