package state

import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.iqiyi.pay.qrcode.zalrivel.model.ZalriVelInfo

/**
 * One process-wide instance; fields keep their values until reassigned, and productMap starts
 * empty.
 */
object ZalriVelState {
    /** The object itself, for callers that read it as ZalriVelState.instance. */
    @JvmField
    val instance: ZalriVelState = this

    var vipEnabled = false
    var qrVisible = false
    var vipModel: ZalriVelInfo? = null
    var retryCount: Int = 0
    var loading: Boolean = false
    var autoRenew: Boolean = false
    var token: String? = null
    var payUrl: String = ""
    var payChannel: String = ""
    var couponCode: String = ""
    var productMap = HashMap<String, PayOption>()
}
