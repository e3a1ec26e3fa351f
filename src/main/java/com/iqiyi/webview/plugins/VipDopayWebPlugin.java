/*
 * Bridges page payment requests, under the name VipPay, to the pay module reached through
 * ModuleManager, with each request sent as a PayExBean of a numeric type. doAliPay, doBankPay and
 * doWXPay pass orderInfo and partner, and resolve or reject from the module's callback. doVipPay
 * instead stores its call in pendingCall and sends the bean with no callback. Results arriving
 * with request code 98600, which matches the annotation and the bean's fromtype, go through
 * handleOnActivityResult to handlePayResult, which settles the stored call. The is*Installed
 * methods ask the module synchronously and answer "1" or "0".
 */
package com.iqiyi.webview.plugins;

import android.app.Activity;
import android.content.Intent;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecard.common.utils.StringUtils2;

import org.json.JSONException;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import app.logging.Logger2;

/**
 * Plugin for Vip-Dopay api calling
 */
@WebViewPlugin(name = "VipPay", requestCodes = 98600)
public class VipDopayWebPlugin extends Plugin {
    /**
     * Call waiting for a doVipPay result; it is set only in doVipPay and cleared after an OK
     * result.
     */
    private PluginCall pendingCall;
    /**
     * Values last read from a result Intent, kept as fields. An OK result with null data therefore
     * sends orderCode and errorCode left over from an earlier result, or "" on the first one.
     */
    private String payResult = "";
    private String orderCode = "";
    private String errorCode = "";

    /**
     * Does nothing when no doVipPay call is waiting. A non-OK result code rejects the call. An OK
     * code resolves it with payresult, ordercode and errorcode, for example {payresult:
     * "dataNull", ordercode: "", errorcode: ""} when no Intent came back on a first payment.
     */
    private void handlePayResult(int resultCode, Intent data) {
        if (pendingCall == null) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            pendingCall.reject("取消支付");
            Logger2.error("VipDopayWebPlugin", ", error=", "取消支付");
        } else {
            if (data == null) {
                payResult = "dataNull";
            } else {
                payResult = data.getStringExtra("payresult");
                orderCode = data.getStringExtra("ordercode");
                errorCode = data.getStringExtra("errorcode");
            }
            JSObject jsObject = new JSObject();
            jsObject.put("payresult", payResult);
            jsObject.put("ordercode", orderCode);
            jsObject.put("errorcode", errorCode);
            pendingCall.resolve(jsObject);
            Logger2.debug("VipDopayWebPlugin", ", jsObject=", jsObject.toString());
            pendingCall = null;
        }
    }
 
    @PluginMethod
    public void doAliPay(final PluginCall call) {
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(124);
        bean.context = getActivity();
        bean.orderInfo = call.getData().optString("orderInfo");
        bean.partner = call.getData().optString("partner");

        // A module failure still resolves, with result 0, and does not reject.
        payModule.sendDataToModule(bean, new Callback<String>() {

            @Override
            public void onFail(Object object) {
                JSObject result = new JSObject();
                result.put("result", 0);
                call.resolve(result);
            }

            @Override
            public void onSuccess(String code) {
                JSObject result = new JSObject();
                // Maps code "9000" to 1, "6001" to -1 and any other code to 0, and adds the raw
                // code so the page can tell the cases apart.
                result.put("result", "9000".equals(code) ? 1 : ("6001".equals(code) ? -1 : 0));
                result.put("code", code);
                call.resolve(result);
            }
        });
    }

    @PluginMethod
    public void doBankPay(final PluginCall call) {
        Logger2.info("VipDopayWebPlugin", ", start>>>>doBankPay");
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean payExBean = PayExBean.obtain(136);
        payExBean.context = getActivity();
        payExBean.orderInfo = call.getData().optString("orderInfo");
        payExBean.partner = call.getData().optString("partner");

        payModule.sendDataToModule(payExBean, new Callback<String>() {

            @Override
            public void onFail(Object object) {
                // Unlike doAliPay and doWXPay, a failure here rejects the call.
                call.reject("支付失败");
                Logger2.error("VipDopayWebPlugin", ", error=", "支付失败");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // A non-empty result string is parsed as JSON and passed through as is; a null
                    // or empty one resolves with an empty object.
                    if ((result != null) && (! StringUtils2.isEmpty(result))){
                        JSObject jSObject = new JSObject(result);
                        call.resolve(jSObject);
                    } else {
                        JSObject jSObject = new JSObject();
                        call.resolve(jSObject);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    @PluginMethod
    public void doVipPay(final PluginCall call) {
        Logger2.info("VipDopayWebPlugin", ", start>>>>doVipPay");
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean payExBean = PayExBean.obtain(133);

        // Rejects when the module or bean is missing, when the call carries no data, or when
        // vipDopayParams is empty; pendingCall is left unset in each of these cases.
        if ((payModule == null) || (payExBean == null)) {
            call.reject("下单失败");
            Logger2.error("VipDopayWebPlugin", ", error=", "下单失败");
            return;
        }

        JSObject params = call.getData();
        if (params == null) {
            call.reject("下单参数错误");
            Logger2.error("VipDopayWebPlugin", ", data=null, error=", "下单参数错误");
            return;
        }

        final String vipDopayParams = params.getString("vipDopayParams");
        if (! StringUtils2.isEmpty(vipDopayParams)) {
            // pendingCall is set before sending so that handlePayResult can find it. fromtype
            // 98600 is the same code that handleOnActivityResult filters on.
            pendingCall = call;
            payExBean.context = getContext();
            payExBean.fromtype = 98600;
            payExBean.vipDopayParams = vipDopayParams;

            // Sent without a callback, so this call is settled only through handlePayResult.
            payModule.sendDataToModule(payExBean);
            Logger2.debug("VipDopayWebPlugin", ", vipDopayParams=", vipDopayParams);
        } else {
            call.reject("下单参数错误");
            Logger2.error("VipDopayWebPlugin", ", error=", "下单参数错误");
        }
    }

 
    @PluginMethod
    public void doWXPay(final PluginCall call) {
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(125);
        bean.context = getActivity();
        bean.orderInfo = call.getData().optString("orderInfo");
        bean.partner = call.getData().optString("partner");
        payModule.sendDataToModule(bean, new Callback<String>() {

            @Override
            public void onFail(Object object) {
                JSObject result = new JSObject();
                result.put("result", 0);
                call.resolve(result);
            }

            @Override
            public void onSuccess(String code) {
                JSObject result = new JSObject();
                // Maps code "0" to 1, "-2" to -1 and any other code to 0, plus the raw code; a
                // module failure resolves with result 0.
                result.put("result", "0".equals(code) ? 1 : ("-2".equals(code) ? -1 : 0));
                result.put("code", code);
                call.resolve(result);
            }
        });
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);
        // Only request code 98600, the one declared in the annotation, reaches handlePayResult;
        // super still receives every result.
        if (requestCode == 98600) {
            handlePayResult(resultCode, data);
        }
    }

    /**
     * 支付宝是否被安装
     */
    @PluginMethod
    public void isAliInstalled(PluginCall call) {
        Logger2.info("VipDopayWebPlugin", ", start>>>>isAliInstalled");
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(132);
        JSObject jsObject = new JSObject();

        if ((payModule != null) && (bean != null)) {
            // Unboxes the module's answer as a Boolean and reports it as the string "1" or "0"; a
            // missing module or bean also gives "0".
            boolean isInstalled = (Boolean) payModule.getDataFromModule(bean);
            jsObject.put("install", isInstalled ? "1" : "0");
            Logger2.debug("VipDopayWebPlugin", ", isInstalled=", isInstalled);
        } else {
            jsObject.put("install", "0");
            Logger2.warn("VipDopayWebPlugin", ", isInstalled=", 0);
        }
        call.resolve(jsObject);
    }

    @PluginMethod
    public void isDYInstalled(PluginCall call) {
        Logger2.info("VipDopayWebPlugin", ", start>>>>isDYInstalled");
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(134);
        JSObject jsObject = new JSObject();

        if ((payModule != null) && (bean != null)) {
            // Same query as isAliInstalled with a different bean type; "install" is "1" or "0" as
            // a string.
            boolean isInstalled = (Boolean) payModule.getDataFromModule(bean);
            jsObject.put("install", isInstalled ? "1" : "0");
            Logger2.debug("VipDopayWebPlugin", ", isInstalled=", isInstalled);
        } else {
            jsObject.put("install", "0");
            Logger2.warn("VipDopayWebPlugin", ", isInstalled=", 0);
        }
        call.resolve(jsObject);
    }

    @PluginMethod
    public void isWxInstalled(PluginCall call) {
        Logger2.info("VipDopayWebPlugin", ", start>>>>isWxInstalled");
        ICommunication payModule = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(126);
        JSObject jsObject = new JSObject();

        if ((payModule != null) && (bean != null)) {
            // Same pattern again with its own bean type, answering "0" when the module or bean is
            // missing.
            boolean isInstalled = (Boolean) payModule.getDataFromModule(bean);
            jsObject.put("install", isInstalled ? "1" : "0");
            Logger2.debug("VipDopayWebPlugin", ", isInstalled=", isInstalled);
        } else {
            jsObject.put("install", "0");
            Logger2.warn("VipDopayWebPlugin", ", isInstalled=", 0);
        }
        call.resolve(jsObject);
    }
}
