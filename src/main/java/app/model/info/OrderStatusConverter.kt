/*
 * Turns the raw bytes of a pay status reply into an OrderStatusInfo and decides whether that reply
 * counts as success. convert decodes the bytes to text and reads the top-level code. It then fills
 * the order, product and stub fields from nested objects only when those objects are present, so a
 * missing part leaves that field as OrderStatusInfo starts it. isSuccessData checks the parsed
 * code and status together.
 */
package app.model.info

import app.logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool

class OrderStatusConverter : IResponseConvert<OrderStatusInfo> {
    @Throws(JSONException::class)
    override fun convert(data: ByteArray?, charset: String?): OrderStatusInfo {
        val result: String = ConvertTool.convertToString(data, charset)
        Logger2.debug(TicketCloudClient.getTag(), "TicketPayStatus: $result")
        val json = JSONObject(result)
        val info = OrderStatusInfo()
        info.code = json.optString("code")
        val dataObj = json.optJSONObject("data")
        if (dataObj != null) {
            // A missing orderStatus falls back to 1, the same start value as OrderStatusInfo, so
            // an absent status can never satisfy isSuccessData.
            info.orderStatus = dataObj.optInt("orderStatus", 1)
            info.orderId = dataObj.optLong("orderId")
            val productObj: JSONObject? = dataObj.optJSONObject("productInfo")
            if (productObj != null) {
                info.productId = productObj.optString("pid")
                info.qipuId = productObj.optString("qipuId")
                info.productName = productObj.optString("productName")
            }
            val stubObj = dataObj.optJSONObject("stub")
            if (stubObj != null) {
                info.stubId = stubObj.optString("id")
            }
        }
        return info
    }

    override fun isSuccessData(data: OrderStatusInfo?): Boolean {
        // Both checks must hold. Code "A00000" with orderStatus 1 is not success, and neither is
        // orderStatus 5 with any other code.
        return data != null && data.code == "A00000" && data.orderStatus == 5
    }
}
