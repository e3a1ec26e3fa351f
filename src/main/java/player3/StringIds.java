package player3;

/**
 * String resource ids, resolved from R when the class loads.
 */
public final class StringIds {
    public static int stringIdA = R.string.more;
    public static int stringIdB = R.string.options;
    public static int stringIdC = R.string.app_name;
    public static int stringIdD = R.string.abc_capital_on;
}
