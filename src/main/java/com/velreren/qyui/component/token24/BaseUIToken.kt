/*
 * Supplies every token value through two layers, with some tokens computed rather than looked up.
 * The protected function-typed fields are the initializers: each holds either a table object used
 * directly as a function, or a lambda that returns a fixed number or calls customFontSize, which
 * builds a five-step UISize from a base size in design px. The public getters at the end read
 * their values back through UIToken's properties, not these fields, so any caching is whatever
 * UIToken does. The numbered theme colours, dimens and styles, and a few spacing tokens, are fixed
 * values here.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.UIGradient
import com.velreren.qyui.component.token.UISize
import com.velreren.qyui.component.token.UIStyle

/**
 * The initializers behind [UIToken]'s lazy properties, one per token, and the getters that the
 * Java theme (DefaultTokenTheme) reads from UIToken.INSTANCE.
 *
 * Where the 2024 tables in this package (or the older ones in the token package) give a token,
 * its initializer is that table object. The remaining tokens have no table in the tree: they get
 * plain values in the same scale as their neighbours (spacing and icon widths from the older
 * UIToken where it lists them, custom font sizes built by [customFontSize] from the size of the
 * glo font step they sit with).
 */
abstract class BaseUIToken {

    /**
     * Each colour field stores the table object itself as a () -> UIColor, so nothing is built
     * here; a colour is made only when the field is invoked. These vals are set in BaseUIToken's
     * constructor, which runs before any subclass initializer, so a subclass can use them from its
     * own initializers.
     */
    protected val qyAliColorTextPrimary: () -> UIColor = UITokenQyAliColorTextPrimary
    protected val qyAliColorTextSecondary: () -> UIColor = UITokenQyAliColorTextSecondary
    protected val qyAliColorTextTertiary: () -> UIColor = UITokenQyAliColorTextTertiary
    protected val qyAliColorTextQuaternary: () -> UIColor = UITokenQyAliColorTextQuaternary
    protected val qyAliColorTextAnti: () -> UIColor = UITokenQyAliColorTextAnti
    protected val qyAliColorBgPrimary: () -> UIColor = UIToken_qy_ali_color_bg_primary_2
    protected val qyAliColorBgSecondary: () -> UIColor = UIToken_qy_ali_color_bg_secondary_2
    protected val qyAliColorBgTertiary: () -> UIColor = UIToken_qy_ali_color_bg_tertiary_2
    protected val qyAliColorBgPrimaryElevated: () -> UIColor = UIToken_qy_ali_color_bg_primary_elevated_2
    protected val qyAliColorBgSecondaryElevated: () -> UIColor = UIToken_qy_ali_color_bg_secondary_elevated_2
    protected val qyAliColorBorderPrimary: () -> UIColor = UIToken_qy_ali_color_border_primary_2
    protected val qyAliColorBorderSecondary: () -> UIColor = UIToken_qy_ali_color_border_secondary_2
    protected val qyAliColorLinePrimary: () -> UIColor = UITokenQyAliColorLinePrimary
    protected val qyAliColorDividingPrimary: () -> UIColor = UIToken_qy_ali_color_dividing_primary_2
    protected val qyAliColorAlphaBlackFill1: () -> UIColor = UIToken_qy_ali_color_alpha_black_fill_1_2
    protected val qyAliColorAlphaBlackFillMinweak: () -> UIColor = UIToken_qy_ali_color_alpha_black_fill_minweak_2
    protected val qyAliColorAlphaBlackFillUltraweak: () -> UIColor = UIToken_qy_ali_color_alpha_black_fill_ultraweak_2
    protected val qyAliColorOpaqueFillMinweak: () -> UIColor = UITokenQyAliColorOpaqueFillMinweak
    protected val qyAliColorOpaqueFillWeak: () -> UIColor = UITokenQyAliColorOpaqueFillWeak
    protected val qyAliColorAlphaWhiteFillStrong: () -> UIColor = UIToken_qy_ali_color_alpha_white_fill_strong_2
    protected val qyAliColorTextWhite01: () -> UIColor = UITokenQyAliColorTextWhite01
    protected val qyAliColorIconAnti: () -> UIColor = UITokenQyAliColorIconAnti
    protected val qyAliColorGroupBgPrimary: () -> UIColor = UIToken_qy_ali_color_group_bg_primary_2
    protected val qyAliColorGroupBgSecondary: () -> UIColor = UITokenQyAliColorGroupBgSecondary
    protected val qyAliColorGroupBgPrimaryElevated: () -> UIColor = UITokenQyAliColorGroupBgPrimaryElevated
    protected val qyAliColorGroupBgSecondaryElevated: () -> UIColor = UITokenQyAliColorGroupBgSecondaryElevated
    /**
     * Mask1 is the one colour typed as a plain Int rather than UIColor; aliColorMask1 below keeps
     * that Int type.
     */
    protected val qyAliColorMask1: () -> Int = UITokenQyAliColorMask1
    protected val qyAliColorBrand1: () -> UIColor = UIToken_qy_ali_color_brand_1_2
    protected val qyAliColorBrand2: () -> UIColor = UIToken_qy_ali_color_brand_2_2
    protected val qyAliColorBrand3: () -> UIColor = UIToken_qy_ali_color_brand_3_2
    protected val qyAliColorGolden1: () -> UIColor = UIToken_qy_ali_color_golden_1_2
    protected val qyAliColorGolden2: () -> UIColor = UIToken_qy_ali_color_golden_2_2
    protected val qyAliColorGolden3: () -> UIColor = UIToken_qy_ali_color_golden_3_2
    protected val qyAliColorGolden4: () -> UIColor = UIToken_qy_ali_color_golden_4_2
    protected val qyAliColorYellow2: () -> UIColor = UITokenQyAliColorYellow2
    protected val qyAliColorOrange1: () -> UIColor = UITokenQyAliColorOrange1
    protected val qyAliColorOrange2: () -> UIColor = UITokenQyAliColorOrange2
    protected val qyAliColorBlue1: () -> UIColor = UIToken_qy_ali_color_blue_1_2
    protected val qyAliColorBlue2: () -> UIColor = UIToken_qy_ali_color_blue_2_2
    protected val qyAliColorBlue3: () -> UIColor = UIToken_qy_ali_color_blue_3_2
    protected val qyAliColorIconPrimary: () -> UIColor = UITokenQyAliColorIconPrimary
    protected val qyAliColorIconSecondary: () -> UIColor = UITokenQyAliColorIconSecondary
    protected val qyAliColorIconTertiary: () -> UIColor = UITokenQyAliColorIconTertiary
    protected val qyAliColorIconQuaternary: () -> UIColor = UITokenQyAliColorIconQuaternary
    protected val qyAliColorIconQuinary: () -> UIColor = UITokenQyAliColorIconQuinary
    protected val qyAliColorError1: () -> UIColor = UIToken_qy_ali_color_error_1_2
    protected val qyAliColorError2: () -> UIColor = UIToken_qy_ali_color_error_2_2
    protected val qyAliColorWarning1: () -> UIColor = UITokenQyAliColorWarning1
    protected val qyAliColorWarning2: () -> UIColor = UITokenQyAliColorWarning2
    /**
     * The three gradient fields are () -> UIGradient, not UIColor.
     */
    protected val qyAliColorGradientWhite: () -> UIGradient = UIToken_qy_ali_color_gradient_white_2
    protected val qyAliColorGradientWhiteElevated: () -> UIGradient = UIToken_qy_ali_color_gradient_white_elevated_2
    protected val qyAliColorGradientBrand: () -> UIGradient = UIToken_qy_ali_color_gradient_brand_2
    protected val qyAliColorFeedbackPress: () -> UIColor = UIToken_qy_ali_color_feedback_press_2
    protected val qyAliColorFeedbackSelected: () -> UIColor = UIToken_qy_ali_color_feedback_selected_2
    protected val qyAliColorFeedbackDisabled: () -> UIColor = UIToken_qy_ali_color_feedback_disabled_2
    protected val qyAliColorFeedbackLoading: () -> UIColor = UIToken_qy_ali_color_feedback_loading_2
    /**
     * Each custom font lambda calls customFontSize afresh and builds a new UISize on each call.
     * For base 20, scale 1, the five steps come out as 20, 24, 24, 28, 24 px.
     */
    protected val qyCustomFontSizeFootnoteScale01: () -> UISize = { customFontSize(20, 1, false) }
    protected val qyCustomFontSizeFootnoteScale02: () -> UISize = { customFontSize(20, 2, false) }
    protected val qyCustomFontSizeFootnoteScale03: () -> UISize = { customFontSize(20, 3, false) }
    /**
     * Glo font sizes sit among the custom ones and come from their tables, not from
     * customFontSize.
     */
    protected val qyGloFontSizeCn1: () -> UISize = UIToken_qy_glo_font_size_cn_1_2
    protected val qyCustomFontSizeCaption1Scale01: () -> UISize = { customFontSize(22, 1, false) }
    protected val qyCustomFontSizeCaption1Scale02: () -> UISize = { customFontSize(22, 2, false) }
    protected val qyCustomFontSizeCaption1Scale03: () -> UISize = { customFontSize(22, 3, false) }
    /**
     * The number form adds 4 before any step is worked out, so customFontSize(20, 1, true) gives
     * the same steps as base 24: 24, 28, 28, 34, 28 px.
     */
    protected val qyCustomFontSizeFootnoteScale01Number: () -> UISize = { customFontSize(20, 1, true) }
    protected val qyCustomFontSizeFootnoteScale02Number: () -> UISize = { customFontSize(20, 2, true) }
    protected val qyCustomFontSizeFootnoteScale03Number: () -> UISize = { customFontSize(20, 3, true) }
    protected val qyGloFontSizeCn2: () -> UISize = UIToken_qy_glo_font_size_cn_2_2
    protected val qyGloFontSizeCn21: () -> UISize = UIToken_qy_glo_font_size_cn_2_1_2
    protected val qyCustomFontSizeCaption2Scale01: () -> UISize = { customFontSize(24, 1, false) }
    protected val qyCustomFontSizeCaption2Scale02: () -> UISize = { customFontSize(24, 2, false) }
    protected val qyCustomFontSizeCaption2Scale03: () -> UISize = { customFontSize(24, 3, false) }
    protected val qyGloFontSizeCn3: () -> UISize = UIToken_qy_glo_font_size_cn_3_2
    protected val qyGloFontSizeBtn1: () -> UISize = UIToken_qy_glo_font_size_btn_1_2
    protected val qyGloFontSizeCn31: () -> UISize = UIToken_qy_glo_font_size_cn_3_1_2
    protected val qyGloFontSizeCn32: () -> UISize = UIToken_qy_glo_font_size_cn_3_2_2
    /**
     * Body1 and Button1 below share base 26, so their UISize values carry the same strings: 26,
     * 30, 30, 36, 30 px at scale 1.
     */
    protected val qyCustomFontSizeBody1Scale01: () -> UISize = { customFontSize(26, 1, false) }
    protected val qyCustomFontSizeBody1Scale02: () -> UISize = { customFontSize(26, 2, false) }
    protected val qyCustomFontSizeBody1Scale03: () -> UISize = { customFontSize(26, 3, false) }
    protected val qyCustomFontSizeCaption1Scale01Number: () -> UISize = { customFontSize(22, 1, true) }
    protected val qyCustomFontSizeCaption1Scale02Number: () -> UISize = { customFontSize(22, 2, true) }
    protected val qyCustomFontSizeCaption1Scale03Number: () -> UISize = { customFontSize(22, 3, true) }
    protected val qyCustomFontSizeButton1Scale01: () -> UISize = { customFontSize(26, 1, false) }
    protected val qyCustomFontSizeButton1Scale02: () -> UISize = { customFontSize(26, 2, false) }
    protected val qyCustomFontSizeButton1Scale03: () -> UISize = { customFontSize(26, 3, false) }
    protected val qyGloFontSizeNumber1: () -> UISize = UIToken_qy_glo_font_size_number_1_2
    protected val qyCustomFontSizeCaption2Scale01Number: () -> UISize = { customFontSize(24, 1, true) }
    protected val qyCustomFontSizeCaption2Scale02Number: () -> UISize = { customFontSize(24, 2, true) }
    protected val qyCustomFontSizeCaption2Scale03Number: () -> UISize = { customFontSize(24, 3, true) }
    protected val qyGloFontSizeCn4: () -> UISize = UIToken_qy_glo_font_size_cn_4_2
    protected val qyGloFontSizeBtn2: () -> UISize = UIToken_qy_glo_font_size_btn_2_2
    protected val qyGloFontSizeCn41: () -> UISize = UIToken_qy_glo_font_size_cn_4_1_2
    protected val qyGloFontSizeCn42: () -> UISize = UIToken_qy_glo_font_size_cn_4_2_2
    /**
     * H1, Body2 and Button2 all use base 30: scale 1 gives 30, 34, 34, 42, 34 px and scale 2 gives
     * 30, 34, 38, 42, 42 px.
     */
    protected val qyCustomFontSizeH1Scale01: () -> UISize = { customFontSize(30, 1, false) }
    protected val qyCustomFontSizeH1Scale02: () -> UISize = { customFontSize(30, 2, false) }
    protected val qyCustomFontSizeH1Scale03: () -> UISize = { customFontSize(30, 3, false) }
    protected val qyCustomFontSizeBody1Scale01Number: () -> UISize = { customFontSize(26, 1, true) }
    protected val qyCustomFontSizeBody1Scale02Number: () -> UISize = { customFontSize(26, 2, true) }
    protected val qyCustomFontSizeBody1Scale03Number: () -> UISize = { customFontSize(26, 3, true) }
    protected val qyCustomFontSizeBody2Scale01: () -> UISize = { customFontSize(30, 1, false) }
    protected val qyCustomFontSizeBody2Scale02: () -> UISize = { customFontSize(30, 2, false) }
    protected val qyCustomFontSizeBody2Scale03: () -> UISize = { customFontSize(30, 3, false) }
    protected val qyCustomFontSizeButton1Scale01Number: () -> UISize = { customFontSize(26, 1, true) }
    protected val qyCustomFontSizeButton1Scale02Number: () -> UISize = { customFontSize(26, 2, true) }
    protected val qyCustomFontSizeButton1Scale03Number: () -> UISize = { customFontSize(26, 3, true) }
    protected val qyCustomFontSizeButton2Scale01: () -> UISize = { customFontSize(30, 1, false) }
    protected val qyCustomFontSizeButton2Scale02: () -> UISize = { customFontSize(30, 2, false) }
    protected val qyCustomFontSizeButton2Scale03: () -> UISize = { customFontSize(30, 3, false) }
    protected val qyGloFontSizeCn5: () -> UISize = UIToken_qy_glo_font_size_cn_5_2
    protected val qyGloFontSizeCn51: () -> UISize = UIToken_qy_glo_font_size_cn_5_1_2
    protected val qyGloFontSizeCn52: () -> UISize = UIToken_qy_glo_font_size_cn_5_2_2
    protected val qyCustomFontSizeH1Scale01Number: () -> UISize = { customFontSize(30, 1, true) }
    protected val qyCustomFontSizeH1Scale02Number: () -> UISize = { customFontSize(30, 2, true) }
    protected val qyCustomFontSizeH1Scale03Number: () -> UISize = { customFontSize(30, 3, true) }
    /**
     * H2, Body3 and Button3 share base 34, whose XXL step is 48 (34 + 14).
     */
    protected val qyCustomFontSizeH2Scale01: () -> UISize = { customFontSize(34, 1, false) }
    protected val qyCustomFontSizeH2Scale02: () -> UISize = { customFontSize(34, 2, false) }
    protected val qyCustomFontSizeH2Scale03: () -> UISize = { customFontSize(34, 3, false) }
    protected val qyCustomFontSizeBody2Scale01Number: () -> UISize = { customFontSize(30, 1, true) }
    protected val qyCustomFontSizeBody2Scale02Number: () -> UISize = { customFontSize(30, 2, true) }
    protected val qyCustomFontSizeBody2Scale03Number: () -> UISize = { customFontSize(30, 3, true) }
    protected val qyCustomFontSizeBody3Scale01: () -> UISize = { customFontSize(34, 1, false) }
    protected val qyCustomFontSizeBody3Scale02: () -> UISize = { customFontSize(34, 2, false) }
    protected val qyCustomFontSizeBody3Scale03: () -> UISize = { customFontSize(34, 3, false) }
    protected val qyCustomFontSizeButton2Scale01Number: () -> UISize = { customFontSize(30, 1, true) }
    protected val qyCustomFontSizeButton2Scale02Number: () -> UISize = { customFontSize(30, 2, true) }
    protected val qyCustomFontSizeButton2Scale03Number: () -> UISize = { customFontSize(30, 3, true) }
    protected val qyCustomFontSizeButton3Scale01: () -> UISize = { customFontSize(34, 1, false) }
    protected val qyCustomFontSizeButton3Scale02: () -> UISize = { customFontSize(34, 2, false) }
    protected val qyCustomFontSizeButton3Scale03: () -> UISize = { customFontSize(34, 3, false) }
    protected val qyGloFontSizeCn6: () -> UISize = UIToken_qy_glo_font_size_cn_6_2
    protected val qyGloFontSizeCn61: () -> UISize = UIToken_qy_glo_font_size_cn_6_1_2
    protected val qyGloFontSizeCn62: () -> UISize = UIToken_qy_glo_font_size_cn_6_2_2
    protected val qyCustomFontSizeH2Scale01Number: () -> UISize = { customFontSize(34, 1, true) }
    protected val qyCustomFontSizeH2Scale02Number: () -> UISize = { customFontSize(34, 2, true) }
    protected val qyCustomFontSizeH2Scale03Number: () -> UISize = { customFontSize(34, 3, true) }
    /**
     * Base 38 gives an XXL step of 54 (38 + 16).
     */
    protected val qyCustomFontSizeH3Scale01: () -> UISize = { customFontSize(38, 1, false) }
    protected val qyCustomFontSizeH3Scale02: () -> UISize = { customFontSize(38, 2, false) }
    protected val qyCustomFontSizeH3Scale03: () -> UISize = { customFontSize(38, 3, false) }
    protected val qyCustomFontSizeBody3Scale01Number: () -> UISize = { customFontSize(34, 1, true) }
    protected val qyCustomFontSizeBody3Scale02Number: () -> UISize = { customFontSize(34, 2, true) }
    protected val qyCustomFontSizeBody3Scale03Number: () -> UISize = { customFontSize(34, 3, true) }
    protected val qyCustomFontSizeButton3Scale01Number: () -> UISize = { customFontSize(34, 1, true) }
    protected val qyCustomFontSizeButton3Scale02Number: () -> UISize = { customFontSize(34, 2, true) }
    protected val qyCustomFontSizeButton3Scale03Number: () -> UISize = { customFontSize(34, 3, true) }
    protected val qyGloFontSizeCn72: () -> UISize = UIToken_qy_glo_font_size_cn_7_2_2
    protected val qyCustomFontSizeH3Scale01Number: () -> UISize = { customFontSize(38, 1, true) }
    protected val qyCustomFontSizeH3Scale02Number: () -> UISize = { customFontSize(38, 2, true) }
    protected val qyCustomFontSizeH3Scale03Number: () -> UISize = { customFontSize(38, 3, true) }
    /**
     * Base 42 gives an XXL step of 58 (42 + 16).
     */
    protected val qyCustomFontSizeH4Scale01: () -> UISize = { customFontSize(42, 1, false) }
    protected val qyCustomFontSizeH4Scale02: () -> UISize = { customFontSize(42, 2, false) }
    protected val qyCustomFontSizeH4Scale03: () -> UISize = { customFontSize(42, 3, false) }
    protected val qyGloFontSizeCn8: () -> UISize = UIToken_qy_glo_font_size_cn_8_2
    /**
     * Only H5 scale01 is computed from base 44, giving 44, 48, 48, 62, 48 px. The other H5 scales
     * and all three H5 number forms come from tables.
     */
    protected val qyCustomFontSizeH5Scale01: () -> UISize = { customFontSize(44, 1, false) }
    protected val qyCustomFontSizeH5Scale02: () -> UISize = UIToken_qy_custom_font_size_h5_scale02_2
    protected val qyCustomFontSizeH5Scale03: () -> UISize = UIToken_qy_custom_font_size_h5_scale03_2
    protected val qyCustomFontSizeH4Scale01Number: () -> UISize = { customFontSize(42, 1, true) }
    protected val qyCustomFontSizeH4Scale02Number: () -> UISize = { customFontSize(42, 2, true) }
    protected val qyCustomFontSizeH4Scale03Number: () -> UISize = { customFontSize(42, 3, true) }
    protected val qyCustomFontSizeH5Scale01Number: () -> UISize = UIToken_qy_custom_font_size_h5_scale01_number_2
    protected val qyCustomFontSizeH5Scale02Number: () -> UISize = UIToken_qy_custom_font_size_h5_scale02_number_2
    protected val qyCustomFontSizeH5Scale03Number: () -> UISize = UIToken_qy_custom_font_size_h5_scale03_number_2
    /**
     * The horizontal component margins all come from tables as () -> Int.
     */
    protected val qyAliSpaceCompmarginHorizontalA: () -> Int = UITokenQyAliSpaceCompmarginHorizontalA
    protected val qyAliSpaceCompmarginHorizontalB: () -> Int = UITokenQyAliSpaceCompmarginHorizontalB
    protected val qyAliSpaceCompmarginHorizontalC: () -> Int = UITokenQyAliSpaceCompmarginHorizontalC
    protected val qyAliSpaceCompmarginHorizontalD: () -> Int = UITokenQyAliSpaceCompmarginHorizontalD
    protected val qyAliSpaceCompmarginHorizontalE: () -> Int = UITokenQyAliSpaceCompmarginHorizontalE
    protected val qyAliSpaceCompmarginHorizontalF: () -> Int = UITokenQyAliSpaceCompmarginHorizontalF
    protected val qyAliSpaceCompmarginHorizontalG: () -> Int = UITokenQyAliSpaceCompmarginHorizontalG
    protected val qyAliSpaceCompmarginHorizontalH: () -> Int = UITokenQyAliSpaceCompmarginHorizontalH
    protected val qyAliSpaceCompmarginHorizontalI: () -> Int = UITokenQyAliSpaceCompmarginHorizontalI
    protected val qyAliSpaceCompmarginHorizontalJ: () -> Int = UITokenQyAliSpaceCompmarginHorizontalJ
    protected val qyAliSpaceCompmarginVerticalA: () -> Int = UITokenQyAliSpaceCompmarginVerticalA
    /**
     * Vertical A comes from a table, while B to D are fixed design px values: 4, 6 and 8.
     */
    protected val qyAliSpaceCompmarginVerticalB: () -> Int = { 4 }
    protected val qyAliSpaceCompmarginVerticalC: () -> Int = { 6 }
    protected val qyAliSpaceCompmarginVerticalD: () -> Int = { 8 }
    /**
     * The letters do not follow size order: A to E are 24, 32, 20, 16, 12.
     */
    protected val qyAliSpaceGrmarginHorizontalA: () -> Int = { 24 }
    protected val qyAliSpaceGrmarginHorizontalB: () -> Int = { 32 }
    protected val qyAliSpaceGrmarginHorizontalC: () -> Int = { 20 }
    protected val qyAliSpaceGrmarginHorizontalD: () -> Int = { 16 }
    protected val qyAliSpaceGrmarginHorizontalE: () -> Int = { 12 }
    /**
     * These values mostly fall from A to I, but D (16) sits between C (32) and E (24).
     */
    protected val qyAliSpaceGrmarginVerticalA: () -> Int = { 40 }
    protected val qyAliSpaceGrmarginVerticalB: () -> Int = { 36 }
    protected val qyAliSpaceGrmarginVerticalC: () -> Int = { 32 }
    protected val qyAliSpaceGrmarginVerticalD: () -> Int = { 16 }
    protected val qyAliSpaceGrmarginVerticalE: () -> Int = { 24 }
    protected val qyAliSpaceGrmarginVerticalF: () -> Int = { 20 }
    protected val qyAliSpaceGrmarginVerticalG: () -> Int = { 12 }
    protected val qyAliSpaceGrmarginVerticalH: () -> Int = { 4 }
    protected val qyAliSpaceGrmarginVerticalI: () -> Int = { 2 }
    protected val qyAliSpacePaddingDefault: () -> Int = { 24 }
    /**
     * Icon widths in design px from XS to XXL: 12, 16, 20, 32, 48 and 64.
     */
    protected val qyAliWidthIconXs: () -> Int = { 12 }
    protected val qyAliWidthIconS: () -> Int = { 16 }
    protected val qyAliWidthIconM: () -> Int = { 20 }
    protected val qyAliWidthIconL: () -> Int = { 32 }
    protected val qyAliWidthIconXl: () -> Int = { 48 }
    protected val qyAliWidthIconXxl: () -> Int = { 64 }


    /**
     * A custom font size for the five font size levels (M, L, XL, XXL, XXXL) from its base size
     * in design px. scale 1 grows once and then stays, scale 2 grows on every level, scale 3
     * grows once like scale 1 but keeps the larger XXXL step; the _number form is 4px larger.
     * The steps follow the h5 tables (h5_scale02 is 44/48/52/62/56).
     */
    protected fun customFontSize(base: Int, scale: Int, number: Boolean): UISize {
        // Because the 4 px is added to the base before any step, the number form of base b equals
        // the plain form of base b + 4.
        val m = if (number) base + 4 else base
        // The growth is two fifths of m, with integer division, rounded to an even number with odd
        // values going up. For m = 24: 48 / 5 = 9, (9 + 1) / 2 * 2 = 10, so xxl = 34. For m = 44:
        // 88 / 5 = 17, which rounds up to 18, so xxl = 62.
        val xxl = m + (m * 2 / 5 + 1) / 2 * 2
        // Any scale other than 1 or 2, such as 0 or 4, takes the last branch, the same as scale 3.
        return when (scale) {
            // Scale 1 grows by 4 for L and keeps that size for XL and XXXL; for m = 26 this gives
            // 26, 30, 30, 36, 30.
            1 -> UISize("${m}px", "${m + 4}px", "${m + 4}px", "${xxl}px", "${m + 4}px")
            // Scale 2 grows by 4 at each step except XXL, which uses xxl. For m = 44 this gives
            // 44, 48, 52, 62, 56, matching the h5 table named above.
            2 -> UISize("${m}px", "${m + 4}px", "${m + 8}px", "${xxl}px", "${m + 12}px")
            else -> UISize("${m}px", "${m + 4}px", "${m + 4}px", "${xxl}px", "${m + 12}px")
        }
    }

    // Tokens the Java theme reads as getAliXxx(). Those UIToken lists are its own values; the
    // numbered theme colours, dimens and styles have no table in the tree and get plain values.

    val aliColorGolden1: UIColor get() = UIToken.qy_ali_color_golden_1
    /**
     * These getters have no backing field, so every read forwards to the UIToken property of the
     * same token.
     */
    val aliColorGolden2: UIColor get() = UIToken.qy_ali_color_golden_2
    val aliColorGolden3: UIColor get() = UIToken.qy_ali_color_golden_3
    val aliColorGroupBgPrimary: UIColor get() = UIToken.qy_ali_color_group_bg_primary
    val aliColorGroupBgSecondary: UIColor get() = UIToken.qy_ali_color_group_bg_secondary
    val aliColorIconAnti: UIColor get() = UIToken.qy_ali_color_icon_anti
    val aliColorIconPrimary: UIColor get() = UIToken.qy_ali_color_icon_primary
    val aliColorIconSecondary: UIColor get() = UIToken.qy_ali_color_icon_secondary
    val aliColorIconTertiary: UIColor get() = UIToken.qy_ali_color_icon_tertiary
    val aliColorOpaqueFillWeak: UIColor get() = UIToken.qy_ali_color_opaque_fill_weak
    val aliColorOrange1: UIColor get() = UIToken.qy_ali_color_orange_1
    val aliColorOrange2: UIColor get() = UIToken.qy_ali_color_orange_2
    val aliColorTextAnti: UIColor get() = UIToken.qy_ali_color_text_anti
    val aliColorTextPrimary: UIColor get() = UIToken.qy_ali_color_text_primary
    val aliColorTextQuaternary: UIColor get() = UIToken.qy_ali_color_text_quaternary
    val aliColorTextSecondary: UIColor get() = UIToken.qy_ali_color_text_secondary
    val aliColorTextTertiary: UIColor get() = UIToken.qy_ali_color_text_tertiary
    /**
     * Stays an Int, matching the type of the mask field above.
     */
    val aliColorMask1: Int get() = UIToken.qy_ali_color_mask_1
    /**
     * Returns a UIGradient, so callers get the gradient object and not a single colour.
     */
    val aliColorGradientBrand: UIGradient get() = UIToken.qy_ali_color_gradient_brand

    /** The numbered theme colours; the tree gives none, so all of them are the brand colour. */
    val aliColorTheme1: UIColor get() = UIToken.qy_ali_color_brand_2
    /**
     * All seventeen theme getters read the same UIToken property, so a change to brand_2 moves
     * every one of them.
     */
    val aliColorTheme2: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme3: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme4: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme5: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme6: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme7: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme8: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme9: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme10: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme11: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme12: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme13: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme14: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme15: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme16: UIColor get() = UIToken.qy_ali_color_brand_2
    val aliColorTheme17: UIColor get() = UIToken.qy_ali_color_brand_2

    /** The numbered dimens in design px: 2, 4, ... 24. */
    val aliDimen1: Float get() = 2f
    /**
     * Dimen n is 2 × n design px as a Float. It is a constant with no object behind it, so nothing
     * is cached.
     */
    val aliDimen2: Float get() = 4f
    val aliDimen3: Float get() = 6f
    val aliDimen4: Float get() = 8f
    val aliDimen5: Float get() = 10f
    val aliDimen6: Float get() = 12f
    val aliDimen7: Float get() = 14f
    val aliDimen8: Float get() = 16f
    val aliDimen9: Float get() = 18f
    val aliDimen10: Float get() = 20f
    val aliDimen11: Float get() = 22f
    val aliDimen12: Float get() = 24f

    /** The numbered styles (widths and gaps in design px): 2, 4, ... 36. */
    val aliStyle1: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(2f) }
    /**
     * Style n is a UIStyle of 2 × n px. With LazyThreadSafetyMode.NONE the first read builds the
     * object without a lock, and later reads return that same instance. UIStyle compares by value,
     * so two built instances would still be equal.
     */
    val aliStyle2: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(4f) }
    val aliStyle3: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(6f) }
    val aliStyle4: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(8f) }
    val aliStyle5: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(10f) }
    val aliStyle6: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(12f) }
    val aliStyle7: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(14f) }
    val aliStyle8: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(16f) }
    val aliStyle9: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(18f) }
    val aliStyle10: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(20f) }
    val aliStyle11: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(22f) }
    val aliStyle12: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(24f) }
    val aliStyle13: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(26f) }
    val aliStyle14: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(28f) }
    val aliStyle15: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(30f) }
    val aliStyle16: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(32f) }
    val aliStyle17: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(34f) }
    val aliStyle18: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(36f) }

    /**
     * Two more style tokens the Java theme reads under short names (its ba() and ca()); the tree
     * names them nowhere else, so they continue the numbered styles: 38 and 40.
     */
    private val styleK2: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(38f) }
    /**
     * Built the same way as styleK2, with no lock on the first read.
     */
    private val styleL2: UIStyle by lazy(LazyThreadSafetyMode.NONE) { UIStyle(40f) }

    /**
     * Returns the cached styleK2, so repeated calls give the same instance once it is built.
     */
    fun K2(): UIStyle = styleK2

    /**
     * Returns the cached styleL2, the 40 px style.
     */
    fun L2(): UIStyle = styleL2

    /** A hairline. */
    val aliWidthThin: Float get() = 0.5f
    /**
     * Fixed Float values in design px, not read from UIToken: 2 for XXS and 12 for the group jump.
     */
    val aliSpaceXxs: Float get() = 2f
    val aliSpaceGrJump: Float get() = 12f
    /**
     * The spacing getters are Int and pass through UIToken, unlike the Float space values just
     * above.
     */
    val aliSpaceCompmarginHorizontalG: Int get() = UIToken.qy_ali_space_compmargin_horizontal_g
    val aliSpaceGrmarginHorizontalA: Int get() = UIToken.qy_ali_space_grmargin_horizontal_a
    val aliSpaceGrmarginHorizontalB: Int get() = UIToken.qy_ali_space_grmargin_horizontal_b
    val aliSpaceGrmarginHorizontalC: Int get() = UIToken.qy_ali_space_grmargin_horizontal_c
    /**
     * Fixed at 8 design px. The horizontal group margin fields above stop at E, so this value is
     * set here.
     */
    val aliSpaceGrmarginHorizontalF: Int get() = 8
    val aliSpaceGrmarginVerticalA: Int get() = UIToken.qy_ali_space_grmargin_vertical_a
    val aliSpaceGrmarginVerticalB: Int get() = UIToken.qy_ali_space_grmargin_vertical_b
    val aliSpaceGrmarginVerticalC: Int get() = UIToken.qy_ali_space_grmargin_vertical_c
    val aliSpaceGrmarginVerticalD: Int get() = UIToken.qy_ali_space_grmargin_vertical_d
    val aliSpaceGrmarginVerticalE: Int get() = UIToken.qy_ali_space_grmargin_vertical_e
    val aliSpaceGrmarginVerticalI: Int get() = UIToken.qy_ali_space_grmargin_vertical_i
}
