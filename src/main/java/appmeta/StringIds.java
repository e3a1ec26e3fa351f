/*
 * Int fields read at run time rather than inlined: two literals, then values copied during class
 * initialization. dialogTheme and memberDialog come from R.style, and the rest come from R.string.
 */
package appmeta;

public final class StringIds {
    public static int stringA = 2131887276;

    public static int stringB = 2131887311;

    public static int dialogTheme = com.velreren.video.iv.R.style.dialogTheme;

    public static int memberDialog = com.velreren.video.iv.R.style.member_dialog;

    public static int autoRenewPayTime = com.velreren.video.iv.R.string.auto_renew_pay_time;
    public static int autoRenewProduct = com.velreren.video.iv.R.string.auto_renew_product;
    public static int validityLabel = com.velreren.video.iv.R.string.validity_label;
    public static int validitySeparator = com.velreren.video.iv.R.string.validity_separator;

    public static int autoRenewStatement = com.velreren.video.iv.R.string.autoRenewStatement;
}
