/*
 * Parses the consume ticket reply into a DownloadInfo, using its members as plain slots. The
 * top-level code goes into name, and the action type goes into code. Subscription details are read
 * only when the action type is 1, and isSuccessData needs name "A00000" together with code 1.
 */
package app.model.info

import app.logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool

class TicketSubscribeConverter : IResponseConvert<DownloadInfo> {
    @Throws(JSONException::class)
    override fun convert(data: ByteArray?, charset: String?): DownloadInfo {
        val result: String = ConvertTool.convertToString(data, charset)
        Logger2.debug(TicketCloudClient.getTag(), "TicketPayStatus: $result")
        val json = JSONObject(result)
        val info = DownloadInfo()
        info.name = json.optString("code")
        val dataObj = json.optJSONObject("data")
        val action = dataObj?.optJSONObject("action")
        if (action != null) {
            info.code = action.optInt("type")
            if (info.code == 1) {
                // getJSONObject throws JSONException out of convert when a type 1 action has no
                // subscribeInfo. dataObj is non-null here, because action was read from it.
                val subscribeInfo = dataObj!!.getJSONObject("subscribeInfo")
                info.setSize(subscribeInfo.optLong("qipuId"))
                info.time = subscribeInfo.optLong("expireTime")
                info.setState(subscribeInfo.optInt("productId"))
                info.setUrl(subscribeInfo.optString("productName"))
                info.setPath(subscribeInfo.optString("posterUrl"))
                info.setProgress(subscribeInfo.optInt("stubId"))
                info.setTag(subscribeInfo.optString("seat"))
            }
        }
        return info
    }

    override fun isSuccessData(data: DownloadInfo?): Boolean {
        // A reply with no action object keeps code at its starting value and passes only if that
        // value is 1.
        return data != null && data.name == "A00000" && data.code == 1
    }
}
