package webstyle;

/**
 * Title bar colors of the web pages the player's ad views open (ARGB).
 */
public class WebStyleConstants {
    /** White title bar. */
    public static final int TITLE_BAR_COLOR = 0xFFFFFFFF;
    /** Dark title text on the white bar. */
    public static final int TITLE_TEXT_COLOR = 0xFF333333;

    private WebStyleConstants() {
    }
}
