package state

import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.iqiyi.pay.qrcode.zalrivel.model.ZalriVelInfo
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import vipdialog.ExitInfo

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

    /** The texts of the leave dialog, as load() last read them; null before. */
    private var leaveInfo: ExitInfo? = null

    /**
     * Reads the kept leave-dialog texts (see saveExitInfo); none kept gives empty texts, which the
     * dialog leaves out.
     */
    fun load() {
        val context = QyContext.getAppContext()
        leaveInfo = ExitInfo(
            SharedPreferencesFactory.get(context, "vip_exit_title", ""),
            SharedPreferencesFactory.get(context, "vip_exit_message", ""),
            SharedPreferencesFactory.get(context, "vip_exit_confirm", "")
        )
    }

    fun getExitInfo(): ExitInfo? = leaveInfo

    /**
     * Keeps the leave-dialog texts the pay page data brought, for the next load().
     */
    fun saveExitInfo(info: ExitInfo) {
        val context = QyContext.getAppContext()
        SharedPreferencesFactory.set(context, "vip_exit_title", info.title ?: "")
        SharedPreferencesFactory.set(context, "vip_exit_message", info.message ?: "")
        SharedPreferencesFactory.set(context, "vip_exit_confirm", info.confirmText ?: "")
        leaveInfo = info
    }
}
