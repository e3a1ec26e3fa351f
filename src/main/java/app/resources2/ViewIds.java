/*
 * Public static int holders for views: twelve fixed literal values named A through L, then twelve
 * named fields copied from the generated R.id class. None of the fields is final, so every value
 * can be changed at runtime by any class that imports them.
 */
package app.resources2;

public final class ViewIds {
	public static int viewIdA = 2131296389;
	public static int viewIdB = 2131296397;
	public static int viewIdC = 2131296399;
	public static int viewIdD = 2131298249;
	public static int viewIdE = 2131298726;
	public static int viewIdF = 2131299581;
	public static int viewIdG = 2131299824;
	public static int viewIdH = 2131299826;
	public static int viewIdI = 2131299833;
	public static int viewIdJ = 2131299834;
	public static int viewIdK = 2131299836;
	public static int viewIdL = 2131299843;

    /**
     * Unlike the literal fields above, these take their values from R.id when the class
     * initialises, so they follow any regenerated resource table without manual edits.
     */
    public static int optionList = com.velreren.video.iv.R.id.optionList;
    public static int forceToastSwitch = com.velreren.video.iv.R.id.forceToastSwitch;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
    public static int helpButton = com.velreren.video.iv.R.id.helpButton;
    public static int resetButton = com.velreren.video.iv.R.id.resetButton;
    public static int parameterLayout = com.velreren.video.iv.R.id.parameterLayout;
    public static int optionName = com.velreren.video.iv.R.id.optionName;
    public static int timeGapEdit = com.velreren.video.iv.R.id.timeGapEdit;
    public static int countEdit = com.velreren.video.iv.R.id.countEdit;
    public static int minAEdit = com.velreren.video.iv.R.id.minAEdit;
    public static int zAxisEdit = com.velreren.video.iv.R.id.zAxisEdit;
    public static int selectedIcon = com.velreren.video.iv.R.id.selectedIcon;
}
