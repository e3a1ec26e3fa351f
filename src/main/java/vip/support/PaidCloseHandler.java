package vip.support;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.icommunication.ModuleManager;

/**
 * What a VIP market page does when it closes after a payment went through: the passport module
 * reads the user again (action 207), since the VIP grant may reach the server only after the
 * page's PAY_SUCCESS.
 */
public final class PaidCloseHandler {

    private PaidCloseHandler() {
    }

    public static void onPaidClose() {
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(207));
    }
}
