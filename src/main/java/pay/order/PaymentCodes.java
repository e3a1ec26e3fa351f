/*
 * Two arrays of payment result codes kept as strings; "64" appears in both arrays.
 */
package pay.order;

public class PaymentCodes {

    /**
     * 直接错误
     */
    public static final String[] errorCodes = {
            "84", "404", "408", "64", "380", "65", "405", "406", "95", "32", "395"
    };
    /**
     * 警告提示
     */
    public static final String[] warnCodes = {
            "49", "64"
    };
}
