package attrs;

import app.resources4.AttrIds;

/**
 * Index fields of the CombinedText attributes, as the card CombinedTextView reads them.
 *
 * <p>The typed array that reaches {@code readAttributeSet} is the one the base
 * com.velreren.qyui.view.CombinedTextView obtains with {@link AttrIds#ATTR_IDS}, so every index here
 * is a position in that array. The android icon, icon size and gravity attributes have no entry of
 * their own in that array: they read the entry of the same meaning (the icon drawable, the icon
 * width and height, and the text layout gravity, whose values 2 to 6 are the ones mapGravity
 * knows).
 */
public final class CupidAdConfig {
    public static final int CombinedText_qyui_text_color = AttrIds.TEXT_COLOR;
    public static final int CombinedText_qyui_text_size = AttrIds.TEXT_SIZE;
    public static final int CombinedText_qyui_text_weight = AttrIds.TEXT_WEIGHT;
    public static final int CombinedText_qyui_left_icon = AttrIds.ICON_DRAWABLE;
    public static final int CombinedText_android_icon = AttrIds.ICON_DRAWABLE;
    public static final int CombinedText_android_iconHeight = AttrIds.ICON_HEIGHT;
    public static final int CombinedText_android_iconWidth = AttrIds.ICON_WIDTH;
    public static final int CombinedText_qyui_icon_height = AttrIds.ICON_HEIGHT;
    public static final int CombinedText_qyui_icon_width = AttrIds.ICON_WIDTH;
    public static final int CombinedText_android_gravity = AttrIds.TEXT_LAYOUT_GRAVITY;
    public static final int CombinedText_qyui_left_show_deed = AttrIds.LEFT_SHOW_DEED;

    private CupidAdConfig() {
    }
}
