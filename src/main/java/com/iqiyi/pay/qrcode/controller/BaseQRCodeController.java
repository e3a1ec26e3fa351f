/*
 * Holds the state shared by QR-code payment controllers: the Handler that receives their results;
 * the order, flow, size and channel parameters; and the worker thread, Timer and poll Runnable
 * they run. setPayParams, setFlowParams and setOrderParams fill those fields, and buildSummary
 * joins them into one string. sendMessage and notifyPollFinished report to the Handler with
 * message codes 10 and 6. stop cancels the thread, the Timer and any pending poll, and release
 * also drops the option and page data. resetLoginState sets the ZalriVelState singleton back
 * through its setters.
 */
package com.iqiyi.pay.qrcode.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;
import com.iqiyi.pay.qrcode.zalrivel.model.VipPayData;
import app.logging.Logger2;
import state.ZalriVelState;

import java.util.Timer;

public abstract class BaseQRCodeController {
    protected Context context;
    protected Handler handler;
    /**
     * getClass() returns the runtime class, so in a QRCodeUrlBuilder the log tag is
     * "QRCodeUrlBuilder", not the base class name.
     */
    protected String tag = getClass().getSimpleName();
    protected String orderId = null;
    protected String extra = null;
    protected Thread workerThread;
    protected Timer timer;
    int sourceType = 1;
    int channel = 0;
    protected int width;
    protected int height;
    protected String flowCode = "";
    protected String token = null;
    /**
     * The content a ticket flow sells; set by subclasses that sell one title.
     */
    protected String mQipuId = null;

    protected PayOption payProduct = null;
    protected VipPayData vipPayData = null;

    public BaseQRCodeController(Context context, Handler handler, String orderId) {
        this.context = context;
        this.handler = handler;
        this.orderId = orderId;
    }

    public void onStart() {

    }

    public void sendMessage(String s) {
        if (handler == null) return;
        // A null handler makes this a no-op. Otherwise the string goes out as the obj of a message
        // with what 10 to the handler's target.
        Message message = handler.obtainMessage(10);
        message.obj = s;
        message.sendToTarget();
    }

    protected void logDebug(String s) {
        Logger2.debug(tag, s);
    }

    public void stop() {
        if (workerThread != null && workerThread.isAlive()) {
            // Only a live worker thread is interrupted. The Timer is cancelled and any posted
            // pollRunnable is removed, so no further poll runs after stop. handler must be
            // non-null here.
            workerThread.interrupt();
        }
        cancelTimer();
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * Stops the work like stop and drops the option and page data it was given. A released
     * controller is not used again.
     */
    public void release() {
        // stop is called only when a handler exists, because stop uses the handler to remove
        // pollRunnable. The two data fields are cleared either way.
        if (handler != null) {
            stop();
        }
        payProduct = null;
        vipPayData = null;
    }

    public void setPayParams(int width, int height, PayOption payProduct, int sourceType, int channel, String flowCode, String extra) {
        this.width = width;
        this.height = height;
        this.payProduct = payProduct;
        this.sourceType = sourceType;
        this.channel = channel;
        this.flowCode = flowCode;
        this.extra = extra;
    }

    public void setPayParamsWithData(int width, int height, PayOption payProduct, int sourceType, int channel, String flowCode, String extra, VipPayData vipPayData) {
        // vipPayData is stored first and every other field is set through setPayParams, so the two
        // methods differ only in vipPayData.
        this.vipPayData = vipPayData;
        this.setPayParams(width, height, payProduct, sourceType, channel, flowCode, extra);
    }

    public void setFlowParams(int width, int height, String flowCode) {
        this.width = width;
        this.height = height;
        this.flowCode = flowCode;
    }

    public void setOrderParams(int width, int height, String orderCode, String extra) {
        this.width = width;
        this.height = height;
        this.orderId = orderCode;
        this.extra = extra;
    }

    protected Object buildSummary() {
        // Example: orderId "A1", token null, extra "x", sourceType 1, channel 0, a 300 by 300 size
        // and flowCode "" give "A1_&_null_&_x_&_1_&_0_&_300_&_300_&_", because a null string
        // prints as "null".
        return orderId + "_&_" + token + "_&_" + extra + "_&_"
                + sourceType + "_&_" + channel + "_&_" + width + "_&_"
                + height + "_&_" + flowCode;
    }

    /**
     * Returns every ZalriVelState field to its idle value.
     */
    public void resetLoginState() {
        ZalriVelState.instance.setVipEnabled(false);
        ZalriVelState.instance.setQrVisible(false);
        ZalriVelState.instance.setVipModel(null);
        ZalriVelState.instance.setPayUrl("");
        ZalriVelState.instance.setPayChannel("");
        ZalriVelState.instance.setRetryCount(0);
        ZalriVelState.instance.setLoading(false);
        ZalriVelState.instance.setCouponCode("");
        ZalriVelState.instance.setAutoRenew(false);
    }

    protected void cancelTimer() {
        if (timer != null) {
            // Setting timer to null makes a second call a no-op. A cancelled Timer cannot schedule
            // again, so further work needs a new Timer.
            timer.cancel();
            timer = null;
        }
    }

    int pollCount = 0;
    /**
     * Each run calls onPoll, which does nothing in this class, and then sends a message with what
     * 6 to the handler in every case.
     */
    protected Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            onPoll();
            notifyPollFinished();
        }
    };

    protected void onPoll() {
    }

    protected void notifyPollFinished() {
        handler.obtainMessage(6).sendToTarget();
    }
}
