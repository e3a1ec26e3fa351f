/*
 * Holds the app-wide design tokens in one singleton: colors as UIColor, type sizes as UIDimen,
 * widths and margins as UIStyle or plain strings, and shadows as UIShadow. Every token is a lazy
 * property, so its object is built on first read and that same instance is returned on every later
 * read. All delegates share one NONE thread-safety mode, which skips locking. Only the public
 * tokens can be read from outside; the private ones can be reached only from inside this object.
 */
package com.velreren.qyui.component.token

import android.graphics.Color
import kotlin.LazyThreadSafetyMode

/**
 * 全局token
 */
object UIToken : ColorAlpha() {
    /**
     * This must stay above every delegate. Object properties initialize top to bottom, so a
     * delegate declared earlier would receive an unset mode. NONE adds no synchronization, so
     * first reads of a token must not race across threads.
     */
    private val mode = LazyThreadSafetyMode.NONE
    /**
     * withAlpha takes a base color and a float fraction. Both UIColor slots here use 0.08f, first
     * over black and then over white. The weak variant below uses 0.04f with the same pairing.
     */
    val qy_ali_color_alpha_fill_middle by lazy(mode) { UIColor(withAlpha(Color.BLACK, 0.08f),
        withAlpha(Color.WHITE, 0.08f)) }
    val qy_ali_color_alpha_fill_weak by lazy(mode) { UIColor(withAlpha(Color.BLACK, 0.04f),
        withAlpha(Color.WHITE, 0.04f)) }
    /**
     * These colors are raw Int literals rather than withAlpha results. They are written as
     * negative hex because Kotlin Int is signed, and a literal with the top bit set exceeds
     * Int.MAX_VALUE.
     */
    private val qy_ali_color_bg_primary by lazy(mode) { UIColor(-0x1,
        -0xebe9e6) }
    private val qy_ali_color_bg_secondary by lazy(mode) { UIColor(-0xd0a06,
        -0xebe9e6) }
    private val qy_ali_color_bg_tertiary by lazy(mode) { UIColor(-0x1,
        -0xe1deda) }
    val qy_ali_color_opaque_fill_white by lazy(mode) { UIColor(withAlpha(Color.WHITE, 1f),
        withAlpha(-0x191b27, 1f)) }
    val qy_ali_color_alpha_white_fill_strong by lazy(mode) { UIColor(withAlpha(Color.WHITE, 0.85f),
        withAlpha(-0xfefaf3, 0.6f)) }
    /**
     * This is the only UIColor here built with three arguments. Every other color passes two.
     */
    private val qy_ali_color_border_primary by lazy(mode) { UIColor(0x1a000000, 0x1affffff, -0x4c000001) }
    private val qy_ali_color_border_secondary by lazy(mode) { UIColor(withAlpha(Color.BLACK, 0.08f),
        withAlpha(Color.WHITE, 0.08f)) }
    private val qy_ali_color_brand_1 by lazy(mode) { UIColor(-0x1c0517,
        -0xe8d1db) }
    private val qy_ali_color_brand_2 by lazy(mode) { UIColor(-0xff44d1,
        -0xff44d1) }
    private val qy_ali_color_brand_3 by lazy(mode) { UIColor(-0xff59d7,
        -0xec5dc9) }
    private val qy_ali_color_error_1 by lazy(mode) { UIColor(-0xb4a4a,
        -0xb29f7) }
    private val qy_ali_color_error_2 by lazy(mode) { UIColor(-0x598b8b,
        -0x271819) }
    private val qy_ali_color_feedback_press by lazy(mode) { UIColor(-0x1,
        -0xada6b6) }
    private val qy_ali_color_golden_1 by lazy(mode) { UIColor(-0xbee2e5,
        -0xa47010) }
    private val qy_ali_color_golden_2 by lazy(mode) { UIColor(-0x9b649,
        -0x361e9d) }
    private val qy_ali_color_golden_3 by lazy(mode) { UIColor(-0x787878,
        -0x3f3f81) }
    private val qy_ali_color_gradient_brand by lazy(mode) { UIColor(-0xff4401,
        -0xec7939) }
    private val qy_ali_color_feedback_disabled by lazy(mode) { UIColor(-0x4f4f50,
        -0xa0a0b1) }
    private val qy_ali_color_group_bg_primary by lazy(mode) { UIColor(-0xc0b04,
        -0x1e1e1f) }
    private val qy_ali_color_group_bg_secondary by lazy(mode) { UIColor(-0x1,
        -0x1d1d1e) }
    private val qy_ali_color_icon_anti by lazy(mode) { UIColor(-0x1,
        -0x5f5f60) }
    private val qy_ali_color_icon_primary by lazy(mode) { UIColor(-0xb3b3b4,
        -0x4c4c4d) }
    private val qy_ali_color_icon_secondary by lazy(mode) { UIColor(-0x7c7c7d,
        -0x767677) }
    private val qy_ali_color_icon_tertiary by lazy(mode) { UIColor(withAlpha(Color.BLACK, 0.30f),
        withAlpha(Color.WHITE, 0.30f)) }
    /**
     * Both slots get the identical value, so this token does not differ between them.
     */
    private val qy_ali_color_mask_1 by lazy(mode) { UIColor(0x7f000000,
        0x7f000000) }
    /**
     * The opaque fill steps keep the low six hex digits fixed and raise only the leading byte.
     * Weak is 0x0a, middle 0x14, strong 0x1f and ultrastrong 0x2e, each paired with 303236 in the
     * second slot.
     */
    val qy_ali_color_opaque_fill_middle by lazy(mode) { UIColor(0x14000000,
        0x14303236) }
    val qy_ali_color_opaque_fill_strong by lazy(mode) { UIColor(0x1f000000,
        0x1f303236) }
    val qy_ali_color_opaque_fill_ultrastrong by lazy(mode) { UIColor(0x2e000000,
        0x2e303236) }
    private val qy_ali_color_opaque_fill_weak by lazy(mode) { UIColor(0x0a000000,
        0x0a303236) }
    private val qy_ali_color_orange_1 by lazy(mode) { UIColor(-0x21580b,
        -0x99742a) }
    private val qy_ali_color_orange_2 by lazy(mode) { UIColor(-0xce1c0e,
        -0xac7e20) }
    private val qy_ali_color_text_anti by lazy(mode) { UIColor(-0x1,
        -0xadadae) }
    private val qy_ali_color_text_primary by lazy(mode) { UIColor(-0xe3e3e4,
        -0x1b1b1c) }
    private val qy_ali_color_text_secondary by lazy(mode) { UIColor(-0x999999,
        -0x656566) }
    private val qy_ali_color_text_tertiary by lazy(mode) { UIColor(-0x595959,
        -0x505051) }
    private val qy_ali_color_text_quaternary by lazy(mode) { UIColor(-0x3d3d3e,
        -0xafafb0) }
    /**
     * warning_1 and warning_2 share the first argument and differ only in the second.
     */
    private val qy_ali_color_warning_1 by lazy(mode) { UIColor(-0x212fe4, -0x2113a3) }
    private val qy_ali_color_warning_2 by lazy(mode) { UIColor(-0x212fe4, -0x63993f) }
    private val qy_ali_color_yellow_2 by lazy(mode) { UIColor(-0x6f0, -0xc5c081) }
    private val qy_ali_color_text_white01 by lazy(mode) { UIColor(-0x1, -0xe3e3e4) }
    //系统级字体大小
    private val qy_glo_font_size_cn_1 by lazy(mode) { UIDimen(26f) }
    private val qy_glo_font_size_cn_2 by lazy(mode) { UIDimen(24f) }
    private val qy_glo_font_size_cn_2_1 by lazy(mode) { UIDimen(23f) }
    private val qy_glo_font_size_cn_3 by lazy(mode) { UIDimen(22f) }
    /**
     * btn_1 equals cn_3 at 22f but is its own lazy instance, so editing one size leaves the other
     * unchanged.
     */
    private val qy_glo_font_size_btn_1 by lazy(mode) { UIDimen(22f) }
    private val qy_glo_font_size_cn_3_1 by lazy(mode) { UIDimen(21f) }
    private val qy_glo_font_size_cn_3_2 by lazy(mode) { UIDimen(20f) }
    private val qy_glo_font_size_number_1 by lazy(mode) { UIDimen(20f) }
    private val qy_glo_font_size_cn_4 by lazy(mode) { UIDimen(18f) }
    private val qy_glo_font_size_btn_2 by lazy(mode) { UIDimen(18f) }
    private val qy_glo_font_size_cn_4_1 by lazy(mode) { UIDimen(17f) }
    private val qy_glo_font_size_cn_4_2 by lazy(mode) { UIDimen(16f) }
    private val qy_glo_font_size_cn_5 by lazy(mode) { UIDimen(15f) }
    private val qy_glo_font_size_cn_5_1 by lazy(mode) { UIDimen(14f) }
    private val qy_glo_font_size_cn_5_2 by lazy(mode) { UIDimen(13f) }
    private val qy_glo_font_size_cn_6 by lazy(mode) { UIDimen(12f) }
    private val qy_glo_font_size_cn_6_1 by lazy(mode) { UIDimen(11f) }
    private val qy_glo_font_size_cn_6_2 by lazy(mode) { UIDimen(10f) }
    /**
     * These break the descending order. cn_7_2 repeats cn_4's 18f and cn_8 repeats cn_1's 26f.
     */
    private val qy_glo_font_size_cn_7_2 by lazy(mode) { UIDimen(18f) }
    private val qy_glo_font_size_cn_8 by lazy(mode) { UIDimen(26f) }
    /**
     * Icon widths are spread across this block and the next. They run xs 12, s 16, m 20, l 32 and
     * xl 48.
     */
    private val qy_ali_width_icon_xs by lazy(mode) { UIStyle(12f) }
    private val qy_ali_width_icon_s by lazy(mode) { UIStyle(16f) }

    /**
     * This is a String, not a UIStyle, so callers receive the text "24" and must parse it before
     * using it as a number.
     */
    val qy_ali_space_padding_default: String by lazy(mode) { "24" }
    private val qy_ali_space_grmargin_horizontal_a by lazy(mode) { UIStyle(24f) }
    private val qy_ali_width_icon_m by lazy(mode) { UIStyle(20f) }
    private val qy_ali_width_icon_l by lazy(mode) { UIStyle(32f) }
    private val qy_ali_width_icon_xl by lazy(mode) { UIStyle(48f) }

    // Shadow
    val qy_glo_shadow_1 by lazy(mode) { UIShadow(0, 0, 6, withAlpha(Color.BLACK, 0.08f)) }
    /**
     * All three shadows pass 0 and 0 first. The third argument grows 6, 12, 28, while the
     * withAlpha fraction is 0.08f for the first and 0.12f for the other two.
     */
    val qy_glo_shadow_2 by lazy(mode) { UIShadow(0, 0, 12, withAlpha(Color.BLACK, 0.12f)) }
    val qy_glo_shadow_3 by lazy(mode) { UIShadow(0, 0, 28, withAlpha(Color.BLACK, 0.12f)) }
    /**
     * Vertical group margins use letters a, b, c and f for 40, 36, 32 and 20. h (4) and d (16) are
     * declared further down.
     */
    private val qy_ali_space_grmargin_vertical_a by lazy(mode) { UIStyle(40f) }
    private val qy_ali_space_grmargin_vertical_b by lazy(mode) { UIStyle(36f) }
    private val qy_ali_space_grmargin_vertical_c by lazy(mode) { UIStyle(32f) }
    private val qy_ali_space_grmargin_vertical_f by lazy(mode) { UIStyle(20f) }
    private val qy_ali_space_grmargin_horizontal_b by lazy(mode) { UIStyle(32f) }
    /**
     * Horizontal component margins a through f descend 40, 24, 16, 8, 4, 2, and g sits outside
     * that order at 12.
     */
    private val qy_ali_space_compmargin_horizontal_a by lazy(mode) { UIStyle(40f) }
    private val qy_ali_space_compmargin_horizontal_b by lazy(mode) { UIStyle(24f) }
    private val qy_ali_space_compmargin_horizontal_c by lazy(mode) { UIStyle(16f) }
    private val qy_ali_space_compmargin_horizontal_d by lazy(mode) { UIStyle(8f) }
    private val qy_ali_space_compmargin_horizontal_e by lazy(mode) { UIStyle(4f) }
    private val qy_ali_space_compmargin_horizontal_f by lazy(mode) { UIStyle(2f) }
    private val qy_ali_space_compmargin_horizontal_g by lazy(mode) { UIStyle(12f) }
    private val qy_ali_space_grmargin_vertical_h by lazy(mode) { UIStyle(4f) }
    private val qy_ali_space_grmargin_vertical_d by lazy(mode) { UIStyle(16f) }
    /**
     * These public spacings are strings as well. i and q both hold "24", matching
     * qy_ali_space_padding_default, but each is a separate property.
     */
    val qy_ali_space_grmargin_horizontal_l: String by lazy(mode) { "16" }
    val qy_ali_space_grmargin_horizontal_i: String by lazy(mode) { "24" }
    val qy_ali_space_grmargin_horizontal_q: String by lazy(mode) { "24" }
    val qy_ali_space_grmargin_horizontal_j: String by lazy(mode) { "12" }
    val qy_ali_space_compmargin_vertical_zy: String by lazy(mode) { "4" }
    val qy_ali_space_compmargin_horizontal_zy: String by lazy(mode) { "2" }
    val qy_ali_space_compmargin_vertical_l: String by lazy(mode) { "32" }
    val qy_ali_space_compmargin_vertical_t: String by lazy(mode) { "20" }
    /**
     * This holds 2f as a private UIStyle, while the public compmargin_horizontal_zy holds the same
     * figure as the string "2".
     */
    private val qy_ali_space_compmargin_vertical_a by lazy(mode) { UIStyle(2f) }
}
