package vip.support;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * What a VIP market page does when its cashier reports PAY_SUCCESS: the same as the QR pay flow
 * does at the end of a payment. The passport module logs in again with the stored auth cookie
 * (action 207), so the user's new VIP state is read, and the pay success broadcast goes out.
 */
public final class PaySuccessHandler {

    /** The local broadcast the pay flows send once a payment went through. */
    public static final String ACTION_PAY_SUCCESS = "IPassportAction.BroadCast.PaySuccess";

    private PaySuccessHandler() {
    }

    public static void onPaySuccess() {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(207));
        LocalBroadcastManager.getInstance(QyContext.getAppContext())
                .sendBroadcast(new Intent(ACTION_PAY_SUCCESS));
    }
}
