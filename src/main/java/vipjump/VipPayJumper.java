package vipjump;

import android.content.Context;

import app.util5.CashierUtils;
import pingback.PingbackSender;

/**
 * Opens the member cashier from a player page: sends the click pingback of the page (rpage,
 * block) and opens the cashier with the entry source fc.
 */
public final class VipPayJumper {

    private VipPayJumper() {
    }

    /**
     * diamond picks the diamond cashier (type 1) instead of the normal one (type 0).
     */
    public static void jumpToVipPay(Context context, String rpage, String block, String fc, boolean diamond) {
        if (context == null) {
            return;
        }
        PingbackSender.create("20", rpage, block, null, null).send();
        CashierUtils.openCashierByFc(context, fc == null ? "" : fc, diamond ? 1 : 0);
    }
}
