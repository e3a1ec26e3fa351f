/*
 * Parses the order detail reply into a VideoMeta. The top-level code goes into vid, and the ticket
 * and show fields of data go into the other VideoMeta members, one key per member. When data is
 * missing, only vid is set, and every other member stays as a new VideoMeta has it.
 */
package app.model.info

import app.logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool

class TicketVodInfoConverter : IResponseConvert<VideoMeta> {
    @Throws(JSONException::class)
    override fun convert(data: ByteArray?, charset: String?): VideoMeta {
        val result: String = ConvertTool.convertToString(data, charset)
        Logger2.debug(TicketCloudClient.getTag(), "TicketPayStatus: $result")
        val json = JSONObject(result)
        val info = VideoMeta()
        info.vid = json.optString("code")
        val data0 = json.optJSONObject("data")
        if (data0 != null) {
            info.setTimestamp(data0.optLong("contentId"))
            info.setEnabled(data0.optBoolean("isPreSale"))
            info.setCount(data0.optInt("price"))
            info.title = data0.optString("vodName")
            info.cover = data0.optString("albumPicUrl")
            info.setDesc(data0.optString("vodStartDateTime"))
            info.author = data0.optString("vodExpireDateTime")
            info.setLevel(data0.optInt("orderStatus"))
            info.source = data0.optString("seat")
            info.channel = data0.optString("showTime")
            info.album = data0.optString("ticketCode")
            info.setExtra(data0.optString("packageDesc"))
            info.rank = data0.optInt("ticketCount")
        }
        return info
    }

    override fun isSuccessData(data: VideoMeta?): Boolean {
        // Null-safe chain: a null data gives null.equals("A00000"), which is false. Only a vid of
        // exactly "A00000" counts as success, whatever the other fields hold.
        return data?.vid.equals("A00000")
    }
}
