/*
 * Requests one page of a playlist for a qipuId and hands the parsed PlayListEntity to a
 * DataCallback. The URL is the environment base URL plus /api/playlist/ and the id, with pageSize
 * fixed at 20 and the caller's pageNum. The request is enqueued, so the callback runs later.
 */
package app.home.adapter

import android.util.Log
import com.galrivan.iv.home.main.playlist.bean.PlayListEntity
import com.galrivan.iv.ivcore.env.EnvInterceptor
import com.galrivan.iv.ivcore.network.ApiResponse
import com.galrivan.iv.ivcore.network.NetworkClient
import com.galrivan.iv.ivcore.network.RequestBuilder
import com.galrivan.iv.ivcore.network.ResultCallback

class PlayListModel {


    companion object {
        /**
         * Computed once, when the companion is initialized, from the base URL EnvInterceptor
         * reports at that moment.
         */
        private val baseUrl : String? = EnvInterceptor.getInstance().baseUrl + "/api/playlist/"
    }

    // 请求数据
    public fun requestData(
        qipuId: Long, pageNum: Int,
        dataCallback: DataCallback
    ) {
        Log.i("PlayListModel", "requestData: qipuId: $qipuId")
        val builder: RequestBuilder =
            NetworkClient.newRequest(baseUrl + qipuId)
        builder.addLongParam("pageSize", 20L)
        builder.addIntParam("pageNum", pageNum)
        builder.enqueue(object : ResultCallback<PlayListEntity>() {

            override fun onResult(result: ApiResponse<PlayListEntity>?
            ) {
                Log.i(
                    "PlayListModel",
                    "onResult: result: ${result?.result}"
                )
                // A null response, a non-success response or a missing result all go to onEmpty,
                // so each onResult call reaches exactly one of the two callbacks.
                if (result != null && result.isSuccess() && result.result!= null) {
                    dataCallback.onSuccess(result.result)
                } else {
                    dataCallback.onEmpty()
                }
            }


        })
    }

    public interface DataCallback {
        fun onSuccess(playListEntity: PlayListEntity)

        fun onEmpty()
    }
}
