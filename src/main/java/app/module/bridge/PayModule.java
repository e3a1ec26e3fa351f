/*
 * Receives pay requests as PayExBean objects on the module bus and turns each action number into a
 * call on CashierManager, mostly opening the cashier screen. Every public entry point releases the
 * bean in a finally block, so a bean must not be used after it is passed in. getDataFromModule
 * answers nothing and only releases the bean.
 */
package app.module.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import app.cashier.CashierManager;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import passport.sdk.UserInfoHelper;

public class PayModule extends BaseCommunication<PayExBean> {
    private PayModule() {}
    /**
     * Holds the application context and is set again at the start of every dispatch.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static class InstanceHolder {
        private static final PayModule INSTANCE = new PayModule();
    }

    public static PayModule getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static boolean isPayBean(PayExBean bean) {
        // Accepts only non-null beans whose module code is this module's value; the callback gets
        // onFail(null) for any other bean.
        if (bean == null || bean.getModule() != 29360128) {
            return false;
        }
        return true;
    }

    @Override
    public <V> V getDataFromModule(PayExBean bean) {
        PayExBean.release(bean);
        return null;
    }

    @Override
    public void sendDataToModule(PayExBean bean) {
        try {
            super.sendDataToModule(bean);
        } finally {
            PayExBean.release(bean);
        }
    }

    @Override
    public <V> void sendDataToModule(PayExBean bean, Callback<V> callback) {
        try {
            if (!isPayBean(bean)) {
                callback.onFail(null);
                return;
            }
            dispatchAction(bean);
        } finally {
            PayExBean.release(bean);
        }
    }

    /**
     * Routes one action. It reads amount, vipPayAutoRenew, fc, fr, albumId and moviePid from the
     * bean, so it must run before the bean is released.
     */
    private void dispatchAction(PayExBean bean) {
        appContext = QyContext.getAppContext();
        switch (bean.getAction()) {
            case 100 :
                if(!StringUtils2.isEmpty(bean.amount) && !StringUtils2.isEmpty(bean.vipPayAutoRenew)) {

                    // Both amount and vipPayAutoRenew must be non-empty to pay with a plan. An
                    // empty fr or albumId is replaced by "" before the call.
                    CashierManager.getInstance().startPayWithPlan(null, bean.amount, bean.vipPayAutoRenew, bean.fc, StringUtils2.isEmpty(bean.fr)? "":bean.fr, StringUtils2.isEmpty(bean.albumId)? "":bean.albumId);
                    break;
                }
                // without amount or renew option, falls through to the cashier
            case 101 :
            case 102 :
            case 103 :
            case 104 :
            case 105 :
            case 106 :
            case 107 :
            case 108 :
            case 109 :
            case 114 :
                CashierManager.getInstance().openCashier(appContext);
                break;
            case 128 :
                // A logged-out user gets the plain cashier instead of a direct payment for the
                // bean's album and movie ids.
                if (!UserInfoHelper.isLogin()) {
                    CashierManager.getInstance().openCashier(appContext);
                    break;
                }
                CashierManager.getInstance().startPay(appContext, bean.albumId,bean.moviePid);
                break;

            default:
                // Any unhandled action only shows a short toast message and starts no payment.
                Toast.makeText(QyContext.getAppContext(),"功能开发中",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
