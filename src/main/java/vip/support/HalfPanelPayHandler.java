package vip.support;

/**
 * What the half-screen VIP cashier does when it is shown as a popup and closes after the user
 * went into paying (pay button clicked, payment through, or a points cashier). In activity mode
 * the page hands the caller KEY_CLICK_PAY_BUTTON instead. As after any payment, the passport
 * module reads the user again (PaidCloseHandler), so a new VIP state shows.
 */
public final class HalfPanelPayHandler {

    private HalfPanelPayHandler() {
    }

    public static void onPayFinished() {
        PaidCloseHandler.onPaidClose();
    }
}
