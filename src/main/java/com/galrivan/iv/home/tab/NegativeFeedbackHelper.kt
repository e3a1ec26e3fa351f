/*
 * Reports a negative-feedback action on one entity to the recommendation feedback endpoint and
 * does not wait for the outcome. sendFeedback builds a request through NetworkClient. It attaches
 * fixed platform and area tags, the device id, the passport user name, a timestamp, the action
 * type and the entity id, then enqueues the request. The callback only logs the response body, so
 * callers get no result back.
 */
package com.galrivan.iv.home.tab

import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.RequestBuilder
import com.galrivan.iv.ivcore.network.ResultCallback
import org.velreren.context.QyContext
import app.passport2.PassportHelper

object NegativeFeedbackHelper {
    private val TAG = "NagetiveFeedbackHelper"
    private var FEEDBACK_URL = "https://feedback-service.example/rec/feedback"

    @JvmStatic
    fun getTag(): String = TAG

    @JvmStatic
    fun sendFeedback(actionType: Int, qipuId: String) {
        android.util.Log.i(TAG, "sendFeedback: actionType = $actionType, qipuId = $qipuId")
        val request: RequestBuilder = NetworkClient.newRequest(FEEDBACK_URL)
        request.addParam("pf","iva")
        request.addParam("area","iv_top_fall")
        request.addParam("deviceId",QyContext.getQiyiId(QyContext.getAppContext()))
        request.addParam("passportId",PassportHelper.getUserName())
        request.addLongParam("actionTs",System.currentTimeMillis())
        request.addIntParam("actionType",actionType)
        request.addParam("entityIds",qipuId)
        request.enqueue(object : ResultCallback<String>() {
                override fun onResult(result: ApiResponse<String>?) {
                    android.util.Log.d(getTag(), "onResult: ${result?.getResult()}")
                }

            })

    }
}
