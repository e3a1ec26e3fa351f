/*
 * Holds string resource ids as static non-final ints: four from this package's R and five from the
 * fully qualified R class, copied once at class initialization.
 */
package player3;

public final class StringIds {
    public static int stringIdA = R.string.more;
    public static int stringIdB = R.string.options;
    public static int stringIdC = R.string.app_name;
    public static int stringIdD = R.string.abc_capital_on;

    public static int buyLayerTip = com.velreren.video.iv.R.string.buyLayerTip;
    public static int purchaseChecking = com.velreren.video.iv.R.string.purchaseChecking;
    public static int featureDisabledTip = com.velreren.video.iv.R.string.featureDisabledTip;
    public static int errorCode900400Tip = com.velreren.video.iv.R.string.errorCode900400Tip;
    public static int errorTip = com.velreren.video.iv.R.string.errorTip;
}
