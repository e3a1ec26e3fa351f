package app.resources2;

/**
 * View resource ids kept in non-final static fields, so a read returns whatever value was last
 * assigned.
 */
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
}
