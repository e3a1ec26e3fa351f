/*
 * Declares every design token a theme can supply and gives built-in values for the ones it does
 * not leave abstract. Built-in getters either read one of two static tables (the token24 UIToken
 * singleton, or the UIToken of this same package when the name is unqualified), call TokenPalette
 * for the colour ramps, or pass a number to Sizing and return its size. The role getters further
 * down (font sizes by type index, text colours by index, icon, tab, card and button tokens) call
 * the token getters through ordinary virtual calls. So a subclass that overrides one token also
 * changes every role built on it, unless that role getter is overridden too. No method in this
 * class caches a value: each call reads its table again or builds a new object.
 */
package com.velreren.qyui.component.token;

import com.velreren.qyui.style.unit.Sizing;

/**
 * The design tokens a theme gives the components: the named colours (UIColor, or packed ARGB
 * ints for the fixed palette), gradients, sizes in pixels and text styles. A theme overrides
 * every token; DefaultTokenTheme is the built-in set, and a downloaded theme can hand in its own.
 * Components read the tokens they draw with through getters named after the tokens.
 *
 * The abstract getters are the ones DefaultTokenTheme lists. The others below have their
 * built-in value here: the 2024 token tables (token24.UIToken) or the older UIToken where they
 * give the token, TokenPalette for the colour ramps, and plain sizes in the neighbours' scale
 * otherwise. DefaultTokens overrides them all with the values a skin puts in.
 */
public abstract class TokenOverrides {

    /**
     * A concrete theme must give a body to every abstract getter in this block. The return type
     * tells the kind of token: UIColor for mode-aware colours, int for the fixed palette, float
     * for sizes, UIGradient for gradients and UIStyle for text styles. This one is read by
     * textColor8 and goldenIconColor further down. So a theme's value here reaches text colour
     * index 8 and the golden icon colour, unless either of those role getters is overridden.
     */
    public abstract UIColor getAliColorGolden1();

    public abstract float getAliWidthThin();

    /**
     * Read the int colour getters named after a hex-like code as they stand. No method in this
     * class calls any of them, so an override changes only what direct callers get. Each returns a
     * plain int rather than a UIColor, which means the value cannot differ between display modes
     * the way a UIColor token's can.
     */
    public abstract int getColor58E8BA();

    public abstract int getColorB8F7FF();

    public abstract int getColor00094DAlt();

    public abstract int getColorB3F5CE();

    public abstract int getColorF8758D();

    /**
     * The Size getters (SizeLarge, SizeBase, SizeExtra and the plain SizeN ones) are abstract
     * floats with no fallback in this class. Unlike the GloSpace and GloWidth getters below, none
     * of them goes through Sizing here, so any conversion they need is left to the implementing
     * theme.
     */
    public abstract float getSizeLarge14();

    /**
     * Read by goldenBackgroundColor, while Golden1 feeds goldenIconColor and textColor8. A theme
     * can therefore shift the golden fill without touching golden text or icons, and the reverse
     * also holds.
     */
    public abstract UIColor getAliColorGolden2();

    public abstract int getColor86F0CB();

    public abstract int getColor301B10();

    public abstract int getColorC4DAFF();

    public abstract int getColor83F0B0();

    public abstract int getColorF65074();

    public abstract int getColorWhiteAlpha80();

    public abstract float getSizeLarge16();

    /**
     * Golden1 to Golden3 are abstract, but Golden4 has a built-in value from the token24 table
     * further down. A theme that gives these three still inherits Golden4 from that table unless
     * it overrides Golden4 as well.
     */
    public abstract UIColor getAliColorGolden3();

    public abstract int getColorB7F7DF();

    public abstract int getColorFFF7E8();

    public abstract int getColor9FC1FF();

    public abstract int getColor53E690();

    public abstract int getColorF42C5E();

    public abstract int getColor2E2424();

    public abstract int getColor793204();

    public abstract int getColor7BA5FF();

    public abstract int getColor2BD974();

    public abstract int getColorCA1B4D();

    public abstract int getColorWhiteAlpha95();

    public abstract float getSizeLarge18();

    /**
     * This is the only abstract gradient. collectFillGradient, getGradient and getGradientToken
     * all read through it, and so does TokenHolder.build by way of collectFillGradient on the
     * default set. Overriding it in a theme therefore changes the collected-mark fill and every
     * brand gradient token at once.
     */
    public abstract UIGradient getAliColorGradientBrand();

    public abstract int getColorFFF2E8();

    public abstract int getColorA64E0A();

    public abstract int getColor6486C9();

    public abstract int getColor00D157Alt();

    public abstract int getColorA00E3D();

    public abstract float getSizeLarge20();

    public abstract int getColor791908();

    public abstract int getColorD26C13();

    public abstract int getColor3266FF();

    public abstract int getColor00B84DAlt();

    public abstract int getColor76052D();

    public abstract float getSizeLarge22();

    public abstract int getColorA63117();

    public abstract int getColorFF8F1F();

    public abstract int getColor1F46D2();

    public abstract int getColor00AB47();

    public abstract int getColorFFFDE8Alt();

    public abstract float getSizeLarge24();

    /**
     * The group backgrounds Primary and Secondary are abstract here. Their Elevated forms have
     * built-in values from the token24 table below, so overriding the plain colour leaves the
     * elevated one at the table's value.
     */
    public abstract UIColor getAliColorGroupBgPrimary();

    public abstract float getSizeBase8();

    public abstract int getColorD2502C();

    public abstract int getColorFF9A26();

    public abstract int getColor102CA6();

    public abstract int getColor008A39();

    public abstract int getColor4D2F00Alt();

    public abstract float getSizeLarge26();

    public abstract float getSizeBase6();

    public abstract int getColorFF7547();

    public abstract int getColorFFB657();

    public abstract int getColor061779();

    public abstract int getColorE8FDFFAlt();

    public abstract int getColorFFF7BA();

    public abstract float getSizeLarge28();

    public abstract UIColor getAliColorGroupBgSecondary();

    public abstract float getSizeBase4();

    public abstract int getColorFF8959();

    public abstract int getColorFFCF87();

    public abstract int getColorE8FFF5();

    public abstract int getColor002F4DAlt();

    public abstract int getColorFEE48CAlt();

    /**
     * Text styles come as UIStyle objects numbered 1 to 18. None of the role getters in this class
     * reads them, so they reach a component only where a caller asks for a numbered style by name.
     */
    public abstract UIStyle getAliStyle1();

    public abstract float getSizeLarge30();

    public abstract float getSizeBase14();

    public abstract int getColorFFA67D();

    public abstract int getColorFFE5B8();

    public abstract int getColor004D44Alt();

    public abstract int getColorBAF7FF();

    public abstract int getColorFFE15D();

    public abstract UIStyle getAliStyle2();

    public abstract float getSizeLarge32();

    /**
     * Returned unchanged by qy_ali_color_icon_anti. The icon colours Primary, Secondary, Tertiary
     * and Anti are abstract, while Quaternary has a built-in value from the token24 table below.
     */
    public abstract UIColor getAliColorIconAnti();

    public abstract int getColorFFC1A1();

    public abstract int getColor4D0044();

    public abstract int getColorB4F7DE();

    public abstract int getColor8BEEFF();

    public abstract int getColorFFD22E();

    public abstract UIStyle getAliStyle3();

    public abstract float getSizeLarge34();

    public abstract int getColorFFDBC4();

    public abstract int getColorFFEDF7();

    public abstract int getColor83F0CA();

    public abstract int getColor5DE1FF();

    public abstract int getColorFFBF00();

    public abstract UIStyle getAliStyle4();

    /**
     * Three role getters end here: qy_ali_color_icon_primary, defaultIconColor and iconToken.
     * iconToken reads getCurrentColor() once and keeps the int in an IntToken, so that token does
     * not follow later changes of this colour.
     */
    public abstract UIColor getAliColorIconPrimary();

    public abstract float getSizeBase1();

    public abstract int getColor402300();

    public abstract int getColor760A65();

    public abstract int getColor55E8B9();

    public abstract int getColor2ED2FF();

    public abstract int getColorEB9500();

    public abstract UIStyle getAliStyle5();

    public abstract float getSize2();

    public abstract float getSizeBaseHalf();

    public abstract int getColorFFFAEA();

    public abstract int getColor9F1C87();

    public abstract int getColor29E1AD();

    public abstract int getColor00BBFF();

    public abstract int getColorA67100();

    public abstract UIStyle getAliStyle6();

    public abstract float getSize4();

    /**
     * Read by qy_ali_color_icon_secondary, grayIconColor and iconColorToken. The gray icon and the
     * see-more arrow therefore share this one colour unless a subclass overrides one of those role
     * getters.
     */
    public abstract UIColor getAliColorIconSecondary();

    public abstract int getColorBlackAlpha10();

    public abstract int getColor663800();

    public abstract int getColorC836A8();

    public abstract int getColor00D9A3();

    public abstract int getColor0097D2();

    public abstract int getColor794F00();

    public abstract UIStyle getAliStyle7();

    public abstract float getSize6();

    /**
     * Feeds normalColor through withStatic, which builds a new UIColor from this one's light and
     * dark values on every call. It also feeds qy_ali_color_icon_tertiary, which returns it as is.
     * A theme's value here changes both the unchecked ring and the tertiary icon colour.
     */
    public abstract UIColor getAliColorIconTertiary();

    public abstract int getColorBlack();

    public abstract int getColor955510();

    public abstract int getColorF156CB();

    public abstract int getColor00B68E();

    public abstract int getColor0071A6();

    public abstract UIStyle getAliStyle8();

    public abstract float getSize8();

    public abstract int getColorB97421();

    public abstract int getColorF46DCE();

    public abstract int getColor009378();

    public abstract int getColor004F79();

    public abstract UIStyle getAliStyle9();

    public abstract float getSize10();

    /**
     * Unlike its AliColor neighbours this getter returns an int. It is one packed colour with no
     * per-mode UIColor around it, and no role getter in this class reads it.
     */
    public abstract int getAliColorMask1();

    public abstract int getColorBlackAlpha20();

    public abstract int getColorDD9837();

    public abstract int getColorF78CD5();

    public abstract int getColor00705F();

    public abstract int getColorFFF7E8Alt();

    public abstract UIStyle getAliStyle10();

    public abstract float getSize12();

    public abstract int getColorBlackAlpha25();

    public abstract int getColorFAB257();

    public abstract int getColorF9ACDE();

    public abstract int getColorFFEFEA();

    public abstract int getColor4D1C00();

    public abstract UIStyle getAliStyle11();

    public abstract float getSize14();

    public abstract int getColorBlackAlpha30();

    public abstract int getColorE2B678();

    public abstract int getColorFCCCEA();

    public abstract int getColor4D0900();

    public abstract int getColorFFE6BA();

    public abstract UIStyle getAliStyle12();

    public abstract float getSize16();

    public abstract int getColorFFD98C();

    public abstract int getColor09004D();

    public abstract int getColorFFDBC4Alt();

    public abstract int getColorFFD18B();

    public abstract UIStyle getAliStyle13();

    public abstract float getSize18();

    public abstract int getColorBlackAlpha40();

    public abstract int getColorFFE2A8();

    public abstract int getColorF7F0FF();

    public abstract int getColorFFC1A0();

    public abstract int getColorFFB95D();

    public abstract UIStyle getAliStyle14();

    /**
     * The most widely read abstract colour in the class. grayBackgroundColor,
     * getTabIndicatorBgColor, tabUnselectBgColor, getTabBackgroundColor, backgroundColorToken and
     * getTagBgColorToken return it directly. disabledTrackColor wraps it with withStatic.
     * Overriding it restyles all of these fills together.
     */
    public abstract UIColor getAliColorOpaqueFillWeak();

    public abstract int getColor01050D();

    public abstract int getColor180879();

    public abstract int getColorFFA57B();

    public abstract int getColorFF9E2E();

    public abstract UIStyle getAliStyle15();

    public abstract int getColorDFE3EB();

    public abstract int getColor361DA6();

    public abstract int getColorFF8757();

    public abstract int getColorF57A00();

    public abstract UIStyle getAliStyle16();

    /**
     * Read by textColor7, orangeIconColor and grayOrangeIconColor, so text colour 7 and both
     * orange icon roles draw the same colour unless one of those role getters is overridden.
     */
    public abstract UIColor getAliColorOrange1();

    public abstract int getColorBlackAlpha50();

    public abstract int getColor0F0F0F();

    public abstract int getColor5C3BD2();

    public abstract int getColorF74408();

    public abstract int getColorD26200();

    public abstract UIStyle getAliStyle17();

    /**
     * Read only by orangeBackgroundColor, so the orange fill can be themed apart from the orange
     * text and icons that use Orange1.
     */
    public abstract UIColor getAliColorOrange2();

    /**
     * The AliDimen getters, numbered 1 to 12, are abstract floats that no method in this class
     * reads. Their values go straight from the implementing theme to whoever calls them by name.
     */
    public abstract float getAliDimen4();

    public abstract int getColor151517();

    public abstract int getColor8B64FF();

    public abstract int getColorD24620();

    public abstract int getColorA64800();

    public abstract UIStyle getAliStyle18();

    /**
     * Read by textColor3, text colour index 3 of the text components.
     */
    public abstract UIColor getAliColorTextAnti();

    /**
     * Five role getters return this margin unchanged: getScreenSidePadding, getPageMargin,
     * getRowPaddingStart, getRowMargin and getPaddingDp. A theme that changes it moves the screen
     * edges, page margins and row starts together.
     */
    public abstract float getAliSpaceGrmarginHorizontalA();

    public abstract int getColorBlackAlpha60();

    public abstract int getColor1C1D1F();

    public abstract int getColorA480FF();

    public abstract int getColorA62C11();

    public abstract int getColor793000();

    public abstract UIStyle ba();

    /**
     * Read by textColorDefault, textColor, tabTextColor, getTextColorToken and getTitleColorToken.
     * Default text, tab text and card titles therefore share this colour unless one of those
     * getters is overridden.
     */
    public abstract UIColor getAliColorTextPrimary();

    public abstract float getAliSpaceGrmarginHorizontalC();

    public abstract int getColor292C33();

    public abstract int getColorBB9CFF();

    public abstract int getColor791706();

    public abstract int getColorFFE8F5();

    public abstract UIStyle ca();

    /**
     * Read by textColor12, the last of the indexed text colours.
     */
    public abstract UIColor getAliColorTextQuaternary();

    public abstract int getColorBlackAlpha70();

    public abstract int getColor45484D();

    public abstract int getColorD1B8FF();

    public abstract int getColorFCF6ED();

    public abstract int getColor4D0044Alt();

    /**
     * Read by textColor1, tabLanguageTextColor and textColorToken, the see-more caption. Note that
     * textColorToken reads this secondary colour, while getTextColorToken reads the primary one.
     */
    public abstract UIColor getAliColorTextSecondary();

    public abstract int getColor686B70();

    public abstract int getColorE4D4FF();

    public abstract int getColor663800Alt();

    public abstract int getColorFCC7E8();

    /**
     * Theme colours 1 to 17 are abstract UIColors that no role getter in this class reads. They
     * are exactly what the implementing theme returns.
     */
    public abstract UIColor getAliColorTheme1();

    /**
     * Read by textColor2, text colour index 2.
     */
    public abstract UIColor getAliColorTextTertiary();

    public abstract int getColorBlackAlpha80();

    public abstract int getColor85888F();

    public abstract int getColor4D001D();

    public abstract int getColorFAEDDC();

    public abstract int getColorF9A6DC();

    public abstract UIColor getAliColorTheme2();

    public abstract UIColor getAliColorTheme14();

    public abstract int getColorA6AAB3();

    public abstract int getColorFFEDEF();

    public abstract int getColorF7E1C1();

    public abstract int getColorF786D3();

    public abstract UIColor getAliColorTheme15();

    public abstract int getColorBlackAlpha90();

    public abstract int getColor172E25();

    public abstract int getColor76062E();

    public abstract int getColorF2CA91();

    public abstract int getColorF467CC();

    public abstract float getSize20();

    public abstract UIColor getAliColorTheme3();

    public abstract UIColor getAliColorTheme16();

    public abstract int getColorEBFFF0();

    public abstract int getColorA01341();

    public abstract int getColorE6B673();

    public abstract int getColorF148C7();

    public abstract float getSize22();

    public abstract UIColor getAliColorTheme17();

    /**
     * Horizontal grid margins A, B, C and F are abstract. D, E, I, J, L and Q have built-in values
     * below: D and E from the token24 table, and I, J, L and Q parsed from strings in this
     * package's UIToken.
     */
    public abstract float getAliSpaceGrmarginHorizontalB();

    public abstract int getColor00094D();

    public abstract int getColor04691D();

    public abstract int getColorCA2655();

    public abstract int getColorB38139();

    public abstract int getColorC82DA6();

    public abstract float getSize24();

    public abstract UIColor getAliColorTheme4();

    public abstract float getAliSpaceXxs();

    public abstract float getAliSpaceGrmarginVerticalA();

    public abstract int getColorF1F7FF();

    public abstract int getColor0B862A();

    public abstract int getColorF4406D();

    public abstract int getColorA67128();

    public abstract int getColor9F1886();

    public abstract float getAliDimen1();

    public abstract float getAliDimen5();

    public abstract int getColor081979();

    public abstract int getColor00B84D();

    public abstract int getColorF65175();

    public abstract int getColor8C560C();

    public abstract int getColor760965();

    public abstract int getColorWhiteAlpha10();

    public abstract float getSize26();

    public abstract float getAliDimen2();

    public abstract float getAliDimen6();

    public abstract int getColor1731A6();

    public abstract int getColor00C452();

    public abstract int getColorF8778F();

    public abstract int getColor804A00();

    public abstract int getColorF2E8FF();

    public abstract int getColorWhite();

    public abstract float getAliSpaceGrmarginHorizontalF();

    public abstract float getAliDimen7();

    public abstract int getColor2B50D2();

    public abstract int getColor00D157();

    public abstract int getColorFB9EAC();

    public abstract int getColorF2F5FA();

    public abstract int getColor09004DAlt();

    public abstract float getSize28();

    public abstract UIColor getAliColorTheme5();

    public abstract float getAliSpaceGrmarginVerticalC();

    public abstract float getAliSpaceGrmarginVerticalE();

    public abstract int getColor637AA6();

    public abstract int getColor52D974();

    public abstract int getColorFDC5CC();

    public abstract int getColor01050DAlt();

    public abstract int getColorDFCCFF();

    public abstract int getColorWhiteAlpha20();

    public abstract float getSize30();

    public abstract UIColor getAliColorTheme6();

    public abstract float getAliSpaceGrmarginVerticalD();

    public abstract int getColor5888FF();

    public abstract int getColor80E599();

    public abstract int getColor4D2F00();

    public abstract int getColorE4E8F0();

    public abstract int getColorCBAFFF();

    public abstract int getColorWhiteAlpha25();

    public abstract float getSize32();

    public abstract UIColor getAliColorTheme7();

    /**
     * Of the horizontal component margins, only G is abstract. A to F and H to J come from the
     * token24 table, M, N and O are fixed numbers, and Zy is parsed from a string. A theme must
     * give G, while the rest are optional.
     */
    public abstract float getAliSpaceCompmarginHorizontalG();

    public abstract float getAliDimen8();

    public abstract int getColor7FA7FF();

    public abstract int getColorB3F2BB();

    public abstract int getColorFFFDE8();

    public abstract int getColorCAD0DB();

    public abstract int getColorB593FF();

    public abstract int getColorWhiteAlpha30();

    public abstract float getSize34();

    public abstract UIColor getAliColorTheme8();

    public abstract float getAliSpaceGrmarginVerticalI();

    public abstract int getColorA5C5FF();

    public abstract int getColor002F4D();

    public abstract int getColor795004();

    public abstract int getColorB3BAC7();

    public abstract int getColor9D76FF();

    public abstract float getSizeExtra2();

    public abstract UIColor getAliColorTheme9();

    public abstract int getColorCBDEFF();

    public abstract int getColorE8FDFF();

    public abstract int getColorA6740A();

    public abstract int getColor835AFF();

    public abstract int getColorWhiteAlpha40();

    public abstract float getSizeExtra40();

    public abstract int getColor004D44();

    public abstract int getColor045079();

    public abstract int getColorD29C13();

    public abstract int getColor9BA2B0();

    public abstract int getColor5938D2();

    public abstract float getSizeExtra4();

    public abstract UIColor getAliColorTheme10();

    public abstract float getAliDimen9();

    public abstract int getColorEBFFF6();

    public abstract int getColor0A74A6();

    public abstract int getColorFFC71F();

    public abstract int getColor7F8694();

    public abstract int getColor361DA6Alt();

    public abstract float getSizeExtra6();

    public abstract UIColor getAliColorTheme11();

    public abstract int getColor047060();

    public abstract int getColor00A8E6();

    public abstract int getColorFFD026();

    public abstract int getColor565D6B();

    public abstract int getColor1B0B79();

    public abstract int getColorWhiteAlpha50();

    public abstract float getSizeExtra94();

    public abstract UIColor getAliColorTheme12();

    public abstract float getAliDimen10();

    public abstract int getColor0C937A();

    public abstract int getColor1FC7FF();

    public abstract int getColorFFE057();

    public abstract int getColor363D4D();

    public abstract int getColorFFE8EA();

    public abstract float getSizeExtra8();

    public abstract float getAliDimen11();

    public abstract int getColor16B693();

    public abstract int getColor26D0FF();

    public abstract int getColorFEE48C();

    public abstract int getColor191F29();

    public abstract int getColor4D001DAlt();

    public abstract int getColorWhiteAlpha60();

    public abstract UIColor getAliColorTheme13();

    public abstract float getAliSpaceGrmarginVerticalB();

    public abstract float getAliSpaceGrJump();

    public abstract int getColor23D9AC();

    public abstract int getColor57E0FF();

    public abstract int getColorFFF7B8();

    public abstract int getColorE4FAE9();

    public abstract int getColorFDC1C8();

    public abstract float getSizeExtra10();

    public abstract float getAliDimen3();

    public abstract float getAliDimen12();

    public abstract int getColor2DE1AE();

    public abstract int getColor87EDFF();

    public abstract int getColorE8F2FF();

    public abstract int getColor004D20();

    public abstract int getColorFB9BA9();

    public abstract int getColorWhiteAlpha75();

    public abstract float getSizeExtra12();

    // Built-in values of the tokens DefaultTokenTheme does not list.

    public UIColor getAliColorAlphaBlackFillMinweak() {
        // From here on every getter has a body, so a theme may leave it untouched. Each one reads
        // the singleton INSTANCE of the token24 UIToken table on every call and returns its value
        // unchanged. Nothing is stored in this class, so what the table gives is what the caller
        // gets.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_alpha_black_fill_minweak();
    }

    public UIColor getAliColorAlphaBlackFillUltraweak() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_alpha_black_fill_ultraweak();
    }

    public UIColor getAliColorAlphaFillMiddle() {
        // The unqualified UIToken is the table of this same package, not the token24 one. Getters
        // in this block mix the two tables, so check the qualifier before moving a token from one
        // table to the other.
        return UIToken.INSTANCE.getQy_ali_color_alpha_fill_middle();
    }

    public UIColor getAliColorAlphaFillWeak() {
        return UIToken.INSTANCE.getQy_ali_color_alpha_fill_weak();
    }

    public UIColor getAliColorAlphaWhiteFillStrong() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_alpha_white_fill_strong();
    }

    public UIColor getAliColorBgPrimary() {
        // Read by backgroundColor, getBgToken, getBackgroundColorToken and getColorToken, so the
        // page background and several card backgrounds all follow one override here.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_bg_primary();
    }

    public UIColor getAliColorBgPrimaryElevated() {
        // Read by getTabSelectedBackgroundColor, the raised fill of the selected group tab. It is
        // also read by shapeToken, which takes getCurrentColor() once and keeps the int in an
        // IntToken.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_bg_primary_elevated();
    }

    public UIColor getAliColorBgSecondary() {
        // Read by getBottomColorToken, the one card background role that uses the secondary
        // background rather than the primary one.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_bg_secondary();
    }

    public UIColor getAliColorBgSecondaryElevated() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_bg_secondary_elevated();
    }

    public UIColor getAliColorBgTertiary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_bg_tertiary();
    }

    public UIColor getAliColorBlue1() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_blue_1();
    }

    public UIColor getAliColorBlue2() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_blue_2();
    }

    public UIColor getAliColorBlue3() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_blue_3();
    }

    public UIColor getAliColorBorderPrimary() {
        // Read by qy_ali_color_border_primary, strokeColor, tabBorderColor and getTabStrokeColor,
        // so shape strokes and both kinds of tab border share it.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_border_primary();
    }

    public UIColor getAliColorBorderSecondary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_border_secondary();
    }

    public UIColor getAliColorBrand1() {
        // Read by greenBackgroundColor and tabSelectBgColor, whereas Brand2 feeds the green icon,
        // the checked state and text colour 4.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_brand_1();
    }

    public UIColor getAliColorBrand2() {
        // Read by textColor4 and greenIconColor as it is, and by checkedColor through withStatic.
        // The checked radio, check box and switch therefore get a new UIColor built from this one
        // on every call.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_brand_2();
    }

    public UIColor getAliColorBrand3() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_brand_3();
    }

    public UIColor getAliColorDividingPrimary() {
        // Read by dividerColor through withStatic, which returns a new UIColor built from this
        // colour's light and dark values on each call.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_dividing_primary();
    }

    public UIColor getAliColorError1() {
        // Read by textColor5 and redIconColor. Error2, just below, feeds redBackgroundColor
        // instead.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_error_1();
    }

    public UIColor getAliColorError2() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_error_2();
    }

    public UIColor getAliColorFeedbackDisabled() {
        // Read by disabledColor through withStatic, giving disabled controls a fresh UIColor on
        // every call.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_feedback_disabled();
    }

    public UIColor getAliColorFeedbackLoading() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_feedback_loading();
    }

    public UIColor getAliColorFeedbackPress() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_feedback_press();
    }

    public UIColor getAliColorFeedbackSelected() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_feedback_selected();
    }

    public UIColor getAliColorGolden4() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_golden_4();
    }

    public UIGradient getAliColorGradientWhite() {
        // The white gradients have built-in values but no role getter here reads them; only
        // getAliColorGradientBrand feeds the brand gradient roles.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_gradient_white();
    }

    public UIGradient getAliColorGradientWhiteElevated() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_gradient_white_elevated();
    }

    public UIColor getAliColorGroupBgPrimaryElevated() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_group_bg_primary_elevated();
    }

    public UIColor getAliColorGroupBgSecondaryElevated() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_group_bg_secondary_elevated();
    }

    public UIColor getAliColorIconQuaternary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_icon_quaternary();
    }

    public UIColor getAliColorLinePrimary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_line_primary();
    }

    public UIColor getAliColorOpaqueFillMiddle() {
        // Read from this package's UIToken, not token24. buttonBackgroundColor returns it as the
        // fill of card buttons.
        return UIToken.INSTANCE.getQy_ali_color_opaque_fill_middle();
    }

    public UIColor getAliColorOpaqueFillMinweak() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_opaque_fill_minweak();
    }

    public UIColor getAliColorOpaqueFillStrong() {
        // Read by uncheckedTrackColor through withStatic, so the switch track when off is a new
        // UIColor built from this one.
        return UIToken.INSTANCE.getQy_ali_color_opaque_fill_strong();
    }

    public UIColor getAliColorOpaqueFillUltrastrong() {
        return UIToken.INSTANCE.getQy_ali_color_opaque_fill_ultrastrong();
    }

    public UIColor getAliColorOpaqueFillWhite() {
        return UIToken.INSTANCE.getQy_ali_color_opaque_fill_white();
    }

    public UIColor getAliColorTextWhite01() {
        // Read by textColor11, text colour index 11.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_text_white01();
    }

    public UIColor getAliColorWarning1() {
        // Read by textColor6, text colour index 6.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_warning_1();
    }

    public UIColor getAliColorWarning2() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_warning_2();
    }

    public UIColor getAliColorYellow2() {
        // Read by textColor10 and grayYellowIconColor.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_color_yellow_2();
    }

    public float getAliSpaceCompmarginHorizontalA() {
        // The table value goes to Sizing.obtain, and the getter returns getSize() of the result.
        // The conversion runs again on every call, since no result is kept in this class.
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_a()).getSize();
    }

    public float getAliSpaceCompmarginHorizontalB() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_b()).getSize();
    }

    public float getAliSpaceCompmarginHorizontalC() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_c()).getSize();
    }

    public float getAliSpaceCompmarginHorizontalD() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_d()).getSize();
    }

    public float getAliSpaceCompmarginHorizontalE() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_e()).getSize();
    }

    public float getAliSpaceCompmarginHorizontalF() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_f()).getSize();
    }

    public float getAliSpaceCompmarginHorizontalH() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_h()).getSize();
    }

    public float getAliSpaceCompmarginHorizontalI() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_i()).getSize();
    }

    public float getAliSpaceCompmarginHorizontalJ() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_j()).getSize();
    }

    public float getAliSpaceCompmarginHorizontalM() {
        // M, N and O take no table value. They pass a fixed number (24, 28 and 32) to Sizing, so
        // changing them means overriding the getter in a theme.
        return Sizing.obtain(24f).getSize();
    }

    public float getAliSpaceCompmarginHorizontalN() {
        return Sizing.obtain(28f).getSize();
    }

    public float getAliSpaceCompmarginHorizontalO() {
        return Sizing.obtain(32f).getSize();
    }

    public float getAliSpaceCompmarginHorizontalZy() {
        // The old table holds this token as a string, which Float.parseFloat turns into a float
        // before Sizing sees it. For example, a stored "16" becomes 16f. A string that is not a
        // number throws NumberFormatException, and a null throws NullPointerException, out of this
        // getter to its caller.
        return Sizing.obtain(Float.parseFloat(UIToken.INSTANCE.getQy_ali_space_compmargin_horizontal_zy())).getSize();
    }

    public float getAliSpaceCompmarginVerticalA() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_vertical_a()).getSize();
    }

    public float getAliSpaceCompmarginVerticalB() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_vertical_b()).getSize();
    }

    public float getAliSpaceCompmarginVerticalC() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_vertical_c()).getSize();
    }

    public float getAliSpaceCompmarginVerticalD() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_compmargin_vertical_d()).getSize();
    }

    public float getAliSpaceCompmarginVerticalE() {
        return Sizing.obtain(10f).getSize();
    }

    public float getAliSpaceCompmarginVerticalF() {
        return Sizing.obtain(12f).getSize();
    }

    public float getAliSpaceCompmarginVerticalI() {
        return Sizing.obtain(18f).getSize();
    }

    public float getAliSpaceCompmarginVerticalJ() {
        return Sizing.obtain(20f).getSize();
    }

    public float getAliSpaceCompmarginVerticalL() {
        // Like Zy, L and T go through Float.parseFloat. A table string that is not a number makes
        // this getter throw, rather than return a default.
        return Sizing.obtain(Float.parseFloat(UIToken.INSTANCE.getQy_ali_space_compmargin_vertical_l())).getSize();
    }

    public float getAliSpaceCompmarginVerticalM() {
        return Sizing.obtain(26f).getSize();
    }

    public float getAliSpaceCompmarginVerticalN() {
        return Sizing.obtain(28f).getSize();
    }

    public float getAliSpaceCompmarginVerticalO() {
        return Sizing.obtain(30f).getSize();
    }

    public float getAliSpaceCompmarginVerticalP() {
        return Sizing.obtain(32f).getSize();
    }

    public float getAliSpaceCompmarginVerticalQ() {
        return Sizing.obtain(34f).getSize();
    }

    public float getAliSpaceCompmarginVerticalR() {
        return Sizing.obtain(36f).getSize();
    }

    public float getAliSpaceCompmarginVerticalS() {
        return Sizing.obtain(38f).getSize();
    }

    public float getAliSpaceCompmarginVerticalT() {
        return Sizing.obtain(Float.parseFloat(UIToken.INSTANCE.getQy_ali_space_compmargin_vertical_t())).getSize();
    }

    public float getAliSpaceCompmarginVerticalText01() {
        // Text01 to Text04 pass 2, 4, 6 and 8 to Sizing. The grid versions Text01 and Text02 below
        // use the same numbers but are separate getters, so a theme can change one set without the
        // other.
        return Sizing.obtain(2f).getSize();
    }

    public float getAliSpaceCompmarginVerticalText02() {
        return Sizing.obtain(4f).getSize();
    }

    public float getAliSpaceCompmarginVerticalText03() {
        return Sizing.obtain(6f).getSize();
    }

    public float getAliSpaceCompmarginVerticalText04() {
        return Sizing.obtain(8f).getSize();
    }

    public float getAliSpaceCompmarginVerticalU() {
        return Sizing.obtain(42f).getSize();
    }

    public float getAliSpaceCompmarginVerticalV() {
        return Sizing.obtain(44f).getSize();
    }

    public float getAliSpaceCompmarginVerticalW() {
        return Sizing.obtain(46f).getSize();
    }

    public float getAliSpaceCompmarginVerticalX() {
        return Sizing.obtain(48f).getSize();
    }

    public float getAliSpaceCompmarginVerticalY() {
        return Sizing.obtain(50f).getSize();
    }

    public float getAliSpaceCompmarginVerticalZ() {
        return Sizing.obtain(52f).getSize();
    }

    public float getAliSpaceCompmarginVerticalZy() {
        return Sizing.obtain(Float.parseFloat(UIToken.INSTANCE.getQy_ali_space_compmargin_vertical_zy())).getSize();
    }

    public float getAliSpaceGrmarginHorizontalD() {
        // D and E come from the token24 table, while I, J, L and Q below are parsed from strings
        // in this package's UIToken.
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_grmargin_horizontal_d()).getSize();
    }

    public float getAliSpaceGrmarginHorizontalE() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_grmargin_horizontal_e()).getSize();
    }

    public float getAliSpaceGrmarginHorizontalI() {
        return Sizing.obtain(Float.parseFloat(UIToken.INSTANCE.getQy_ali_space_grmargin_horizontal_i())).getSize();
    }

    public float getAliSpaceGrmarginHorizontalJ() {
        // J is the margin that getHorizontalGap, getSpacingValue and getLastGap return. If its
        // table string fails Float.parseFloat, those three role getters throw as well.
        return Sizing.obtain(Float.parseFloat(UIToken.INSTANCE.getQy_ali_space_grmargin_horizontal_j())).getSize();
    }

    public float getAliSpaceGrmarginHorizontalL() {
        return Sizing.obtain(Float.parseFloat(UIToken.INSTANCE.getQy_ali_space_grmargin_horizontal_l())).getSize();
    }

    public float getAliSpaceGrmarginHorizontalQ() {
        return Sizing.obtain(Float.parseFloat(UIToken.INSTANCE.getQy_ali_space_grmargin_horizontal_q())).getSize();
    }

    public float getAliSpaceGrmarginVerticalF() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_grmargin_vertical_f()).getSize();
    }

    public float getAliSpaceGrmarginVerticalG() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_grmargin_vertical_g()).getSize();
    }

    public float getAliSpaceGrmarginVerticalH() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_grmargin_vertical_h()).getSize();
    }

    public float getAliSpaceGrmarginVerticalText01() {
        // Same numbers as the component Text01 and Text02 margins, kept as separate tokens.
        return Sizing.obtain(2f).getSize();
    }

    public float getAliSpaceGrmarginVerticalText02() {
        return Sizing.obtain(4f).getSize();
    }

    public float getAliSpacePaddingDefault() {
        // A padding read from the token24 table and passed to Sizing. No role getter in this class
        // reads it; the fixed paddings further down use their own numbers.
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_space_padding_default()).getSize();
    }

    public float getAliSpaceVerticalS() {
        return Sizing.obtain(8f).getSize();
    }

    public float getAliWidthIconL() {
        // The icon widths XS to XXL feed iconSizeXSmall through iconSizeXXLarge one to one.
        // iconSizeDefault reaches M by way of iconSizeMedium.
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_width_icon_l()).getSize();
    }

    public float getAliWidthIconM() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_width_icon_m()).getSize();
    }

    public float getAliWidthIconS() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_width_icon_s()).getSize();
    }

    public float getAliWidthIconXl() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_width_icon_xl()).getSize();
    }

    public float getAliWidthIconXs() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_width_icon_xs()).getSize();
    }

    public float getAliWidthIconXxl() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_ali_width_icon_xxl()).getSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeBody1() {
        // The float comes from the UISize that getCustomFontSizeBody1Scale02 returns, read through
        // getCurrentSize() at call time. Because it calls the getter rather than the table, a
        // theme that overrides the Scale02 getter changes this float too.
        return getCustomFontSizeBody1Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeBody1Number() {
        return getCustomFontSizeBody1Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeBody1Scale01() {
        // The scale getters return the UISize object itself, not a float. Callers such as
        // fontSize2Style0 pass it on, so the choice of size is left to whoever reads that UISize.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body1_scale01();
    }

    public UISize getCustomFontSizeBody1Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body1_scale01_number();
    }

    public UISize getCustomFontSizeBody1Scale02() {
        // Scale02 is the one that both the plain getCustomFontSizeBody1 float and fontSize2 read,
        // so overriding it changes the default scale of body1 in both forms.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body1_scale02();
    }

    public UISize getCustomFontSizeBody1Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body1_scale02_number();
    }

    public UISize getCustomFontSizeBody1Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body1_scale03();
    }

    public UISize getCustomFontSizeBody1Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body1_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeBody2() {
        return getCustomFontSizeBody2Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeBody2Number() {
        return getCustomFontSizeBody2Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeBody2Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body2_scale01();
    }

    public UISize getCustomFontSizeBody2Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body2_scale01_number();
    }

    public UISize getCustomFontSizeBody2Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body2_scale02();
    }

    public UISize getCustomFontSizeBody2Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body2_scale02_number();
    }

    public UISize getCustomFontSizeBody2Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body2_scale03();
    }

    public UISize getCustomFontSizeBody2Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body2_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeBody3() {
        return getCustomFontSizeBody3Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeBody3Number() {
        return getCustomFontSizeBody3Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeBody3Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body3_scale01();
    }

    public UISize getCustomFontSizeBody3Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body3_scale01_number();
    }

    public UISize getCustomFontSizeBody3Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body3_scale02();
    }

    public UISize getCustomFontSizeBody3Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body3_scale02_number();
    }

    public UISize getCustomFontSizeBody3Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body3_scale03();
    }

    public UISize getCustomFontSizeBody3Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_body3_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeButton1() {
        return getCustomFontSizeButton1Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeButton1Number() {
        return getCustomFontSizeButton1Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeButton1Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button1_scale01();
    }

    public UISize getCustomFontSizeButton1Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button1_scale01_number();
    }

    public UISize getCustomFontSizeButton1Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button1_scale02();
    }

    public UISize getCustomFontSizeButton1Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button1_scale02_number();
    }

    public UISize getCustomFontSizeButton1Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button1_scale03();
    }

    public UISize getCustomFontSizeButton1Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button1_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeButton2() {
        return getCustomFontSizeButton2Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeButton2Number() {
        return getCustomFontSizeButton2Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeButton2Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button2_scale01();
    }

    public UISize getCustomFontSizeButton2Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button2_scale01_number();
    }

    public UISize getCustomFontSizeButton2Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button2_scale02();
    }

    public UISize getCustomFontSizeButton2Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button2_scale02_number();
    }

    public UISize getCustomFontSizeButton2Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button2_scale03();
    }

    public UISize getCustomFontSizeButton2Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button2_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeButton3() {
        return getCustomFontSizeButton3Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeButton3Number() {
        return getCustomFontSizeButton3Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeButton3Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button3_scale01();
    }

    public UISize getCustomFontSizeButton3Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button3_scale01_number();
    }

    public UISize getCustomFontSizeButton3Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button3_scale02();
    }

    public UISize getCustomFontSizeButton3Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button3_scale02_number();
    }

    public UISize getCustomFontSizeButton3Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button3_scale03();
    }

    public UISize getCustomFontSizeButton3Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_button3_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeCaption1() {
        return getCustomFontSizeCaption1Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeCaption1Number() {
        return getCustomFontSizeCaption1Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeCaption1Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption1_scale01();
    }

    public UISize getCustomFontSizeCaption1Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption1_scale01_number();
    }

    public UISize getCustomFontSizeCaption1Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption1_scale02();
    }

    public UISize getCustomFontSizeCaption1Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption1_scale02_number();
    }

    public UISize getCustomFontSizeCaption1Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption1_scale03();
    }

    public UISize getCustomFontSizeCaption1Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption1_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeCaption2() {
        return getCustomFontSizeCaption2Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeCaption2Number() {
        return getCustomFontSizeCaption2Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeCaption2Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption2_scale01();
    }

    public UISize getCustomFontSizeCaption2Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption2_scale01_number();
    }

    public UISize getCustomFontSizeCaption2Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption2_scale02();
    }

    public UISize getCustomFontSizeCaption2Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption2_scale02_number();
    }

    public UISize getCustomFontSizeCaption2Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption2_scale03();
    }

    public UISize getCustomFontSizeCaption2Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_caption2_scale03_number();
    }

    public UISize getCustomFontSizeFootnoteScale01() {
        // Footnote has only the scale getters here, with no plain float form like body1's. The
        // fontSize12 family reads them: Style0 gives scale 01, the plain form scale 02, and Style2
        // scale 03.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_footnote_scale01();
    }

    public UISize getCustomFontSizeFootnoteScale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_footnote_scale01_number();
    }

    public UISize getCustomFontSizeFootnoteScale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_footnote_scale02();
    }

    public UISize getCustomFontSizeFootnoteScale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_footnote_scale02_number();
    }

    public UISize getCustomFontSizeFootnoteScale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_footnote_scale03();
    }

    public UISize getCustomFontSizeFootnoteScale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_footnote_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeH1() {
        return getCustomFontSizeH1Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeH1Number() {
        return getCustomFontSizeH1Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeH1Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h1_scale01();
    }

    public UISize getCustomFontSizeH1Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h1_scale01_number();
    }

    public UISize getCustomFontSizeH1Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h1_scale02();
    }

    public UISize getCustomFontSizeH1Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h1_scale02_number();
    }

    public UISize getCustomFontSizeH1Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h1_scale03();
    }

    public UISize getCustomFontSizeH1Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h1_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeH2() {
        return getCustomFontSizeH2Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeH2Number() {
        return getCustomFontSizeH2Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeH2Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h2_scale01();
    }

    public UISize getCustomFontSizeH2Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h2_scale01_number();
    }

    public UISize getCustomFontSizeH2Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h2_scale02();
    }

    public UISize getCustomFontSizeH2Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h2_scale02_number();
    }

    public UISize getCustomFontSizeH2Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h2_scale03();
    }

    public UISize getCustomFontSizeH2Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h2_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeH3() {
        return getCustomFontSizeH3Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeH3Number() {
        return getCustomFontSizeH3Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeH3Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h3_scale01();
    }

    public UISize getCustomFontSizeH3Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h3_scale01_number();
    }

    public UISize getCustomFontSizeH3Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h3_scale02();
    }

    public UISize getCustomFontSizeH3Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h3_scale02_number();
    }

    public UISize getCustomFontSizeH3Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h3_scale03();
    }

    public UISize getCustomFontSizeH3Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h3_scale03_number();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeH4() {
        return getCustomFontSizeH4Scale02().getCurrentSize();
    }

    /** The size at the current font level; the plain key reads the default scale (02). */
    public float getCustomFontSizeH4Number() {
        return getCustomFontSizeH4Scale02Number().getCurrentSize();
    }

    public UISize getCustomFontSizeH4Scale01() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h4_scale01();
    }

    public UISize getCustomFontSizeH4Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h4_scale01_number();
    }

    public UISize getCustomFontSizeH4Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h4_scale02();
    }

    public UISize getCustomFontSizeH4Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h4_scale02_number();
    }

    public UISize getCustomFontSizeH4Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h4_scale03();
    }

    public UISize getCustomFontSizeH4Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h4_scale03_number();
    }

    public UISize getCustomFontSizeH5Scale01() {
        // H5 also has only scale getters. It is type index 13 in the fontSize table below.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h5_scale01();
    }

    public UISize getCustomFontSizeH5Scale01Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h5_scale01_number();
    }

    public UISize getCustomFontSizeH5Scale02() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h5_scale02();
    }

    public UISize getCustomFontSizeH5Scale02Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h5_scale02_number();
    }

    public UISize getCustomFontSizeH5Scale03() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h5_scale03();
    }

    public UISize getCustomFontSizeH5Scale03Number() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_custom_font_size_h5_scale03_number();
    }

    public float getGloBorderRadiusFull() {
        // The radii pass a fixed number to Sizing on every call. RadiusFull is read by no role
        // getter in this class.
        return Sizing.obtain(999f).getSize();
    }

    public float getGloBorderRadiusL() {
        // L is read by getTabIndicatorRadius, the rounded rectangle behind the selected tab.
        return Sizing.obtain(12f).getSize();
    }

    public float getGloBorderRadiusM() {
        // M is read by cornerRadius, imageCornerRadius and getTabCornerRadius, so drawn shapes,
        // images and group tabs round their corners alike unless a role getter is overridden.
        return Sizing.obtain(8f).getSize();
    }

    public float getGloBorderRadiusS() {
        return Sizing.obtain(6f).getSize();
    }

    public float getGloBorderRadiusXl() {
        return Sizing.obtain(16f).getSize();
    }

    public float getGloBorderRadiusXs() {
        // XS is read by labelBorderRadius.
        return Sizing.obtain(4f).getSize();
    }

    public float getGloBorderRadiusXxs() {
        return Sizing.obtain(2f).getSize();
    }

    public float getGloBorderWidthM() {
        // M passes 1 to Sizing and S passes 0.5. S is the one borderWidth, and through it
        // getBorderWidth, returns.
        return Sizing.obtain(1f).getSize();
    }

    public float getGloBorderWidthS() {
        return Sizing.obtain(0.5f).getSize();
    }

    public int getGloColorBlack10() {
        // The black and white ramps run in steps of 5, from 5 to 100, and each getter passes its
        // step number to TokenPalette.black or TokenPalette.white. Every call asks the palette
        // again; nothing is cached in this class.
        return TokenPalette.black(10);
    }

    public int getGloColorBlack100() {
        return TokenPalette.black(100);
    }

    public int getGloColorBlack15() {
        return TokenPalette.black(15);
    }

    public int getGloColorBlack20() {
        return TokenPalette.black(20);
    }

    public int getGloColorBlack25() {
        return TokenPalette.black(25);
    }

    public int getGloColorBlack30() {
        return TokenPalette.black(30);
    }

    public int getGloColorBlack35() {
        return TokenPalette.black(35);
    }

    public int getGloColorBlack40() {
        return TokenPalette.black(40);
    }

    public int getGloColorBlack45() {
        return TokenPalette.black(45);
    }

    public int getGloColorBlack5() {
        return TokenPalette.black(5);
    }

    public int getGloColorBlack50() {
        return TokenPalette.black(50);
    }

    public int getGloColorBlack55() {
        return TokenPalette.black(55);
    }

    public int getGloColorBlack60() {
        return TokenPalette.black(60);
    }

    public int getGloColorBlack65() {
        return TokenPalette.black(65);
    }

    public int getGloColorBlack70() {
        return TokenPalette.black(70);
    }

    public int getGloColorBlack75() {
        return TokenPalette.black(75);
    }

    public int getGloColorBlack80() {
        return TokenPalette.black(80);
    }

    public int getGloColorBlack85() {
        return TokenPalette.black(85);
    }

    public int getGloColorBlack90() {
        return TokenPalette.black(90);
    }

    public int getGloColorBlack95() {
        return TokenPalette.black(95);
    }

    public int getGloColorDarkBlue10() {
        // The dark ramps pass a hue constant of TokenPalette and a step from 10 to 100 to
        // TokenPalette.dark. For example, getGloColorDarkBlue30 calls dark(BLUE, 30). The light
        // ramps below make the same calls through TokenPalette.light.
        return TokenPalette.dark(TokenPalette.BLUE, 10);
    }

    public int getGloColorDarkBlue100() {
        return TokenPalette.dark(TokenPalette.BLUE, 100);
    }

    public int getGloColorDarkBlue20() {
        return TokenPalette.dark(TokenPalette.BLUE, 20);
    }

    public int getGloColorDarkBlue30() {
        return TokenPalette.dark(TokenPalette.BLUE, 30);
    }

    public int getGloColorDarkBlue40() {
        return TokenPalette.dark(TokenPalette.BLUE, 40);
    }

    public int getGloColorDarkBlue50() {
        return TokenPalette.dark(TokenPalette.BLUE, 50);
    }

    public int getGloColorDarkBlue60() {
        return TokenPalette.dark(TokenPalette.BLUE, 60);
    }

    public int getGloColorDarkBlue70() {
        return TokenPalette.dark(TokenPalette.BLUE, 70);
    }

    public int getGloColorDarkBlue80() {
        return TokenPalette.dark(TokenPalette.BLUE, 80);
    }

    public int getGloColorDarkBlue90() {
        return TokenPalette.dark(TokenPalette.BLUE, 90);
    }

    public int getGloColorDarkCyan10() {
        return TokenPalette.dark(TokenPalette.CYAN, 10);
    }

    public int getGloColorDarkCyan100() {
        return TokenPalette.dark(TokenPalette.CYAN, 100);
    }

    public int getGloColorDarkCyan20() {
        return TokenPalette.dark(TokenPalette.CYAN, 20);
    }

    public int getGloColorDarkCyan30() {
        return TokenPalette.dark(TokenPalette.CYAN, 30);
    }

    public int getGloColorDarkCyan40() {
        return TokenPalette.dark(TokenPalette.CYAN, 40);
    }

    public int getGloColorDarkCyan50() {
        return TokenPalette.dark(TokenPalette.CYAN, 50);
    }

    public int getGloColorDarkCyan60() {
        return TokenPalette.dark(TokenPalette.CYAN, 60);
    }

    public int getGloColorDarkCyan70() {
        return TokenPalette.dark(TokenPalette.CYAN, 70);
    }

    public int getGloColorDarkCyan80() {
        return TokenPalette.dark(TokenPalette.CYAN, 80);
    }

    public int getGloColorDarkCyan90() {
        return TokenPalette.dark(TokenPalette.CYAN, 90);
    }

    public int getGloColorDarkDeepOrange10() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 10);
    }

    public int getGloColorDarkDeepOrange100() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 100);
    }

    public int getGloColorDarkDeepOrange20() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 20);
    }

    public int getGloColorDarkDeepOrange30() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 30);
    }

    public int getGloColorDarkDeepOrange40() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 40);
    }

    public int getGloColorDarkDeepOrange50() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 50);
    }

    public int getGloColorDarkDeepOrange60() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 60);
    }

    public int getGloColorDarkDeepOrange70() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 70);
    }

    public int getGloColorDarkDeepOrange80() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 80);
    }

    public int getGloColorDarkDeepOrange90() {
        return TokenPalette.dark(TokenPalette.DEEP_ORANGE, 90);
    }

    public int getGloColorDarkGolden10() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 10);
    }

    public int getGloColorDarkGolden100() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 100);
    }

    public int getGloColorDarkGolden20() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 20);
    }

    public int getGloColorDarkGolden30() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 30);
    }

    public int getGloColorDarkGolden40() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 40);
    }

    public int getGloColorDarkGolden50() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 50);
    }

    public int getGloColorDarkGolden60() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 60);
    }

    public int getGloColorDarkGolden70() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 70);
    }

    public int getGloColorDarkGolden80() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 80);
    }

    public int getGloColorDarkGolden90() {
        return TokenPalette.dark(TokenPalette.GOLDEN, 90);
    }

    public int getGloColorDarkGrayBlue10() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 10);
    }

    public int getGloColorDarkGrayBlue100() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 100);
    }

    public int getGloColorDarkGrayBlue20() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 20);
    }

    public int getGloColorDarkGrayBlue30() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 30);
    }

    public int getGloColorDarkGrayBlue40() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 40);
    }

    public int getGloColorDarkGrayBlue50() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 50);
    }

    public int getGloColorDarkGrayBlue60() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 60);
    }

    public int getGloColorDarkGrayBlue70() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 70);
    }

    public int getGloColorDarkGrayBlue80() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 80);
    }

    public int getGloColorDarkGrayBlue90() {
        return TokenPalette.dark(TokenPalette.GRAY_BLUE, 90);
    }

    public int getGloColorDarkGreen10() {
        return TokenPalette.dark(TokenPalette.GREEN, 10);
    }

    public int getGloColorDarkGreen100() {
        return TokenPalette.dark(TokenPalette.GREEN, 100);
    }

    public int getGloColorDarkGreen20() {
        return TokenPalette.dark(TokenPalette.GREEN, 20);
    }

    public int getGloColorDarkGreen30() {
        return TokenPalette.dark(TokenPalette.GREEN, 30);
    }

    public int getGloColorDarkGreen40() {
        return TokenPalette.dark(TokenPalette.GREEN, 40);
    }

    public int getGloColorDarkGreen50() {
        return TokenPalette.dark(TokenPalette.GREEN, 50);
    }

    public int getGloColorDarkGreen60() {
        return TokenPalette.dark(TokenPalette.GREEN, 60);
    }

    public int getGloColorDarkGreen70() {
        return TokenPalette.dark(TokenPalette.GREEN, 70);
    }

    public int getGloColorDarkGreen80() {
        return TokenPalette.dark(TokenPalette.GREEN, 80);
    }

    public int getGloColorDarkGreen90() {
        return TokenPalette.dark(TokenPalette.GREEN, 90);
    }

    public int getGloColorDarkLightBlue10() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 10);
    }

    public int getGloColorDarkLightBlue100() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 100);
    }

    public int getGloColorDarkLightBlue20() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 20);
    }

    public int getGloColorDarkLightBlue30() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 30);
    }

    public int getGloColorDarkLightBlue40() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 40);
    }

    public int getGloColorDarkLightBlue50() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 50);
    }

    public int getGloColorDarkLightBlue60() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 60);
    }

    public int getGloColorDarkLightBlue70() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 70);
    }

    public int getGloColorDarkLightBlue80() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 80);
    }

    public int getGloColorDarkLightBlue90() {
        return TokenPalette.dark(TokenPalette.LIGHT_BLUE, 90);
    }

    public int getGloColorDarkOrange10() {
        return TokenPalette.dark(TokenPalette.ORANGE, 10);
    }

    public int getGloColorDarkOrange100() {
        return TokenPalette.dark(TokenPalette.ORANGE, 100);
    }

    public int getGloColorDarkOrange20() {
        return TokenPalette.dark(TokenPalette.ORANGE, 20);
    }

    public int getGloColorDarkOrange30() {
        return TokenPalette.dark(TokenPalette.ORANGE, 30);
    }

    public int getGloColorDarkOrange40() {
        return TokenPalette.dark(TokenPalette.ORANGE, 40);
    }

    public int getGloColorDarkOrange50() {
        return TokenPalette.dark(TokenPalette.ORANGE, 50);
    }

    public int getGloColorDarkOrange60() {
        return TokenPalette.dark(TokenPalette.ORANGE, 60);
    }

    public int getGloColorDarkOrange70() {
        return TokenPalette.dark(TokenPalette.ORANGE, 70);
    }

    public int getGloColorDarkOrange80() {
        return TokenPalette.dark(TokenPalette.ORANGE, 80);
    }

    public int getGloColorDarkOrange90() {
        return TokenPalette.dark(TokenPalette.ORANGE, 90);
    }

    public int getGloColorDarkPink10() {
        return TokenPalette.dark(TokenPalette.PINK, 10);
    }

    public int getGloColorDarkPink100() {
        return TokenPalette.dark(TokenPalette.PINK, 100);
    }

    public int getGloColorDarkPink20() {
        return TokenPalette.dark(TokenPalette.PINK, 20);
    }

    public int getGloColorDarkPink30() {
        return TokenPalette.dark(TokenPalette.PINK, 30);
    }

    public int getGloColorDarkPink40() {
        return TokenPalette.dark(TokenPalette.PINK, 40);
    }

    public int getGloColorDarkPink50() {
        return TokenPalette.dark(TokenPalette.PINK, 50);
    }

    public int getGloColorDarkPink60() {
        return TokenPalette.dark(TokenPalette.PINK, 60);
    }

    public int getGloColorDarkPink70() {
        return TokenPalette.dark(TokenPalette.PINK, 70);
    }

    public int getGloColorDarkPink80() {
        return TokenPalette.dark(TokenPalette.PINK, 80);
    }

    public int getGloColorDarkPink90() {
        return TokenPalette.dark(TokenPalette.PINK, 90);
    }

    public int getGloColorDarkPurple10() {
        return TokenPalette.dark(TokenPalette.PURPLE, 10);
    }

    public int getGloColorDarkPurple100() {
        return TokenPalette.dark(TokenPalette.PURPLE, 100);
    }

    public int getGloColorDarkPurple20() {
        return TokenPalette.dark(TokenPalette.PURPLE, 20);
    }

    public int getGloColorDarkPurple30() {
        return TokenPalette.dark(TokenPalette.PURPLE, 30);
    }

    public int getGloColorDarkPurple40() {
        return TokenPalette.dark(TokenPalette.PURPLE, 40);
    }

    public int getGloColorDarkPurple50() {
        return TokenPalette.dark(TokenPalette.PURPLE, 50);
    }

    public int getGloColorDarkPurple60() {
        return TokenPalette.dark(TokenPalette.PURPLE, 60);
    }

    public int getGloColorDarkPurple70() {
        return TokenPalette.dark(TokenPalette.PURPLE, 70);
    }

    public int getGloColorDarkPurple80() {
        return TokenPalette.dark(TokenPalette.PURPLE, 80);
    }

    public int getGloColorDarkPurple90() {
        return TokenPalette.dark(TokenPalette.PURPLE, 90);
    }

    public int getGloColorDarkRed10() {
        return TokenPalette.dark(TokenPalette.RED, 10);
    }

    public int getGloColorDarkRed100() {
        return TokenPalette.dark(TokenPalette.RED, 100);
    }

    public int getGloColorDarkRed20() {
        return TokenPalette.dark(TokenPalette.RED, 20);
    }

    public int getGloColorDarkRed30() {
        return TokenPalette.dark(TokenPalette.RED, 30);
    }

    public int getGloColorDarkRed40() {
        return TokenPalette.dark(TokenPalette.RED, 40);
    }

    public int getGloColorDarkRed50() {
        return TokenPalette.dark(TokenPalette.RED, 50);
    }

    public int getGloColorDarkRed60() {
        return TokenPalette.dark(TokenPalette.RED, 60);
    }

    public int getGloColorDarkRed70() {
        return TokenPalette.dark(TokenPalette.RED, 70);
    }

    public int getGloColorDarkRed80() {
        return TokenPalette.dark(TokenPalette.RED, 80);
    }

    public int getGloColorDarkRed90() {
        return TokenPalette.dark(TokenPalette.RED, 90);
    }

    public int getGloColorDarkYellow10() {
        return TokenPalette.dark(TokenPalette.YELLOW, 10);
    }

    public int getGloColorDarkYellow100() {
        return TokenPalette.dark(TokenPalette.YELLOW, 100);
    }

    public int getGloColorDarkYellow20() {
        return TokenPalette.dark(TokenPalette.YELLOW, 20);
    }

    public int getGloColorDarkYellow30() {
        return TokenPalette.dark(TokenPalette.YELLOW, 30);
    }

    public int getGloColorDarkYellow40() {
        return TokenPalette.dark(TokenPalette.YELLOW, 40);
    }

    public int getGloColorDarkYellow50() {
        return TokenPalette.dark(TokenPalette.YELLOW, 50);
    }

    public int getGloColorDarkYellow60() {
        return TokenPalette.dark(TokenPalette.YELLOW, 60);
    }

    public int getGloColorDarkYellow70() {
        return TokenPalette.dark(TokenPalette.YELLOW, 70);
    }

    public int getGloColorDarkYellow80() {
        return TokenPalette.dark(TokenPalette.YELLOW, 80);
    }

    public int getGloColorDarkYellow90() {
        return TokenPalette.dark(TokenPalette.YELLOW, 90);
    }

    public int getGloColorLightBlue10() {
        // The light ramps mirror the dark ones hue for hue and step for step. For example,
        // getGloColorLightRed50 calls light(RED, 50). Overriding a light getter does not change
        // its dark partner.
        return TokenPalette.light(TokenPalette.BLUE, 10);
    }

    public int getGloColorLightBlue100() {
        return TokenPalette.light(TokenPalette.BLUE, 100);
    }

    public int getGloColorLightBlue20() {
        return TokenPalette.light(TokenPalette.BLUE, 20);
    }

    public int getGloColorLightBlue30() {
        return TokenPalette.light(TokenPalette.BLUE, 30);
    }

    public int getGloColorLightBlue40() {
        return TokenPalette.light(TokenPalette.BLUE, 40);
    }

    public int getGloColorLightBlue50() {
        return TokenPalette.light(TokenPalette.BLUE, 50);
    }

    public int getGloColorLightBlue60() {
        return TokenPalette.light(TokenPalette.BLUE, 60);
    }

    public int getGloColorLightBlue70() {
        return TokenPalette.light(TokenPalette.BLUE, 70);
    }

    public int getGloColorLightBlue80() {
        return TokenPalette.light(TokenPalette.BLUE, 80);
    }

    public int getGloColorLightBlue90() {
        return TokenPalette.light(TokenPalette.BLUE, 90);
    }

    public int getGloColorLightCyan10() {
        return TokenPalette.light(TokenPalette.CYAN, 10);
    }

    public int getGloColorLightCyan100() {
        return TokenPalette.light(TokenPalette.CYAN, 100);
    }

    public int getGloColorLightCyan20() {
        return TokenPalette.light(TokenPalette.CYAN, 20);
    }

    public int getGloColorLightCyan30() {
        return TokenPalette.light(TokenPalette.CYAN, 30);
    }

    public int getGloColorLightCyan40() {
        return TokenPalette.light(TokenPalette.CYAN, 40);
    }

    public int getGloColorLightCyan50() {
        return TokenPalette.light(TokenPalette.CYAN, 50);
    }

    public int getGloColorLightCyan60() {
        return TokenPalette.light(TokenPalette.CYAN, 60);
    }

    public int getGloColorLightCyan70() {
        return TokenPalette.light(TokenPalette.CYAN, 70);
    }

    public int getGloColorLightCyan80() {
        return TokenPalette.light(TokenPalette.CYAN, 80);
    }

    public int getGloColorLightCyan90() {
        return TokenPalette.light(TokenPalette.CYAN, 90);
    }

    public int getGloColorLightDeepOrange10() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 10);
    }

    public int getGloColorLightDeepOrange100() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 100);
    }

    public int getGloColorLightDeepOrange20() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 20);
    }

    public int getGloColorLightDeepOrange30() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 30);
    }

    public int getGloColorLightDeepOrange40() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 40);
    }

    public int getGloColorLightDeepOrange50() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 50);
    }

    public int getGloColorLightDeepOrange60() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 60);
    }

    public int getGloColorLightDeepOrange70() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 70);
    }

    public int getGloColorLightDeepOrange80() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 80);
    }

    public int getGloColorLightDeepOrange90() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 90);
    }

    public int getGloColorLightGolden10() {
        return TokenPalette.light(TokenPalette.GOLDEN, 10);
    }

    public int getGloColorLightGolden100() {
        return TokenPalette.light(TokenPalette.GOLDEN, 100);
    }

    public int getGloColorLightGolden20() {
        return TokenPalette.light(TokenPalette.GOLDEN, 20);
    }

    public int getGloColorLightGolden30() {
        return TokenPalette.light(TokenPalette.GOLDEN, 30);
    }

    public int getGloColorLightGolden40() {
        return TokenPalette.light(TokenPalette.GOLDEN, 40);
    }

    public int getGloColorLightGolden50() {
        return TokenPalette.light(TokenPalette.GOLDEN, 50);
    }

    public int getGloColorLightGolden60() {
        return TokenPalette.light(TokenPalette.GOLDEN, 60);
    }

    public int getGloColorLightGolden70() {
        return TokenPalette.light(TokenPalette.GOLDEN, 70);
    }

    public int getGloColorLightGolden80() {
        return TokenPalette.light(TokenPalette.GOLDEN, 80);
    }

    public int getGloColorLightGolden90() {
        return TokenPalette.light(TokenPalette.GOLDEN, 90);
    }

    public int getGloColorLightGrayBlue10() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 10);
    }

    public int getGloColorLightGrayBlue100() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 100);
    }

    public int getGloColorLightGrayBlue20() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 20);
    }

    public int getGloColorLightGrayBlue30() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 30);
    }

    public int getGloColorLightGrayBlue40() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 40);
    }

    public int getGloColorLightGrayBlue5() {
        // The gray-blue light ramp alone also has step 5, which its dark ramp lacks in this class.
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 5);
    }

    public int getGloColorLightGrayBlue50() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 50);
    }

    public int getGloColorLightGrayBlue60() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 60);
    }

    public int getGloColorLightGrayBlue70() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 70);
    }

    public int getGloColorLightGrayBlue80() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 80);
    }

    public int getGloColorLightGrayBlue90() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 90);
    }

    public int getGloColorLightGreen10() {
        return TokenPalette.light(TokenPalette.GREEN, 10);
    }

    public int getGloColorLightGreen100() {
        return TokenPalette.light(TokenPalette.GREEN, 100);
    }

    public int getGloColorLightGreen20() {
        return TokenPalette.light(TokenPalette.GREEN, 20);
    }

    public int getGloColorLightGreen30() {
        return TokenPalette.light(TokenPalette.GREEN, 30);
    }

    public int getGloColorLightGreen40() {
        return TokenPalette.light(TokenPalette.GREEN, 40);
    }

    public int getGloColorLightGreen50() {
        return TokenPalette.light(TokenPalette.GREEN, 50);
    }

    public int getGloColorLightGreen60() {
        return TokenPalette.light(TokenPalette.GREEN, 60);
    }

    public int getGloColorLightGreen70() {
        return TokenPalette.light(TokenPalette.GREEN, 70);
    }

    public int getGloColorLightGreen80() {
        return TokenPalette.light(TokenPalette.GREEN, 80);
    }

    public int getGloColorLightGreen90() {
        return TokenPalette.light(TokenPalette.GREEN, 90);
    }

    public int getGloColorLightLightBlue10() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 10);
    }

    public int getGloColorLightLightBlue100() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 100);
    }

    public int getGloColorLightLightBlue20() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 20);
    }

    public int getGloColorLightLightBlue30() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 30);
    }

    public int getGloColorLightLightBlue40() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 40);
    }

    public int getGloColorLightLightBlue50() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 50);
    }

    public int getGloColorLightLightBlue60() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 60);
    }

    public int getGloColorLightLightBlue70() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 70);
    }

    public int getGloColorLightLightBlue80() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 80);
    }

    public int getGloColorLightLightBlue90() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 90);
    }

    public int getGloColorLightOrange10() {
        return TokenPalette.light(TokenPalette.ORANGE, 10);
    }

    public int getGloColorLightOrange100() {
        return TokenPalette.light(TokenPalette.ORANGE, 100);
    }

    public int getGloColorLightOrange20() {
        return TokenPalette.light(TokenPalette.ORANGE, 20);
    }

    public int getGloColorLightOrange30() {
        return TokenPalette.light(TokenPalette.ORANGE, 30);
    }

    public int getGloColorLightOrange40() {
        return TokenPalette.light(TokenPalette.ORANGE, 40);
    }

    public int getGloColorLightOrange50() {
        return TokenPalette.light(TokenPalette.ORANGE, 50);
    }

    public int getGloColorLightOrange60() {
        return TokenPalette.light(TokenPalette.ORANGE, 60);
    }

    public int getGloColorLightOrange70() {
        return TokenPalette.light(TokenPalette.ORANGE, 70);
    }

    public int getGloColorLightOrange80() {
        return TokenPalette.light(TokenPalette.ORANGE, 80);
    }

    public int getGloColorLightOrange90() {
        return TokenPalette.light(TokenPalette.ORANGE, 90);
    }

    public int getGloColorLightPink10() {
        return TokenPalette.light(TokenPalette.PINK, 10);
    }

    public int getGloColorLightPink100() {
        return TokenPalette.light(TokenPalette.PINK, 100);
    }

    public int getGloColorLightPink20() {
        return TokenPalette.light(TokenPalette.PINK, 20);
    }

    public int getGloColorLightPink30() {
        return TokenPalette.light(TokenPalette.PINK, 30);
    }

    public int getGloColorLightPink40() {
        return TokenPalette.light(TokenPalette.PINK, 40);
    }

    public int getGloColorLightPink50() {
        return TokenPalette.light(TokenPalette.PINK, 50);
    }

    public int getGloColorLightPink60() {
        return TokenPalette.light(TokenPalette.PINK, 60);
    }

    public int getGloColorLightPink70() {
        return TokenPalette.light(TokenPalette.PINK, 70);
    }

    public int getGloColorLightPink80() {
        return TokenPalette.light(TokenPalette.PINK, 80);
    }

    public int getGloColorLightPink90() {
        return TokenPalette.light(TokenPalette.PINK, 90);
    }

    public int getGloColorLightPurple10() {
        return TokenPalette.light(TokenPalette.PURPLE, 10);
    }

    public int getGloColorLightPurple100() {
        return TokenPalette.light(TokenPalette.PURPLE, 100);
    }

    public int getGloColorLightPurple20() {
        return TokenPalette.light(TokenPalette.PURPLE, 20);
    }

    public int getGloColorLightPurple30() {
        return TokenPalette.light(TokenPalette.PURPLE, 30);
    }

    public int getGloColorLightPurple40() {
        return TokenPalette.light(TokenPalette.PURPLE, 40);
    }

    public int getGloColorLightPurple50() {
        return TokenPalette.light(TokenPalette.PURPLE, 50);
    }

    public int getGloColorLightPurple60() {
        return TokenPalette.light(TokenPalette.PURPLE, 60);
    }

    public int getGloColorLightPurple70() {
        return TokenPalette.light(TokenPalette.PURPLE, 70);
    }

    public int getGloColorLightPurple80() {
        return TokenPalette.light(TokenPalette.PURPLE, 80);
    }

    public int getGloColorLightPurple90() {
        return TokenPalette.light(TokenPalette.PURPLE, 90);
    }

    public int getGloColorLightRed10() {
        return TokenPalette.light(TokenPalette.RED, 10);
    }

    public int getGloColorLightRed100() {
        return TokenPalette.light(TokenPalette.RED, 100);
    }

    public int getGloColorLightRed20() {
        return TokenPalette.light(TokenPalette.RED, 20);
    }

    public int getGloColorLightRed30() {
        return TokenPalette.light(TokenPalette.RED, 30);
    }

    public int getGloColorLightRed40() {
        return TokenPalette.light(TokenPalette.RED, 40);
    }

    public int getGloColorLightRed50() {
        return TokenPalette.light(TokenPalette.RED, 50);
    }

    public int getGloColorLightRed60() {
        return TokenPalette.light(TokenPalette.RED, 60);
    }

    public int getGloColorLightRed70() {
        return TokenPalette.light(TokenPalette.RED, 70);
    }

    public int getGloColorLightRed80() {
        return TokenPalette.light(TokenPalette.RED, 80);
    }

    public int getGloColorLightRed90() {
        return TokenPalette.light(TokenPalette.RED, 90);
    }

    public int getGloColorLightYellow10() {
        return TokenPalette.light(TokenPalette.YELLOW, 10);
    }

    public int getGloColorLightYellow100() {
        return TokenPalette.light(TokenPalette.YELLOW, 100);
    }

    public int getGloColorLightYellow20() {
        return TokenPalette.light(TokenPalette.YELLOW, 20);
    }

    public int getGloColorLightYellow30() {
        return TokenPalette.light(TokenPalette.YELLOW, 30);
    }

    public int getGloColorLightYellow40() {
        return TokenPalette.light(TokenPalette.YELLOW, 40);
    }

    public int getGloColorLightYellow50() {
        return TokenPalette.light(TokenPalette.YELLOW, 50);
    }

    public int getGloColorLightYellow60() {
        return TokenPalette.light(TokenPalette.YELLOW, 60);
    }

    public int getGloColorLightYellow70() {
        return TokenPalette.light(TokenPalette.YELLOW, 70);
    }

    public int getGloColorLightYellow80() {
        return TokenPalette.light(TokenPalette.YELLOW, 80);
    }

    public int getGloColorLightYellow90() {
        return TokenPalette.light(TokenPalette.YELLOW, 90);
    }

    public int getGloColorStaticDeepOrange10() {
        // The Static getters make the same TokenPalette.light call as the matching Light getter;
        // getGloColorStaticGreen10, for example, equals light(GREEN, 10). They call the palette
        // directly rather than the Light getter, so a theme that overrides getGloColorLightGreen10
        // leaves the static value where it was.
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 10);
    }

    public int getGloColorStaticDeepOrange60() {
        return TokenPalette.light(TokenPalette.DEEP_ORANGE, 60);
    }

    public int getGloColorStaticGrayBlue30() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 30);
    }

    public int getGloColorStaticGrayBlue40() {
        return TokenPalette.light(TokenPalette.GRAY_BLUE, 40);
    }

    public int getGloColorStaticGreen10() {
        return TokenPalette.light(TokenPalette.GREEN, 10);
    }

    public int getGloColorStaticGreen100() {
        return TokenPalette.light(TokenPalette.GREEN, 100);
    }

    public int getGloColorStaticGreen20() {
        return TokenPalette.light(TokenPalette.GREEN, 20);
    }

    public int getGloColorStaticGreen30() {
        return TokenPalette.light(TokenPalette.GREEN, 30);
    }

    public int getGloColorStaticGreen40() {
        return TokenPalette.light(TokenPalette.GREEN, 40);
    }

    public int getGloColorStaticGreen50() {
        return TokenPalette.light(TokenPalette.GREEN, 50);
    }

    public int getGloColorStaticGreen60() {
        return TokenPalette.light(TokenPalette.GREEN, 60);
    }

    public int getGloColorStaticGreen70() {
        return TokenPalette.light(TokenPalette.GREEN, 70);
    }

    public int getGloColorStaticGreen80() {
        return TokenPalette.light(TokenPalette.GREEN, 80);
    }

    public int getGloColorStaticGreen90() {
        return TokenPalette.light(TokenPalette.GREEN, 90);
    }

    public int getGloColorStaticLightBlue60() {
        return TokenPalette.light(TokenPalette.LIGHT_BLUE, 60);
    }

    public int getGloColorStaticOrange10() {
        return TokenPalette.light(TokenPalette.ORANGE, 10);
    }

    public int getGloColorStaticOrange60() {
        return TokenPalette.light(TokenPalette.ORANGE, 60);
    }

    public int getGloColorStaticRed10() {
        return TokenPalette.light(TokenPalette.RED, 10);
    }

    public int getGloColorStaticRed60() {
        return TokenPalette.light(TokenPalette.RED, 60);
    }

    public int getGloColorStaticYellow10() {
        return TokenPalette.light(TokenPalette.YELLOW, 10);
    }

    public int getGloColorStaticYellow60() {
        return TokenPalette.light(TokenPalette.YELLOW, 60);
    }

    public int getGloColorWhite10() {
        // The white ramp, by step number passed to TokenPalette.white, with steps from 5 to 100 as
        // in the black ramp.
        return TokenPalette.white(10);
    }

    public int getGloColorWhite100() {
        return TokenPalette.white(100);
    }

    public int getGloColorWhite15() {
        return TokenPalette.white(15);
    }

    public int getGloColorWhite20() {
        return TokenPalette.white(20);
    }

    public int getGloColorWhite25() {
        return TokenPalette.white(25);
    }

    public int getGloColorWhite30() {
        return TokenPalette.white(30);
    }

    public int getGloColorWhite35() {
        return TokenPalette.white(35);
    }

    public int getGloColorWhite40() {
        return TokenPalette.white(40);
    }

    public int getGloColorWhite45() {
        return TokenPalette.white(45);
    }

    public int getGloColorWhite5() {
        return TokenPalette.white(5);
    }

    public int getGloColorWhite50() {
        return TokenPalette.white(50);
    }

    public int getGloColorWhite55() {
        return TokenPalette.white(55);
    }

    public int getGloColorWhite60() {
        return TokenPalette.white(60);
    }

    public int getGloColorWhite65() {
        return TokenPalette.white(65);
    }

    public int getGloColorWhite70() {
        return TokenPalette.white(70);
    }

    public int getGloColorWhite75() {
        return TokenPalette.white(75);
    }

    public int getGloColorWhite80() {
        return TokenPalette.white(80);
    }

    public int getGloColorWhite85() {
        return TokenPalette.white(85);
    }

    public int getGloColorWhite90() {
        return TokenPalette.white(90);
    }

    public int getGloColorWhite95() {
        return TokenPalette.white(95);
    }

    /** Same token as getGloFontFamilyIqyhtBlack (the resolver's spelling of the key). */
    public float getGloFontFamilyIQYHTBlack() {
        // The IQYHT spellings call the Iqyht getters instead of repeating the number. A theme that
        // overrides getGloFontFamilyIqyhtBlack therefore changes both names, while overriding only
        // the IQYHT one changes that name alone.
        return getGloFontFamilyIqyhtBlack();
    }

    /** Same token as getGloFontFamilyIqyhtBold (the resolver's spelling of the key). */
    public float getGloFontFamilyIQYHTBold() {
        return getGloFontFamilyIqyhtBold();
    }

    /** Same token as getGloFontFamilyIqyhtMedium (the resolver's spelling of the key). */
    public float getGloFontFamilyIQYHTMedium() {
        return getGloFontFamilyIqyhtMedium();
    }

    /** Same token as getGloFontFamilyIqyhtRegular (the resolver's spelling of the key). */
    public float getGloFontFamilyIQYHTRegular() {
        return getGloFontFamilyIqyhtRegular();
    }

    public float getGloFontFamilyIqyhtBlack() {
        // The four family tokens return fixed whole numbers as floats (900, 700, 500, 400). No
        // table is read here, so only an override changes them.
        return 900;
    }

    public float getGloFontFamilyIqyhtBold() {
        return 700;
    }

    public float getGloFontFamilyIqyhtMedium() {
        return 500;
    }

    public float getGloFontFamilyIqyhtRegular() {
        return 400;
    }

    public UISize getGloFontSizeBtn1() {
        // Btn1 is the UISize that buttonTextSize returns to card buttons.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_btn_1();
    }

    public UISize getGloFontSizeBtn2() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_btn_2();
    }

    public UISize getGloFontSizeCn1() {
        // The Cn sizes are UISize objects from the token24 table. Cn4, Cn5 and Cn6 feed the
        // SizeToken builders further down, which read getCurrentSize() from them.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_1();
    }

    public UISize getGloFontSizeCn2() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_2();
    }

    public UISize getGloFontSizeCn21() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_2_1();
    }

    /** Same token as getGloFontSizeCn21 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn2_1() {
        // The underscored names such as Cn2_1 call the plain getter, so an override of
        // getGloFontSizeCn21 reaches both names, while one of getGloFontSizeCn2_1 reaches only
        // that name.
        return getGloFontSizeCn21();
    }

    public UISize getGloFontSizeCn3() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_3();
    }

    public UISize getGloFontSizeCn31() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_3_1();
    }

    public UISize getGloFontSizeCn32() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_3_2();
    }

    /** Same token as getGloFontSizeCn31 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn3_1() {
        return getGloFontSizeCn31();
    }

    /** Same token as getGloFontSizeCn32 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn3_2() {
        return getGloFontSizeCn32();
    }

    public UISize getGloFontSizeCn4() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_4();
    }

    public UISize getGloFontSizeCn41() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_4_1();
    }

    public UISize getGloFontSizeCn42() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_4_2();
    }

    /** Same token as getGloFontSizeCn41 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn4_1() {
        return getGloFontSizeCn41();
    }

    /** Same token as getGloFontSizeCn42 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn4_2() {
        return getGloFontSizeCn42();
    }

    public UISize getGloFontSizeCn5() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_5();
    }

    public UISize getGloFontSizeCn51() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_5_1();
    }

    public UISize getGloFontSizeCn52() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_5_2();
    }

    /** Same token as getGloFontSizeCn51 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn5_1() {
        return getGloFontSizeCn51();
    }

    /** Same token as getGloFontSizeCn52 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn5_2() {
        return getGloFontSizeCn52();
    }

    public UISize getGloFontSizeCn6() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_6();
    }

    public UISize getGloFontSizeCn61() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_6_1();
    }

    public UISize getGloFontSizeCn62() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_6_2();
    }

    /** Same token as getGloFontSizeCn61 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn6_1() {
        return getGloFontSizeCn61();
    }

    /** Same token as getGloFontSizeCn62 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn6_2() {
        return getGloFontSizeCn62();
    }

    public UISize getGloFontSizeCn72() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_7_2();
    }

    /** Same token as getGloFontSizeCn72 (the resolver's spelling of the key). */
    public UISize getGloFontSizeCn7_2() {
        return getGloFontSizeCn72();
    }

    public UISize getGloFontSizeCn8() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_cn_8();
    }

    public UISize getGloFontSizeNumber1() {
        // Number1 is read by digitTextSize, the size for episode numbers on tab items.
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getQy_glo_font_size_number_1();
    }

    public ShadowToken getGloShadow1() {
        // Each shadow is built by calling the singleton's invoke() on every request. shadowStyle0
        // and markTextShadow both go through getGloShadow1, so overriding it changes both of them.
        return UITokenShadow1.INSTANCE.invoke();
    }

    public ShadowToken getGloShadow2() {
        return UITokenShadow2.INSTANCE.invoke();
    }

    public ShadowToken getGloShadow3() {
        return UITokenShadow3.INSTANCE.invoke();
    }

    public float getGloSpace1() {
        // Each Nx space passes 2 times N to Sizing: 1x gives 2, 10x gives 20, and 47x gives 94.
        // The ones without x (1, 5, 9, 13, 14) pass their own number.
        return Sizing.obtain(1f).getSize();
    }

    public float getGloSpace10x() {
        return Sizing.obtain(20f).getSize();
    }

    public float getGloSpace11x() {
        return Sizing.obtain(22f).getSize();
    }

    public float getGloSpace12x() {
        return Sizing.obtain(24f).getSize();
    }

    public float getGloSpace13() {
        return Sizing.obtain(13f).getSize();
    }

    public float getGloSpace13x() {
        return Sizing.obtain(26f).getSize();
    }

    public float getGloSpace14() {
        return Sizing.obtain(14f).getSize();
    }

    public float getGloSpace14x() {
        return Sizing.obtain(28f).getSize();
    }

    public float getGloSpace15x() {
        return Sizing.obtain(30f).getSize();
    }

    public float getGloSpace16x() {
        return Sizing.obtain(32f).getSize();
    }

    public float getGloSpace17x() {
        return Sizing.obtain(34f).getSize();
    }

    public float getGloSpace1x() {
        return Sizing.obtain(2f).getSize();
    }

    public float getGloSpace20x() {
        return Sizing.obtain(40f).getSize();
    }

    public float getGloSpace2x() {
        return Sizing.obtain(4f).getSize();
    }

    public float getGloSpace3x() {
        return Sizing.obtain(6f).getSize();
    }

    public float getGloSpace47x() {
        return Sizing.obtain(94f).getSize();
    }

    public float getGloSpace4x() {
        return Sizing.obtain(8f).getSize();
    }

    public float getGloSpace5() {
        return Sizing.obtain(5f).getSize();
    }

    public float getGloSpace5x() {
        return Sizing.obtain(10f).getSize();
    }

    public float getGloSpace6x() {
        return Sizing.obtain(12f).getSize();
    }

    public float getGloSpace7x() {
        return Sizing.obtain(14f).getSize();
    }

    public float getGloSpace8x() {
        return Sizing.obtain(16f).getSize();
    }

    public float getGloSpace9() {
        return Sizing.obtain(9f).getSize();
    }

    public float getGloSpace9x() {
        return Sizing.obtain(18f).getSize();
    }

    public float getGloWidth10x() {
        // The GloWidth getters follow the same rule as the Nx spaces: 1x passes 2, 9x passes 18,
        // and 18x passes 36.
        return Sizing.obtain(20f).getSize();
    }

    public float getGloWidth11x() {
        return Sizing.obtain(22f).getSize();
    }

    public float getGloWidth12x() {
        return Sizing.obtain(24f).getSize();
    }

    public float getGloWidth13x() {
        return Sizing.obtain(26f).getSize();
    }

    public float getGloWidth14x() {
        return Sizing.obtain(28f).getSize();
    }

    public float getGloWidth15x() {
        return Sizing.obtain(30f).getSize();
    }

    public float getGloWidth16x() {
        return Sizing.obtain(32f).getSize();
    }

    public float getGloWidth17x() {
        return Sizing.obtain(34f).getSize();
    }

    public float getGloWidth18x() {
        return Sizing.obtain(36f).getSize();
    }

    public float getGloWidth1x() {
        return Sizing.obtain(2f).getSize();
    }

    public float getGloWidth2x() {
        return Sizing.obtain(4f).getSize();
    }

    public float getGloWidth3x() {
        return Sizing.obtain(6f).getSize();
    }

    public float getGloWidth4x() {
        return Sizing.obtain(8f).getSize();
    }

    public float getGloWidth5x() {
        return Sizing.obtain(10f).getSize();
    }

    public float getGloWidth6x() {
        return Sizing.obtain(12f).getSize();
    }

    public float getGloWidth7x() {
        return Sizing.obtain(14f).getSize();
    }

    public float getGloWidth8x() {
        return Sizing.obtain(16f).getSize();
    }

    public float getGloWidth9x() {
        return Sizing.obtain(18f).getSize();
    }

    // The component font sizes, by the type index the text components use (0 caption1,
    // 1 caption2, 2 body1, 3 body2, 4 body3, 5 h1, 6 h2, 7 h3, 8 h4, 9 button1, 10 button2,
    // 11 button3, 12 footnote, 13 h5). Style0 is scale 01, the plain one scale 02 (the default
    // scale), Style2 scale 03; the Mode forms are the _number sizes for the number faces.

    public UISize fontSize0Style0() {
        // Each fontSize getter calls the matching getCustomFontSize getter rather than the table.
        // For example, fontSize7Style2 is index 7 (h3) at Style2 (scale 03), so it returns
        // getCustomFontSizeH3Scale03(). An override of a getCustomFontSize scale getter therefore
        // reaches the index form too.
        return getCustomFontSizeCaption1Scale01();
    }

    public UISize fontSize0Style0Mode() {
        // Each Mode form reads the _Number variant of the same type and scale.
        // fontSize0Style0Mode, for instance, returns caption1 scale 01 number.
        return getCustomFontSizeCaption1Scale01Number();
    }

    public UISize fontSize0() {
        // With no style suffix the getter gives scale 02: fontSize0 is caption1 at scale 02, the
        // same UISize whose current size getCustomFontSizeCaption1 returns as a float.
        return getCustomFontSizeCaption1Scale02();
    }

    public UISize fontSize0Mode() {
        return getCustomFontSizeCaption1Scale02Number();
    }

    public UISize fontSize0Style2() {
        return getCustomFontSizeCaption1Scale03();
    }

    public UISize fontSize0Style2Mode() {
        return getCustomFontSizeCaption1Scale03Number();
    }

    public UISize fontSize1Style0() {
        return getCustomFontSizeCaption2Scale01();
    }

    public UISize fontSize1Style0Mode() {
        return getCustomFontSizeCaption2Scale01Number();
    }

    public UISize fontSize1() {
        return getCustomFontSizeCaption2Scale02();
    }

    public UISize fontSize1Mode() {
        return getCustomFontSizeCaption2Scale02Number();
    }

    public UISize fontSize1Style2() {
        return getCustomFontSizeCaption2Scale03();
    }

    public UISize fontSize1Style2Mode() {
        return getCustomFontSizeCaption2Scale03Number();
    }

    public UISize fontSize2Style0() {
        return getCustomFontSizeBody1Scale01();
    }

    public UISize fontSize2Style0Mode() {
        return getCustomFontSizeBody1Scale01Number();
    }

    public UISize fontSize2() {
        return getCustomFontSizeBody1Scale02();
    }

    public UISize fontSize2Mode() {
        return getCustomFontSizeBody1Scale02Number();
    }

    public UISize fontSize2Style2() {
        return getCustomFontSizeBody1Scale03();
    }

    public UISize fontSize2Style2Mode() {
        return getCustomFontSizeBody1Scale03Number();
    }

    public UISize fontSize3Style0() {
        return getCustomFontSizeBody2Scale01();
    }

    public UISize fontSize3Style0Mode() {
        return getCustomFontSizeBody2Scale01Number();
    }

    public UISize fontSize3() {
        return getCustomFontSizeBody2Scale02();
    }

    public UISize fontSize3Mode() {
        return getCustomFontSizeBody2Scale02Number();
    }

    public UISize fontSize3Style2() {
        return getCustomFontSizeBody2Scale03();
    }

    public UISize fontSize3Style2Mode() {
        return getCustomFontSizeBody2Scale03Number();
    }

    public UISize fontSize4Style0() {
        return getCustomFontSizeBody3Scale01();
    }

    public UISize fontSize4Style0Mode() {
        return getCustomFontSizeBody3Scale01Number();
    }

    public UISize fontSize4() {
        return getCustomFontSizeBody3Scale02();
    }

    public UISize fontSize4Mode() {
        return getCustomFontSizeBody3Scale02Number();
    }

    public UISize fontSize4Style2() {
        return getCustomFontSizeBody3Scale03();
    }

    public UISize fontSize4Style2Mode() {
        return getCustomFontSizeBody3Scale03Number();
    }

    public UISize fontSize5Style0() {
        // Index 5 is h1, so fontSize5 returns getCustomFontSizeH1Scale02 and fontSize5Style2
        // returns its scale 03.
        return getCustomFontSizeH1Scale01();
    }

    public UISize fontSize5Style0Mode() {
        return getCustomFontSizeH1Scale01Number();
    }

    public UISize fontSize5() {
        return getCustomFontSizeH1Scale02();
    }

    public UISize fontSize5Mode() {
        return getCustomFontSizeH1Scale02Number();
    }

    public UISize fontSize5Style2() {
        return getCustomFontSizeH1Scale03();
    }

    public UISize fontSize5Style2Mode() {
        return getCustomFontSizeH1Scale03Number();
    }

    public UISize fontSize6Style0() {
        return getCustomFontSizeH2Scale01();
    }

    public UISize fontSize6Style0Mode() {
        return getCustomFontSizeH2Scale01Number();
    }

    public UISize fontSize6() {
        return getCustomFontSizeH2Scale02();
    }

    public UISize fontSize6Mode() {
        return getCustomFontSizeH2Scale02Number();
    }

    public UISize fontSize6Style2() {
        return getCustomFontSizeH2Scale03();
    }

    public UISize fontSize6Style2Mode() {
        return getCustomFontSizeH2Scale03Number();
    }

    public UISize fontSize7Style0() {
        return getCustomFontSizeH3Scale01();
    }

    public UISize fontSize7Style0Mode() {
        return getCustomFontSizeH3Scale01Number();
    }

    public UISize fontSize7() {
        return getCustomFontSizeH3Scale02();
    }

    public UISize fontSize7Mode() {
        return getCustomFontSizeH3Scale02Number();
    }

    public UISize fontSize7Style2() {
        return getCustomFontSizeH3Scale03();
    }

    public UISize fontSize7Style2Mode() {
        return getCustomFontSizeH3Scale03Number();
    }

    public UISize fontSize8Style0() {
        return getCustomFontSizeH4Scale01();
    }

    public UISize fontSize8Style0Mode() {
        return getCustomFontSizeH4Scale01Number();
    }

    public UISize fontSize8() {
        return getCustomFontSizeH4Scale02();
    }

    public UISize fontSize8Mode() {
        return getCustomFontSizeH4Scale02Number();
    }

    public UISize fontSize8Style2() {
        return getCustomFontSizeH4Scale03();
    }

    public UISize fontSize8Style2Mode() {
        return getCustomFontSizeH4Scale03Number();
    }

    public UISize fontSize9Style0() {
        return getCustomFontSizeButton1Scale01();
    }

    public UISize fontSize9Style0Mode() {
        return getCustomFontSizeButton1Scale01Number();
    }

    public UISize fontSize9() {
        return getCustomFontSizeButton1Scale02();
    }

    public UISize fontSize9Mode() {
        return getCustomFontSizeButton1Scale02Number();
    }

    public UISize fontSize9Style2() {
        return getCustomFontSizeButton1Scale03();
    }

    public UISize fontSize9Style2Mode() {
        return getCustomFontSizeButton1Scale03Number();
    }

    public UISize fontSize10Style0() {
        return getCustomFontSizeButton2Scale01();
    }

    public UISize fontSize10Style0Mode() {
        return getCustomFontSizeButton2Scale01Number();
    }

    public UISize fontSize10() {
        return getCustomFontSizeButton2Scale02();
    }

    public UISize fontSize10Mode() {
        return getCustomFontSizeButton2Scale02Number();
    }

    public UISize fontSize10Style2() {
        return getCustomFontSizeButton2Scale03();
    }

    public UISize fontSize10Style2Mode() {
        return getCustomFontSizeButton2Scale03Number();
    }

    public UISize fontSize11Style0() {
        return getCustomFontSizeButton3Scale01();
    }

    public UISize fontSize11Style0Mode() {
        return getCustomFontSizeButton3Scale01Number();
    }

    public UISize fontSize11() {
        return getCustomFontSizeButton3Scale02();
    }

    public UISize fontSize11Mode() {
        return getCustomFontSizeButton3Scale02Number();
    }

    public UISize fontSize11Style2() {
        return getCustomFontSizeButton3Scale03();
    }

    public UISize fontSize11Style2Mode() {
        return getCustomFontSizeButton3Scale03Number();
    }

    public UISize fontSize12Style0() {
        // Index 12 is footnote. Its sizes come only from the scale getters, since footnote has no
        // plain float getter.
        return getCustomFontSizeFootnoteScale01();
    }

    public UISize fontSize12Style0Mode() {
        return getCustomFontSizeFootnoteScale01Number();
    }

    public UISize fontSize12() {
        return getCustomFontSizeFootnoteScale02();
    }

    public UISize fontSize12Mode() {
        return getCustomFontSizeFootnoteScale02Number();
    }

    public UISize fontSize12Style2() {
        return getCustomFontSizeFootnoteScale03();
    }

    public UISize fontSize12Style2Mode() {
        return getCustomFontSizeFootnoteScale03Number();
    }

    public UISize fontSize13Style0() {
        // Index 13, the last in the table, reads h5 at each scale.
        return getCustomFontSizeH5Scale01();
    }

    public UISize fontSize13Style0Mode() {
        return getCustomFontSizeH5Scale01Number();
    }

    public UISize fontSize13() {
        return getCustomFontSizeH5Scale02();
    }

    public UISize fontSize13Mode() {
        return getCustomFontSizeH5Scale02Number();
    }

    public UISize fontSize13Style2() {
        return getCustomFontSizeH5Scale03();
    }

    public UISize fontSize13Style2Mode() {
        return getCustomFontSizeH5Scale03Number();
    }

    // The text colours, by the colour index of the text components (variant): the default is
    // primary; 1 secondary, 2 tertiary, 3 anti, 4 brand, 5 error, 6 warning, 7 score (orange),
    // 8 golden, 10 yellow, 11 white, 12 quaternary.

    public UIColor textColorDefault() {
        // With no index set, the text components take this colour: the primary text colour.
        return getAliColorTextPrimary();
    }

    public UIColor textColor1() {
        return getAliColorTextSecondary();
    }

    public UIColor textColor2() {
        return getAliColorTextTertiary();
    }

    public UIColor textColor3() {
        return getAliColorTextAnti();
    }

    public UIColor textColor4() {
        // Index 4 reads Brand2, the same colour checkedColor and greenIconColor start from.
        return getAliColorBrand2();
    }

    public UIColor textColor5() {
        return getAliColorError1();
    }

    public UIColor textColor6() {
        return getAliColorWarning1();
    }

    public UIColor textColor7() {
        return getAliColorOrange1();
    }

    public UIColor textColor8() {
        return getAliColorGolden1();
    }

    public UIColor textColor10() {
        return getAliColorYellow2();
    }

    public UIColor textColor11() {
        return getAliColorTextWhite01();
    }

    public UIColor textColor12() {
        return getAliColorTextQuaternary();
    }

    // Component tokens: the values the design system's components read by role. Each is one of
    // the tokens above, chosen by the role's name.

    /** A copy of the colour whose static value is its light value (components read it in STATIC mode). */
    protected static UIColor withStatic(UIColor color) {
        // The UIColor passed in is left as it is; a new one is built from its light value and its
        // value for the dark flag, so callers cannot change the token through what they get back.
        // Every call allocates again, so callers that want a stable object must keep the result.
        return new UIColor(color.getLightColor(), color.getColorForDarkFlag(true), color.getLightColor());
    }

    public float iconSizeXSmall() {
        // The six icon sizes map one to one onto the AliWidthIcon tokens, from XS up to XXL.
        return getAliWidthIconXs();
    }

    public float iconSizeSmall() {
        return getAliWidthIconS();
    }

    public float iconSizeMedium() {
        return getAliWidthIconM();
    }

    public float iconSizeLarge() {
        return getAliWidthIconL();
    }

    public float iconSizeXLarge() {
        return getAliWidthIconXl();
    }

    public float iconSizeXXLarge() {
        return getAliWidthIconXxl();
    }

    public float iconSizeDefault() {
        // Goes through iconSizeMedium, so a theme can change the default either by overriding
        // iconSizeMedium or by changing getAliWidthIconM.
        return iconSizeMedium();
    }

    public UIColor qy_ali_color_icon_primary() {
        // The snake_case getters carry the token key as their name and return the camelCase
        // getter's value unchanged. They therefore follow any theme override of that getter.
        return getAliColorIconPrimary();
    }

    public UIColor qy_ali_color_icon_secondary() {
        return getAliColorIconSecondary();
    }

    public UIColor qy_ali_color_icon_tertiary() {
        return getAliColorIconTertiary();
    }

    public UIColor qy_ali_color_icon_quaternary() {
        return getAliColorIconQuaternary();
    }

    public UIColor qy_ali_color_icon_anti() {
        return getAliColorIconAnti();
    }

    public UIColor qy_ali_color_border_primary() {
        return getAliColorBorderPrimary();
    }

    /** Checked radio, check box and switch: the brand colour. */
    public UIColor checkedColor() {
        // The brand colour goes through withStatic, so a checked control gets a new UIColor on
        // every call, built from Brand2's light and dark values.
        return withStatic(getAliColorBrand2());
    }

    /** An unchecked radio or check box ring. */
    public UIColor normalColor() {
        return withStatic(getAliColorIconTertiary());
    }

    public UIColor disabledColor() {
        // Disabled controls and both tracks follow the same pattern: a token colour wrapped by
        // withStatic. uncheckedTrackColor wraps OpaqueFillStrong and disabledTrackColor wraps
        // OpaqueFillWeak.
        return withStatic(getAliColorFeedbackDisabled());
    }

    public UIColor uncheckedTrackColor() {
        return withStatic(getAliColorOpaqueFillStrong());
    }

    public UIColor disabledTrackColor() {
        return withStatic(getAliColorOpaqueFillWeak());
    }

    public UIColor dividerColor() {
        // The divider also goes through withStatic and returns a fresh UIColor each time.
        return withStatic(getAliColorDividingPrimary());
    }

    /** Text shadows by shadow style index. */
    public ShadowToken shadowStyle0() {
        // Shadow styles 0, 1 and 2 map onto glo shadows 1, 2 and 3 by adding one to the index.
        return getGloShadow1();
    }

    public ShadowToken shadowStyle1() {
        return getGloShadow2();
    }

    public ShadowToken shadowStyle2() {
        return getGloShadow3();
    }

    /** The shadow of text marks on pictures. */
    public ShadowToken markTextShadow() {
        // Shares getGloShadow1 with shadowStyle0, but as its own getter, so a theme can give marks
        // on pictures a different shadow from shadow style 0.
        return getGloShadow1();
    }

    /** The fill of the "collected" mark. */
    public UIGradient collectFillGradient() {
        // Returns the brand gradient itself, not a GradientToken. TokenHolder.build wraps this
        // result in a new GradientToken set at angle 90.
        return getAliColorGradientBrand();
    }

    public float labelBorderRadius() {
        // Label corners use the XS radius, smaller than the M radius used by cornerRadius.
        return getGloBorderRadiusXs();
    }

    public UIColor grayBackgroundColor() {
        // The coloured backgrounds pick fills by name: gray is OpaqueFillWeak, red is Error2,
        // green is Brand1, golden is Golden2 and orange is Orange2.
        return getAliColorOpaqueFillWeak();
    }

    public UIColor redBackgroundColor() {
        return getAliColorError2();
    }

    public UIColor greenBackgroundColor() {
        return getAliColorBrand1();
    }

    public UIColor goldenBackgroundColor() {
        return getAliColorGolden2();
    }

    public UIColor orangeBackgroundColor() {
        return getAliColorOrange2();
    }

    public UIColor orangeIconColor() {
        // The icon colours reuse the text ramp. orangeIconColor and grayOrangeIconColor both
        // return Orange1, and grayYellowIconColor returns Yellow2, so those pairs differ only if a
        // theme overrides one of them.
        return getAliColorOrange1();
    }

    public UIColor redIconColor() {
        return getAliColorError1();
    }

    public UIColor greenIconColor() {
        return getAliColorBrand2();
    }

    public UIColor goldenIconColor() {
        return getAliColorGolden1();
    }

    public UIColor grayOrangeIconColor() {
        return getAliColorOrange1();
    }

    public UIColor grayYellowIconColor() {
        return getAliColorYellow2();
    }

    public UIColor grayIconColor() {
        return getAliColorIconSecondary();
    }

    public UIColor defaultIconColor() {
        return getAliColorIconPrimary();
    }

    public float smallPadding() {
        // The four paddings pass fixed numbers (4, 6, 8 and 12) to Sizing rather than reading a
        // token getter, so changing the spacing tokens above does not move them.
        return Sizing.obtain(4f).getSize();
    }

    public float mediumPadding() {
        return Sizing.obtain(6f).getSize();
    }

    public float largePadding() {
        return Sizing.obtain(8f).getSize();
    }

    public float xlargePadding() {
        return Sizing.obtain(12f).getSize();
    }

    /** Backgrounds, strokes and corners of drawn shapes. */
    public UIColor backgroundColor() {
        // backgroundColor and strokeColor read BgPrimary and BorderPrimary, the same colours as
        // getBgToken and tabBorderColor.
        return getAliColorBgPrimary();
    }

    public UIColor strokeColor() {
        return getAliColorBorderPrimary();
    }

    public float cornerRadius() {
        // cornerRadius and imageCornerRadius both return the M radius, but as separate getters, so
        // images can be rounded apart from other shapes.
        return getGloBorderRadiusM();
    }

    public float imageCornerRadius() {
        return getGloBorderRadiusM();
    }

    public float borderWidth() {
        // Returns the S border width (0.5 passed to Sizing); getBorderWidth at the end of the
        // class returns this value again.
        return getGloBorderWidthS();
    }

    /** One int token (a colour or a size in pixels), read as its value. */
    public static final class IntToken {
        /**
         * The value is set once in the constructor and is final, so a token keeps the int it was
         * built with whatever happens to the source afterwards.
         */
        private final int value;

        public IntToken(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    // The floating back-to-top button: its fill colour (the shadow drawable's "shape" value),
    // corner radius (half its 48dp body), horizontal shadow offset and icon colour.

    public IntToken shapeToken() {
        // The colour is read through getCurrentColor() when the token is built. A caller that
        // keeps the IntToken keeps that int and must ask again to see a changed colour.
        return new IntToken(getAliColorBgPrimaryElevated().getCurrentColor());
    }

    public IntToken radiusToken() {
        // Math.round turns the pixel size into an int, rounding half up: a size of 66.5 gives 67,
        // while 66.4 gives 66.
        return new IntToken(Math.round(Sizing.obtain(24f).getSize()));
    }

    public float offsetXToken() {
        // Always 0, so the shadow sits straight under the button with no sideways shift, and theme
        // tokens play no part in it.
        return 0f;
    }

    public IntToken iconToken() {
        // Like shapeToken, it freezes getCurrentColor() of IconPrimary into a new IntToken on each
        // call.
        return new IntToken(getAliColorIconPrimary().getCurrentColor());
    }

    // The tab strip: the rounded rectangle behind the selected tab and the strip's side padding.

    public float getTabIndicatorPaddingH() {
        // These two take a "12px" string through the string form of Sizing.obtain, unlike the
        // float form the other sizes use; both currently pass the same value.
        return Sizing.obtain("12px").getSize();
    }

    public float getTabIndicatorPaddingEnd() {
        return Sizing.obtain("12px").getSize();
    }

    public float getTabIndicatorRadius() {
        // The indicator's corners and fill are the L radius and OpaqueFillWeak, so overriding
        // those tokens changes the tab strip's rounded rectangle too.
        return getGloBorderRadiusL();
    }

    public UIColor getTabIndicatorBgColor() {
        return getAliColorOpaqueFillWeak();
    }

    public float getScreenSidePadding() {
        // The same value as getPageMargin, both GrmarginHorizontalA.
        return getAliSpaceGrmarginHorizontalA();
    }

    // Tokens the card rows and pages read by role.

    public UIColor textColor() {
        // Returns the same colour as textColorDefault, kept under the role name the card rows use.
        return getAliColorTextPrimary();
    }

    public UIColor buttonBackgroundColor() {
        // Card buttons take OpaqueFillMiddle, read from this package's UIToken.
        return getAliColorOpaqueFillMiddle();
    }

    public UISize buttonTextSize() {
        // Returns a UISize rather than a float, so the caller picks which size to read from it.
        return getGloFontSizeBtn1();
    }

    public UIColor tabSelectBgColor() {
        // The selected card tab is filled with Brand1; unselected tabs use OpaqueFillWeak, and the
        // border uses BorderPrimary.
        return getAliColorBrand1();
    }

    public UIColor tabUnselectBgColor() {
        return getAliColorOpaqueFillWeak();
    }

    public UIColor tabBorderColor() {
        return getAliColorBorderPrimary();
    }

    // The group tabs of a series (a strip of segment tabs): the plain tab's fill, the selected
    // tab's raised fill and stroke, and the corner radius of both.

    public UIColor getTabBackgroundColor() {
        // The plain group tab uses OpaqueFillWeak, the same fill as tabUnselectBgColor.
        return getAliColorOpaqueFillWeak();
    }

    public UIColor getTabSelectedBackgroundColor() {
        // The raised fill is BgPrimaryElevated, the same colour shapeToken freezes for the
        // back-to-top button.
        return getAliColorBgPrimaryElevated();
    }

    public UIColor getTabStrokeColor() {
        return getAliColorBorderPrimary();
    }

    public float getTabCornerRadius() {
        // Shares the M radius with cornerRadius.
        return getGloBorderRadiusM();
    }

    /**
     * The token set a tab bubble (BubbleBuilder.setToken) takes its colors from: this set's tab
     * colors.
     */
    public TokenOverrides tabBubbleToken() {
        // Returns this object, so the bubble sees whatever the current theme subclass overrides,
        // not a copy of the built-in values.
        return this;
    }

    public UIColor tabTextColor() {
        // Tab text is primary and tab language text is secondary.
        return getAliColorTextPrimary();
    }

    public UIColor tabLanguageTextColor() {
        return getAliColorTextSecondary();
    }

    /** Digits (episode numbers) and plain text of tab items. */
    public SizeToken digitTextSize() {
        // Each SizeToken builder reads getCurrentSize() when it is called and puts the float into
        // a new SizeToken, so a token that is kept does not follow later size changes.
        return new SizeToken(getGloFontSizeNumber1().getCurrentSize());
    }

    public SizeToken normalTextSize() {
        // Plain tab text uses Cn5, one step from the Cn4 of getTextSizeToken.
        return new SizeToken(getGloFontSizeCn5().getCurrentSize());
    }

    public SizeToken getTextSizeToken() {
        // Note that getTextSizeToken gives Cn4, while textSizeToken, with no get prefix, gives
        // Cn6. A Java caller picks between them by the exact name.
        return new SizeToken(getGloFontSizeCn4().getCurrentSize());
    }

    public SizeToken getTagFontToken() {
        return new SizeToken(getGloFontSizeCn6().getCurrentSize());
    }

    // The "see more" drag handle at the end of a horizontal card row: its vertical caption, the
    // arrow under it and the rounded fill behind both (corners: cornerRadius()).

    public SizeToken textSizeToken() {
        // The see-more caption uses Cn6, the same size as getTagFontToken.
        return new SizeToken(getGloFontSizeCn6().getCurrentSize());
    }

    public UIColor textColorToken() {
        // textColorToken is secondary text, but getTextColorToken just below is primary text.
        // These are two roles that differ only by the get prefix.
        return getAliColorTextSecondary();
    }

    public UIColor iconColorToken() {
        return getAliColorIconSecondary();
    }

    public UIColor backgroundColorToken() {
        // backgroundColorToken, the see-more fill, is OpaqueFillWeak, while
        // getBackgroundColorToken further down is BgPrimary. As with the text colour pair, only
        // the get prefix tells them apart.
        return getAliColorOpaqueFillWeak();
    }

    public UIColor getTextColorToken() {
        return getAliColorTextPrimary();
    }

    public UIColor getTitleColorToken() {
        // Titles share the primary text colour with getTextColorToken.
        return getAliColorTextPrimary();
    }

    public UIColor getTagBgColorToken() {
        // Tag backgrounds use the same weak fill as the see-more handle.
        return getAliColorOpaqueFillWeak();
    }

    public UIColor getBgToken() {
        // getBgToken, getBackgroundColorToken and getColorToken all return BgPrimary, as separate
        // getters that a theme can split.
        return getAliColorBgPrimary();
    }

    public UIColor getBackgroundColorToken() {
        return getAliColorBgPrimary();
    }

    public UIColor getBottomColorToken() {
        // The bottom colour is BgSecondary, the only card background here that reads the secondary
        // background.
        return getAliColorBgSecondary();
    }

    public UIColor getColorToken() {
        return getAliColorBgPrimary();
    }

    public UIGradient getGradient() {
        // Returns the brand gradient as is, the same object collectFillGradient gives.
        return getAliColorGradientBrand();
    }

    /** A fresh gradient token (its angle may be changed) of the brand gradient. */
    public GradientToken getGradientToken() {
        // Builds a new GradientToken on every call, from the brand gradient with angle 90. A
        // caller that changes its angle affects only its own token.
        return GradientToken.of(getAliColorGradientBrand(), 90);
    }

    /** Page and row spacing, in pixels. */
    public float getPageMargin() {
        // getPageMargin, getRowPaddingStart, getRowMargin and getPaddingDp all return
        // GrmarginHorizontalA. They are kept as separate names so a theme can change one role
        // alone.
        return getAliSpaceGrmarginHorizontalA();
    }

    public float getRowPaddingStart() {
        return getAliSpaceGrmarginHorizontalA();
    }

    public float getRowMargin() {
        return getAliSpaceGrmarginHorizontalA();
    }

    public float getPaddingDp() {
        return getAliSpaceGrmarginHorizontalA();
    }

    public float getHorizontalGap() {
        // getHorizontalGap, getSpacingValue and getLastGap all return GrmarginHorizontalJ, the
        // value parsed from a string in this package's UIToken.
        return getAliSpaceGrmarginHorizontalJ();
    }

    public float getSpacingValue() {
        return getAliSpaceGrmarginHorizontalJ();
    }

    public float getLastGap() {
        return getAliSpaceGrmarginHorizontalJ();
    }

    public float getBorderWidth() {
        // Goes through borderWidth, so overriding borderWidth, or getGloBorderWidthS below it,
        // changes this value too.
        return borderWidth();
    }
}
