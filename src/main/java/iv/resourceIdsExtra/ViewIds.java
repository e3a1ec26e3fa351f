/*
 * View ids: eleven fixed int values and four copied from the generated R class of
 * com.velreren.video.iv. Every field is public and non-final, so a caller can overwrite any of
 * them and later readers see the new value.
 */
package iv.resourceIdsExtra;

public final class ViewIds {
    public static int viewIdA = 2131296438;
    public static int viewIdB = 2131296685;
    public static int viewIdC = 2131296981;
    public static int viewIdD = 2131298144;
    public static int viewIdE = 2131298145;
    public static int viewIdF = 2131298818;
    public static int viewIdG = 2131299479;
    public static int viewIdH = 2131299887;
    public static int viewIdI = 2131299902;
    public static int viewIdJ = 2131300022;
    public static int viewIdK = 2131300060;

    public static int webContainer = com.velreren.video.iv.R.id.webContainer;
    public static int webView = com.velreren.video.iv.R.id.webView;
    public static int titleBar = com.velreren.video.iv.R.id.titleBar;
    public static int decorView = com.velreren.video.iv.R.id.decorView;
}
