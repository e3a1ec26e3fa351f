/*
 * Default palette held as public mutable fields: color strings in #RRGGBB or #AARRGGBB form, plus
 * one integer, cornerRadius. ThemeHolder starts out with an instance of this class, and
 * DarkThemeColors changes values through an instance initializer. Java runs these field
 * initializers first, so each field the subclass assigns is replaced and the rest keep the values
 * below. Many fields share a value, so editing one field here leaves the others with the same
 * color unchanged.
 */
package app.theme2;

public class BaseThemeColors {
    public String primaryBackground = "#FFFFFFFF";
    public String secondaryBackground = "#FFFFFFFF";
    public String pageBackground = "#FFF2F5FA";
    /**
     * In the eight-digit form the first pair is alpha: F2 is 242 of 255, so this is black at about
     * 95% opacity, and 99 (153) and 66 (102) below give about 60% and 40%.
     */
    public String textPrimary = "#F2000000";
    public String textSecondary = "#99000000";
    public String textTertiary = "#66000000";
    public String accentGreen = "#FF00BF30";
    public String accentRed = "#FFF42C5E";
    public String accentGreenDark = "#FF00B32D";
    /**
     * Six-digit values carry no alpha pair and so are fully opaque.
     */
    public String titleText = "#191919";
    public String onAccentText = "#FFFFFFFF";
    public String overlayStrong = "#F2000000";
    public String onDarkText = "#FFFFFFFF";
    public String mutedText = "#99000000";
    public String accentGreenAlt = "#FF00BF30";
    public String buttonText = "#F2000000";
    public String dividerLight = "#e6e6e6";
    public String dividerMedium = "#66000000";
    public String selectedAccent = "#FF00BF30";
    public String tabText = "#F2000000";
    public String successLight = "#16e05a";
    public String successAlt = "#16e09d";
    /**
     * This is the only int field, and every other field here is a String; neither DarkThemeColors
     * nor OverrideThemeColors assigns it.
     */
    public int cornerRadius = 160;
    public String progressAccent = "#FF00BF30";
    public String accentTint = "#4D00CC44";
    public String shadowLight = "#1A000000";
    public String iconOnDark = "#FFFFFFFF";
    public String iconOnLight = "#FFFFFFFF";
    public String cardBackground = "#FFFFFFFF";
    public String inputBackground = "#FFFFFFFF";
    public String inputText = "#FFFFFFFF";
    public String rippleShadow = "#08000000";
    public String chipAccent = "#FF00BF30";
    public String chipTint = "#4D00CC44";
    public String badgeAccent = "#FF00BF30";
    public String badgeTint = "#4D00CC44";
    public String toastBackground = "#FFFFFFFF";
    public String toastText = "#FFFFFFFF";
    public String switchAccent = "#FF00BF30";
    public String switchTint = "#4D00CC44";
    public String sliderAccent = "#FF00BF30";
    public String sliderTint = "#4D00CC44";
    public String disabledAccent = "#cccccc";
    /**
     * A few values use lowercase hex digits; here 4d is 77 of 255, about 30% alpha.
     */
    public String dividerFaint = "#4dcccccc";
    public String hintText = "#1A000000";
    public String hintTextAlt = "#1A000000";
    public String borderLight = "#1A000000";
    public String borderMedium = "#1A000000";
    public String borderStrong = "#1A000000";
    public String linkAccent = "#FF00BF30";
    public String warningAccent = "#FFF42C5E";
    public String infoAccent = "#FF00B32D";
    public String subtleText = "#99000000";
    public String headerText = "#F2000000";
    public String bodyText = "#F2000000";
    public String captionText = "#F2000000";
    public String surfaceLight = "#F7F7F7";
    public String statusAccent = "#FF00B32D";
    public String placeholderTint = "#77F27E";
    public String highlightAccent = "#FF00BF30";
    public String surfaceAlt = "#F7F7F7";
    public String outlineLight = "#1A000000";
    public String promoAccent = "#FF2BD957";
    public String promoBlue = "#FF33CCFF";
    public String promoCyan = "#FF32CCFF";
    public String promoGreen = "#FF00E138";
    public String promoBlueTint = "#6632CCFF";
    public String promoGreenTint = "#6600E138";
    public String promoSurface = "#FFF2F5FA";
    public String promoGreenShade = "#6600B32D";
    public String promoAccentAlt = "#FF00B32D";
    public String promoSurfaceAlt = "#FFF2F5FA";
    public String overlayText = "#F2000000";
    public String glassTint = "#FFF5F8FC";
    public String glassBorder = "#4D000000";
    public String linkBlue = "#FF00BBFF";
    public String successBright = "#FF00D157";
    /** Links and highlighted words in the agreement text. */
    public String highlightColor = "#FF00BF30";
    /** Text typed into the lite login inputs. */
    public String liteInputText = "#F2000000";
    /** The loading dialog's spinner. */
    public String loadingColor = "#FF00BF30";
}
