/*
 * Copies view ids from the package's own R class and from a second module's R class into static
 * int fields. The fields are not final, and they take their values when the class first loads.
 */
package resourceids;

public final class ViewIds {
	public static int firstId = R.id.first_id;
	public static int secondId = R.id.second_id;
	public static int thirdId = R.id.third_id;
	public static int fourthId = R.id.fourth_id;
	public static int fifthId = R.id.fifth_id;

    public static int container = com.velreren.video.iv.R.id.container;
    public static int webView = com.velreren.video.iv.R.id.webView;
    public static int progressBar = com.velreren.video.iv.R.id.progressBar;
    public static int closeButton = com.velreren.video.iv.R.id.closeButton;
    public static int contentLayout = com.velreren.video.iv.R.id.contentLayout;
}
