/*
 * Turns an amount in cents (分) into a yuan string through a shared stateless instance.
 */
package app.pay.util;

import java.text.DecimalFormat;

public final class CentsFormatter {

    public static final CentsFormatter INSTANCE = new CentsFormatter();

    private CentsFormatter() {
    }

    /**
     * 分->元，整元时不带小数，否则保留两位小数
     */
    public final String format2(int cents) {
        // Worked examples: 300 gives "3", 1250 gives "12.50" and -150 gives "-1.50". DecimalFormat
        // here uses the default locale's decimal separator.
        if (cents % 100 == 0) {
            return String.valueOf(cents / 100);
        } else {
            final double yuan = (cents * 1.0) / 100;
            DecimalFormat df = new DecimalFormat("0.00"); // 得到DecimalFormat对象
            return df.format(yuan);
        }
    }
}
