package resourceids;

/**
 * Non-final static fields copied from R when the class initializes.
 */
public final class ViewIds {
	public static int firstId = R.id.first_id;
	public static int secondId = R.id.second_id;
	public static int thirdId = R.id.third_id;
	public static int fourthId = R.id.fourth_id;
	public static int fifthId = R.id.fifth_id;
}
