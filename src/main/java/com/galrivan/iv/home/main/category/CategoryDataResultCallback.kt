/*
 * Adapts a network ResultCallback to CategoryModel.CategoryDataCallback. It logs the result, then
 * calls onSuccess only when the response exists, reports success and carries a non-null
 * CategoryBean. Every other case goes to onError, including a null response.
 */
package com.galrivan.iv.home.main.category

import android.util.Log
import com.galrivan.iv.home.main.category.bean.CategoryBean
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.ResultCallback

class CategoryDataResultCallback(private val categoryDataCallback: CategoryModel.CategoryDataCallback) : ResultCallback<CategoryBean>() {
    override fun onResult(response: ApiResponse<CategoryBean>?) {
        Log.i("CategoryModel", "onResult: result: " + response?.result)

        val result = response?.result

        if (response != null && response.isSuccess() && result != null) {
            categoryDataCallback.onSuccess(result)
        } else {
            categoryDataCallback.onError()
        }
    }
}
