/*
 * Builds and sends the paged request for category videos, handing the response to a
 * CategoryDataResultCallback that wraps the caller's callback. The endpoint URL is computed once,
 * on first use, from the environment's base URL, so a later change of environment does not alter
 * it. Each call adds paging, channel, user, device and session parameters, followed by the shared
 * map from QueryParamsUtils.
 */
package com.galrivan.iv.home.main.category

import android.util.Log
import com.galrivan.iv.home.main.category.bean.CategoryBean
import com.galrivan.iv.ivbase.util.QueryParamsUtils
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.NetworkClient
import org.velreren.context.QyContext
import app.passport2.PassportHelper
import java.net.URLEncoder

class CategoryModel {

    companion object {
        /**
         * Sent as pageSize on every request, whatever page is asked for.
         */
        const val PAGE_SIZE = 24L
        private val urlLazy = lazy { EnvInterceptor.getInstance().baseUrl + "/api/tagSelectVideo" }

        val url get() = urlLazy.value
    }

    interface CategoryDataCallback {
        fun onSuccess(categoryBean: CategoryBean)
        fun onError()
    }

    fun requestCategoryData(
        chnId: Int,
        paramQuery: String,
        defaultSelectTagName: String,
        pageNumber: Int, session: String,
        categoryDataCallback: CategoryDataCallback
    ) {
        Log.i(
            "CategoryModel",
            "requestData: chnId: " + chnId + " params: " + paramQuery + " pageNumber: " + pageNumber
        )

        val request = NetworkClient.newRequest(url)

        request.apply {
            addLongParam("pageSize", PAGE_SIZE)
            addIntParam("pageNum", pageNumber)
            addIntParam("chnId", chnId)
            addStringParam("passportId", PassportHelper.getUserName())
            addLongParam("requireTags", 1L)
            addStringParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))

            addStringParam("session", session)

            // The filter query is URL-encoded before it is added; the other string parameters are
            // added as given.
            addStringParam("paramQuery", URLEncoder.encode(paramQuery))
            addStringParam("selected_tag_name", defaultSelectTagName)
            addStringParam("session", session)

            // Logged-in users also send their user name as pu and a vip flag of 1 or 0; anonymous
            // requests leave out both.
            if (PassportHelper.isLoggedIn()) {
                addStringParam("pu", PassportHelper.getUserName())
                addLongParam("isVipUser", if (PassportHelper.isVip()) 1L else 0L)
            }

            addParams(QueryParamsUtils.buildParamMap())

            sendRequest(CategoryDataResultCallback(categoryDataCallback))
        }
    }
}
