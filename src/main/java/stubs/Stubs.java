package stubs;

/**
 * Fixed results: the String methods return null, the boolean ones false.
 */
public class Stubs {
    public static String nullValue() {
        return null;
    }

    public static String noValue() {
        return null;
    }

    public static String emptyResult() {
        return null;
    }

    public static String absentValue() {
        return null;
    }

    public static boolean alwaysFalse() {
        return false;
    }

    public static boolean neverEnabled() {
        return false;
    }

    public static void noOp() {
    }

    /**
     * The carrier flow share is not asked for: nothing happens.
     */
    public static void requestCMCCFlowPercent() {
    }

    /** No carrier free-flow product: false. */
    public static boolean isZalmeLioValid() {
        return false;
    }

    /** No carrier free-flow product, checked against the carrier: false. */
    public static boolean isZalmeLioValidActually() {
        return false;
    }

    /** No TF card status: null. */
    public static String getTfStatus() {
        return null;
    }

    /** No toast text for the switch from Wi-Fi to mobile data: null. */
    public static String getToastOnWifiToCellular() {
        return null;
    }

    /** No delivery flow type: null. */
    public static String getDeliverFlowType() {
        return null;
    }

    /** No direct-flow parameters: null. */
    public static String getDirectParams() {
        return null;
    }
}
