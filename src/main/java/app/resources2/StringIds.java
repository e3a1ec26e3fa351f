package app.resources2;

/**
 * String resource ids, held in mutable static fields rather than compile-time constants.
 */
public final class StringIds {
	public static int stringIdA = 2131820582;
	public static int stringIdB = 2131820583;
	public static int stringIdC = 2131820584;
	public static int stringIdD = 2131820643;
	public static int stringIdE = 2131820687;
}
