package phone;

/**
 * The fv (where a purchase came from) that a web page hands over before it starts a payment; the
 * cashier reads it for the order.
 */
public final class PayFvHolder {

    private static volatile String fv = "";

    private PayFvHolder() {
    }

    public static void setFv(String value) {
        fv = value == null ? "" : value;
    }

    public static String getFv() {
        return fv;
    }
}
