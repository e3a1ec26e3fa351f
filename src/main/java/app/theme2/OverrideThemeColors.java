/*
 * Variant of the dark palette whose initializer runs after DarkThemeColors' block, so its nineteen
 * assignments win, though twelve of them repeat the dark value unchanged. It differs in
 * primaryBackground, accentGreenDark, infoAccent, statusAccent, promoSurfaceAlt, overlayText and a
 * fully transparent secondaryBackground.
 */
package app.theme2;

public class OverrideThemeColors extends DarkThemeColors {
    {
        pageBackground = "#FF000000";
        textPrimary = "#F2FFFFFF";
        textSecondary = "#99FFFFFF";
        textTertiary = "#66FFFFFF";
        primaryBackground = "#FF191C21";
        hintText = "#26FFFFFF";
        borderLight = "#26FFFFFF";
        accentGreen = "#FF1BC245";
        accentRed = "#FFE64970";
        accentGreenDark = "#FF00D157";
        subtleText = "#99FFFFFF";
        infoAccent = "#FF00D157";
        statusAccent = "#FF00D157";
        secondaryBackground = "#00000000";
        hintTextAlt = "#26FFFFFF";
        borderMedium = "#26FFFFFF";
        borderStrong = "#26FFFFFF";
        promoSurfaceAlt = "#14FFFFFF";
        overlayText = "#FFFFFFFF";
    }
}
