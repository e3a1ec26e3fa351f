/*
 * Polls the pay status of one order sequence for the inherited poller. Each queryOrderState call
 * sends a single request through TicketCloudClient.queryOrderState, which parses the reply with
 * OrderStatusConverter. A reply with orderStatus 5 stops polling, removes stopRunnable from the
 * shared handler, and reports and flushes the status. Any other reply or an error is only logged.
 */
package app.model.info

import com.iqiyi.pay.qrcode.controller.BaseQRCodeController
import com.iqiyi.pay.qrcode.controller.OrderStatePoller
import app.logging.Logger2
import org.velreren.net.callback.IHttpCallback
import org.velreren.net.exception.HttpException
import pingback.PingbackFlush

class OrderStatusPoller(timeoutMs: Long, mHandler: BaseQRCodeController) :
    OrderStatePoller(timeoutMs, mHandler) {
    override fun queryOrderState(orderSeq: String) {
        Logger2.debug(TicketCloudClient.getTag(), "getOrderState orderSeq :$orderSeq")
        TicketCloudClient.queryOrderState(orderSeq, object : IHttpCallback<OrderStatusInfo?> {
            override fun onResponse(data: OrderStatusInfo?) {
                Logger2.debug(TicketCloudClient.getTag(), "getOrderState onResponse :$data")
                // Only status 5 acts here. A null reply or any other status changes nothing in
                // this callback.
                if (data != null && data.orderStatus == 5) {
                    stopPolling()
                    // stopRunnable is removed after stopPolling, so it no longer sits on the
                    // handler once polling has ended here.
                    handler.removeCallbacks(stopRunnable)
                    data.let { PingbackFlush.reportOrderStatus(it) }
                    PingbackFlush.flush()
                }
            }

            override fun onErrorResponse(httpException: HttpException?) {
                Logger2.debug(TicketCloudClient.getTag(), "getOrderState onErrorResponse:$httpException")
            }
        })
    }

    override fun handleOrderResponse(jsonStr: String?) {
        super.handleOrderResponse(jsonStr)
    }
}
