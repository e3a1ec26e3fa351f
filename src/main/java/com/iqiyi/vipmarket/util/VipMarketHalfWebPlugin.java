package com.iqiyi.vipmarket.util;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;

import iv.callback.SuccessCallback;

/**
 * Bridge of the VIP half-screen cashier page. The page reports what happens in it; each report
 * reaches the host (the cashier fragment or a web panel holder) as one event name through its
 * SuccessCallback, on the main thread:
 * CASHIER_LOADED, CASHIER_CLOSED, PAY_BUTTON_CLICKED, PAY_SUCCESS, HIDE_CLOSE_BTN,
 * SHOW_CLOSE_BTN and CLOSE_AND_NOT_REPLAY. The page either calls the method of the event or
 * sendEvent with {"event": NAME}.
 */
@WebViewPlugin(name = "VipMarketHalf")
public class VipMarketHalfWebPlugin extends Plugin {

    public static final String CASHIER_LOADED = "CASHIER_LOADED";
    public static final String CASHIER_CLOSED = "CASHIER_CLOSED";
    public static final String PAY_BUTTON_CLICKED = "PAY_BUTTON_CLICKED";
    public static final String PAY_SUCCESS = "PAY_SUCCESS";
    public static final String HIDE_CLOSE_BTN = "HIDE_CLOSE_BTN";
    public static final String SHOW_CLOSE_BTN = "SHOW_CLOSE_BTN";
    public static final String CLOSE_AND_NOT_REPLAY = "CLOSE_AND_NOT_REPLAY";

    @SuppressWarnings("rawtypes")
    private final SuccessCallback callback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressWarnings("rawtypes")
    public VipMarketHalfWebPlugin(SuccessCallback callback) {
        this.callback = callback;
    }

    @PluginMethod
    public void cashierLoaded(PluginCall call) {
        report(call, CASHIER_LOADED);
    }

    @PluginMethod
    public void closeCashier(PluginCall call) {
        report(call, CASHIER_CLOSED);
    }

    @PluginMethod
    public void payButtonClicked(PluginCall call) {
        report(call, PAY_BUTTON_CLICKED);
    }

    @PluginMethod
    public void paySuccess(PluginCall call) {
        report(call, PAY_SUCCESS);
    }

    @PluginMethod
    public void hideCloseButton(PluginCall call) {
        report(call, HIDE_CLOSE_BTN);
    }

    @PluginMethod
    public void showCloseButton(PluginCall call) {
        report(call, SHOW_CLOSE_BTN);
    }

    @PluginMethod
    public void closeAndNotReplay(PluginCall call) {
        report(call, CLOSE_AND_NOT_REPLAY);
    }

    /** Any of the events by name: {"event": "PAY_SUCCESS"}; an unknown name is refused. */
    @PluginMethod
    public void sendEvent(PluginCall call) {
        String event = call.getData() == null ? "" : call.getData().optString("event");
        switch (event) {
            case CASHIER_LOADED:
            case CASHIER_CLOSED:
            case PAY_BUTTON_CLICKED:
            case PAY_SUCCESS:
            case HIDE_CLOSE_BTN:
            case SHOW_CLOSE_BTN:
            case CLOSE_AND_NOT_REPLAY:
                report(call, event);
                break;
            default:
                call.reject("unknown event");
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void report(PluginCall call, final String event) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(event);
                }
            });
        }
        call.resolve();
    }
}
