/*
 * Turns a band index, a typeface style and the global font-size level read from QYCContextInit
 * into text sizes, text colours and typefaces for components. Token lookups go through
 * selectFontToken, which takes one UISize from TokenOverrides or TokenManager; getFontSize then
 * reads that token's value for the effective level. The computeScaledSize family works
 * differently: it scales a size the caller passes in, using fixed multipliers or css-pixel
 * offsets. Every public entry reads the global level again on each call, so results follow level
 * changes without any caching here. Typefaces for styles 2 to 5 are left to
 * IControlFontFamilyProvider.
 */
package com.velreren.qyui.component.font

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.velreren.qyui.component.QYCContextInit
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.TokenManager
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.UISize
import com.velreren.qyui.style.unit.Sizing

/**
 * 字体大小工具类
 *
 * 根据全局字号级别计算组件内文字的字号，并提供文字颜色与字体的解析。
 * 字号级别由 [com.velreren.qyui.component.QYCContextInit] 管理。
 */
object FontSizeHelper {

    /** 按当前字号级别放大整型字号 */
    @JvmStatic
    fun scaleSize(size: Int): Int {
        // The level is read on every call, and LEVEL_3 and LEVEL_4 share the largest step. Each
        // offset is the size of a css length from Sizing; it is added to the input and then cut
        // down by toInt. At LEVEL_1, for example, 28 becomes 28 plus the size of 4px, with any
        // fraction dropped.
        return when (QYCContextInit.getInstance().getFontSizeLevel()) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> size
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> (size + Sizing.obtainFromCss("4px").size).toInt()
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> (size + Sizing.obtainFromCss("8px").size).toInt()
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_3,
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> (size + Sizing.obtainFromCss("12px").size).toInt()
        }
    }

    /**
     * 根据字号档位和字体样式解析 [UISize]
     *
     * ## 参数说明
     * - [fontStyle]：字号档位（0-13，超出范围时返回 15px 的默认值）
     * - [typefaceStyle]：字体样式（0、2 各有对应 Token，其他值使用常规 Token）
     * - [mode]：选择同一档位下的另一组 Token
     * - [tokens]：Token 覆盖（null 时使用 [TokenManager]）
     */
    private fun selectFontToken(
        fontStyle: Int,
        typefaceStyle: Int,
        mode: Boolean,
        tokens: TokenOverrides?
    ): UISize {
        // A null override falls back to the global TokenManager, so the same accessor names must
        // exist on both. Bands 0 to 13 each have three token groups: typefaceStyle 0,
        // typefaceStyle 2, and all other styles. Inside a group, mode picks the Mode variant. Any
        // other band, negative ones included, gets a fixed UISize built from 15px in all four
        // slots.
        val t = tokens ?: TokenManager
        return when (fontStyle) {
            0 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize0Style0Mode() else t.fontSize0Style0()
                2 -> if (mode) t.fontSize0Style2Mode() else t.fontSize0Style2()
                else -> if (mode) t.fontSize0Mode() else t.fontSize0()
            }
            1 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize1Style0Mode() else t.fontSize1Style0()
                2 -> if (mode) t.fontSize1Style2Mode() else t.fontSize1Style2()
                else -> if (mode) t.fontSize1Mode() else t.fontSize1()
            }
            2 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize2Style0Mode() else t.fontSize2Style0()
                2 -> if (mode) t.fontSize2Style2Mode() else t.fontSize2Style2()
                else -> if (mode) t.fontSize2Mode() else t.fontSize2()
            }
            3 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize3Style0Mode() else t.fontSize3Style0()
                2 -> if (mode) t.fontSize3Style2Mode() else t.fontSize3Style2()
                else -> if (mode) t.fontSize3Mode() else t.fontSize3()
            }
            4 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize4Style0Mode() else t.fontSize4Style0()
                2 -> if (mode) t.fontSize4Style2Mode() else t.fontSize4Style2()
                else -> if (mode) t.fontSize4Mode() else t.fontSize4()
            }
            5 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize5Style0Mode() else t.fontSize5Style0()
                2 -> if (mode) t.fontSize5Style2Mode() else t.fontSize5Style2()
                else -> if (mode) t.fontSize5Mode() else t.fontSize5()
            }
            6 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize6Style0Mode() else t.fontSize6Style0()
                2 -> if (mode) t.fontSize6Style2Mode() else t.fontSize6Style2()
                else -> if (mode) t.fontSize6Mode() else t.fontSize6()
            }
            7 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize7Style0Mode() else t.fontSize7Style0()
                2 -> if (mode) t.fontSize7Style2Mode() else t.fontSize7Style2()
                else -> if (mode) t.fontSize7Mode() else t.fontSize7()
            }
            8 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize8Style0Mode() else t.fontSize8Style0()
                2 -> if (mode) t.fontSize8Style2Mode() else t.fontSize8Style2()
                else -> if (mode) t.fontSize8Mode() else t.fontSize8()
            }
            9 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize9Style0Mode() else t.fontSize9Style0()
                2 -> if (mode) t.fontSize9Style2Mode() else t.fontSize9Style2()
                else -> if (mode) t.fontSize9Mode() else t.fontSize9()
            }
            10 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize10Style0Mode() else t.fontSize10Style0()
                2 -> if (mode) t.fontSize10Style2Mode() else t.fontSize10Style2()
                else -> if (mode) t.fontSize10Mode() else t.fontSize10()
            }
            11 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize11Style0Mode() else t.fontSize11Style0()
                2 -> if (mode) t.fontSize11Style2Mode() else t.fontSize11Style2()
                else -> if (mode) t.fontSize11Mode() else t.fontSize11()
            }
            12 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize12Style0Mode() else t.fontSize12Style0()
                2 -> if (mode) t.fontSize12Style2Mode() else t.fontSize12Style2()
                else -> if (mode) t.fontSize12Mode() else t.fontSize12()
            }
            13 -> when (typefaceStyle) {
                0 -> if (mode) t.fontSize13Style0Mode() else t.fontSize13Style0()
                2 -> if (mode) t.fontSize13Style2Mode() else t.fontSize13Style2()
                else -> if (mode) t.fontSize13Mode() else t.fontSize13()
            }
            else -> UISize("15px", "15px", "15px", "15px")
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 按字体样式缩放字号
    // ─────────────────────────────────────────────────────────────────────────

    /** 根据字号级别、字体样式和 fontLevel 计算缩放后字号 */
    fun computeScaledSize(
        size: Float,
        typefaceStyle: Int,
        fontLevel: Int,
        mode: Boolean,
        isLevel4Enable: Boolean
    ): Float {
        // The scaling tables below use this global level. The adjusted level computed next only
        // decides whether the style is reset.
        val currentLevel = QYCContextInit.getInstance().getFontSizeLevel()

        // 计算实际生效的字号级别，仅用于判断是否为 LEVEL_3
        val currentLevelUse = when {
            // With mode false the adjusted level is LEVEL_0, which only keeps typefaceStyle
            // unchanged. The tables still scale by the global level, so mode false does not by
            // itself return size unscaled.
            !mode -> IFontSizeLevelProvider.FontSizeLevel.LEVEL_0
            // Turning LEVEL_4 into LEVEL_2 never changes the LEVEL_3 test below, so isLevel4Enable
            // leaves the result of this method unchanged.
            currentLevel == IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 && !isLevel4Enable ->
                IFontSizeLevelProvider.FontSizeLevel.LEVEL_2

            else -> currentLevel
        }

        var fontStyle = typefaceStyle
        // At LEVEL_3 every style is scaled by the style-0 table. For example, style 2 with
        // fontLevel 2 gets size plus 6px here instead of plus 18px.
        if (currentLevelUse == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3) {
            fontStyle = 0
        }

        // 缩放时使用全局字号级别
        val newLevel = currentLevel

        // Styles 0, 2 and 3 have their own tables, and style 1 or any other value uses the else
        // table. In every table fontLevel 2 and 3 add css-pixel offsets and other fontLevels
        // multiply; some levels give fontLevel 1 its own factor.
        when (fontStyle) {
            0 -> {
                return when (newLevel) {
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> size
                    // Style 0 uses one rule for every non-zero level (plus 6px, plus 4px or times
                    // 1.1), so LEVEL_4 grows no more than LEVEL_1.
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_1,
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_2,
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_3,
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> when (fontLevel) {
                        2 -> size + Sizing.obtainFromCss("6px").size
                        3 -> size + Sizing.obtainFromCss("4px").size
                        else -> size * 1.1f
                    }
                }
            }

            2 -> {
                return when (newLevel) {
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> size
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> when (fontLevel) {
                        2 -> size + Sizing.obtainFromCss("6px").size
                        3 -> size + Sizing.obtainFromCss("4px").size
                        else -> size * 1.1f
                    }

                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> when (fontLevel) {
                        2 -> size + Sizing.obtainFromCss("6px").size
                        3 -> size + Sizing.obtainFromCss("4px").size
                        else -> size * 1.1f
                    }

                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_3 -> when (fontLevel) {
                        // At LEVEL_3 fontLevel 1 gets 1.4, above the 1.3 that LEVEL_4 uses in this
                        // table. For example, 20 becomes 28 here and 26 at LEVEL_4.
                        1 -> size * 1.4f
                        2 -> size + Sizing.obtainFromCss("18px").size
                        3 -> size + Sizing.obtainFromCss("12px").size
                        else -> size * 1.3f
                    }

                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> when (fontLevel) {
                        1 -> size * 1.3f
                        2 -> size + Sizing.obtainFromCss("18px").size
                        3 -> size + Sizing.obtainFromCss("12px").size
                        else -> size * 1.3f
                    }
                }
            }

            3 -> {
                return when (newLevel) {
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> size
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> when (fontLevel) {
                        2 -> size + Sizing.obtainFromCss("6px").size
                        3 -> size + Sizing.obtainFromCss("4px").size
                        else -> size * 1.1f
                    }

                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> when (fontLevel) {
                        // At LEVEL_2 style 3 gives fontLevel 1 a factor of 1.2 while other
                        // fontLevels keep 1.1, so 30 becomes 36.
                        1 -> size * 1.2f
                        2 -> size + Sizing.obtainFromCss("12px").size
                        3 -> size + Sizing.obtainFromCss("4px").size
                        else -> size * 1.1f
                    }

                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_3 -> when (fontLevel) {
                        1 -> size * 1.3f
                        2 -> size + Sizing.obtainFromCss("18px").size
                        3 -> size + Sizing.obtainFromCss("12px").size
                        else -> size * 1.3f
                    }

                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> when (fontLevel) {
                        1 -> size * 1.2f
                        2 -> size + Sizing.obtainFromCss("18px").size
                        3 -> size + Sizing.obtainFromCss("12px").size
                        else -> size * 1.3f
                    }
                }
            }

            else -> {
                return when (newLevel) {
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> size
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> when (fontLevel) {
                        2 -> size + Sizing.obtainFromCss("6px").size
                        3 -> size + Sizing.obtainFromCss("4px").size
                        else -> size * 1.1f
                    }

                    // At LEVEL_2 the else table grows more than styles 0 and 2, with times 1.2 and
                    // plus 12px or 8px. With the default style, scaleFontDefault therefore turns
                    // 30 into 36 at this level.
                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> when (fontLevel) {
                        2 -> size + Sizing.obtainFromCss("12px").size
                        3 -> size + Sizing.obtainFromCss("8px").size
                        else -> size * 1.2f
                    }

                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_3 -> when (fontLevel) {
                        1 -> size * 1.4f
                        2 -> size + Sizing.obtainFromCss("18px").size
                        3 -> size + Sizing.obtainFromCss("12px").size
                        else -> size * 1.3f
                    }

                    IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> when (fontLevel) {
                        1 -> size * 1.3f
                        2 -> size + Sizing.obtainFromCss("18px").size
                        3 -> size + Sizing.obtainFromCss("12px").size
                        else -> size * 1.3f
                    }
                }
            }
        }
    }

    /**
     * 按字体样式缩放字号（fontLevel 取 2）
     *
     * @param size 原始字号
     * @param typefaceStyle 字体样式
     * @param mode 为 false 时生效级别视为 LEVEL_0
     * @param isLevel4Enable 是否支持 4 级字号（false 时 level4 视为 level2）
     */
    fun scaleFontWithStyle(
        size: Float,
        typefaceStyle: Int = 1,
        mode: Boolean = true,
        isLevel4Enable: Boolean = true
    ): Float {
        // fontLevel 2 picks the additive branch: at LEVEL_1 with the default style, 30 becomes 30
        // plus the size of 6px.
        return computeScaledSize(size, typefaceStyle, 2, mode, isLevel4Enable)
    }

    /** 简版：只需传入原始字号，使用默认字体样式 */
    fun scaleFontSimple(size: Float): Float {
        // Style 1 is fixed and both flags are true, so the result depends only on size and the
        // global level.
        return scaleFontWithStyle(size, 1, true, true)
    }

    /**
     * 按字体样式缩放字号（fontLevel 取 1）
     *
     * @param size 原始字号
     * @param typefaceStyle 字体样式
     * @param mode 为 false 时生效级别视为 LEVEL_0
     * @param isLevel4Enable 是否支持 4 级字号（false 时 level4 视为 level2）
     */
    fun scaleFontWithSize(
        size: Float,
        typefaceStyle: Int = 1,
        mode: Boolean = true,
        isLevel4Enable: Boolean = true
    ): Float {
        // fontLevel 1 picks the multiplying branches; for example, style 1 at LEVEL_3 turns 20
        // into 28.
        return computeScaledSize(size, typefaceStyle, 1, mode, isLevel4Enable)
    }

    /** 简版：只需传入原始字号 */
    fun scaleFontDefault(size: Float): Float {
        // getFontSize uses this path when fontNum is 1.
        return scaleFontWithSize(size, 1, true, true)
    }

    /** The size scaled as [scaleFontDefault] does, for sizes read as properties. */
    val Float.scaleFontDefault: Float
        get() = scaleFontDefault(this)

    /**
     * The css "scale type 2" scaling: the additive steps (fontLevel 2), as [scaleFontWithStyle].
     */
    fun scaleFontAlternate(size: Float, typefaceStyle: Int = 1): Float {
        // Gives the same result as scaleFontWithStyle with both flags true, so only size,
        // typefaceStyle and the global level count.
        return scaleFontWithStyle(size, typefaceStyle, true, true)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 现有字号计算方法
    // ─────────────────────────────────────────────────────────────────────────

    /** 获取指定字号档位的 Token 对象 */
    fun getFontSizeToken(fontSizeStyle: Int): UISize {
        // Always uses TokenManager, the style-1 token group and the non-Mode variant; no override
        // can take part.
        return selectFontToken(fontSizeStyle, 1, false, TokenManager)
    }

    /**
     * 获取当前字号级别（处理 isLevel4Enable 降级）
     *
     * @param mode 为 false 时返回 LEVEL_0
     * @param isLevel4Enable 是否支持高字号
     * @return 实际应使用的字号级别
     */
    fun getEffectiveFontSizeLevel(mode: Boolean, isLevel4Enable: Boolean): IFontSizeLevelProvider.FontSizeLevel {
        // Adjusts the level the same way computeScaledSize does for its style reset: mode is
        // checked first, then the LEVEL_4 fallback. For example, a global LEVEL_4 with
        // isLevel4Enable false gives LEVEL_2.
        var level = QYCContextInit.getInstance().getFontSizeLevel()
        level = if (!mode) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_0
        } else if (level == IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 && !isLevel4Enable) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_2
        } else {
            level
        }
        return level
    }

    /**
     * 根据颜色档位和文字模式解析颜色值
     *
     * @param colorStyle 颜色档位
     * @param isStatic 为 true 时固定使用 [QYCTextMode.STATIC]
     * @param textMode 文字模式值
     * @param tokens Token 覆盖（null 时使用 [TokenManager]）
     */
    fun resolveTextColor(colorStyle: Int, isStatic: Boolean, textMode: Int, tokens: TokenOverrides?): Int {
        val t = tokens ?: TokenManager
        // isStatic takes precedence over textMode; otherwise the integer is mapped through
        // QYCTextMode.fromValue.
        val textModeUse = if (isStatic) QYCTextMode.STATIC else QYCTextMode.fromValue(textMode)
        // Indices 7 and 9 share textColor7. Any index outside 1 to 12, such as 0 or a negative
        // value, uses textColorDefault.
        val colorToken: UIColor = when (colorStyle) {
            1 -> t.textColor1()
            2 -> t.textColor2()
            3 -> t.textColor3()
            4 -> t.textColor4()
            5 -> t.textColor5()
            6 -> t.textColor6()
            7, 9 -> t.textColor7()
            8 -> t.textColor8()
            10 -> t.textColor10()
            11 -> t.textColor11()
            12 -> t.textColor12()
            else -> t.textColorDefault()
        }
        return colorToken.getColor(textModeUse)
    }

    /** Same as [resolveTextColor]: the colour of a text component's colour index (variant). */
    fun resolveTokenValueAlias(colorStyle: Int, isStatic: Boolean, textMode: Int, tokens: TokenOverrides?): Int {
        return resolveTextColor(colorStyle, isStatic, textMode, tokens)
    }

    /**
     * Another name for resolveTextColor, with the same arguments and the same result.
     */
    fun getTextColor(colorStyle: Int, isStatic: Boolean, textMode: Int, tokens: TokenOverrides?): Int {
        return resolveTextColor(colorStyle, isStatic, textMode, tokens)
    }

    /**
     * 根据字号档位、字体样式、字号级别和 Token 覆盖解析对应字号
     *
     * ## 参数说明
     * - [fontStyle]：字号档位（0-13）
     * - [typefaceStyle]：字体样式（生效级别为 LEVEL_3 时按 0 处理）
     * - [mode]：为 false 时生效级别视为 LEVEL_0
     * - [isLevel4Enable]：是否支持 4 级字号（false 且未开启文字模式时 level4 视为 level2）
     * - [fontNum]：为 1 时取 LEVEL_0 字号再经 [scaleFontDefault] 缩放
     * - [tokens]：Token 覆盖（null 时使用 [TokenManager]）
     * - [isSp]：选择同一档位下的另一组 Token
     */
    fun getFontSize(
        fontStyle: Int,
        typefaceStyle: Int = 1,
        mode: Boolean = true,
        isLevel4Enable: Boolean = false,
        fontNum: Int = 2,
        tokens: TokenOverrides? = null,
        isSp: Boolean = false
    ): Float {
        // LEVEL_4 is kept when either the global text mode is on or the caller enables it; only
        // when both are off does it drop to LEVEL_2. Here isLevel4Enable defaults to false, unlike
        // in the scale functions.
        val androidChange63 = QYCContextInit.getInstance().isTextModeEnabled() || isLevel4Enable
        var currentLevel = QYCContextInit.getInstance().getFontSizeLevel()
        // As in getEffectiveFontSizeLevel, mode false is checked before the LEVEL_4 case.
        currentLevel = if (!mode) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_0
        } else if (currentLevel == IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 && !androidChange63) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_2
        } else {
            currentLevel
        }
        // The style reset uses the adjusted level, so it applies only when mode is true and the
        // global level is LEVEL_3.
        val style = if (currentLevel == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3) 0 else typefaceStyle
        // `size` holds a level, not a size; the size itself is read from the token below.
        val size = currentLevel

        // isSp is passed as the mode flag of selectFontToken, so it chooses the Mode token
        // variants.
        val token = selectFontToken(fontStyle, style, isSp, tokens)
        val rawValue = when {
            // fontNum 1 does not use the adjusted level to read the token. It takes the LEVEL_0
            // value and rescales it by the global level through scaleFontDefault. For example, a
            // LEVEL_0 value of 30 at global LEVEL_2 gives 36, even when mode is false.
            fontNum == 1 -> {
                scaleFontDefault(token.getSizeForLevel(IFontSizeLevelProvider.FontSizeLevel.LEVEL_0))
            }
            else -> token.getSizeForLevel(size)
        }
        return rawValue
    }

    /**
     * 单一档位字号分发：根据当前字号级别从多个字号值中选择
     */
    fun pickLevelSize(l0: Float, l1: Float, l2: Float, l3: Float, l4: Float, isLevel4Enable: Boolean): Float {
        // Unlike the other helpers, this one has no mode flag. The LEVEL_4 fallback comes from the
        // level's own lowFontSizeLevel rather than a fixed LEVEL_2, and the !! requires that value
        // to be set.
        var level = QYCContextInit.getInstance().getFontSizeLevel()
        if (level == IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 && !isLevel4Enable) {
            level = level.lowFontSizeLevel!!
        }
        return when (level) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> l0
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> l1
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> l2
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_3 -> l3
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> l4
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 应用字号到 View
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 将对应档位的当前字号（px）应用到 TextView
     *
     * @param textView 目标 TextView
     * @param fontSizeStyle 字号档位（0-13）
     */
    fun applyTextSize(textView: TextView?, fontSizeStyle: Int) {
        if (textView == null) return
        // The token comes from TokenManager in the style-1, non-Mode group. Its current size is
        // set as raw pixels, so the system font scale is not applied on top of it.
        val size = getFontSizeToken(fontSizeStyle).getCurrentSize()
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    // ─────────────────────────────────────────────────────────────────────────
    // 字重辅助
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * 字体样式为 2 或 3 时返回 true
     *
     * @param typefaceStyle 字体样式
     */
    fun isMediumStyle(typefaceStyle: Int): Boolean {
        return typefaceStyle == 2 || typefaceStyle == 3
    }
    /**
     * 加载对应样式的字体
     *
     * ## 加载策略
     * - typefaceStyle=0：系统默认字体
     * - typefaceStyle=1：[IControlFontFamilyProvider.getDefaultTypeface]，为 null 时使用系统加粗字体
     * - typefaceStyle=2/3/4/5：IQYHT-Regular / IQYHT-Medium / IQYHT-Bold / IQYHT-Black
     * - 其他：系统默认字体
     *
     * @param context 上下文
     * @param typefaceStyle 字体样式索引
     * @return 对应样式的 [Typeface]，加载抛出异常时返回 null
     */
    fun loadTypeface(context: Context, typefaceStyle: Int): Typeface? {
        // Styles 0 and 1 are handled before the try, so an exception there is not caught by it.
        when (typefaceStyle) {
            0 -> {
                // 默认
                return Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            1 -> {
                // Bold 加粗
                val defaultTypeface = IControlFontFamilyProvider.getDefaultTypeface()
                // When the shared default typeface is null, for example because the configured
                // bold weight is not positive, the system bold style is used instead.
                return defaultTypeface ?: Typeface.defaultFromStyle(Typeface.BOLD)
            }

            else -> {}
        }
        // Only RuntimeException is caught and turned into null. The provider can also return null
        // itself, so callers must handle null for styles 2 to 5.
        return try {
            // 其余样式使用 IQYHT 字体
            val fontFileName: String? = when (typefaceStyle) {
                2 -> "IQYHT-Regular"
                3 -> "IQYHT-Medium"
                4 -> "IQYHT-Bold"
                5 -> "IQYHT-Black"
                else -> null
            }
            // Styles outside 0 to 5, negative ones included, end here with the normal system
            // typeface.
            return if (fontFileName == null) {
                Typeface.defaultFromStyle(Typeface.NORMAL)
            } else {
                IControlFontFamilyProvider.getProvider().createTypeface(context, fontFileName)
            }
        } catch (e: RuntimeException) {
            // 加载失败时返回 null
            null
        }
    }
}
