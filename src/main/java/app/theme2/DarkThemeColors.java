/*
 * Dark palette: an instance initializer reassigns nearly every inherited color after
 * BaseThemeColors' field initializers have run, turning the light palette's black-based text
 * alphas into white-based ones. Only cornerRadius and outlineLight keep their base values.
 * shadowLight, rippleShadow and placeholderTint are set to the same strings the base already
 * holds.
 */
package app.theme2;

public class DarkThemeColors extends BaseThemeColors {
    {
        // This block runs each time a DarkThemeColors or OverrideThemeColors is constructed.
        // OverrideThemeColors' own block runs after this one, so its values win for the fields it
        // repeats.
        primaryBackground = "#FF151517";
        secondaryBackground = "#FF151517";
        pageBackground = "#FF000000";
        // Same alpha steps as the light text colors (F2, 99 and 66), now applied to white instead
        // of black.
        textPrimary = "#F2FFFFFF";
        textSecondary ="#99FFFFFF";
        textTertiary = "#66FFFFFF";
        accentGreen = "#FF1BC245";
        accentRed = "#FFE64970";
        titleText = "#FF151517";
        highlightColor = "#FF1BC245";
        liteInputText = "#F2FFFFFF";
        loadingColor = "#FF1BC245";
        onAccentText = "#FA3B485C";
        overlayStrong = "#F2FFFFFF";
        onDarkText = "#F2FFFFFF";
        mutedText = "#99FFFFFF";
        accentGreenAlt = "#FF1BC245";
        buttonText = "#A8FFFFFF";
        // dividerLight goes from the opaque #e6e6e6 to white at alpha 0F, which is 15 of 255,
        // about 6%.
        dividerLight = "#0FFFFFFF";
        dividerMedium = "#66FFFFFF";
        selectedAccent = "#FF1BC245";
        tabText = "#F2FFFFFF";
        successLight = "#FF1BC245";
        successAlt = "#08CC7E";
        progressAccent = "#FF1BC245";
        accentTint = "#4D0CCC4C";
        shadowLight = "#1A000000";
        iconOnDark = "#F2FFFFFF";
        iconOnLight = "#F2FFFFFF";
        cardBackground = "#F2FFFFFF";
        inputBackground = "#FF151517";
        inputText = "#FF151517";
        rippleShadow = "#08000000";
        chipAccent = "#FF1BC245";
        chipTint = "#4D0CCC4C";
        badgeAccent = "#FF1BC245";
        badgeTint = "#4D0CCC4C";
        toastBackground = "#FA3B485C";
        toastText = "#FA3B485C";
        switchAccent = "#4D0CCC4C";
        switchTint = "#4D0CCC4C";
        sliderAccent = "#FF1BC245";
        sliderTint = "#4D0CCC4C";
        disabledAccent = "#A8FFFFFF";
        dividerFaint = "#0AFFFFFF";
        hintText = "#26FFFFFF";
        hintTextAlt = "#26FFFFFF";
        borderLight = "#26FFFFFF";
        borderMedium = "#26FFFFFF";
        borderStrong = "#26FFFFFF";
        linkAccent = "#FF1BC245";
        warningAccent = "#FFE64970";
        subtleText = "#99FFFFFF";
        placeholderTint = "#77F27E";
        highlightAccent = "#FF1BC245";
        surfaceAlt = "#3F4654";
        surfaceLight = "#3F4654";
        headerText = "#F2FFFFFF";
        bodyText = "#F2FFFFFF";
        captionText = "#F2FFFFFF";
        promoAccent = "#FF19A63E";
        promoBlue = "#FF10A9DC";
        accentGreenDark = "#FF19A63E";
        promoCyan = "#FF149ECC";
        promoGreen = "#FF13BF3E";
        promoBlueTint = "#66149ECC";
        promoGreenTint = "#6613BF3E";
        infoAccent = "#FF19A63E";
        statusAccent = "#FF19A63E";
        promoSurface = "#FF1E2126";
        promoGreenShade = "#6619A63E";
        promoAccentAlt = "#FF19A63E";
        promoSurfaceAlt = "#FF1E2126";
        overlayText = "#F2FFFFFF";
        glassTint = "#14FFFFFF";
        glassBorder = "#4DFFFFFF";
        linkBlue = "#FF00A8E6";
        successBright = "#FF00B84D";
    }
}
