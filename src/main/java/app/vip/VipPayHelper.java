package app.vip;

import app.util5.CashierUtils;

/**
 * Opens the member cashier for a package, on behalf of a page that has no context at hand.
 */
public final class VipPayHelper {

    private VipPayHelper() {
    }

    /**
     * Opens the cashier at the package given by vipType and vipId, with the fc and fv of the
     * entry; the album id goes along as the rseat.
     */
    public static void toPay(String vipType, String vipId, String aid, String fv, String fc) {
        CashierUtils.openCashierWithParams(null, vipType, vipId, fc, fv, aid);
    }
}
