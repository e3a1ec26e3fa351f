/*
 * Converts cents to a grouped yuan string with no currency sign.
 */
package app.pay.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class YuanFormatter {

    /**
     * 传入分的值，直接得到元的字符串，不带货币符号
     */
    public static String formatYuan(int cents) {
        try {
            // Going through the decimal string of cents / 100.0 hands BigDecimal a value such as
            // 1234.56, not the binary double's expansion.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(cents / 100.0));
            // ENGLISH symbols fix the comma grouping and the dot separator. Examples: 123456 gives
            // "1,234.56", 150 gives "1.5" and 100 gives "1".
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            return decimalFormat.format(bigDecimal);
        } catch (Exception ex) {
            return "";
        }
    }

}
