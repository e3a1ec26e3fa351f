/*
 * Serves a "Pay" bridge that opens wallet or recharge screens, reports payment-related parameters,
 * and opens a cashier whose result arrives later as an activity result. openGeneralCashier stores
 * its PluginCall in pendingCall and sends a PayExBean whose fromtype is 200003.
 * handleOnActivityResult routes that request code to onPayResult, which settles and clears the
 * stored call. Only one call is held at a time, so a second cashier request replaces the first
 * before it settles.
 */
package com.iqiyi.webview.plugins;

import phone.PayFvHolder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import org.velreren.basecard.common.utils.StringUtils2;

import app.device.ReferrerUtils;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import app.phone.AdCupidTracker;

import app.download.bridge.AppInstallChecker;

@WebViewPlugin(name = "Pay", requestCodes = 200003)
public class PayPlugin extends Plugin {

    /**
     * Holds the cashier call that is waiting for its activity result; it is null when nothing is
     * pending.
     */
    private PluginCall pendingCall;

    /**
     * RESULT_OK resolves with the PAY_RESULT_STATE extra, which is 0 when the intent or the extra
     * is absent. Any other result code rejects as a cancelled payment. In both cases the call is
     * cleared, so a later result finds nothing to settle.
     */
    private void onPayResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            int result = 0;
            if (data != null) {
                result = data.getIntExtra("PAY_RESULT_STATE", 0);
            }

            if (pendingCall != null) {
                JSObject ret = new JSObject();
                ret.put("state", result);
                pendingCall.resolve(ret);
                pendingCall = null;
            }
        } else {
            if (this.pendingCall != null) {
                this.pendingCall.reject("取消支付");
                this.pendingCall = null;
            }
        }
    }

    @PluginMethod
    public void charge(PluginCall call) {

        // fv is recorded on every charge call, before the branch below.
        AdCupidTracker.recordFv(call.getData().optString("fv"));

        // optString yields a non-null value, so equals needs no null check here. Any page other
        // than "wallet" goes to the pay module.
        if (call.getData().optString("page").equals("wallet")) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(getActivity().getPackageName(),
                    "com.velreren.wallet.MyWalletActivity");
            intent.setComponent(componentName);
            getActivity().startActivity(intent);
        } else {
            ICommunication mPayAssetsSpi = ModuleManager.getInstance().getPayModule();
            PayExBean payExBean = PayExBean.obtain(100);
            payExBean.albumId = "";
            payExBean.isFromMyTab = false;
            payExBean.fr = call.getData().optString("fr");
            payExBean.fc = call.getData().optString("fc");

            mPayAssetsSpi.sendDataToModule(payExBean);
        }
        // Resolves as soon as the screen or module request is started, not when payment ends.
        call.resolve();
    }

    @PluginMethod
    public void getFv(PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("fv", PayFvHolder.getFv());
        call.resolve(ret);
    }

    @PluginMethod
    public void getVIPCommonParams(final PluginCall call) {
        JSObject ret = new JSObject();
        ret.put("oaid", QyContext.getOAID(QyContext.getAppContext()));
        // init_new is "1" for a first session and "0" otherwise.
        ret.put("init_new", org.velreren.video.module.v2.ModuleManager.getModule(
                "qiyi_client",
                IClientApi.class
        ).isFirstSession(QyContext.getAppContext()) ? "1" : "0");
        long firstInstall = SharedPreferencesFactory.get(QyContext.getAppContext(),
                "checkUpdateTime_its", 0L);
        // fst_ts is added only when a positive time is stored; the default of 0 leaves the key
        // out.
        if (firstInstall > 0) {
            ret.put("fst_ts", String.valueOf(firstInstall));
        }

        ret.put("init_t", String.valueOf(ReferrerUtils.getFirstIntSource()));
        ret.put("init_st", ReferrerUtils.getFirstStrSource());
        ret.put("init_sid", QyContext.getSid(QyContext.getAppContext()));
        JSObject ugExt = new JSObject();
        ugExt.put("first_install_tm",
                String.valueOf(AppInstallChecker.getFirstInstallTime(QyContext.getAppContext())));
        ugExt.put("last_install_tm",
                String.valueOf(AppInstallChecker.getLastInstallTime(QyContext.getAppContext())));
        // ug_ext is sent as a JSON string, not as a nested object.
        ret.put("ug_ext", ugExt.toString());

        call.resolve(ret);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleOnActivityResult(requestCode, resultCode, data);

        // Only the code declared in the annotation is handled here; other results go to the base
        // class alone.
        if (requestCode == 200003) {
            onPayResult(resultCode, data);
        }
    }

    @PluginMethod
    public void openGeneralCashier(PluginCall call) {
        ICommunication mPayAssetsSpi = ModuleManager.getInstance().getPayModule();
        PayExBean payExBean = PayExBean.obtain(105);
        // Both the module and the bean must exist. Otherwise the call is rejected and never
        // becomes pending.
        if (mPayAssetsSpi != null && payExBean != null) {
            String orderId = call.getData().optString("orderId");
            String partner = call.getData().optString("partner");
            if (StringUtils2.isEmpty(orderId) || StringUtils2.isEmpty(partner)) {
                call.reject("参数错误");
                return;
            }
            pendingCall = call;

            payExBean.context = getContext();
            // fromtype is set to the same value that the annotation registers and that
            // handleOnActivityResult checks.
            payExBean.fromtype = 200003;
            payExBean.partner_order_no = orderId;
            payExBean.partner = partner;
            payExBean.platform = call.getData().optString("platform");
            payExBean.isSupportDarkMode = call.getData().optString("supportDarkMode");
            mPayAssetsSpi.sendDataToModule(payExBean);
        } else {
            call.reject("打开失败");
        }
    }
}
