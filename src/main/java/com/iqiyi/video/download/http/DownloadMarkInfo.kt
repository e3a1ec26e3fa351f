/*
 * Builds a device capability descriptor and refreshes pay, VIP and download-auth marks on download
 * records. requestMarkInfo sends the records' TV ids in one POST to the mark_info endpoint, split
 * into finished and unfinished lists. Its callback runs on a worker thread and writes changed
 * fields straight into the same DownloadObject instances that were passed in. Only records whose
 * marks changed, or that matched a downloadAuth entry, are handed to MarkInfoCallback.
 * supportParams is independent of the request and re-reads the player capability flags on every
 * access.
 */
package com.iqiyi.video.download.http

import android.content.Context
import android.text.TextUtils
import app.storage3.DownloadPlayerHelper
import com.iqiyi.video.download.monitor.DownloadInfoMonitor
import com.iqiyi.video.download.utils.DashParamHelper
import com.velreren.baselib.utils.JsonOptUtils
import org.velreren.basecard.common.utils.StringUtils2
import app.error.ErrorReporter
import app.net.hosts.HostConfig
import app.logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import org.velreren.context.QyContext
import org.velreren.context.utils.CommonParams
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.video.module.download.exbean.DownloadObject
import org.velreren.video.module.download.exbean.DownloadStatus

object DownloadMarkInfo {
    /**
     * Used both as the request tag and as the log tag in the response handler.
     */
    private const val TAG = "IfaceUpdateVideoBatch"

    val tag: String
        get() = TAG

    @JvmStatic
    val supportParams: String
        get() {
            val paramMap = LinkedHashMap<String, String>()
            paramMap["isSupportDV"] = if (DownloadPlayerHelper.isDolbyVisionDownloadSupported()) "1" else "0"
            paramMap["isSupportHDR"] =
                    if (DownloadPlayerHelper.isHdrSupported()) "1" else "0"
            paramMap["isSupportEDR"] = if (DownloadPlayerHelper.isEdrDownloadAllowed()) "1" else "0"
            paramMap["isSupportCuvaHdr"] = if (DashParamHelper.isCuvaSupported()) "1" else "0"
            paramMap["isSupportCuvaSDREDR"] = if (DownloadPlayerHelper.isCuvaEdrSupported()) "1" else "0"
            // With HDR supported, fr800 uses the HDR value. Otherwise it uses the SDR value if
            // that is non-empty, else "25". Example: no HDR and an empty SDR value gives fr800 =
            // "25".
            paramMap["fr800"] = if (DownloadPlayerHelper.isHdrSupported())
                DashParamHelper.fr800HdrValue
            else
                if (!TextUtils.isEmpty(DashParamHelper.fr800SdrValue))
                    DashParamHelper.fr800SdrValue
                else
                    "25"
            // Unlike fr800, fr600 has no SDR branch, so without HDR it is always "25".
            paramMap["fr600"] =
                    if (DownloadPlayerHelper.isHdrSupported()) DashParamHelper.fr600HdrValue else "25"
            paramMap["isSupportH265"] =
                    if (DownloadPlayerHelper.isH265Supported()) "1" else "0"
            paramMap["isHighFPSFirst"] =
                    if (DownloadPlayerHelper.isHighFrameFirstEnabled()) "1" else "0"
            paramMap["isSupportMultiBitrate"] =
                    DownloadPlayerHelper.getVideoCodecAbility("supt_multi_bitrate")
            return JSONObject(paramMap).toString()
        }

    /**
     * Matching objects in downloadObjects are mutated in place, possibly later and on a worker
     * thread, so they can change after this returns and off the calling thread.
     */
    @JvmStatic
    fun requestMarkInfo(
        context: Context?,
        downloadObjects: List<DownloadObject>,
        callback: MarkInfoCallback
    ) {
        val requestIds: MutableList<String> = ArrayList()
        val downloadingIds: MutableList<String?> = ArrayList()
        val downloadedIds: MutableList<String?> = ArrayList()
        // Keyed by TV id. If two objects share an id, the later one wins here, while the id still
        // appears twice in the id lists.
        val id2ObjMap = HashMap<String?, DownloadObject?>()
        for (downloadObject in downloadObjects) {
            val id = downloadObject.getTVId()
            requestIds.add(id)
            id2ObjMap[downloadObject.getTVId()] = downloadObject
            // Only FINISHED counts as downloaded; every other status goes to downloading_ids.
            if (downloadObject.status == DownloadStatus.FINISHED) {
                downloadedIds.add(downloadObject.getTVId())
            } else {
                downloadingIds.add(downloadObject.getTVId())
            }
        }
        // With no objects, nothing is sent and the callback is never called.
        if (requestIds.isEmpty()) {
            return
        }
        // Automatic params are disabled, so the common params are appended to the URL explicitly.
        // req_sn is the current time in milliseconds.
        val request = Request.Builder<JSONObject>()
            .method(Request.Method.POST)
            .url(CommonParams.appendCommonParams("http://" + HostConfig.getIface2Host() + "/aggregate/3.0/mark_info?if_free_mark=1", QyContext.getAppContext(), 3).toString())
            .disableAutoAddParams()
            .addParam("vip_interact", "1")
            .addParam("if_free_mark", "1")
            .addParam("downloading_ids", downloadingIds.joinToString(","))
            .addParam("downloaded_ids", downloadedIds.joinToString(","))
            .addParam("import_entry", "0")
            .addParam("page_source", "phone_history")
            .addParam("req_sn", System.currentTimeMillis().toString())
            .callBackOnWorkThread()
            .tag(TAG)
            .build(JSONObject::class.java)
        request.sendRequest(object : IHttpCallback<JSONObject> {
            override fun onResponse(dataObj: JSONObject?) {
                // A null body is only logged, and the callback is not called.
                if (dataObj == null) {
                    Logger2.log(
                        DownloadMarkInfo.tag,
                        "onGetResult(null)"
                    )
                    return
                }
                val updateObjList = ArrayList<DownloadObject>()
                try {
                    val data = dataObj.optJSONObject("data")
                    if (data != null) {
                        val iterator = data.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            // Ids the server returns that were not requested are ignored.
                            if (requestIds.contains(key)) {
                                val downloadingObj = id2ObjMap[key] ?: continue
                                // An entry is skipped unless it has both a download object and a
                                // marks.ru_mark object.
                                val obj = JsonOptUtils.getJsonObject(data, key) ?: continue
                                val download =
                                    JsonOptUtils.getJsonObject(obj, "download") ?: continue
                                val marks = JsonOptUtils.getJsonObject(obj, "marks")
                                val ruMark = JsonOptUtils.getJsonObject(marks, "ru_mark") ?: continue
                                val payMark = JsonOptUtils.getString(ruMark, "n")
                                val vipUser = JsonOptUtils.getInt(download, "boss_type")
                                val vipType = JsonOptUtils.getString(download, "vip_type")
                                // Any single difference rewrites all three fields and reports the
                                // object once. Example: the same n and boss_type but a different
                                // vip_type still triggers the update.
                                if (payMark != downloadingObj.payMark
                                    || vipUser != downloadingObj.vipVideo
                                    || vipType != downloadingObj.vipType
                                ) {
                                    downloadingObj.payMark = payMark
                                    downloadingObj.vipVideo = vipUser
                                    downloadingObj.vipType = vipType
                                    updateObjList.add(downloadingObj)
                                }
                            }
                        }
                    }
                    // Runs after the data loop, so an object may already be in updateObjList. The
                    // contains check below keeps it from being added twice.
                    val downloadAuth = dataObj.optJSONObject("downloadAuth")
                    if (downloadAuth != null) {
                        val iterator = downloadAuth.keys()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            if (requestIds.contains(key)) {
                                val downloadingObj = id2ObjMap[key] ?: continue
                                val extraMap = downloadingObj.kvMap ?: continue
                                val auth = extraMap["downloadAuth"]
                                // An existing non-empty auth value is kept; the server value only
                                // fills a missing or empty one.
                                if (auth == null || StringUtils2.isEmpty(auth.toString())) {
                                    extraMap["downloadAuth"] = downloadAuth.optString(key)
                                }
                                // The object is reported even when an auth value already existed
                                // and nothing was written.
                                if (!updateObjList.contains(downloadingObj)) {
                                    updateObjList.add(downloadingObj)
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // A JSON error stops parsing partway, but objects collected before it are
                    // still reported below.
                    ErrorReporter.report(e)
                }

                // The callback fires only with a non-empty list.
                if (updateObjList.size > 0) {
                    callback.onUpdated(updateObjList)
                }
            }

            // Failures are only logged with the URL and message; the callback is not invoked.
            override fun onErrorResponse(e: HttpException) {
                DownloadInfoMonitor.logMessage("[mark_info.error@" + request.getUrl() + "@" + e.message + "]\n")
            }
        })
    }

    /**
     * Receives only the changed objects, on the request's worker thread.
     */
    interface MarkInfoCallback {
        fun onUpdated(updateObjList: List<DownloadObject>?)
    }
}
