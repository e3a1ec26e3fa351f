/*
 * Turns a checkout response body into a VodCheckoutData. convert decodes the bytes with the given
 * unit, logs the text and copies fields from the nested data object. Absent keys leave the
 * defaults from optString, optInt and optBoolean: empty string, 0 or false. isSuccessData looks
 * only at code, so an object with other fields filled still counts as failed unless code matches.
 */
package app.model.info

import java.text.ParseException
import java.text.SimpleDateFormat
import app.logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool

class VodCheckoutConverter : IResponseConvert<VodCheckoutData> {
    @Throws(ParseException::class, JSONException::class)
    override fun convert(bytes: ByteArray?, unit: String?): VodCheckoutData {
        val s = ConvertTool.convertToString(bytes, unit)
        Logger2.log(TicketCloudClient.getTag(), "VodCheckoutData: $s")
        // JSONObject throws JSONException when the text is not a JSON object, and convert lets it
        // propagate, as declared.
        val json = JSONObject(s)
        val info = VodCheckoutData()
        info.code = json.optString("code")
        val dataObj = json.optJSONObject("data")
        if (dataObj != null) {
            val packageInfo = dataObj.optJSONArray("packageInfo")
            // Only the first package entry is read; the cast throws ClassCastException if that
            // element is not a JSON object.
            if (packageInfo != null && packageInfo.length() > 0) {
                val vipInfo = packageInfo[0] as JSONObject
                info.pid = vipInfo.optString("pid")
                info.vodName = vipInfo.optString("vodName")
                info.originPrice = vipInfo.optInt("vodOriginPrice")
                info.vipPrice = vipInfo.optInt("vipPrice")
                info.vodPrice = vipInfo.optInt("vodPrice")
            }
            val actions = dataObj.optJSONArray("actions")
            if (actions != null) {
                val len = actions.length()
                for (i in 0 until len) {
                    val action = actions.optJSONObject(i)
                    if (action != null) {
                        // retQrType 4 fills qrCode and 5 fills secondaryQrCode. A missing type
                        // reads as 0 and matches neither, and a later action of the same type
                        // overwrites an earlier one.
                        val qrcodeType = action.optInt("retQrType")
                        if (qrcodeType == 4)
                            info.qrCode = action.optString("qrCode")
                        if (qrcodeType == 5)
                            info.secondaryQrCode = action.optString("qrCode")
                    }
                }
            }
            val product = dataObj.optJSONObject("product")
            if (product != null) {
                info.deadline = product.optString("deadline")
                // Reformats deadline to drop the seconds. If product exists but deadline is
                // missing or does not start with that pattern, parse throws ParseException and the
                // whole convert fails.
                val parse = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(info.deadline)
                info.deadline = SimpleDateFormat("yyyy-MM-dd HH:mm").format(parse!!)
                info.releaseTime = product.optString("releaseTime")
            }

            val content = dataObj.optJSONObject("content")
            if (content != null)
                info.contentName = content.optString("name")

            val user = dataObj.optJSONObject("user")
            if (user != null) {
                info.subscribed = user.optBoolean("hasSubscribe")
                info.token = user.optString("token")
                info.tokenExpire = user.optInt("tokenExpire")
            }
        }
        return info
    }

    /**
     * Null data, or any code other than exactly "A00000", counts as failure.
     */
    override fun isSuccessData(data: VodCheckoutData?): Boolean {
        return data != null && "A00000".equals(data.code)
    }
}
