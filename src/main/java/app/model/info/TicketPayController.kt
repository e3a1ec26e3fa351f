/*
 * Drives a ticket purchase flow through messages on the shared handler. setFlowParams requests a
 * checkout. If the user is logged in and a QR code came back, it starts order polling; if not, it
 * polls the QR login state with the returned token. OrderStatusPoller handles the order polling,
 * and pollRunnable is also posted at timeoutMillis. onFinish, onPoll and stop tear the poller
 * down, and stop also cancels any pending login retry and ends the pingback flow that
 * setFlowParams opened.
 */
package app.model.info

import android.content.Context
import android.os.Handler
import android.os.Message
import app.json.LoginConfig
import org.velreren.basecard.common.utils.StringUtils2
import com.iqiyi.pay.qrcode.controller.QRCodeUrlBuilder
import app.logging.Logger2
import passport.callback.LoginListener
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import org.velreren.speaker.SpeakerLog
import passport.qrlogin.QrLoginManager
import passport.sdk.PassportSdk
import pingback.PingbackFlush

class TicketPayController(context: Context?, handler: Handler?, qipuId: String) :
    QRCodeUrlBuilder(context, handler, null),
    PingbackFlush.Listener {
    private var pollTask: OrderStatusPoller? = null
    private var loginRetryRunnable: Runnable? = null
    /**
     * 10 * 60 * 1000 = 600,000 ms. The same value is the poller's timeout and the delay for
     * pollRunnable.
     */
    private val timeoutMillis: Long = 10 * 60 * 1000L // 10 min

    /**
     * Each call asks QrLoginManager about the token once. P01006 schedules this same call again
     * after 2000 ms. P01007 posts message 17. Any other failure code, or an error, cancels the
     * login and posts 15. On success the login type is stored as 1, the login is cancelled, and 18
     * is posted.
     */
    private fun startGetLoginStateTask(token: String) {
        SpeakerLog.debug(tag, "startGetLoginStateTask token: $token")
        QrLoginManager.requestLogin(token, object : LoginListener<String> {
            override fun onFailure(code: String?, failMsg: String?) {
                SpeakerLog.debug(tag, "startGetLoginStateTask code: $code failMsg: $failMsg")
                if ("P01006" == code) {
                    // retry the login state query after a short delay
                    val retry = Runnable {
                        startGetLoginStateTask(
                            token
                        )
                    }
                    // Only the latest retry is kept, and stop removes it from the handler.
                    loginRetryRunnable = retry
                    handler.postDelayed(
                        retry, 2000
                    )
                } else if ("P01007" == code) {
                    handler.sendEmptyMessage(17)
                } else { // 其他错误码
                    QrLoginManager.cancelLogin()
                    val message = handler.obtainMessage(
                        15
                    )
                    message.sendToTarget()
                }
            }

            override fun onError(e: Throwable?) {
                QrLoginManager.cancelLogin()
                val message = handler.obtainMessage(
                    15
                )
                message.sendToTarget()
            }

            override fun onSuccess(aBoolean: String?) {
                LoginConfig.getInstance().setInt("login_type", 1)
                QrLoginManager.cancelLogin()
                handler.sendEmptyMessage(18)
                SpeakerLog.debug(tag, "startGetLoginStateTask onSuccess")
            }
        })
    }

    /**
     * Reuses an existing poller or creates one that reports through this controller. It then posts
     * pollRunnable at timeoutMillis when a handler exists.
     */
    private fun startOrderPolling() {
        if (pollTask == null) {
            pollTask = OrderStatusPoller(timeoutMillis, this)
        }
        pollTask?.startPolling()
        if (handler != null) {
            handler.postDelayed(pollRunnable, timeoutMillis)
        }
    }

    /**
     * Clearing pollTask makes the next startOrderPolling build a fresh poller.
     */
    private fun stopOrderPolling() {
        if (pollTask != null) {
            pollTask!!.stopPolling()
            pollTask = null
        }
    }

    /**
     * Only codeUrl is forwarded, as message 9. The order sequence and order code are not used.
     */
    override fun onCodeReceived(codeUrl: String?, OrderSeq: String?, orderCode: String?) {
        val msg: Message = handler.obtainMessage(9)
        msg.obj = codeUrl
        msg.sendToTarget()
    }

    override fun onOrderStatus(statusInfo: OrderStatusInfo?) {
        val msg: Message = handler.obtainMessage(16)
        msg.obj = statusInfo
        msg.sendToTarget()
    }

    override fun onFinish() {
        // remove runnable and clean task when polling finished.
        handler.removeCallbacks(pollRunnable)
        stopOrderPolling()
        // Ends the pingback flow that setFlowParams opened with onFlowStart.
        PingbackFlush.onFlowEnd(this)
    }

    /**
     * Runs super first, then opens the pingback flow and sends the checkout for mQipuId with
     * flowCode, the fixed FV literal and width as text.
     */
    override fun setFlowParams(fc: Int, fv: Int, fcStr: String) {
        super.setFlowParams(fc, fv, fcStr)
        PingbackFlush.onFlowStart(this)
        TicketCloudClient.requestVodCheckout(
            mQipuId,
            flowCode,
            "b6c0dd76c2654dc2",
            width.toString(),
            object : IHttpCallback<VodCheckoutData?> {
                override fun onResponse(data: VodCheckoutData?) {
                    Logger2.debug(TicketCloudClient.getTag(), "requestVodCheckoutData success!")
                    // Message 14 is posted before any check, so the UI receives it even when data
                    // is null.
                    val msg: Message = handler.obtainMessage(14)
                    msg.obj = data
                    msg.sendToTarget()
                    if (data != null) {
                        if (PassportSdk.isLoggedIn()) {
                            // When the user is logged in, order polling starts only if the
                            // checkout returned a non-empty qrCode.
                            if (!StringUtils2.isEmpty(data!!.qrCode)) {
                                startOrderPolling()
                            }
                        } else {
                            // Cancels any earlier login query before polling with the new token.
                            QrLoginManager.cancelLogin()
                            // 开启token询问任务
                            startGetLoginStateTask(data!!.token)

                            //设置二维码过期
                            if (data!!.tokenExpire > 0) {
                                // The expiry message fires at three quarters of tokenExpire. For
                                // example, tokenExpire 120 gives 120 * 0.75 * 1000 = 90,000 ms
                                // before message 17. When tokenExpire is 0 or less, no expiry is
                                // scheduled.
                                handler.sendEmptyMessageDelayed(
                                    17,
                                    (data!!.tokenExpire * 0.75 * 1000).toLong()
                                )
                            }
                        }
                    }
                }

                override fun onErrorResponse(httpException: HttpException?) {
                    Logger2.debug(TicketCloudClient.getTag(), "requestVodCheckoutData failed!")
                    val message = handler.obtainMessage(
                        15
                    )
                    message.sendToTarget()
                }
            })
    }

    /**
     * Stops the base flow and then the poller, removes any pending login retry, cancels the QR
     * login, and ends the pingback flow.
     */
    override fun stop() {
        super.stop()
        stopOrderPolling()
        loginRetryRunnable?.let { handler?.removeCallbacks(it) }
        loginRetryRunnable = null
        QrLoginManager.cancelLogin()
        PingbackFlush.onFlowEnd(this)
    }

    /**
     * After the base class handles the poll, the poller is stopped and cleared.
     */
    override fun onPoll() {
        super.onPoll()
        stopOrderPolling()
    }

    protected fun getTimeoutMillis(): Long {
        return timeoutMillis
    }

    /**
     * mQipuId is set at construction, so setFlowParams can use it for the checkout request.
     */
    init {
        mQipuId = (qipuId)
    }
}
