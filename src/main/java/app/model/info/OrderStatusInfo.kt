/*
 * Plain holder for a parsed pay status reply. Its fields start as empty text, 0 or status 1, and
 * toString prints only code and orderStatus.
 */
package app.model.info

class OrderStatusInfo {
    var orderId: Long = 0
    var code: String = ""
    var qipuId: String = ""
    var productId: String = ""
    var productName: String = ""
    var orderStatus: Int = 1
    var stubId: String = ""
    override fun toString(): String {
        val builder = StringBuffer()
        builder.append("Code: ").append(code)
            .append("  orderStatus: ").append(orderStatus)
        return builder.toString()
    }
}
