package vippay;

/**
 * Endpoints of the QR code pay flow. Each ends with "?" (or "&"), so callers append their query
 * parameters directly.
 */
public final class PayUrls {

    /** The pay page a QR code points to; device_id, pid and the flow parameters follow. */
    public static final String qrPayBaseUrl = "https://pay.example/cashier/qrpay?";

    /** State of one order; orderSeq and the user cookie (P00001) follow. */
    public static final String ORDER_STATE_URL = "https://pay.example/api/order/state?";

    /** Turns a url into a QR code image url; url, P00001, size and flow parameters follow. */
    public static final String QR_CODE_URL = "https://qrcode.example/api/qrcode/gen?";

    private PayUrls() {
    }
}
