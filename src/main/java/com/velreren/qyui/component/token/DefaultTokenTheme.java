/*
 * Supplies one complete, concrete set of design tokens by overriding every getter this class takes
 * from TokenOverrides. The getters come in three shapes. Palette colors are int literals written
 * directly in the method body. Fixed sizes pass a float literal through
 * Sizing.obtain(...).getSize(). Semantic tokens (UIColor, UIGradient, UIStyle and the mask int)
 * are forwarded to the token24 UIToken.INSTANCE, and its numeric dimension and spacing values are
 * also routed through Sizing. Apart from the shared INSTANCE the class holds no fields, so every
 * instance gives the same answers and the getters can be called in any order.
 */
package com.velreren.qyui.component.token;

import com.velreren.qyui.style.unit.Sizing;

// Palette colors and fixed sizes are constants; every other token is read from UIToken.INSTANCE.
public class DefaultTokenTheme extends TokenOverrides {

    /** The built-in theme, for callers that need one shared instance. */
    public static final DefaultTokenTheme INSTANCE = new DefaultTokenTheme();

    @Override
    public UIColor getAliColorGolden1() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorGolden1();
    }

    /**
     * Works in two steps: it reads the raw number from UIToken, then passes it through
     * Sizing.obtain(...).getSize(). Callers therefore get Sizing's output, not UIToken's value,
     * and a change in either class changes the result. Every forwarded float token below follows
     * this same path.
     */
    @Override
    public float getAliWidthThin() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliWidthThin()).getSize();
    }

    /**
     * The first of the palette literals. The value is fixed here and not read from UIToken, so a
     * change to the token24 palette does not reach this getter or any other literal color getter.
     */
    @Override
    public int getColor58E8BA() {
        return -10950470;
    }

    @Override
    public int getColorB8F7FF() {
        return -4655105;
    }

    /**
     * Returns the same int as getColor00094D further down. The two are separate literals, so
     * editing one leaves the other unchanged, and callers that expect them to match must have both
     * edited together.
     */
    @Override
    public int getColor00094DAlt() {
        return -16774835;
    }

    @Override
    public int getColorB3F5CE() {
        return -4983346;
    }

    @Override
    public int getColorF8758D() {
        return -494195;
    }

    /**
     * Uses the same 14f input as getSizeBase14 and getSize14, so all three return equal values
     * while Sizing stays unchanged. Each is its own literal, so retuning one size name does not
     * move the other two.
     */
    @Override
    public float getSizeLarge14() {
        return Sizing.obtain(14f).getSize();
    }

    /**
     * Forwarded like getAliColorGolden1. The three Golden getters each call their own matching
     * numbered getter on UIToken; none is derived from another in this class.
     */
    @Override
    public UIColor getAliColorGolden2() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorGolden2();
    }

    @Override
    public int getColor86F0CB() {
        return -7933749;
    }

    @Override
    public int getColor301B10() {
        return -13624560;
    }

    @Override
    public int getColorC4DAFF() {
        return -3876097;
    }

    @Override
    public int getColor83F0B0() {
        return -8130384;
    }

    @Override
    public int getColorF65074() {
        return -634764;
    }

    /**
     * A literal like the rest of the palette. Neither the WhiteAlpha nor the BlackAlpha family is
     * computed from getColorWhite or getColorBlack, so changing a base color leaves every alpha
     * variant as it is.
     */
    @Override
    public int getColorWhiteAlpha80() {
        return -855638017;
    }

    /**
     * Shares its 16f input with getSize16. The Large family runs from 14 to 34 in steps of two,
     * and from 16 upward each member has a getSizeN twin with the same input.
     */
    @Override
    public float getSizeLarge16() {
        return Sizing.obtain(16f).getSize();
    }

    @Override
    public UIColor getAliColorGolden3() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorGolden3();
    }

    @Override
    public int getColorB7F7DF() {
        return -4720673;
    }

    /**
     * Returns the same int as getColorFFF7E8Alt. The two are separate literals, so they stay equal
     * only while both are edited together.
     */
    @Override
    public int getColorFFF7E8() {
        return -2072;
    }

    @Override
    public int getColor9FC1FF() {
        return -6307329;
    }

    @Override
    public int getColor53E690() {
        return -11278704;
    }

    @Override
    public int getColorF42C5E() {
        return -775074;
    }

    @Override
    public int getColor2E2424() {
        return -13753308;
    }

    @Override
    public int getColor793204() {
        return -8834556;
    }

    @Override
    public int getColor7BA5FF() {
        return -8673793;
    }

    @Override
    public int getColor2BD974() {
        return -13903500;
    }

    @Override
    public int getColorCA1B4D() {
        return -3531955;
    }

    @Override
    public int getColorWhiteAlpha95() {
        return -218103809;
    }

    /**
     * Same input as getSize18. Every call re-enters Sizing.obtain, since this class keeps no
     * cached copy, so any change in what Sizing returns shows up on the next call.
     */
    @Override
    public float getSizeLarge18() {
        return Sizing.obtain(18f).getSize();
    }

    /**
     * The only getter here that returns a UIGradient; it is forwarded from UIToken unchanged, just
     * as the UIColor getters are.
     */
    @Override
    public UIGradient getAliColorGradientBrand() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorGradientBrand();
    }

    @Override
    public int getColorFFF2E8() {
        return -3352;
    }

    @Override
    public int getColorA64E0A() {
        return -5878262;
    }

    @Override
    public int getColor6486C9() {
        return -10189111;
    }

    /**
     * Returns the same int as getColor00D157. The two literals are kept separately, so editing one
     * does not change the other.
     */
    @Override
    public int getColor00D157Alt() {
        return -16723625;
    }

    @Override
    public int getColorA00E3D() {
        return -6287811;
    }

    /**
     * Same 20f input as getSize20; the two are independent literals.
     */
    @Override
    public float getSizeLarge20() {
        return Sizing.obtain(20f).getSize();
    }

    @Override
    public int getColor791908() {
        return -8840952;
    }

    @Override
    public int getColorD26C13() {
        return -2986989;
    }

    @Override
    public int getColor3266FF() {
        return -13474049;
    }

    /**
     * Returns the same int as getColor00B84D, which is written as a separate literal further down.
     */
    @Override
    public int getColor00B84DAlt() {
        return -16730035;
    }

    @Override
    public int getColor76052D() {
        return -9042643;
    }

    /**
     * Same 22f input as getSize22.
     */
    @Override
    public float getSizeLarge22() {
        return Sizing.obtain(22f).getSize();
    }

    @Override
    public int getColorA63117() {
        return -5885673;
    }

    @Override
    public int getColorFF8F1F() {
        return -28897;
    }

    @Override
    public int getColor1F46D2() {
        return -14727470;
    }

    @Override
    public int getColor00AB47() {
        return -16733369;
    }

    /**
     * Returns the same int as getColorFFFDE8. The Alt name and the plain name are separate
     * literals, so they can drift apart if only one is edited.
     */
    @Override
    public int getColorFFFDE8Alt() {
        return -536;
    }

    /**
     * Same 24f input as getSize24.
     */
    @Override
    public float getSizeLarge24() {
        return Sizing.obtain(24f).getSize();
    }

    /**
     * One of two group-background colors. Both are forwarded from UIToken, so the theme cannot
     * change them without a change to UIToken.
     */
    @Override
    public UIColor getAliColorGroupBgPrimary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorGroupBgPrimary();
    }

    /**
     * Uses 8f, as do getSize8 and getSizeExtra8. Three getters share one input, and none of them
     * calls the others.
     */
    @Override
    public float getSizeBase8() {
        return Sizing.obtain(8f).getSize();
    }

    @Override
    public int getColorD2502C() {
        return -2994132;
    }

    @Override
    public int getColorFF9A26() {
        return -26074;
    }

    @Override
    public int getColor102CA6() {
        return -15717210;
    }

    @Override
    public int getColor008A39() {
        return -16741831;
    }

    /**
     * Returns the same int as getColor4D2F00.
     */
    @Override
    public int getColor4D2F00Alt() {
        return -11718912;
    }

    /**
     * Same 26f input as getSize26.
     */
    @Override
    public float getSizeLarge26() {
        return Sizing.obtain(26f).getSize();
    }

    /**
     * Uses 6f, like getSize6 and getSizeExtra6.
     */
    @Override
    public float getSizeBase6() {
        return Sizing.obtain(6f).getSize();
    }

    @Override
    public int getColorFF7547() {
        return -35513;
    }

    @Override
    public int getColorFFB657() {
        return -18857;
    }

    @Override
    public int getColor061779() {
        return -16377991;
    }

    /**
     * Returns the same int as getColorE8FDFF.
     */
    @Override
    public int getColorE8FDFFAlt() {
        return -1507841;
    }

    @Override
    public int getColorFFF7BA() {
        return -2118;
    }

    /**
     * Same 28f input as getSize28.
     */
    @Override
    public float getSizeLarge28() {
        return Sizing.obtain(28f).getSize();
    }

    @Override
    public UIColor getAliColorGroupBgSecondary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorGroupBgSecondary();
    }

    /**
     * Uses 4f, like getSize4 and getSizeExtra4.
     */
    @Override
    public float getSizeBase4() {
        return Sizing.obtain(4f).getSize();
    }

    @Override
    public int getColorFF8959() {
        return -30375;
    }

    @Override
    public int getColorFFCF87() {
        return -12409;
    }

    @Override
    public int getColorE8FFF5() {
        return -1507339;
    }

    /**
     * Returns the same int as getColor002F4D.
     */
    @Override
    public int getColor002F4DAlt() {
        return -16765107;
    }

    /**
     * Returns the same int as getColorFEE48C.
     */
    @Override
    public int getColorFEE48CAlt() {
        return -72564;
    }

    /**
     * Opens the run of numbered UIStyle getters, 1 through 18. Each forwards to the UIToken getter
     * with the same number, so the numbering here must stay in line with UIToken's.
     */
    @Override
    public UIStyle getAliStyle1() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle1();
    }

    /**
     * Same 30f input as getSize30.
     */
    @Override
    public float getSizeLarge30() {
        return Sizing.obtain(30f).getSize();
    }

    /**
     * Same 14f input as getSizeLarge14 and getSize14.
     */
    @Override
    public float getSizeBase14() {
        return Sizing.obtain(14f).getSize();
    }

    @Override
    public int getColorFFA67D() {
        return -22915;
    }

    @Override
    public int getColorFFE5B8() {
        return -6728;
    }

    /**
     * Returns the same int as getColor004D44.
     */
    @Override
    public int getColor004D44Alt() {
        return -16757436;
    }

    @Override
    public int getColorBAF7FF() {
        return -4524033;
    }

    @Override
    public int getColorFFE15D() {
        return -7843;
    }

    @Override
    public UIStyle getAliStyle2() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle2();
    }

    /**
     * Same 32f input as getSize32.
     */
    @Override
    public float getSizeLarge32() {
        return Sizing.obtain(32f).getSize();
    }

    /**
     * The icon colors (Anti, Primary, Secondary, Tertiary) are all forwarded from UIToken and have
     * no literal fallback in this class.
     */
    @Override
    public UIColor getAliColorIconAnti() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorIconAnti();
    }

    @Override
    public int getColorFFC1A1() {
        return -15967;
    }

    @Override
    public int getColor4D0044() {
        return -11730876;
    }

    @Override
    public int getColorB4F7DE() {
        return -4917282;
    }

    @Override
    public int getColor8BEEFF() {
        return -7606529;
    }

    @Override
    public int getColorFFD22E() {
        return -11730;
    }

    @Override
    public UIStyle getAliStyle3() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle3();
    }

    /**
     * Same 34f input as getSize34. It is the largest member of the Large family.
     */
    @Override
    public float getSizeLarge34() {
        return Sizing.obtain(34f).getSize();
    }

    @Override
    public int getColorFFDBC4() {
        return -9276;
    }

    @Override
    public int getColorFFEDF7() {
        return -4617;
    }

    @Override
    public int getColor83F0CA() {
        return -8130358;
    }

    @Override
    public int getColor5DE1FF() {
        return -10624513;
    }

    @Override
    public int getColorFFBF00() {
        return -16640;
    }

    @Override
    public UIStyle getAliStyle4() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle4();
    }

    @Override
    public UIColor getAliColorIconPrimary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorIconPrimary();
    }

    /**
     * Uses 1f, the smallest whole-number input in this class. No other getter here shares it.
     */
    @Override
    public float getSizeBase1() {
        return Sizing.obtain(1f).getSize();
    }

    @Override
    public int getColor402300() {
        return -12573952;
    }

    @Override
    public int getColor760A65() {
        return -9041307;
    }

    @Override
    public int getColor55E8B9() {
        return -11147079;
    }

    @Override
    public int getColor2ED2FF() {
        return -13708545;
    }

    @Override
    public int getColorEB9500() {
        return -1338112;
    }

    @Override
    public UIStyle getAliStyle5() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle5();
    }

    @Override
    public float getSize2() {
        return Sizing.obtain(2f).getSize();
    }

    /**
     * The only fractional input here. What a sub-unit value becomes depends entirely on
     * Sizing.obtain and getSize, since this method does no rounding of its own.
     */
    @Override
    public float getSizeBaseHalf() {
        return Sizing.obtain(0.5f).getSize();
    }

    @Override
    public int getColorFFFAEA() {
        return -1302;
    }

    @Override
    public int getColor9F1C87() {
        return -6349689;
    }

    @Override
    public int getColor29E1AD() {
        return -14032467;
    }

    @Override
    public int getColor00BBFF() {
        return -16729089;
    }

    @Override
    public int getColorA67100() {
        return -5869312;
    }

    @Override
    public UIStyle getAliStyle6() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle6();
    }

    /**
     * Same 4f input as getSizeBase4 and getSizeExtra4.
     */
    @Override
    public float getSize4() {
        return Sizing.obtain(4f).getSize();
    }

    @Override
    public UIColor getAliColorIconSecondary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorIconSecondary();
    }

    /**
     * Opens the BlackAlpha literals, which run 10, 20, 25, 30, 40, 50, 60, 70, 80 and 90 across
     * the class. Like the other palette colors, each one is fixed here.
     */
    @Override
    public int getColorBlackAlpha10() {
        return 436207616;
    }

    @Override
    public int getColor663800() {
        return -10078208;
    }

    @Override
    public int getColorC836A8() {
        return -3656024;
    }

    @Override
    public int getColor00D9A3() {
        return -16721501;
    }

    @Override
    public int getColor0097D2() {
        return -16738350;
    }

    @Override
    public int getColor794F00() {
        return -8827136;
    }

    @Override
    public UIStyle getAliStyle7() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle7();
    }

    @Override
    public float getSize6() {
        return Sizing.obtain(6f).getSize();
    }

    @Override
    public UIColor getAliColorIconTertiary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorIconTertiary();
    }

    /**
     * A fixed literal. The BlackAlpha getters do not read it, so changing it affects only callers
     * of this method.
     */
    @Override
    public int getColorBlack() {
        return -16777216;
    }

    @Override
    public int getColor955510() {
        return -6990576;
    }

    @Override
    public int getColorF156CB() {
        return -960821;
    }

    @Override
    public int getColor00B68E() {
        return -16730482;
    }

    @Override
    public int getColor0071A6() {
        return -16748122;
    }

    @Override
    public UIStyle getAliStyle8() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle8();
    }

    @Override
    public float getSize8() {
        return Sizing.obtain(8f).getSize();
    }

    @Override
    public int getColorB97421() {
        return -4623327;
    }

    @Override
    public int getColorF46DCE() {
        return -758322;
    }

    @Override
    public int getColor009378() {
        return -16739464;
    }

    @Override
    public int getColor004F79() {
        return -16756871;
    }

    @Override
    public UIStyle getAliStyle9() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle9();
    }

    @Override
    public float getSize10() {
        return Sizing.obtain(10f).getSize();
    }

    /**
     * The only forwarded token typed as int rather than UIColor. It is returned as-is and not
     * passed through Sizing, unlike the forwarded float tokens.
     */
    @Override
    public int getAliColorMask1() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorMask1();
    }

    @Override
    public int getColorBlackAlpha20() {
        return 855638016;
    }

    @Override
    public int getColorDD9837() {
        return -2254793;
    }

    @Override
    public int getColorF78CD5() {
        return -553771;
    }

    @Override
    public int getColor00705F() {
        return -16748449;
    }

    /**
     * Returns the same int as getColorFFF7E8.
     */
    @Override
    public int getColorFFF7E8Alt() {
        return -2072;
    }

    @Override
    public UIStyle getAliStyle10() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle10();
    }

    @Override
    public float getSize12() {
        return Sizing.obtain(12f).getSize();
    }

    @Override
    public int getColorBlackAlpha25() {
        return 1073741824;
    }

    @Override
    public int getColorFAB257() {
        return -347561;
    }

    @Override
    public int getColorF9ACDE() {
        return -414498;
    }

    @Override
    public int getColorFFEFEA() {
        return -4118;
    }

    @Override
    public int getColor4D1C00() {
        return -11723776;
    }

    @Override
    public UIStyle getAliStyle11() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle11();
    }

    @Override
    public float getSize14() {
        return Sizing.obtain(14f).getSize();
    }

    @Override
    public int getColorBlackAlpha30() {
        return 1291845632;
    }

    @Override
    public int getColorE2B678() {
        return -1919368;
    }

    @Override
    public int getColorFCCCEA() {
        return -209686;
    }

    @Override
    public int getColor4D0900() {
        return -11728640;
    }

    @Override
    public int getColorFFE6BA() {
        return -6470;
    }

    @Override
    public UIStyle getAliStyle12() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle12();
    }

    @Override
    public float getSize16() {
        return Sizing.obtain(16f).getSize();
    }

    @Override
    public int getColorFFD98C() {
        return -9844;
    }

    @Override
    public int getColor09004D() {
        return -16187315;
    }

    /**
     * Returns the same int as getColorFFDBC4.
     */
    @Override
    public int getColorFFDBC4Alt() {
        return -9276;
    }

    @Override
    public int getColorFFD18B() {
        return -11893;
    }

    @Override
    public UIStyle getAliStyle13() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle13();
    }

    @Override
    public float getSize18() {
        return Sizing.obtain(18f).getSize();
    }

    @Override
    public int getColorBlackAlpha40() {
        return 1711276032;
    }

    @Override
    public int getColorFFE2A8() {
        return -7512;
    }

    @Override
    public int getColorF7F0FF() {
        return -528129;
    }

    /**
     * Differs by exactly one from getColorFFC1A1 (-15968 against -15967), so the two are distinct
     * values and cannot be swapped for each other.
     */
    @Override
    public int getColorFFC1A0() {
        return -15968;
    }

    @Override
    public int getColorFFB95D() {
        return -18083;
    }

    @Override
    public UIStyle getAliStyle14() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle14();
    }

    /**
     * Forwarded from UIToken unchanged, like the other semantic UIColor getters.
     */
    @Override
    public UIColor getAliColorOpaqueFillWeak() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorOpaqueFillWeak();
    }

    @Override
    public int getColor01050D() {
        return -16710387;
    }

    @Override
    public int getColor180879() {
        return -15202183;
    }

    @Override
    public int getColorFFA57B() {
        return -23173;
    }

    @Override
    public int getColorFF9E2E() {
        return -25042;
    }

    @Override
    public UIStyle getAliStyle15() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle15();
    }

    @Override
    public int getColorDFE3EB() {
        return -2104341;
    }

    @Override
    public int getColor361DA6() {
        return -13230682;
    }

    @Override
    public int getColorFF8757() {
        return -30889;
    }

    @Override
    public int getColorF57A00() {
        return -689664;
    }

    @Override
    public UIStyle getAliStyle16() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle16();
    }

    @Override
    public UIColor getAliColorOrange1() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorOrange1();
    }

    /**
     * The only palette value written as a named constant; Integer.MIN_VALUE is the int
     * -2147483648. It could be written as a literal without changing the value the method returns.
     */
    @Override
    public int getColorBlackAlpha50() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getColor0F0F0F() {
        return -15790321;
    }

    @Override
    public int getColor5C3BD2() {
        return -10732590;
    }

    @Override
    public int getColorF74408() {
        return -572408;
    }

    @Override
    public int getColorD26200() {
        return -2989568;
    }

    @Override
    public UIStyle getAliStyle17() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle17();
    }

    @Override
    public UIColor getAliColorOrange2() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorOrange2();
    }

    /**
     * A forwarded dimension: the UIToken value passes through Sizing before it is returned, so the
     * caller never sees UIToken's raw number.
     */
    @Override
    public float getAliDimen4() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen4()).getSize();
    }

    @Override
    public int getColor151517() {
        return -15395561;
    }

    @Override
    public int getColor8B64FF() {
        return -7641857;
    }

    @Override
    public int getColorD24620() {
        return -2996704;
    }

    @Override
    public int getColorA64800() {
        return -5879808;
    }

    @Override
    public UIStyle getAliStyle18() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliStyle18();
    }

    @Override
    public UIColor getAliColorTextAnti() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTextAnti();
    }

    /**
     * The spacing getters (horizontal A, B, C and F; vertical A to E and I; Xxs; Jump; component
     * horizontal G) all take UIToken's value and pass it through Sizing, exactly as the dimension
     * getters do.
     */
    @Override
    public float getAliSpaceGrmarginHorizontalA() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginHorizontalA()).getSize();
    }

    @Override
    public int getColorBlackAlpha60() {
        return -1728053248;
    }

    @Override
    public int getColor1C1D1F() {
        return -14934753;
    }

    @Override
    public int getColorA480FF() {
        return -5996289;
    }

    @Override
    public int getColorA62C11() {
        return -5886959;
    }

    @Override
    public int getColor793000() {
        return -8835072;
    }

    @Override
    public UIStyle ba() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.K2();
    }

    @Override
    public UIColor getAliColorTextPrimary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTextPrimary();
    }

    @Override
    public float getAliSpaceGrmarginHorizontalC() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginHorizontalC()).getSize();
    }

    @Override
    public int getColor292C33() {
        return -14078925;
    }

    @Override
    public int getColorBB9CFF() {
        return -4481793;
    }

    @Override
    public int getColor791706() {
        return -8841466;
    }

    @Override
    public int getColorFFE8F5() {
        return -5899;
    }

    /**
     * Forwards to L2 on UIToken in the same way that ba forwards to K2.
     */
    @Override
    public UIStyle ca() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.L2();
    }

    @Override
    public UIColor getAliColorTextQuaternary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTextQuaternary();
    }

    @Override
    public int getColorBlackAlpha70() {
        return -1291845632;
    }

    @Override
    public int getColor45484D() {
        return -12236723;
    }

    @Override
    public int getColorD1B8FF() {
        return -3032833;
    }

    @Override
    public int getColorFCF6ED() {
        return -198931;
    }

    /**
     * Returns the same int as getColor4D0044.
     */
    @Override
    public int getColor4D0044Alt() {
        return -11730876;
    }

    @Override
    public UIColor getAliColorTextSecondary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTextSecondary();
    }

    @Override
    public int getColor686B70() {
        return -9933968;
    }

    @Override
    public int getColorE4D4FF() {
        return -1780481;
    }

    /**
     * Returns the same int as getColor663800.
     */
    @Override
    public int getColor663800Alt() {
        return -10078208;
    }

    @Override
    public int getColorFCC7E8() {
        return -210968;
    }

    /**
     * The Theme colors 1 through 17 are forwarded one-to-one by number, so each one changes only
     * when its UIToken counterpart changes.
     */
    @Override
    public UIColor getAliColorTheme1() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme1();
    }

    @Override
    public UIColor getAliColorTextTertiary() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTextTertiary();
    }

    @Override
    public int getColorBlackAlpha80() {
        return -872415232;
    }

    @Override
    public int getColor85888F() {
        return -8025969;
    }

    @Override
    public int getColor4D001D() {
        return -11730915;
    }

    @Override
    public int getColorFAEDDC() {
        return -332324;
    }

    @Override
    public int getColorF9A6DC() {
        return -416036;
    }

    @Override
    public UIColor getAliColorTheme2() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme2();
    }

    @Override
    public UIColor getAliColorTheme14() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme14();
    }

    @Override
    public int getColorA6AAB3() {
        return -5854541;
    }

    @Override
    public int getColorFFEDEF() {
        return -4625;
    }

    @Override
    public int getColorF7E1C1() {
        return -532031;
    }

    @Override
    public int getColorF786D3() {
        return -555309;
    }

    @Override
    public UIColor getAliColorTheme15() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme15();
    }

    @Override
    public int getColorBlackAlpha90() {
        return -436207616;
    }

    @Override
    public int getColor172E25() {
        return -15258075;
    }

    @Override
    public int getColor76062E() {
        return -9042386;
    }

    @Override
    public int getColorF2CA91() {
        return -865647;
    }

    @Override
    public int getColorF467CC() {
        return -759860;
    }

    /**
     * Same 20f input as getSizeLarge20.
     */
    @Override
    public float getSize20() {
        return Sizing.obtain(20f).getSize();
    }

    @Override
    public UIColor getAliColorTheme3() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme3();
    }

    @Override
    public UIColor getAliColorTheme16() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme16();
    }

    @Override
    public int getColorEBFFF0() {
        return -1310736;
    }

    @Override
    public int getColorA01341() {
        return -6286527;
    }

    @Override
    public int getColorE6B673() {
        return -1657229;
    }

    @Override
    public int getColorF148C7() {
        return -964409;
    }

    @Override
    public float getSize22() {
        return Sizing.obtain(22f).getSize();
    }

    @Override
    public UIColor getAliColorTheme17() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme17();
    }

    @Override
    public float getAliSpaceGrmarginHorizontalB() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginHorizontalB()).getSize();
    }

    /**
     * Returns the same int as getColor00094DAlt further up.
     */
    @Override
    public int getColor00094D() {
        return -16774835;
    }

    @Override
    public int getColor04691D() {
        return -16488163;
    }

    @Override
    public int getColorCA2655() {
        return -3529131;
    }

    @Override
    public int getColorB38139() {
        return -5013191;
    }

    @Override
    public int getColorC82DA6() {
        return -3658330;
    }

    @Override
    public float getSize24() {
        return Sizing.obtain(24f).getSize();
    }

    @Override
    public UIColor getAliColorTheme4() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme4();
    }

    /**
     * Routed through Sizing like the other spacing tokens, so the caller receives the result of
     * getSize, not UIToken's raw value.
     */
    @Override
    public float getAliSpaceXxs() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceXxs()).getSize();
    }

    @Override
    public float getAliSpaceGrmarginVerticalA() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginVerticalA()).getSize();
    }

    @Override
    public int getColorF1F7FF() {
        return -919553;
    }

    @Override
    public int getColor0B862A() {
        return -16021974;
    }

    @Override
    public int getColorF4406D() {
        return -769939;
    }

    @Override
    public int getColorA67128() {
        return -5869272;
    }

    @Override
    public int getColor9F1886() {
        return -6350714;
    }

    /**
     * Dimensions 1 through 12 each forward to the matching numbered UIToken getter and then pass
     * through Sizing.obtain(...).getSize().
     */
    @Override
    public float getAliDimen1() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen1()).getSize();
    }

    @Override
    public float getAliDimen5() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen5()).getSize();
    }

    @Override
    public int getColor081979() {
        return -16246407;
    }

    @Override
    public int getColor00B84D() {
        return -16730035;
    }

    @Override
    public int getColorF65175() {
        return -634507;
    }

    @Override
    public int getColor8C560C() {
        return -7580148;
    }

    @Override
    public int getColor760965() {
        return -9041563;
    }

    @Override
    public int getColorWhiteAlpha10() {
        return 452984831;
    }

    @Override
    public float getSize26() {
        return Sizing.obtain(26f).getSize();
    }

    @Override
    public float getAliDimen2() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen2()).getSize();
    }

    @Override
    public float getAliDimen6() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen6()).getSize();
    }

    @Override
    public int getColor1731A6() {
        return -15257178;
    }

    @Override
    public int getColor00C452() {
        return -16726958;
    }

    @Override
    public int getColorF8778F() {
        return -493681;
    }

    @Override
    public int getColor804A00() {
        return -8369664;
    }

    @Override
    public int getColorF2E8FF() {
        return -857857;
    }

    /**
     * The plain white literal. The WhiteAlpha getters are separate literals and do not read this
     * value.
     */
    @Override
    public int getColorWhite() {
        return -1;
    }

    @Override
    public float getAliSpaceGrmarginHorizontalF() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginHorizontalF()).getSize();
    }

    @Override
    public float getAliDimen7() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen7()).getSize();
    }

    @Override
    public int getColor2B50D2() {
        return -13938478;
    }

    @Override
    public int getColor00D157() {
        return -16723625;
    }

    @Override
    public int getColorFB9EAC() {
        return -287060;
    }

    @Override
    public int getColorF2F5FA() {
        return -854534;
    }

    /**
     * Returns the same int as getColor09004D.
     */
    @Override
    public int getColor09004DAlt() {
        return -16187315;
    }

    @Override
    public float getSize28() {
        return Sizing.obtain(28f).getSize();
    }

    @Override
    public UIColor getAliColorTheme5() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme5();
    }

    @Override
    public float getAliSpaceGrmarginVerticalC() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginVerticalC()).getSize();
    }

    @Override
    public float getAliSpaceGrmarginVerticalE() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginVerticalE()).getSize();
    }

    @Override
    public int getColor637AA6() {
        return -10257754;
    }

    @Override
    public int getColor52D974() {
        return -11347596;
    }

    @Override
    public int getColorFDC5CC() {
        return -145972;
    }

    /**
     * Returns the same int as getColor01050D.
     */
    @Override
    public int getColor01050DAlt() {
        return -16710387;
    }

    @Override
    public int getColorDFCCFF() {
        return -2110209;
    }

    @Override
    public int getColorWhiteAlpha20() {
        return 872415231;
    }

    @Override
    public float getSize30() {
        return Sizing.obtain(30f).getSize();
    }

    @Override
    public UIColor getAliColorTheme6() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme6();
    }

    @Override
    public float getAliSpaceGrmarginVerticalD() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginVerticalD()).getSize();
    }

    @Override
    public int getColor5888FF() {
        return -10974977;
    }

    @Override
    public int getColor80E599() {
        return -8329831;
    }

    @Override
    public int getColor4D2F00() {
        return -11718912;
    }

    @Override
    public int getColorE4E8F0() {
        return -1775376;
    }

    @Override
    public int getColorCBAFFF() {
        return -3428353;
    }

    @Override
    public int getColorWhiteAlpha25() {
        return 1090519039;
    }

    @Override
    public float getSize32() {
        return Sizing.obtain(32f).getSize();
    }

    @Override
    public UIColor getAliColorTheme7() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme7();
    }

    @Override
    public float getAliSpaceCompmarginHorizontalG() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceCompmarginHorizontalG()).getSize();
    }

    @Override
    public float getAliDimen8() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen8()).getSize();
    }

    @Override
    public int getColor7FA7FF() {
        return -8411137;
    }

    @Override
    public int getColorB3F2BB() {
        return -4984133;
    }

    @Override
    public int getColorFFFDE8() {
        return -536;
    }

    @Override
    public int getColorCAD0DB() {
        return -3485477;
    }

    @Override
    public int getColorB593FF() {
        return -4877313;
    }

    @Override
    public int getColorWhiteAlpha30() {
        return 1308622847;
    }

    @Override
    public float getSize34() {
        return Sizing.obtain(34f).getSize();
    }

    @Override
    public UIColor getAliColorTheme8() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme8();
    }

    @Override
    public float getAliSpaceGrmarginVerticalI() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginVerticalI()).getSize();
    }

    @Override
    public int getColorA5C5FF() {
        return -5913089;
    }

    @Override
    public int getColor002F4D() {
        return -16765107;
    }

    @Override
    public int getColor795004() {
        return -8826876;
    }

    @Override
    public int getColorB3BAC7() {
        return -4998457;
    }

    @Override
    public int getColor9D76FF() {
        return -6457601;
    }

    /**
     * Same 2f input as getSize2. The Extra family reuses inputs from the other families (2, 4, 6,
     * 8, 10 and 12) and adds 40 and 94.
     */
    @Override
    public float getSizeExtra2() {
        return Sizing.obtain(2f).getSize();
    }

    @Override
    public UIColor getAliColorTheme9() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme9();
    }

    @Override
    public int getColorCBDEFF() {
        return -3416321;
    }

    @Override
    public int getColorE8FDFF() {
        return -1507841;
    }

    @Override
    public int getColorA6740A() {
        return -5868534;
    }

    @Override
    public int getColor835AFF() {
        return -8168705;
    }

    @Override
    public int getColorWhiteAlpha40() {
        return 1728053247;
    }

    /**
     * The only getter that passes 40f; no other family shares this input.
     */
    @Override
    public float getSizeExtra40() {
        return Sizing.obtain(40f).getSize();
    }

    @Override
    public int getColor004D44() {
        return -16757436;
    }

    @Override
    public int getColor045079() {
        return -16494471;
    }

    @Override
    public int getColorD29C13() {
        return -2974701;
    }

    @Override
    public int getColor9BA2B0() {
        return -6577488;
    }

    @Override
    public int getColor5938D2() {
        return -10929966;
    }

    @Override
    public float getSizeExtra4() {
        return Sizing.obtain(4f).getSize();
    }

    @Override
    public UIColor getAliColorTheme10() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme10();
    }

    @Override
    public float getAliDimen9() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen9()).getSize();
    }

    @Override
    public int getColorEBFFF6() {
        return -1310730;
    }

    @Override
    public int getColor0A74A6() {
        return -16091994;
    }

    @Override
    public int getColorFFC71F() {
        return -14561;
    }

    @Override
    public int getColor7F8694() {
        return -8419692;
    }

    /**
     * Returns the same int as getColor361DA6.
     */
    @Override
    public int getColor361DA6Alt() {
        return -13230682;
    }

    @Override
    public float getSizeExtra6() {
        return Sizing.obtain(6f).getSize();
    }

    @Override
    public UIColor getAliColorTheme11() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme11();
    }

    @Override
    public int getColor047060() {
        return -16486304;
    }

    @Override
    public int getColor00A8E6() {
        return -16733978;
    }

    @Override
    public int getColorFFD026() {
        return -12250;
    }

    @Override
    public int getColor565D6B() {
        return -11117205;
    }

    @Override
    public int getColor1B0B79() {
        return -15004807;
    }

    @Override
    public int getColorWhiteAlpha50() {
        return -2130706433;
    }

    /**
     * The largest fixed input in the class, and used by no other getter. The returned size is
     * whatever Sizing produces for 94f.
     */
    @Override
    public float getSizeExtra94() {
        return Sizing.obtain(94f).getSize();
    }

    @Override
    public UIColor getAliColorTheme12() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme12();
    }

    @Override
    public float getAliDimen10() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen10()).getSize();
    }

    @Override
    public int getColor0C937A() {
        return -15953030;
    }

    @Override
    public int getColor1FC7FF() {
        return -14694401;
    }

    @Override
    public int getColorFFE057() {
        return -8105;
    }

    @Override
    public int getColor363D4D() {
        return -13222579;
    }

    @Override
    public int getColorFFE8EA() {
        return -5910;
    }

    @Override
    public float getSizeExtra8() {
        return Sizing.obtain(8f).getSize();
    }

    @Override
    public float getAliDimen11() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen11()).getSize();
    }

    @Override
    public int getColor16B693() {
        return -15288685;
    }

    @Override
    public int getColor26D0FF() {
        return -14233345;
    }

    @Override
    public int getColorFEE48C() {
        return -72564;
    }

    @Override
    public int getColor191F29() {
        return -15130839;
    }

    /**
     * Returns the same int as getColor4D001D.
     */
    @Override
    public int getColor4D001DAlt() {
        return -11730915;
    }

    @Override
    public int getColorWhiteAlpha60() {
        return -1711276033;
    }

    @Override
    public UIColor getAliColorTheme13() {
        return com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliColorTheme13();
    }

    @Override
    public float getAliSpaceGrmarginVerticalB() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrmarginVerticalB()).getSize();
    }

    /**
     * Forwarded from UIToken and passed through Sizing, as are the other spacing getters.
     */
    @Override
    public float getAliSpaceGrJump() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliSpaceGrJump()).getSize();
    }

    @Override
    public int getColor23D9AC() {
        return -14427732;
    }

    @Override
    public int getColor57E0FF() {
        return -11017985;
    }

    @Override
    public int getColorFFF7B8() {
        return -2120;
    }

    @Override
    public int getColorE4FAE9() {
        return -1770775;
    }

    @Override
    public int getColorFDC1C8() {
        return -147000;
    }

    @Override
    public float getSizeExtra10() {
        return Sizing.obtain(10f).getSize();
    }

    @Override
    public float getAliDimen3() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen3()).getSize();
    }

    @Override
    public float getAliDimen12() {
        return Sizing.obtain(com.velreren.qyui.component.token24.UIToken.INSTANCE.getAliDimen12()).getSize();
    }

    @Override
    public int getColor2DE1AE() {
        return -13770322;
    }

    @Override
    public int getColor87EDFF() {
        return -7868929;
    }

    @Override
    public int getColorE8F2FF() {
        return -1510657;
    }

    @Override
    public int getColor004D20() {
        return -16757472;
    }

    @Override
    public int getColorFB9BA9() {
        return -287831;
    }

    /**
     * The last WhiteAlpha literal. Like the rest of the family it is fixed here and not derived
     * from getColorWhite.
     */
    @Override
    public int getColorWhiteAlpha75() {
        return -1073741825;
    }

    /**
     * Same 12f input as getSize12. The two stay equal only while both literals are edited
     * together.
     */
    @Override
    public float getSizeExtra12() {
        return Sizing.obtain(12f).getSize();
    }
}
