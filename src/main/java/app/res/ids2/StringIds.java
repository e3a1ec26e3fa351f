/*
 * Holds string resource ids as public static int fields: seven numbered fields with literal values
 * and seven named fields read from R.string when the class is first initialized.
 */
package app.res.ids2;

public final class StringIds
{
    public static int string01 = 0x7f1100d1;
    public static int string02 = 0x7f1100d3;
    public static int string03 = 0x7f1100d4;
    public static int string04 = 0x7f11024f;
    public static int string05 = 0x7f1106e5;
    public static int string06 = 0x7f1106e6;
    public static int string07 = 0x7f1106e7;

    /**
     * The named fields keep the R.string names unchanged, mixing snake_case and camelCase, so a
     * lookup must use the exact spelling.
     */
    public static int no_network_text = com.velreren.video.iv.R.string.no_network_text;
    public static int refresh_button_text = com.velreren.video.iv.R.string.refresh_button_text;
    public static int default_error_text = com.velreren.video.iv.R.string.default_error_text;
    public static int player_error_info_text = com.velreren.video.iv.R.string.player_error_info_text;
    public static int normalText = com.velreren.video.iv.R.string.normalText;
    public static int selectedText = com.velreren.video.iv.R.string.selectedText;
    public static int toastText = com.velreren.video.iv.R.string.toastText;

}
