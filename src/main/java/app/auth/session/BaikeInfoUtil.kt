/*
 * Fetches a list of detail records over HTTP, turns the JSON reply into LoginSessionInfo objects
 * kept in one shared list, and lets callers pick the entry whose optKey equals currentId. The
 * request path is requestInfo, which builds its URL with buildUrl and sends a GET request; the
 * callback then hands the reply text to parseResponse, which replaces infoList. Because the reply
 * arrives asynchronously, findCurrentInfo returns null until a parse has filled the list and
 * currentId has been set. The loading flag is only written, through setLoading.
 */
package app.auth.session

import app.passport2.PassportHelper
import org.velreren.basecard.common.utils.StringUtils2
import org.json.JSONException
import org.json.JSONObject
import org.velreren.context.QyContext
import org.velreren.net.Request
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import app.logging.Logger2

object BaikeInfoUtil {

    var TAG = "BaikeInfoUtil"
        private set

    /**
     * Stays null until the first parse reaches the list reset, and each later parse swaps in a
     * fresh list, so entries from earlier replies are dropped.
     */
    private var infoList: ArrayList<LoginSessionInfo>? = null
    var currentId = ""

    /**
     * A linear scan that returns the first entry with a matching optKey, so with duplicate keys
     * the earlier entry wins; an empty currentId, a null or empty list, or no match all give null.
     */
    fun findCurrentInfo(): LoginSessionInfo? {
        if (StringUtils2.isEmpty(currentId) || StringUtils2.isEmptyCollection(infoList)) {
            return null
        }
        // The elvis return is needed because infoList is a mutable property that Kotlin cannot
        // smart-cast after the emptiness check.
        for (info in infoList ?: return null) {
            if (info.getOptKey() == currentId) {
                return info
            }
        }
        return null
    }

    private var loading = false
    private const val URL = "https://cards.media-portal.example/views_baike/3.0/proxy_service/star/detail_info?"
    /**
     * URL already ends in "?", so every parameter, including the first, is added with a leading
     * "&"; id and the user name are appended exactly as given.
     */
    fun buildUrl(id: String): StringBuilder {
        var sb = StringBuilder(URL)
        sb.append("&").append("star_ids").append("=").append(id)
        sb.append("&").append("lang").append("=").append("zh_CN")
        sb.append("&").append("ip").append("=").append("203.0.113.16")
        sb.append("&").append("uid").append("=").append(PassportHelper.getUserName())
        sb.append("&").append("platform").append("=").append("gphone")
        sb.append("&").append("from").append("=").append("0")
        sb.append("&").append("count").append("=").append("5")
        sb.append("&").append("device_id").append("=")
            .append(QyContext.getIMEI(QyContext.getAppContext()))
        return sb
    }

    fun parseResponse(response: String) {
        try {
            var root = JSONObject(response)
            // Reset before the code check: a reply with another code leaves an empty list,
            // malformed JSON throws before this line and keeps the old list, and a missing field
            // midway keeps only the items built so far.
            infoList = ArrayList()
            if (root.getString("code") == "A00000") {
                var data = root.getJSONArray("data")
                var size = data.length()
                for (i in 0 until size) {
                    // A non-object element throws ClassCastException, which the JSONException
                    // handler does not catch.
                    var item = data.get(i) as JSONObject
                    var task = LoginSessionInfo()
                    task.optKey = item.getString("id")
                    task.userId = item.getString("name");
                    task.authCookie = item.getString("img")
                    task.setDeviceId(item.getString("englishName"));
                    task.phoneNumber = item.getString("occupation")
                    task.token = item.getString("description")
                    var detailList = item.getJSONArray("detailInfo")
                    // Insertion order of the detail pairs is kept, and a repeated key keeps its
                    // first position but takes the later value.
                    var detailMap: LinkedHashMap<String, String> = LinkedHashMap()
                    var detailSize = detailList.length();
                    for (j in 0 until detailSize) {
                        var detail = detailList.get(j) as JSONObject
                        var key = detail.getString("key")
                        var value = detail.getString("value")
                        detailMap[key] = value
                    }
                    task.extras = detailMap
                    infoList?.add(task)
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Allows one retry; the reply is typed Any and turned into a string before parsing.
     */
    fun requestInfo(id: String) {
        var call = Request.Builder<Any>()
            .url(buildUrl(id).toString())
            .maxRetry(1)
            .method(Request.Method.GET)
            .build(Any::class.java)
        call.sendRequest(object : IHttpCallback<Any> {
            override fun onErrorResponse(error: HttpException) {
                Logger2.error(TAG, "requestBaikeInfo request error:$id")
            }

            override fun onResponse(response: Any) {
                Logger2.info(TAG, "requestBaikeInfo onResponse:$response")
                BaikeInfoUtil.parseResponse(response.toString())
                Logger2.dump(TAG, response)
            }
        })
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
}
