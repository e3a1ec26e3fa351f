/*
 * Shows a payment QR code for an order and watches the order state once the image is on screen.
 * setOrderParams builds a pay URL, wraps it with the auth cookie through buildImageUrl and renders
 * it with showQrCode. A successful render sends message 1 with the bitmap to the handler, then
 * starts an OrderStatePoller and posts pollRunnable to run after the timeout. setOrderParams
 * registers the controller with PingbackFlush; stop and onPayFinished unregister it and stop the
 * poller.
 */
package com.iqiyi.pay.qrcode.controller;

import app.passport2.PassportHelper;
import app.logging.Logger2;
import app.model.info.OrderStatusInfo;
import vippay.PayUrls;
import pingback.PingbackFlush;
import playback.PlaybackSession;
import passport.sdk.UserInfoHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.galrivan.iv.ivbase.util.ToastUtils2;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class LoginQrCodeController extends QRCodeUrlBuilder implements PingbackFlush.Listener {
    /**
     * 1800000 ms is 30 minutes. It is used both as the OrderStatePoller timeout and as the delay
     * before pollRunnable runs. The field is static, so every instance shares it.
     */
    private static long timeoutMillis = 1800000;


    /**
     * Holds only the newest generator; the render callback in showQrCode drops any bitmap whose
     * generator is no longer this one.
     */
    private transient QRCodeImageGenerator qrImageGenerator;
    private OrderStatePoller pollingTimer;

    public LoginQrCodeController(Context context, Handler handler, String tag, String pageRfrView) {
        super(context, handler, tag);
        stopPolling();
    }

    @Override
    public void setOrderParams(int srcType, int vipType, String aid, String pid) {
        super.setOrderParams(srcType, vipType, aid, pid);
        // Without buy info the method returns before any QR code is built or PingbackFlush
        // registration is made, so this controller receives no pay callbacks.
        if (PlaybackSession.getBuyInfo() == null) {
            ToastUtils2.showToastMessage(context, "订单信息获取失败了，请退出重试，谢谢!", 0);
            return;
        }
        // Passed to buildImageUrl as flag 1 when the user is logged out, and 0 otherwise.
        boolean needsAuth = !PassportHelper.isLoggedIn();

        // buildPayUrl also renders a QR image itself. The showQrCode call on the next line
        // replaces qrImageGenerator, so only the second render can pass the identity check in
        // onSuccess.
        String payUrl = buildPayUrl(aid, pid);
        showQrCode(buildImageUrl(payUrl, PassportHelper.getAuthCookie(), needsAuth ? 1 : 0));

        PingbackFlush.register(this);
    }

    @Override
    public void stop() {
        super.stop();
        stopPolling();
        PingbackFlush.unregister(this);
    }

    /**
     * Joins fixed key=value pairs after PayUrls.qrPayBaseUrl with "&" and does not URL-encode the
     * values. The setOrderParams call passes aid as payType and pid as payParams.
     */
    private String buildPayUrl(String payType, String payParams) {
        StringBuilder builder = new StringBuilder();
        builder.append(PayUrls.qrPayBaseUrl);
        if (this.flowCode == null || "null".equals(this.flowCode)) {
        }
        builder.append("device_id="+QyContext.getQiyiId(QyContext.getAppContext()));
        builder.append("&");
        builder.append("pid="+payParams);
        builder.append("&");
        builder.append("amount="+ 1);
        builder.append("&");
        builder.append("platform=" + PlatformUtil.c(QyContext.getAppContext()));
        builder.append("&");
        builder.append("fv="+"YOUR_PAY_FV");
        builder.append("&");
        // The order sequence comes from generateSignKey with a fixed argument of "1".
        builder.append("orderSeq=" + generateSignKey("1"));
        builder.append("&");
        builder.append("aid=" + payType);
        builder.append("&");
        builder.append("allowpay=1");
        builder.append("&");
        builder.append("payType=74");
        Logger2.log(tag, "genQRCodeBitmapWithLogin payUrl: " + builder.toString());
        showQrCode(buildImageUrl(builder.toString(), UserInfoHelper.getCookie(), 0));
        return builder.toString();
    }

    @Override
    public void onPaySuccess(String code, String msg, String authCookie) {
        handler.obtainMessage(9).sendToTarget();
    }

    @Override
    public void onOrderStatus(OrderStatusInfo info) {

    }

    @Override
    public void onPayFinished() {
        // Removes the timeout runnable posted in startPolling so it cannot fire after the payment
        // has finished.
        handler.removeCallbacks(pollRunnable);
        stopPolling();
        PingbackFlush.unregister(this);
    }

    protected void showQrCode(String url) {
        QRCodeImageGenerator tmpGenerator;
        // Swapping the generator under the lock keeps two concurrent calls from both being treated
        // as current.
        synchronized (this) {
            if (qrImageGenerator != null) {
                qrImageGenerator.clearListener();
            }
            tmpGenerator = new QRCodeImageGenerator(url, width, height, buildSummary());
            qrImageGenerator = tmpGenerator;
        }
        final QRCodeImageGenerator generator = tmpGenerator;
        generator.generate(new QRCodeImageGenerator.QRCodeImageCallback() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                Object key = buildSummary();
                // The bitmap is shown only if no newer showQrCode call has replaced this generator
                // and buildSummary still equals the tag the generator was built with. This drops
                // renders that the order parameters have since made stale.
                if (generator == qrImageGenerator && generator.getTag().equals(key)) {
                    Message.obtain(handler, 1, bitmap).sendToTarget();
                    startPolling();
                }
            }

            @Override
            public void onFailure(String message) {
                // Unlike onSuccess, failure is reported as message 2 even when the generator is
                // stale.
                handler.obtainMessage(2).sendToTarget();
            }
        });
    }

    protected long getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    protected void onPoll() {
        super.onPoll();
        // Each poll callback stops and discards the poller, so later polling needs a fresh
        // startPolling.
        stopPolling();
    }

    private void startPolling() {
        // The poller is created lazily and reused. Each successful render calls startPolling again
        // and posts another delayed pollRunnable.
        if (pollingTimer == null) {
            pollingTimer = new OrderStatePoller(getTimeoutMillis(), this);
        }
        pollingTimer.startPolling();
        if (handler != null) {
            handler.postDelayed(pollRunnable, getTimeoutMillis());
        }
    }

    private void stopPolling() {
        if (pollingTimer != null) {
            pollingTimer.stopPolling();
            pollingTimer = null;
        }
    }
}
