/*
 * Serves a fixed set of design values (colors, gradients, text sizes, and integer spacings and
 * widths) as read-only properties of one singleton, computing each value only when it is first
 * read. Every property delegates to its own lazy holder, built from a function value inherited
 * from BaseUIToken. The first read runs that function and caches the result, and later reads
 * return the cached result. No property reads another, so callers may read them in any order.
 * Because the holders use LazyThreadSafetyMode.NONE and take no lock, each property's first read
 * should happen on a single thread.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.UIGradient
import com.velreren.qyui.component.token.UISize
import kotlin.LazyThreadSafetyMode

object UIToken : BaseUIToken() {
    //text
    val qy_ali_color_text_primary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorTextPrimary)
    /**
     * The first read fixes this value for the life of the process. If the inherited initializer
     * reads state that changes later, this property keeps returning the result from that first
     * call.
     */
    val qy_ali_color_text_secondary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorTextSecondary)
    /**
     * If the initializer throws, the exception reaches the caller and nothing is cached. The next
     * read runs the initializer again rather than returning a stale or partial value.
     */
    val qy_ali_color_text_tertiary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorTextTertiary)
    val qy_ali_color_text_quaternary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorTextQuaternary)
    /**
     * Each property owns a separate holder, so reading one never computes another. For example, of
     * the five text entries above, reading only the anti entry runs exactly one initializer and
     * leaves the other four unrun.
     */
    val qy_ali_color_text_anti: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorTextAnti)
    //bg
    val qy_ali_color_bg_primary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBgPrimary)
    /**
     * Every read returns the same cached instance. If its type allows changes to its state, a
     * caller that modifies it changes it for every other reader of this token.
     */
    val qy_ali_color_bg_secondary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBgSecondary)
    val qy_ali_color_bg_tertiary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBgTertiary)
    /**
     * This multi-line call is the same lazy(mode, initializer) call as the single-line entries,
     * and the line break has no effect on behaviour.
     */
    val qy_ali_color_bg_primary_elevated: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorBgPrimaryElevated
    )
    /**
     * The declared type on each property is checked at compile time against the initializer's
     * result type. An initializer that returns something other than UIColor therefore fails the
     * build instead of failing at the first read.
     */
    val qy_ali_color_bg_secondary_elevated: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorBgSecondaryElevated
    )
    //border分割线
    val qy_ali_color_border_primary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBorderPrimary)
    /**
     * With mode NONE, no lock is taken on any read. If two threads make the first read at the same
     * moment, the standard library leaves the result undefined, so such access must be ordered by
     * the caller.
     */
    val qy_ali_color_border_secondary: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorBorderSecondary
    )
    /**
     * This entry has its own initializer, separate from the border entries above. A change to one
     * of them in the base class never carries over to the others.
     */
    val qy_ali_color_line_primary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorLinePrimary)
    /**
     * A read that occurs while UIToken is still being initialized would find this delegate unset.
     * No initializer here reads another UIToken property, so normal first reads happen only after
     * construction completes.
     */
    val qy_ali_color_dividing_primary: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorDividingPrimary
    )

    //禁用文字信息不透明度缺省
    //标签不透明度缺省态
    //标签不透明度更淡
    //标签不透明度最淡
    //背景acss兼容使用半透明缺省态
    //背景acss兼容使用半透明strong
    val qy_ali_color_alpha_black_fill_1: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorAlphaBlackFill1
    )
    /**
     * The six alpha and opaque fill entries sit under the six heading lines above. They are still
     * looked up only by property name, so the headings attach no behaviour or order to them.
     */
    val qy_ali_color_alpha_black_fill_minweak: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorAlphaBlackFillMinweak
    )
    /**
     * Like every entry, this holder stores the computed UIColor in a field of the singleton. Once
     * read, the value is never released until the class itself is unloaded.
     */
    val qy_ali_color_alpha_black_fill_ultraweak: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorAlphaBlackFillUltraweak
    )
    /**
     * The opaque and alpha fills share one type, UIColor. Choosing between them is purely a
     * call-site decision, and nothing here converts one into the other.
     */
    val qy_ali_color_opaque_fill_minweak: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorOpaqueFillMinweak
    )
    /**
     * The property name is the public contract. Renaming it breaks every caller, while renaming
     * the base-class initializer it points at only requires updating this one reference.
     */
    val qy_ali_color_opaque_fill_weak: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorOpaqueFillWeak
    )
    /**
     * The white fill is the only white-named entry in this fill group. It is built the same way as
     * the black fills and carries no extra logic.
     */
    val qy_ali_color_alpha_white_fill_strong: UIColor by lazy(
        LazyThreadSafetyMode.NONE,
        qyAliColorAlphaWhiteFillStrong
    )
    //文字反转缺省文字
    val qy_ali_color_text_white01: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorTextWhite01)

    //反色图标
    val qy_ali_color_icon_anti: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorIconAnti)
    //跟随分组背景
    val qy_ali_color_group_bg_primary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorGroupBgPrimary)
    /**
     * The four group background entries are independent holders, not copies of the plain
     * background entries. Reading a group entry never triggers a plain background initializer.
     */
    val qy_ali_color_group_bg_secondary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorGroupBgSecondary)
    /**
     * The elevated group entries each have their own initializer and cache. They are not derived
     * from the primary and secondary group entries.
     */
    val qy_ali_color_group_bg_primary_elevated: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorGroupBgPrimaryElevated)
    val qy_ali_color_group_bg_secondary_elevated: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorGroupBgSecondaryElevated)

    //遮罩(1)
    val qy_ali_color_mask_1: Int by lazy(LazyThreadSafetyMode.NONE, qyAliColorMask1)
    //品牌
    val qy_ali_color_brand_1: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBrand1)
    /**
     * Unlike the mask entry just above, which is declared Int, the brand entries are UIColor. A
     * call site moving from the mask to a brand color must therefore change the type it expects.
     */
    val qy_ali_color_brand_2: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBrand2)
    val qy_ali_color_brand_3: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBrand3)
    //金(4)
    val qy_ali_color_golden_1: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorGolden1)
    /**
     * The golden group has four entries, numbered 1 to 4 in the names, and each resolves through
     * its own inherited initializer. Skipping one in a new screen costs nothing, because unread
     * holders never compute.
     */
    val qy_ali_color_golden_2: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorGolden2)
    val qy_ali_color_golden_3: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorGolden3)
    val qy_ali_color_golden_4: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorGolden4)
    //黄
    val qy_ali_color_yellow_2: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorYellow2)
    //橙(2)
    val qy_ali_color_orange_1: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorOrange1)
    /**
     * The orange group has two entries. The yellow group above has only one entry, numbered 2 in
     * its name, so these suffixes are labels and not list positions.
     */
    val qy_ali_color_orange_2: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorOrange2)
    //蓝(3)
    val qy_ali_color_blue_1: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBlue1)
    /**
     * The blue group's three entries follow the same pattern. Adding a fourth needs a matching
     * UIColor initializer in BaseUIToken, or this object will not compile.
     */
    val qy_ali_color_blue_2: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBlue2)
    val qy_ali_color_blue_3: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorBlue3)
    //图标
    val qy_ali_color_icon_primary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorIconPrimary)
    /**
     * The five icon entries run from primary to quinary, each a separate UIColor holder. None is
     * computed from a neighbour, so changing one does not shift the others.
     */
    val qy_ali_color_icon_secondary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorIconSecondary)
    val qy_ali_color_icon_tertiary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorIconTertiary)
    val qy_ali_color_icon_quaternary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorIconQuaternary)
    /**
     * This is the fifth and last entry of the icon group. The icon anti entry earlier in the
     * object is a separate holder with its own initializer.
     */
    val qy_ali_color_icon_quinary: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorIconQuinary)
    //错误(2)
    val qy_ali_color_error_1: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorError1)
    /**
     * The error and warning groups each have two entries. Their caching and threading rules are
     * the same as for every color here.
     */
    val qy_ali_color_error_2: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorError2)
    //警告(2)
    val qy_ali_color_warning_1: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorWarning1)
    /**
     * This is the last UIColor before the gradients. The next three entries are typed UIGradient
     * and cannot be passed where a UIColor is expected.
     */
    val qy_ali_color_warning_2: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorWarning2)
    //强阴影高光
    val qy_ali_color_gradient_white: UIGradient by lazy(LazyThreadSafetyMode.NONE, qyAliColorGradientWhite)
    /**
     * UIGradient entries go through the same lazy mechanism. The first read builds one gradient
     * object, and every later read returns that same object.
     */
    val qy_ali_color_gradient_white_elevated: UIGradient by lazy(LazyThreadSafetyMode.NONE, qyAliColorGradientWhiteElevated)
    /**
     * The brand gradient is independent of the three brand colors above. It uses its own
     * initializer, so changing a brand color does not change this gradient.
     */
    val qy_ali_color_gradient_brand: UIGradient by lazy(LazyThreadSafetyMode.NONE, qyAliColorGradientBrand)
    //反馈(4)
    val qy_ali_color_feedback_press: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorFeedbackPress)
    /**
     * The four feedback entries are the last colors in the object. Everything after them is a
     * UISize, and after those an Int.
     */
    val qy_ali_color_feedback_selected: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorFeedbackSelected)
    val qy_ali_color_feedback_disabled: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorFeedbackDisabled)
    /**
     * This is the fourth and last feedback entry. Its holder behaves exactly like the others and
     * adds no state tied to loading.
     */
    val qy_ali_color_feedback_loading: UIColor by lazy(LazyThreadSafetyMode.NONE, qyAliColorFeedbackLoading)
    //自定义字号
    //加大
    val qy_custom_font_size_footnote_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeFootnoteScale01)
    /**
     * The font size entries are UISize values. Their units and scaling, if any, come entirely from
     * the inherited initializers and are not computed here.
     */
    val qy_custom_font_size_footnote_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeFootnoteScale02)
    val qy_custom_font_size_footnote_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeFootnoteScale03)
    /**
     * The global size entries are interleaved with the custom ones in this section. Declaration
     * order only decides the order in which delegates are created at object setup, and no size is
     * computed then.
     */
    val qy_glo_font_size_cn_1: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn1)
    /**
     * The three scale-suffixed entries for each base name are separate holders. For example,
     * reading scale02 runs one initializer and leaves scale01 and scale03 uncomputed.
     */
    val qy_custom_font_size_caption1_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption1Scale01)
    val qy_custom_font_size_caption1_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption1Scale02)
    val qy_custom_font_size_caption1_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption1Scale03)
    /**
     * Each _number entry has an initializer distinct from the entry without that suffix. The two
     * can differ, and changing one never affects the other.
     */
    val qy_custom_font_size_footnote_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeFootnoteScale01Number)
    val qy_custom_font_size_footnote_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeFootnoteScale02Number)
    val qy_custom_font_size_footnote_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeFootnoteScale03Number)
    //标准
    val qy_glo_font_size_cn_2: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn2)
    /**
     * Global entries with a second numeric part, such as this one, are separate holders from the
     * entry without it. They are not offsets of that entry computed here.
     */
    val qy_glo_font_size_cn_2_1: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn21)
    val qy_custom_font_size_caption2_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption2Scale01)
    val qy_custom_font_size_caption2_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption2Scale02)
    val qy_custom_font_size_caption2_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption2Scale03)
    /**
     * The section headings are plain comments. Moving a line from one heading to another changes
     * nothing at runtime, because callers reach every entry by name alone.
     */
    val qy_glo_font_size_cn_3: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn3)
    /**
     * This entry sits between the global and custom sizes in the same section. It follows the same
     * lazy rule and has no link to the button-named custom sizes.
     */
    val qy_glo_font_size_btn_1: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeBtn1)
    val qy_glo_font_size_cn_3_1: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn31)
    val qy_glo_font_size_cn_3_2: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn32)
    val qy_custom_font_size_body1_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody1Scale01)
    val qy_custom_font_size_body1_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody1Scale02)
    val qy_custom_font_size_body1_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody1Scale03)
    /**
     * As elsewhere, declaring this property as UISize means the base initializer must yield a
     * UISize. A mismatch is a compile error, not a runtime failure.
     */
    val qy_custom_font_size_caption1_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption1Scale01Number)
    val qy_custom_font_size_caption1_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption1Scale02Number)
    val qy_custom_font_size_caption1_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption1Scale03Number)
    val qy_custom_font_size_button1_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton1Scale01)
    val qy_custom_font_size_button1_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton1Scale02)
    val qy_custom_font_size_button1_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton1Scale03)
    /**
     * This global number size is separate from every custom _number entry. None of them reads it.
     */
    val qy_glo_font_size_number_1: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeNumber1)
    val qy_custom_font_size_caption2_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption2Scale01Number)
    val qy_custom_font_size_caption2_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption2Scale02Number)
    val qy_custom_font_size_caption2_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeCaption2Scale03Number)
    //compact
    val qy_glo_font_size_cn_4: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn4)
    val qy_glo_font_size_btn_2: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeBtn2)
    val qy_glo_font_size_cn_4_1: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn41)
    val qy_glo_font_size_cn_4_2: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn42)
    /**
     * This is the first of the h1 entries. Its _number counterparts appear later in the object and
     * still map to their own initializers, so the distance between declarations has no effect.
     */
    val qy_custom_font_size_h1_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH1Scale01)
    val qy_custom_font_size_h1_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH1Scale02)
    val qy_custom_font_size_h1_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH1Scale03)
    val qy_custom_font_size_body1_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody1Scale01Number)
    val qy_custom_font_size_body1_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody1Scale02Number)
    val qy_custom_font_size_body1_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody1Scale03Number)
    /**
     * Each group of three in this section (body2 here) repeats the same pattern: three independent
     * lazy UISize holders.
     */
    val qy_custom_font_size_body2_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody2Scale01)
    val qy_custom_font_size_body2_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody2Scale02)
    val qy_custom_font_size_body2_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody2Scale03)
    val qy_custom_font_size_button1_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton1Scale01Number)
    val qy_custom_font_size_button1_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton1Scale02Number)
    val qy_custom_font_size_button1_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton1Scale03Number)
    val qy_custom_font_size_button2_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton2Scale01)
    val qy_custom_font_size_button2_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton2Scale02)
    val qy_custom_font_size_button2_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton2Scale03)
    //完整
    val qy_glo_font_size_cn_5: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn5)
    /**
     * The global size entries in this section are three independent holders. Reading one does not
     * compute the other two.
     */
    val qy_glo_font_size_cn_5_1: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn51)
    val qy_glo_font_size_cn_5_2: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn52)
    val qy_custom_font_size_h1_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH1Scale01Number)
    val qy_custom_font_size_h1_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH1Scale02Number)
    val qy_custom_font_size_h1_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH1Scale03Number)
    val qy_custom_font_size_h2_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH2Scale01)
    val qy_custom_font_size_h2_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH2Scale02)
    val qy_custom_font_size_h2_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH2Scale03)
    val qy_custom_font_size_body2_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody2Scale01Number)
    val qy_custom_font_size_body2_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody2Scale02Number)
    val qy_custom_font_size_body2_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody2Scale03Number)
    val qy_custom_font_size_body3_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody3Scale01)
    val qy_custom_font_size_body3_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody3Scale02)
    val qy_custom_font_size_body3_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody3Scale03)
    val qy_custom_font_size_button2_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton2Scale01Number)
    val qy_custom_font_size_button2_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton2Scale02Number)
    val qy_custom_font_size_button2_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton2Scale03Number)
    val qy_custom_font_size_button3_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton3Scale01)
    val qy_custom_font_size_button3_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton3Scale02)
    val qy_custom_font_size_button3_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton3Scale03)
    /**
     * The global sizes resume after a run of custom entries. The interleaving only reflects source
     * order and does not affect how values are produced.
     */
    val qy_glo_font_size_cn_6: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn6)
    val qy_glo_font_size_cn_6_1: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn61)
    val qy_glo_font_size_cn_6_2: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn62)
    val qy_custom_font_size_h2_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH2Scale01Number)
    val qy_custom_font_size_h2_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH2Scale02Number)
    val qy_custom_font_size_h2_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH2Scale03Number)
    val qy_custom_font_size_h3_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH3Scale01)
    val qy_custom_font_size_h3_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH3Scale02)
    val qy_custom_font_size_h3_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH3Scale03)
    val qy_custom_font_size_body3_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody3Scale01Number)
    val qy_custom_font_size_body3_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody3Scale02Number)
    val qy_custom_font_size_body3_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeBody3Scale03Number)
    val qy_custom_font_size_button3_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton3Scale01Number)
    val qy_custom_font_size_button3_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton3Scale02Number)
    val qy_custom_font_size_button3_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeButton3Scale03Number)
    //宽裕
    val qy_glo_font_size_cn_7_2: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn72)
    /**
     * The h3 _number entries appear under a different heading from the plain h3 entries. They
     * still resolve through their own initializers regardless of placement.
     */
    val qy_custom_font_size_h3_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH3Scale01Number)
    val qy_custom_font_size_h3_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH3Scale02Number)
    val qy_custom_font_size_h3_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH3Scale03Number)
    val qy_custom_font_size_h4_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH4Scale01)
    val qy_custom_font_size_h4_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH4Scale02)
    val qy_custom_font_size_h4_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH4Scale03)
    /**
     * This global entry sits between the h4 and h5 custom sizes in source order and has no
     * dependency on either group.
     */
    val qy_glo_font_size_cn_8: UISize by lazy(LazyThreadSafetyMode.NONE, qyGloFontSizeCn8)
    val qy_custom_font_size_h5_scale01: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH5Scale01)
    val qy_custom_font_size_h5_scale02: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH5Scale02)
    val qy_custom_font_size_h5_scale03: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH5Scale03)
    /**
     * Each _number entry in this section must exist as its own inherited initializer. Deleting the
     * base-class member breaks this line at compile time.
     */
    val qy_custom_font_size_h4_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH4Scale01Number)
    val qy_custom_font_size_h4_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH4Scale02Number)
    val qy_custom_font_size_h4_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH4Scale03Number)
    /**
     * These h5 _number entries are the last font sizes. Whatever the initializer returns on the
     * first read is what every later read sees.
     */
    val qy_custom_font_size_h5_scale01_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH5Scale01Number)
    val qy_custom_font_size_h5_scale02_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH5Scale02Number)
    val qy_custom_font_size_h5_scale03_number: UISize by lazy(LazyThreadSafetyMode.NONE, qyCustomFontSizeH5Scale03Number)

    //空间
    val qy_ali_space_compmargin_horizontal_a: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalA)
    /**
     * The spacing entries are plain Int, not UIColor or UISize. Callers receive the raw integer,
     * and its unit is decided entirely by the inherited initializer.
     */
    val qy_ali_space_compmargin_horizontal_b: Int  by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalB)
    val qy_ali_space_compmargin_horizontal_c: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalC)
    val qy_ali_space_compmargin_horizontal_d: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalD)
    val qy_ali_space_compmargin_horizontal_e: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalE)
    val qy_ali_space_compmargin_horizontal_f: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalF)
    val qy_ali_space_compmargin_horizontal_g: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalG)
    val qy_ali_space_compmargin_horizontal_h: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalH)
    val qy_ali_space_compmargin_horizontal_i: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalI)
    val qy_ali_space_compmargin_horizontal_j: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginHorizontalJ)
    /**
     * The component margins have ten horizontal entries (a to j) and four vertical entries (a to
     * d). The letters label independent holders and are not indices computed here.
     */
    val qy_ali_space_compmargin_vertical_a: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginVerticalA)
    val qy_ali_space_compmargin_vertical_b: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginVerticalB)
    val qy_ali_space_compmargin_vertical_c: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginVerticalC)
    val qy_ali_space_compmargin_vertical_d: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceCompmarginVerticalD)
    /**
     * The grid-prefixed margins have five horizontal entries (a to e) and nine vertical entries (a
     * to i). Each is read and cached on its own.
     */
    val qy_ali_space_grmargin_horizontal_a: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginHorizontalA)
    val qy_ali_space_grmargin_horizontal_b: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginHorizontalB)
    val qy_ali_space_grmargin_horizontal_c: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginHorizontalC)
    val qy_ali_space_grmargin_horizontal_d: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginHorizontalD)
    val qy_ali_space_grmargin_horizontal_e: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginHorizontalE)
    /**
     * Because these are Int delegates, each first read stores the value in its holder as a boxed
     * object. Later reads unbox that same cached value.
     */
    val qy_ali_space_grmargin_vertical_a: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginVerticalA)
    val qy_ali_space_grmargin_vertical_b: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginVerticalB)
    val qy_ali_space_grmargin_vertical_c: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginVerticalC)
    val qy_ali_space_grmargin_vertical_d: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginVerticalD)
    val qy_ali_space_grmargin_vertical_e: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginVerticalE)
    val qy_ali_space_grmargin_vertical_f: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginVerticalF)
    val qy_ali_space_grmargin_vertical_g: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginVerticalG)
    val qy_ali_space_grmargin_vertical_h: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginVerticalH)
    val qy_ali_space_grmargin_vertical_i: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpaceGrmarginVerticalI)
    /**
     * The default padding stands outside the lettered margin lists. It still follows the same
     * rule: computed on first read, then fixed.
     */
    val qy_ali_space_padding_default: Int by lazy(LazyThreadSafetyMode.NONE, qyAliSpacePaddingDefault)

    //组件宽度(6)
    val qy_ali_width_icon_xs: Int by lazy(LazyThreadSafetyMode.NONE, qyAliWidthIconXs)
    /**
     * The six icon widths, from xs to xxl, are Int holders. Their order in the names implies
     * nothing this code enforces about their sizes.
     */
    val qy_ali_width_icon_s: Int by lazy(LazyThreadSafetyMode.NONE, qyAliWidthIconS)
    val qy_ali_width_icon_m: Int by lazy(LazyThreadSafetyMode.NONE, qyAliWidthIconM)
    val qy_ali_width_icon_l: Int by lazy(LazyThreadSafetyMode.NONE, qyAliWidthIconL)
    val qy_ali_width_icon_xl: Int by lazy(LazyThreadSafetyMode.NONE, qyAliWidthIconXl)
    /**
     * This is the last member. Adding a new token means adding a matching function value to
     * BaseUIToken and a lazy property here with the same declared type.
     */
    val qy_ali_width_icon_xxl: Int by lazy(LazyThreadSafetyMode.NONE, qyAliWidthIconXxl)
}
